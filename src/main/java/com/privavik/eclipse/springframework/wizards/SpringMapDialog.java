/*
 * Edits one Spring map entry as a key/value pair, where each side is either plain text or an
 * object built through a nested SpringPropertiesWizard. createDialogArea builds a radio group and
 * a StackLayout for each side, then initData loads any existing MapData into them.
 * dialogFieldChanged swaps which stack page is on top whenever a radio changes. validate checks
 * the text of the page currently shown, while getData chooses text or the stored object by radio
 * selection and wraps both in a new MapData. MapData converts an entry to and from a DOM entry
 * element, writing strings as attributes and objects as child elements.
 */
package com.privavik.eclipse.springframework.wizards;

import com.privavik.eclipse.core.portability.wizard.DialogField;
import com.privavik.eclipse.core.portability.wizard.IDialogFieldListener;
import com.privavik.eclipse.core.portability.wizard.LayoutUtil;
import com.privavik.eclipse.core.portability.wizard.SelectionButtonDialogFieldGroup;
import com.privavik.eclipse.core.portability.wizard.StatusInfo;
import com.privavik.eclipse.core.portability.wizard.StringButtonDialogField;
import com.privavik.eclipse.core.portability.wizard.StringDialogField;
import com.privavik.eclipse.core.ui.wizard.NewCoreWizardPage;
import com.privavik.eclipse.core.ui.wizard.WizardUtil;
import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.springframework.Messages;
import com.privavik.eclipse.springframework.outline.SpringTagUtils;
import com.privavik.eclipse.springframework.wizards.SpringPropertiesDialog.IXMLGenerator;
import com.privavik.eclipse.springframework.wizards.SpringPropertiesDialog.RefData;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SpringMapDialog extends SpringCommonDialog implements IDialogFieldListener {

	private static final String WINDOW_TITLE = Messages.SpringMapDialog_title_Map_Entry_Wizard;

	private String title;
	private String message;
	/**
	 * Entry being edited, or null when a new entry is created; only initData reads it.
	 */
	private MapData editData;
	
	private NewSpringWizardPage springWizardPage;

	private StringDialogField keyDF;
	private StringDialogField valueDF;
	private SelectionButtonDialogFieldGroup keyTypeDF;
	/**
	 * Decides whether keyStringComposite or keyObjectComposite is visible; getKey also tests its
	 * topControl to pick which text to validate.
	 */
	private StackLayout keyStackLayout;
	private Composite keyStringComposite;
	private Composite keyObjectComposite;
	private StringButtonDialogField keyObjectDF;
	/**
	 * Object chosen for the key through the nested wizard; switching the radio back to String does
	 * not clear it, so getData ignores it unless the Object radio is selected.
	 */
	private IXMLGenerator keyObject;
	
	private SelectionButtonDialogFieldGroup valueTypeDF;
	private StackLayout valueStackLayout;
	private Composite valueStringComposite;
	private Composite valueObjectComposite;
	private StringButtonDialogField valueObjectDF;
	private IXMLGenerator valueObject;
	private Composite keyStackComposite;
	private Composite valueStackComposite;

	public SpringMapDialog(Shell parentShell, String title, String message, NewSpringWizardPage springWizardPage, MapData editData) {
		super(parentShell);
		this.title = title;
		this.message = message;
		this.springWizardPage = springWizardPage;
		this.editData = editData;
	}

	/*
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(Composite)
	 */
	protected Control createDialogArea(Composite parent) {
		//set title and messages
		setTitle(title);
		setMessage(message);
		getShell().setText(WINDOW_TITLE);
				
		// Both stacks span all three columns, so each takes a full row below its radio group.
		int numColumns= 3;
		Composite composite= new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(numColumns, false));
		composite.setLayoutData(new GridData(GridData.FILL_BOTH | GridData.GRAB_HORIZONTAL));

		createKeyComposite(composite);
		createValueComposite(composite);
		
		// Must run after both composites exist, because it writes into their fields and may swap
		// the stack tops.
		initData();
		
		return composite;
	}
	
	/**
	 * The key is checked before the value, so when both are empty only the key error is reported;
	 * for key "a" and an empty value the value error is returned.
	 */
	protected IStatus validate() {
		IStatus status = NewCoreWizardPage.OK_STATUS;
		if (Util.isNullOrEmpty(getKey()))
			status = new StatusInfo(IStatus.ERROR, Messages.SpringMapDialog_message_Key_is_empty);
		else
		if (Util.isNullOrEmpty(getValue()))
			status = new StatusInfo(IStatus.ERROR, Messages.SpringMapDialog_message_Value_is_empty);
		return status;
	}

	private void createKeyComposite(Composite composite) {
		keyTypeDF = springWizardPage.getSelectionButtonDialogFieldGroup(composite, Messages.SpringMapDialog_dialogField_Key, 
				new String[]{"String", "Object"}, SWT.RADIO, 3); //$NON-NLS-1$ //$NON-NLS-2$			
		
		// Both pages are children of this one composite, so the StackLayout shows only one of them
		// at a time.
		keyStackComposite = new Composite(composite, SWT.NONE);
		keyStackLayout = new StackLayout();
		keyStackComposite.setLayout(keyStackLayout);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 3;
		keyStackComposite.setLayoutData(gd);
		
		keyTypeDF.setDialogFieldListener(this);

		keyStringComposite = new Composite(keyStackComposite, SWT.NONE);
		keyStringComposite.setLayout(new GridLayout(3, false));
		
		keyDF = springWizardPage.getStringDialogField(keyStringComposite, null, 2);		
		LayoutUtil.setHorizontalGrabbing(keyDF.getTextControl(composite));
		keyDF.setDialogFieldListener(this);		
		
		keyObjectComposite = new Composite(keyStackComposite, SWT.NONE);
		keyObjectComposite.setLayout(new GridLayout(3, false));
		keyObjectDF = springWizardPage.getStringButtonDialogField(keyObjectComposite, null, Messages.SpringMapDialog_dialogField_Select_object, 3);
		LayoutUtil.setHorizontalGrabbing(keyObjectDF.getTextControl(composite));
		// The object text is display-only and changes only through the Select button's wizard.
		keyObjectDF.getTextControl(keyObjectComposite).setEnabled(false);
		keyObjectDF.setDialogFieldListener(this);		
		
		keyObjectDF.getChangeControl(keyObjectComposite).addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// The current keyObject is passed so the wizard opens on the previous choice, if
				// there is one.
				SpringPropertiesWizard wizard = new SpringPropertiesWizard(springWizardPage.getJavaProject(),
						Messages.SpringMapDialog_wizard_New_Map_Wizard,
						Messages.SpringMapDialog_wizard_Key_Wizard,
						Messages.SpringMapDialog_wizard_Specify_map_key,
						keyObject, SpringPropertiesDialog.NORMAL_TYPE);
				WizardUtil.launchWizard(wizard);
				Object data = wizard.getData();
				// SpringPropertiesWizard.getData returns null unless the wizard finished, so a
				// cancel leaves the earlier object and its text unchanged.
				if (data != null) {
					keyObject = (IXMLGenerator) data;
					keyObjectDF.setText(keyObject.toString());
				}
			}

			// A default selection behaves the same as a click.
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
		});		
		
		// The String page is shown first; initData may replace it with the object page.
		keyStackLayout.topControl = keyStringComposite;
	}
	
	/**
	 * Mirrors createKeyComposite for the value side, with its own wizard titles, object field and
	 * stored valueObject.
	 */
	private void createValueComposite(Composite composite) {
		valueTypeDF = springWizardPage.getSelectionButtonDialogFieldGroup(composite, Messages.SpringMapDialog_dialogField_Value, 
				new String[]{"String", "Object"}, SWT.RADIO, 3); //$NON-NLS-1$ //$NON-NLS-2$			
		
		valueStackComposite = new Composite(composite, SWT.NONE);
		valueStackLayout = new StackLayout();
		valueStackComposite.setLayout(valueStackLayout);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 3;
		valueStackComposite.setLayoutData(gd);
		
		valueTypeDF.setDialogFieldListener(this);

		valueStringComposite = new Composite(valueStackComposite, SWT.NONE);
		valueStringComposite.setLayout(new GridLayout(3, false));
		
		valueDF = springWizardPage.getStringDialogField(valueStringComposite, null, 2);		
		
		valueDF.setDialogFieldListener(this);		
		LayoutUtil.setHorizontalGrabbing(valueDF.getTextControl(composite));
		
		valueObjectComposite = new Composite(valueStackComposite, SWT.NONE);
		valueObjectComposite.setLayout(new GridLayout(3, false));
		valueObjectDF = springWizardPage.getStringButtonDialogField(valueObjectComposite, null, Messages.SpringMapDialog_dialogField_Select_Object, 3);
		LayoutUtil.setHorizontalGrabbing(valueObjectDF.getTextControl(composite));
		valueObjectDF.getTextControl(valueObjectComposite).setEnabled(false);
		valueObjectDF.setDialogFieldListener(this);		
		
		valueObjectDF.getChangeControl(valueObjectComposite).addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				SpringPropertiesWizard wizard = new SpringPropertiesWizard(springWizardPage.getJavaProject(),
						Messages.SpringMapDialog_wizard_New_Map_Value,
						Messages.SpringMapDialog_wziard_Value_Wizard,
						Messages.SpringMapDialog_wizard_Specify_map_value,
						valueObject, SpringPropertiesDialog.NORMAL_TYPE);
				WizardUtil.launchWizard(wizard);
				Object data = wizard.getData();
				if (data != null) {
					valueObject = (IXMLGenerator) data;
					valueObjectDF.setText(valueObject.toString());
				}
			}

			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
		});		
		
		valueStackLayout.topControl = valueStringComposite;
	}	
	
	/**
	 * A String side fills the text field and keeps the String radio. Anything else is cast to
	 * IXMLGenerator, and only a non-null object switches the radio and stack to Object, so a null
	 * key or value leaves an empty String page.
	 */
	private void initData() {
		if (editData != null) {
			if (editData.key instanceof String) {
				keyDF.setText((String) editData.key);
			}
			else {
				// Any non-String key must implement IXMLGenerator, or this cast throws
				// ClassCastException.
				keyObject = (IXMLGenerator) editData.key;
				if (keyObject != null) {
					keyObjectDF.setText(keyObject.toString());
					// Clears the String button, sets the Object button and shows the object page
					// to match.
					keyTypeDF.setSelection(0, false);
					keyTypeDF.setSelection(1, true);
					keyStackLayout.topControl = keyObjectComposite;
				}				
			}			
			if (editData.value instanceof String) {
				valueDF.setText((String) editData.value);
			}
			else {
				// Same rule as for the key: a non-String value must be an IXMLGenerator or null.
				valueObject = (IXMLGenerator) editData.value;
				if (valueObject != null) {
					valueObjectDF.setText(valueObject.toString());
					valueTypeDF.setSelection(0, false);
					valueTypeDF.setSelection(1, true);
					valueStackLayout.topControl = valueObjectComposite;
				}				
			}			
		}
	}
	
	/**
	 * The choice is made by radio, not by stack top, so an object picked earlier is dropped when
	 * the String radio is on; key radio String with text "id" and value radio Object gives
	 * MapData("id", valueObject).
	 */
	public Object getData() {
		Object key;
		if (keyTypeDF.isSelected(0))
			key = keyDF.getText();
		else
			key = keyObject;
		
		Object value;
		if (valueTypeDF.isSelected(0))
			value = valueDF.getText();
		else
			value = valueObject;
		
		return new MapData(key, value);
	}
	
	/**
	 * Used only by validate; on the object page it returns the displayed text of the chosen object
	 * rather than the object itself.
	 */
	private String getKey() {
		if (keyStackLayout.topControl == keyStringComposite)
			return keyDF.getText();
		return keyObjectDF.getText();
	}
	
	private String getValue() {
		if (valueStackLayout.topControl == valueStringComposite)
			return valueDF.getText();
		return valueObjectDF.getText();
	}
	
	/**
	 * Holds a key and a value, each either a String or an IXMLGenerator, as produced by the dialog
	 * or read from an entry element.
	 */
	public static class MapData implements IXMLGenerator {
		
		private Object key;
		private Object value;
		
		public MapData() {
			
		}
		
		public MapData(Object key, Object value) {
			this.key = key;			
			this.value = value;					
		}
		
		public String toString() {
			// For key "a" and value "b" this gives "entry: a = b"; objects print through their own
			// toString.
			return new StringBuffer("entry: ").append(key).append(" = ").append(value).toString(); //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		/**
		 * The returned entry element is not appended to parent here; the caller attaches it.
		 */
		public Element toXML(Document doc, Element parent) {
			Element e = doc.createElement("entry"); //$NON-NLS-1$
			
			insertAttributeOrElement(doc, e, key, "key", true); //$NON-NLS-1$
			insertAttributeOrElement(doc, e, value, "value", false); //$NON-NLS-1$
			
			return e;
		}
		
		/**
		 * Strings become attributes and are skipped when null or empty; objects render through
		 * their own toXML. A key object is wrapped in a key element while a value object is
		 * appended directly, which is the layout getChildElement reads back. For key "a" and value
		 * "b" the result is an entry with key="a" and value="b" attributes.
		 */
		private void insertAttributeOrElement(Document doc, Element parent, Object o, String tagName, boolean isKey) {
			if (o instanceof String) {
				// attribute
				if (Util.isNullOrEmpty((String)o))
					return;
				parent.setAttribute(tagName, (String) o);
			}
			else 
			if (o != null) {
				// A null parent is passed so the object hands back its element for wrapping here.
				Element ve = ((IXMLGenerator) o).toXML(doc, null);
				if (ve != null) {
					if (isKey) {
						Element st = doc.createElement(tagName);
						st.appendChild(ve);
						parent.appendChild(st);
					}
					else {
						parent.appendChild(ve);
					}
				}
			}
		}
		
		/**
		 * Reads the key and then the value; either ends up null when the entry has no matching
		 * attribute, -ref attribute or child element.
		 */
		public void initFromXML(Element element) {
			key = initFromXML(element, "key", true); //$NON-NLS-1$
			value = initFromXML(element, "value", false); //$NON-NLS-1$
		}
		
		private Object initFromXML(Element element, String tagName, boolean isKey) {
			// hasAttribute is checked because DOM getAttribute returns an empty string, not null,
			// for a missing attribute.
			Object data = element.hasAttribute(tagName) ? element.getAttribute(tagName) : null;
			if (data == null) {
				// The next fallback is key-ref or value-ref, turned into a RefData.
				String refAtt = element.getAttribute(tagName + "-ref"); //$NON-NLS-1$
				if (!Util.isNullOrEmpty(refAtt)) {
					data = new RefData(0, refAtt, false);
				}
				else {
					// The last resort is a child element, converted by SpringObjectFactory into
					// the matching dialog object.
					Element ve = getChildElement(element, isKey);
					if (ve != null)
						data = SpringObjectFactory.getDialogEditableObject(ve);					
				}
			}
		
			return data;
		}

		/**
		 * For a key, returns the first element inside the first key child. For a value, returns
		 * the first child element not named key, so an entry holding a key element followed by a
		 * list yields the list. Text and comment nodes are skipped in both cases.
		 */
		public static Element getChildElement(Element element, boolean isKey) {
			if (isKey) { 
				Element kn = SpringTagUtils.getFirstChildElementByTagName(element, "key"); //$NON-NLS-1$
				if (kn != null)
					return getFirstElementChild(kn);
			}
			else {
				NodeList nl = element.getChildNodes();
				for (int i = 0; i < nl.getLength(); i++) {
					Node child = nl.item(i);
					if (!(child instanceof Element))
						continue;
					if (!"key".equals(child.getNodeName())) { //$NON-NLS-1$
						return (Element)child;					
					}
				}  
			}
			return null;
		}
	}

	/**
	 * A radio change swaps the visible page and relays out the stack so the new page appears;
	 * every change, including text edits, is then passed on to the superclass.
	 */
	public void dialogFieldChanged(DialogField field) {
		if (field == keyTypeDF) {
			if (keyTypeDF.isSelected(0))
				keyStackLayout.topControl = keyStringComposite;
			else
				keyStackLayout.topControl = keyObjectComposite;
			
			keyStackComposite.layout();
		}
		else if (field == valueTypeDF) {
			if (valueTypeDF.isSelected(0))
				valueStackLayout.topControl = valueStringComposite;
			else
				valueStackLayout.topControl = valueObjectComposite;
			
			valueStackComposite.layout();
		}
		
		super.dialogFieldChanged(field);		
	}		
	
	/**
	 * Returns the first Element child, skipping text such as whitespace, or null when there is
	 * none.
	 */
	private static Element getFirstElementChild(Element kn) {
		NodeList nl = kn.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			if (nl.item(i) instanceof Element)
				return (Element)nl.item(i);
		}
		return null;
	}
	
}
