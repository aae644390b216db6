/*
 * Provides a wizard page for editing one Spring bean value: a ref, idref, value, null, list, set,
 * map or props, optionally wrapped as a named property or as a constructor argument with index and
 * type. createControl builds the optional property or constructor fields, a type combo and a
 * stacked panel for each value kind. When the combo changes, dialogFieldChanged swaps the top
 * panel and revalidates. initData fills the widgets from editData, and getData reads them back
 * into the nested IXMLGenerator classes. Those classes write themselves as DOM elements with toXML
 * and are filled from XML or Spring bean-definition objects with initFromXML or initFromObject.
 */
package com.privavik.eclipse.springframework.wizards;

import com.privavik.eclipse.core.portability.wizard.ComboDialogField;
import com.privavik.eclipse.core.portability.wizard.DialogField;
import com.privavik.eclipse.core.portability.wizard.IListAdapter;
import com.privavik.eclipse.core.portability.wizard.LayoutUtil;
import com.privavik.eclipse.core.portability.wizard.ListDialogField;
import com.privavik.eclipse.core.portability.wizard.SelectionButtonDialogFieldGroup;
import com.privavik.eclipse.core.portability.wizard.StatusInfo;
import com.privavik.eclipse.core.portability.wizard.StringButtonDialogField;
import com.privavik.eclipse.core.portability.wizard.StringDialogField;
import com.privavik.eclipse.core.ui.wizard.WizardUtil;
import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.springframework.Messages;
import com.privavik.eclipse.springframework.SpringImages;
import com.privavik.eclipse.springframework.outline.SpringTagUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.wst.xml.core.internal.document.ElementImpl;
import org.springframework.beans.factory.config.TypedStringValue;
import org.springframework.beans.factory.support.ManagedList;
import org.springframework.beans.factory.support.ManagedMap;
import org.springframework.beans.factory.support.ManagedSet;
import org.springframework.ide.eclipse.beans.core.internal.parser.ExtendedBeanDefinitionHolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

@SuppressWarnings({"unchecked", "rawtypes"})
public class SpringPropertiesDialog extends NewSpringWizardPage {

	// Implemented by every value kind below; toXML returns a new or stored element and leaves
	// appending it to the caller, except that a CollectionData may return null when it is empty.
	public interface IXMLGenerator {
		public Element toXML (Document document, Element parent);
	}
	
	// Two display strings per item: the Spring element name such as "ref" or "list", and a short
	// summary of its content.
	public interface IColumnLabelProvider {
		public String getSpringType ();
		public String getValue ();
	}
	
	// Position in this array equals the matching *_TYPE constant below, so a combo selection index
	// can be used directly as a type constant and the reverse; for example, index 6 is "map" and
	// MAP_COLLECTION_TYPE.
	private static final String[] typeStrings = new String[] {
			"ref",
			"idref",
			"value",
			"null",
			"list",
			"set",
			"map",
			"props"
	};
	
	// Indexed by RefData.refType: 0 writes a bean attribute, 1 a local attribute, 2 a parent
	// attribute; the order also matches the radio buttons built in createRefControl.
	private static final String[] refTypeStrings = new String[] {
		"bean",
		"local",
		"parent"
	};
	
	private static final String[] idRefTypeStrings = new String[] {
		"bean",
		"local"
	};

	// Value kinds, numbered 0 to 7 in the order of typeStrings; CollectionData.collectionType uses
	// the last four.
	public static final int REF_TYPE = 0;

	public static final int IDREF_TYPE = REF_TYPE + 1;
	
	public static final int VALUE_TYPE = IDREF_TYPE + 1;
	
	public static final int NULL_TYPE= VALUE_TYPE + 1;
	
	public static final int LIST_COLLECTION_TYPE = NULL_TYPE + 1;
	
	public static final int SET_COLLECTION_TYPE = LIST_COLLECTION_TYPE + 1;
	
	public static final int MAP_COLLECTION_TYPE = SET_COLLECTION_TYPE + 1;
	
	public static final int PROP_COLLECTION_TYPE = MAP_COLLECTION_TYPE + 1;

	// Page modes, a separate numbering from the value kinds: NORMAL edits a bare value, PROPERTY
	// adds a name field, CONSTRUCTOR adds index and class fields and wraps the result accordingly.
	public static final int NORMAL_TYPE = 0;
	
	public static final int PROPERTY_TYPE = 1;
	
	public static final int CONSTRUCTOR_TYPE = 2;

	
	// Selects which panel of stackControl is shown; its selection index is read by propTypeChanged
	// and getData.
	private ComboDialogField typeComboDF;

	// Holds one panel per value kind; only stackLayout.topControl is visible, and validate decides
	// what to check by comparing topControl with each panel.
	private Composite stackControl;
	
	private StackLayout stackLayout;
	
	private SelectionButtonDialogFieldGroup refTypeDF;
	
	private StringDialogField referenceDF;
	
	private Composite refControl;

	private Composite idRefControl;
	
	private SelectionButtonDialogFieldGroup idRefTypeDF;
	
	private StringDialogField idReferenceDF;
	
	private Composite valueControl;
	
	private StringButtonDialogField valueTypeDF;
	
	private StringDialogField valueDF;

	private Composite blankComposite;
	
	private String title;
	
	private String message;
	
	private ListDialogField listListDF;
	
	private ListDialogField setListDF;

	private ListDialogField mapListDF;
	
	private ListDialogField propListDF;
	
	private Composite listListControl;
	
	private Composite setListControl;

	private Composite mapListControl;
	
	private Composite propListControl;
	
	// Starts as the object passed to the constructor; initData replaces it step by step, first
	// with the editable object built from an Element, then with the inner value of a property or
	// constructor argument.
	private Object editData;	
	
	// indexDF and typeDF are created only in CONSTRUCTOR_TYPE mode, and nameDF only in
	// PROPERTY_TYPE mode; in other modes they stay null, so every use must first check type.
	private StringDialogField indexDF;
	
	private StringButtonDialogField typeDF;

	// One of NORMAL_TYPE, PROPERTY_TYPE or CONSTRUCTOR_TYPE; getData treats any other value like
	// CONSTRUCTOR_TYPE.
	private int type;

	private StringDialogField nameDF;
	
	
	public SpringPropertiesDialog(IJavaProject javaProject, String title,
			String message, Object editData, int type) {
		super("SpringPropertiesDialog", title, message, javaProject);
		this.editData = editData;
		this.type = type;
		// Only property and constructor modes set a page image here; NORMAL_TYPE keeps whatever
		// the superclass provides.
		if (type == CONSTRUCTOR_TYPE)
			setImageDescriptor(SpringImages
					.getImageDescriptor(SpringImages.CONSTRUCTOR_ARG_WIZ_ICON));
		else if (type == PROPERTY_TYPE)
			setImageDescriptor(SpringImages
				.getImageDescriptor(SpringImages.PROPERTY_WIZ_ICON));
	}
	
	public void createControl(Composite parent) {
		// The container has three columns, which is why every field below spans 3.
		Composite container = getDialogControl(parent, 3);
		
		/* Constructor wizard area */
		createConstructorArgArea(container);

		/* Property wizard area */
		createPropertyArea(container);
		typeComboDF = getComboDialogField(container, Messages.SpringPropertiesDialog_combo_Spring_type, SWT.DROP_DOWN | SWT.READ_ONLY, typeStrings, 3);
		typeComboDF.setDialogFieldListener(getAdapter());
		GridData cgd = new GridData();
		cgd.grabExcessHorizontalSpace = false;
		// Stops the read-only combo from stretching across the row.
		typeComboDF.getComboControl(container).setLayoutData(cgd);

		
		/* Stack layout composite */
		stackControl = new Composite(container, SWT.NONE);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 3;
		stackControl.setLayoutData(gd);
		stackLayout = new StackLayout();
		stackControl.setLayout(stackLayout);
		// The blank panel is what the stack shows for the null kind, since that kind has nothing
		// to edit.
		blankComposite = new Composite(stackControl, SWT.NONE);
		createRefControl(stackControl);
		createIdRefControl(stackControl);
		createValueControl(stackControl);
		listListDF = createCollectionControl(stackControl, Messages.SpringPropertiesDialog_list_List_elements);
		// Keep each list field's panel so that propTypeChanged and validate can compare
		// stackLayout.topControl against it.
		listListControl = getComposite(listListDF);
		setListDF = createCollectionControl(stackControl, Messages.SpringPropertiesDialog_list_Set_elements);
		setListControl = getComposite(setListDF);
		mapListDF = createCollectionControl(stackControl, Messages.SpringPropertiesDialog_list_Map_elements);
		mapListControl = getComposite(mapListDF);
		propListDF = createCollectionControl(stackControl, Messages.SpringPropertiesDialog_list_Prop_elements);
		propListControl = getComposite(propListDF);
		
		/* Set default fields values */
		typeComboDF.selectItem(REF_TYPE);
		
		/* Init editing data if present */
		initData();
	
		// Validation runs after initData so that an edited entry that is already complete starts
		// with the page marked complete.
		setPageComplete(validate().isOK());
		setControl(container);

	}

	private void createConstructorArgArea(Composite parent) {
		if (type != CONSTRUCTOR_TYPE) {
			return;
		}
		indexDF = getStringDialogField(parent, Messages.SpringPropertiesDialog_text_Index, 3);
		typeDF = createClassSelection(parent, Messages.SpringPropertiesDialog_text_Java_class, 3);
		typeDF.setDialogFieldListener(getAdapter());
		// The class field gets a browse button; its presses go through dialogFieldControlPressed,
		// which opens the class chooser for typeDF.
		LayoutUtil.setHorizontalGrabbing(typeDF.getTextControl(parent));
	}

	private void createPropertyArea(Composite parent) {
		if (type != PROPERTY_TYPE) {
			return;
		}
		nameDF = getStringDialogField(parent, Messages.SpringPropertiesDialog_text_Name, 3);
		nameDF.setDialogFieldListener(getAdapter());
		LayoutUtil.setHorizontalGrabbing(nameDF.getTextControl(parent));
	}

	// Precondition: after any Element is converted, editData must be a ConstructorArgData in
	// CONSTRUCTOR_TYPE mode and a PropertyData in PROPERTY_TYPE mode, or the casts below fail. In
	// NORMAL_TYPE mode the object is used as is; UnknownData and InnerBeanData match none of the
	// branches, so the combo keeps its REF_TYPE default.
	private void initData() {
		if (editData == null)
			return;
		
		if (editData instanceof Element) {
			// Reads the value from a ref or value attribute or else the first element child that
			// is not a description, as PropertyData does.
			editData = SpringObjectFactory.getDialogEditableObject((Element) editData);
		}
		
		if (type == CONSTRUCTOR_TYPE) {
			ConstructorArgData data = (ConstructorArgData) editData;
			indexDF.setText(data.index);
			typeDF.setText(data.type);
			// Unwraps to the inner value so the shared dispatch below fills the value panel.
			editData = data.data;
		} else if (type == PROPERTY_TYPE) {
			PropertyData propData = (PropertyData) editData;
			nameDF.setText(propData.name);
			editData = propData.data;
		}
		
		if (editData instanceof NullData) {
			initNullData((NullData) editData);
		} else if (editData instanceof RefData) {
			initRefData((RefData) editData);
		} else if (editData instanceof ValueData) {
			initValueData((ValueData) editData);
		} else if (editData instanceof CollectionData) {
			initCollectionData((CollectionData) editData);
		}		
	}
	
	private static Element getFirstElementChild (Element element) {
		NodeList ns = element.getChildNodes();
		for (int i=0; i<ns.getLength(); i++) {
			if (ns.item(i) instanceof Element) {
				return (Element) ns.item(i);
			}
		}
		return null;
	}
	
	// Returns the first child element whose node name differs from except, skipping text and
	// comment nodes, or null when there is none; PropertyData uses it to skip a leading
	// description element.
	private static Element getFirstElementChild (Element element, String except) {
		NodeList ns = element.getChildNodes();
		for (int i=0; i<ns.getLength(); i++) {
			Node node = ns.item(i);
			if (node instanceof Element && !node.getNodeName().equals(except)) {
				return (Element) ns.item(i);
			}
		}
		return null;
	}
		
	private void initNullData(NullData data) {
		typeComboDF.selectItem(NULL_TYPE);
	}
		
	// An idref and a ref use different panels and radio groups, so the idRef flag chooses both the
	// combo item and which widgets are filled.
	private void initRefData(RefData data) {
		if (data.idRef) {
			typeComboDF.selectItem(IDREF_TYPE);
			setSelectedButton(idRefTypeDF, data.refType);
			idReferenceDF.setText(data.bean);
		} else {
			typeComboDF.selectItem(REF_TYPE);
			setSelectedButton(refTypeDF, data.refType);
			referenceDF.setText(data.bean);
		}
	}
		
	private void initCollectionData(CollectionData data) {
		// Relies on the collection constants 4 to 7 being the combo indices of list, set, map and
		// props.
		typeComboDF.selectItem(data.collectionType);
		if (data.collectionType == LIST_COLLECTION_TYPE) {
			listListDF.setElements(data.data);
		} else if (data.collectionType == SET_COLLECTION_TYPE) {
			setListDF.setElements(data.data);
		} else if (data.collectionType == MAP_COLLECTION_TYPE) {
			mapListDF.setElements(data.data);
		} else if (data.collectionType == PROP_COLLECTION_TYPE) {
			propListDF.setElements(data.data);
		}
	}
		
	private void initValueData(ValueData data) {
		typeComboDF.selectItem(VALUE_TYPE);
		valueTypeDF.setText(data.clazz);
		valueDF.setText(data.value);
	}

	// getListDialogField placed the list inside the composite made by createCollectionControl, so
	// the label's parent is that panel.
	private Composite getComposite(ListDialogField d) {
		return d.getLabelControl(null).getParent();
	}

	// Checks run in order: the property name or constructor class first, then the fields of the
	// panel on top of the stack. The first empty required field returns an error at once, while a
	// class check result is kept and returned at the end. The null panel has no check, so it
	// passes on the mode checks alone.
	protected IStatus validate() {
		IStatus status = OK_STATUS;

		if (type == PROPERTY_TYPE) {
			if (Util.isNullOrEmpty(nameDF.getText())) {
				return new StatusInfo(IStatus.ERROR, 
						Messages.SpringPropertiesDialog_error_Property_name_is_empty);
			}
		} else if (type == CONSTRUCTOR_TYPE) {
			status = validateClass(typeDF, true, status);
		}
		
		if (stackLayout.topControl == refControl) {
			if (Util.isNullOrEmpty(referenceDF.getText())) {
				return new StatusInfo(IStatus.ERROR, 
						Messages.SpringPropertiesDialog_error_Reference_is_empty);
			}
		} else if (stackLayout.topControl == idRefControl) {
			if (Util.isNullOrEmpty(idReferenceDF.getText())) {
				return new StatusInfo(IStatus.ERROR, 
						Messages.SpringPropertiesDialog_error_Reference_is_empty);
			}
		} else if (stackLayout.topControl == valueControl) {
			if (Util.isNullOrEmpty(valueDF.getText())) {
				return new StatusInfo(IStatus.ERROR, 
						Messages.SpringPropertiesDialog_error_Value_is_empty);
			}
			// This result replaces any status kept earlier from the constructor class check.
			status = validateClass(valueTypeDF, true, status);
		} else if (stackLayout.topControl == listListControl) {
			if (listListDF.getElements().isEmpty()) {
				return new StatusInfo(IStatus.ERROR, Messages.SpringPropertiesDialog_error_List_is_empty);					
			}			
		} else if (stackLayout.topControl == setListControl) {
			if (setListDF.getElements().isEmpty()) {
				return new StatusInfo(IStatus.ERROR, Messages.SpringPropertiesDialog_error_Set_is_empty);					
			}					
		} else if (stackLayout.topControl == mapListControl) {
			if (mapListDF.getElements().isEmpty()) {
				return new StatusInfo(IStatus.ERROR, Messages.SpringPropertiesDialog_error_Map_is_empty);					
			}					
		} else if (stackLayout.topControl == propListControl) {
			if (propListDF.getElements().isEmpty()) {
				return new StatusInfo(IStatus.ERROR, Messages.SpringPropertiesDialog_error_Prop_list_is_empty);					
			}					
		}
		return status;
	}
	
	private void createRefControl (Composite parent) {
		refControl = new Composite(parent, SWT.NONE);
		// Four columns here versus three in the other panels, likely to fit the three-button radio
		// group with its label.
		GridLayout layout = new GridLayout(4, false);
		refControl.setLayout(layout);
		
		GridData gd = new GridData(GridData.FILL_BOTH);
		refControl.setLayoutData(gd);

		// Button order Bean, Local, Parent gives indices 0, 1 and 2, matching refTypeStrings and
		// RefData.refType.
		refTypeDF = getSelectionButtonDialogFieldGroup(refControl, Messages.SpringPropertiesDialog_button_Reference_Type, 
				new String[] { Messages.SpringPropertiesDialog_radio_Bean, Messages.SpringPropertiesDialog_radio_Local, Messages.SpringPropertiesDialog_radio_Parent }, SWT.RADIO, 4);
		referenceDF = getStringDialogField(refControl, Messages.SpringPropertiesDialog_text_Reference, 4);
		referenceDF.setDialogFieldListener(getAdapter());
		LayoutUtil.setHorizontalGrabbing(referenceDF.getTextControl(refControl));
	}

	private void createIdRefControl(Composite parent) {
		idRefControl = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(3, false);
		idRefControl.setLayout(layout);
		
		GridData gd = new GridData(GridData.FILL_BOTH);
		idRefControl.setLayoutData(gd);

		// Only two buttons, Bean and Local, so an idref can only carry refType 0 or 1.
		idRefTypeDF = getSelectionButtonDialogFieldGroup(idRefControl, Messages.SpringPropertiesDialog_button_Reference_Type, 
				new String[] { Messages.SpringPropertiesDialog_radio_Bean, Messages.SpringPropertiesDialog_radio_Local }, SWT.RADIO, 3);
		idReferenceDF = getStringDialogField(idRefControl, Messages.SpringPropertiesDialog_text_Reference, 3);
		idReferenceDF.setDialogFieldListener(getAdapter());
		LayoutUtil.setHorizontalGrabbing(idReferenceDF.getTextControl(idRefControl));
	}

	private void createValueControl(Composite parent) {
		valueControl = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(3, false);
		valueControl.setLayout(layout);
		
		GridData gd = new GridData(GridData.FILL_BOTH);
		valueControl.setLayoutData(gd);

		valueTypeDF = createClassSelection (valueControl, Messages.SpringPropertiesDialog_text_Type, 3);
		LayoutUtil.setHorizontalGrabbing(valueTypeDF.getTextControl(valueControl));
		// The value type's browse button is handled here by its own listener rather than in
		// dialogFieldControlPressed, which reacts only to typeDF.
		valueTypeDF.getChangeControl(valueControl).addSelectionListener(new SelectionListener() {
			
			public void widgetSelected(SelectionEvent e) {
				selectClass(valueTypeDF, 
						Messages.SpringPropertiesDialog_text_Value_type_selection, Messages.SpringPropertiesDialog_text_Select_value_type);			
			}
			
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
		});
		valueTypeDF.setDialogFieldListener(getAdapter());
		
		valueDF = getStringDialogField(valueControl, Messages.SpringPropertiesDialog_text_Value, 3);
		valueDF.setDialogFieldListener(getAdapter());
		LayoutUtil.setHorizontalGrabbing(valueDF.getTextControl(valueControl));

	}
	
	private ListDialogField createCollectionControl(Composite parent, String title) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(3, false);
		composite.setLayout(layout);
		
		GridData gd = new GridData(GridData.FILL_BOTH);
		composite.setLayoutData(gd);

		// The adapter's custom buttons are used with index 0 to add and index 1 to edit, as
		// collectionControlButtonPressed dispatches them.
		ListDialogField listDF = getListDialogField(composite, title, new LabelProvider (), 3, new IListAdapter() {
			@Override
			public void customButtonPressed(ListDialogField field, int index) {
				collectionControlButtonPressed(field, index);
			}
			@Override
			public void doubleClicked(ListDialogField field) {
				// don't handle this
			}
			
			@Override
			public void selectionChanged(ListDialogField field) {
				// Edit, button 1, is enabled only when the first selected element passes
				// isEditableData; with an empty selection it is disabled.
				List selection = field.getSelectedElements();
				if (selection.isEmpty()) {
					field.enableButton(1, false);
				} else {
					Object obj = selection.get(0);
					if (isEditableData(obj))
						field.enableButton(1, true);
					else
						field.enableButton(1, false);
				}
			}
		});
		listDF.setDialogFieldListener(getAdapter());

		return listDF;
	}
		
	// Maps the combo index to the panel to show; an index outside 0 to 7 leaves the current panel
	// unchanged.
	private void propTypeChanged() {
		switch (typeComboDF.getSelectionIndex()) {
		case REF_TYPE:
			stackLayout.topControl = refControl;
			break;
		case IDREF_TYPE:
			stackLayout.topControl = idRefControl;
			break;
		case VALUE_TYPE:
			stackLayout.topControl = valueControl;
			break;
		case NULL_TYPE:
			stackLayout.topControl = blankComposite;
			break;
		case LIST_COLLECTION_TYPE:
			stackLayout.topControl = listListControl;
			break;
		case SET_COLLECTION_TYPE:
			stackLayout.topControl = setListControl;
			break;
		case MAP_COLLECTION_TYPE:
			stackLayout.topControl = mapListControl;
			break;
		case PROP_COLLECTION_TYPE:
			stackLayout.topControl = propListControl;
			break;
		}
		// A StackLayout shows a new topControl only after the composite is laid out again.
		stackControl.layout();
	}
	
	// Reached for button presses of fields whose listener is the page adapter; only the
	// constructor class field acts on them.
	protected void dialogFieldControlPressed(DialogField field) {
		if (field == typeDF) {
			selectClass((StringButtonDialogField) field, 
					Messages.SpringPropertiesDialog_text_Constructor_type_selection, Messages.SpringPropertiesDialog_text_Select_constructor_type);
		}
	}
	
	// For list and set fields, indices other than 0 and 1 are ignored, while for map and props
	// fields any non-zero index is treated as edit.
	private void collectionControlButtonPressed (DialogField field, int index) {

		if (field == listListDF) {
			if (index == 0) {
				addListOrSetElement (Messages.SpringPropertiesDialog_listItem_New_List_Item, Messages.SpringPropertiesDialog_listItem_List_Wizard, 
						Messages.SpringPropertiesDialog_listItem_Add_a_new_list_Item, (ListDialogField) field, false);
			} else if (index == 1) {
				addListOrSetElement(Messages.SpringPropertiesDialog_listItem_Edit_List_Item, Messages.SpringPropertiesDialog_listItem_List_Wizard, 
						Messages.SpringPropertiesDialog_listItem_Edit_list_item, (ListDialogField) field, true);			
			}
		} else if (field == setListDF) {
			if (index == 0) {
				addListOrSetElement(Messages.SpringPropertiesDialog_listItem_New_set_Item, Messages.SpringPropertiesDialog_listItem_Set_Wizard, 
						Messages.SpringPropertiesDialog_listItem_Add_a_new_set_Item, (ListDialogField) field, false);
			} else if (index == 1) {
				addListOrSetElement(Messages.SpringPropertiesDialog_listItem_Edit_Set_Item, Messages.SpringPropertiesDialog_listItem_Set_Wizard, 
						Messages.SpringPropertiesDialog_listItem_Edit_set_item, (ListDialogField) field, true);						
			}				
		} else if (field == mapListDF) {
			if (index == 0) {
				addMapElement(Messages.SpringPropertiesDialog_listItem_Add_Map_Entry, Messages.SpringPropertiesDialog_listItem_Add_a_new_map_entry, (ListDialogField) field, false);
			} else {
				addMapElement(Messages.SpringPropertiesDialog_listItem_Edit_Map_Entry, Messages.SpringPropertiesDialog_listItem_Add_map_entry, (ListDialogField) field, true);				
			}
		} else if (field == propListDF) {
			if (index == 0) {
				addPropElement (Messages.SpringPropertiesDialog_listItem_New_Prop, Messages.SpringPropertiesDialog_listItem_Add_a_new_prop, (ListDialogField) field, false);
			} else {
				addPropElement(Messages.SpringPropertiesDialog_listItem_Edit_Prop, Messages.SpringPropertiesDialog_listItem_Edit_prop, (ListDialogField) field, true);
			}
		}		
	}
	
	// Edits a list or set item in a nested SpringPropertiesWizard in NORMAL_TYPE mode, so the item
	// is a bare value without name, index or class. On edit it first needs a selected element and
	// returns quietly without one. A null result from the wizard leaves the list unchanged;
	// otherwise the result is appended on add or takes the old item's place on edit.
	private void addListOrSetElement (String dialogName, String wizardName, String text, ListDialogField field, boolean edit) {
		Object item = null;
		if (edit) {
			item = getSelectedElement(field);
			if (item == null)
				return;
		}
		SpringPropertiesWizard wizard = 
			new SpringPropertiesWizard(javaProject, dialogName, wizardName, text, item, NORMAL_TYPE);
		WizardUtil.launchWizard(wizard);
		Object data = wizard.getData();
		if (data == null)
			return;
		if (!edit) {
			field.addElement(data);
		} else {
			field.replaceElement(item, wizard.getData());				
		}		
	}
	
	private void addMapElement (String title, String text, ListDialogField field, boolean edit) {
		Object item = null;
		if (edit) {
			item = getSelectedElement(field);
			if (item == null)
				return;
		}
		// On add, item is null, so the dialog opens with no existing MapData; on edit, the
		// selected element must be a MapData or this cast fails.
		SpringMapDialog dialog = new SpringMapDialog(getShell(), title, text, this, (SpringMapDialog.MapData) item);
		// Only an OK close changes the list; on cancel the map keeps its entries.
		if (dialog.open() == Window.OK) {
			if (!edit) {
				field.addElement(dialog.getData());
			} else {
				field.replaceElement(item, dialog.getData());				
			}	
		}
	}

	private void addPropElement (String title, String text, ListDialogField field, boolean edit) {
		Object item = null;
		if (edit) {
			item = getSelectedElement(field);
			if (item == null)
				return;
		}
		// Works like addMapElement, but with the props dialog and its PropData entries.
		SpringPropsDialog dialog = new SpringPropsDialog(getShell(), title, text, this, (SpringPropsDialog.PropData) item);
		if (dialog.open() == Window.OK) {
			if (!edit) {
				field.addElement(dialog.getData());
			} else {
				field.replaceElement(item, dialog.getData());				
			}	
		}
	}

	// Written as an empty null element; has no fields, so every instance is the same.
	public static class NullData implements IXMLGenerator, IColumnLabelProvider {
		
		public Element toXML (Document document, Element parent) {
			Element element = document.createElement("null"); //$NON-NLS-1$
			// With the WST XML document model the element is marked as an empty tag, so it is
			// written as a single self-closing tag.
			if (element instanceof ElementImpl) {
				((ElementImpl) element).setEmptyTag(true);
			}
			return element;
		}
		
		public String toString () {
			return "null"; //$NON-NLS-1$
		}

		public String getSpringType() {
			return toString();
		}

		public String getValue() {
			return ""; //$NON-NLS-1$
		}
	}

	// The base class for property and constructor-argument wrappers: a name, an optional
	// description element kept as found, and the inner value to write as a child.
	public static class PropertyData implements IXMLGenerator {
		
		protected Element description;
		protected String name;
		protected IXMLGenerator data;
		
		/**
		 * Follows the short attribute forms before child elements: a ref attribute gives a RefData
		 * with refType 0 (bean), a value attribute gives a ValueData with an empty class, and
		 * otherwise the first non-description child element goes through SpringObjectFactory. The
		 * description is looked up separately and kept as the same DOM node.
		 */
		protected void initDataAndDescription(Element element) {
			String ref = element.getAttribute("ref"); //$NON-NLS-1$
			if (element.hasAttribute("ref")) { //$NON-NLS-1$
				data = new RefData (REF_TYPE, ref, false);						
			} else {
				String value = element.getAttribute("value"); //$NON-NLS-1$
				if (element.hasAttribute("value")) { //$NON-NLS-1$
					data = new ValueData ("", value); //$NON-NLS-1$
				} else {
					data = (IXMLGenerator) SpringObjectFactory.getDialogEditableObject(SpringPropertiesDialog.getFirstElementChild(element, "description")); //$NON-NLS-1$
				}
			}
			description = SpringTagUtils.getFirstChildElementByTagName(element, "description"); //$NON-NLS-1$
		}
		
		public PropertyData () {
		}

		public PropertyData (String name, IXMLGenerator data) {
			this.name = name;
			this.data = data;
		}
		
		public String toString () {
			return MessageFormat.format(Messages.SpringPropertiesDialog_text_propertydata_tostring, name, data.toString());
		}
		
		public Element toXML (Document document, Element parent) {
			Element element = document.createElement("property"); //$NON-NLS-1$
			addAttribute(element, "name", name); //$NON-NLS-1$
			if (description != null) {
				// appendChild moves the kept description node out of its old parent, since a DOM
				// node has only one parent; both must belong to the same document.
				element.appendChild(description);
			}
			element.appendChild(data.toXML(document, element));
			return element;
		}
		
		public void initFromXML (Element element) {
			this.name = getStringAttribute(element, "name"); //$NON-NLS-1$
			initDataAndDescription(element);
		}
		
	}
	
	// Adds an index and a Java class name to PropertyData; the inherited name is not set by either
	// constructor here and is not written by toXML.
	public static class ConstructorArgData extends PropertyData implements IXMLGenerator {

		public String index;
		public String type;
		
		public ConstructorArgData() {
		}

		public ConstructorArgData (String index, String type, IXMLGenerator data) {
			this.index = index;
			this.type = type;
			this.data = data;
		}
		
		/**
		 * Prefixes only the parts that are set, each followed by a space; with no index and no
		 * type the result is just the inner value's text.
		 */
		public String toString () {			
			StringBuffer sb = new StringBuffer();
			if (!Util.isNullOrEmpty(index)) {
				sb.append(MessageFormat.format(Messages.SpringPropertiesDialog_text_constructorargdata_index_tostring, index));
				sb.append(" "); //$NON-NLS-1$
			}
			if (!Util.isNullOrEmpty(type)) {
				sb.append(MessageFormat.format(Messages.SpringPropertiesDialog_text_constructorargdata_type_tostring, type));
				sb.append(" "); //$NON-NLS-1$
			}
			sb.append(data.toString());
			
			return sb.toString();
		}
		
		public Element toXML (Document document, Element parent) {
			Element element = document.createElement("constructor-arg"); //$NON-NLS-1$
			
			// Written through the addAttribute helper for both index and type, whether or not they
			// are empty.
			addAttribute(element, "index", index); //$NON-NLS-1$
			addAttribute(element, "type", type); //$NON-NLS-1$
			
			if (description != null) {
				element.appendChild(description);
			}
			
			element.appendChild(data.toXML(document, element));
			
			return element;
		}
		
		public void initFromXML (Element node) {
			this.index = getStringAttribute(node, "index"); //$NON-NLS-1$
			this.type = getStringAttribute(node, "type"); //$NON-NLS-1$
			initDataAndDescription(node);
		}
		
	}
	
	// Models a ref or idref element; refType indexes refTypeStrings, so it must stay between 0 and
	// 2.
	public static class RefData implements IXMLGenerator, IColumnLabelProvider {
		private int refType;
		protected String bean;
		public boolean idRef;
		
		public RefData() {
		}

		public RefData(int refType, String bean, boolean idRef) {
			this.refType = refType;
			this.bean = bean;
			this.idRef = idRef;
		}
		
		/**
		 * For example, refType 2, bean "b" and idRef false give "ref: parent <b>".
		 */
		public String toString () {
			StringBuffer buffer = new StringBuffer (idRef ? "idref: " : "ref: "); //$NON-NLS-1$ //$NON-NLS-2$
			buffer.append(refTypeStrings[refType]);
			buffer.append(" <"); //$NON-NLS-1$
			buffer.append(bean);
			buffer.append(">"); //$NON-NLS-1$
			return buffer.toString();
		}
		
		public Element toXML(Document document, Element parent) {
			Element element = document.createElement(idRef ? "idref" : "ref"); //$NON-NLS-1$ //$NON-NLS-2$
			// The attribute name comes from refType, so refType 1 with bean "x" sets local to "x".
			addAttribute(element, refTypeStrings[refType], bean);
			return element;
		}
		
		/**
		 * Looks for the attributes in the order bean, parent, local. DOM getAttribute returns an
		 * empty string for a missing attribute, so an element with none of the three ends with
		 * refType 1 and an empty bean. An idref with a parent attribute gets refType 1, a value
		 * the two-button idref group can show.
		 */
		public void initFromXML (Element e) {
			this.idRef = "idref".equals(e.getNodeName()); //$NON-NLS-1$
			String bean = e.getAttribute("bean"); //$NON-NLS-1$
			if (!e.hasAttribute("bean")) { //$NON-NLS-1$
				bean = e.getAttribute("parent"); //$NON-NLS-1$
				if (!e.hasAttribute("parent")) { //$NON-NLS-1$
					bean = e.getAttribute("local"); //$NON-NLS-1$
					refType = 1;
					this.bean = bean;					
				} else {
					refType = idRef ? 1 : 2;
					this.bean = bean;
				}
			} else {
				refType = 0;
				this.bean = bean;
			}
			if (this.bean == null) {
				this.bean = ""; //$NON-NLS-1$
			}
		}

		public String getSpringType() {
			return idRef ? "idref" : "ref"; //$NON-NLS-1$ //$NON-NLS-2$
		}

		/**
		 * The same text as toString without the "ref: " or "idref: " prefix, for example "local
		 * <x>".
		 */
		public String getValue() {
			return new StringBuffer(refTypeStrings[refType]).append(" <").append(bean).append(">").toString(); //$NON-NLS-1$ //$NON-NLS-2$
		}
		
	}
	
	// Models a value element with an optional target class name and its text.
	public static class ValueData implements IXMLGenerator, IColumnLabelProvider {
		private String clazz;
		protected String value;
		
		public ValueData() {
		}

		public ValueData(String clazz, String value) {
			this.clazz = clazz;
			this.value = value;
		}

		/**
		 * For example, class "java.lang.Integer" with value "5" gives "value: <java.lang.Integer>
		 * 5"; with an empty class it gives "value: 5".
		 */
		public String toString () {
			return new StringBuffer("value: ").append(getValue()).toString(); //$NON-NLS-1$
		}
		
		public Element toXML (Document document, Element parent) {
			Element element = document.createElement("value"); //$NON-NLS-1$
			addAttribute(element, "type", clazz); //$NON-NLS-1$
			// The value is stored as a text node, so the DOM escapes any markup characters when
			// the document is written.
			Node node = document.createTextNode(value);
			element.appendChild(node);
			return element;
		}
		
		public void initFromObject (TypedStringValue value) {
			// null when the value element declares no type
			this.clazz = value.getTargetTypeName();
			// Leading and trailing whitespace from the bean definition's text is dropped.
			this.value = value.getValue().trim();
		}
		
		public void initFromXML (Element element) {
			this.clazz = getStringAttribute(element, "type"); //$NON-NLS-1$
			this.value = getStringValue(element);
		}

		public String getSpringType() {
			return "value"; //$NON-NLS-1$
		}

		public String getValue() {
			StringBuffer sb = new StringBuffer();
			if (!Util.isNullOrEmpty(clazz)) {
				sb.append("<"); //$NON-NLS-1$
				sb.append(clazz);
				sb.append("> "); //$NON-NLS-1$
			}
			sb.append(value);
			return sb.toString();
		}
	}
	
	// Models a list, set, map or props element as an ordered list of child values; collectionType
	// uses the constants 4 to 7.
	public static class CollectionData implements IXMLGenerator, IColumnLabelProvider {
		public int collectionType;
		protected List data = new ArrayList ();
		
		public CollectionData() {
		}

		public CollectionData(int collectionType, List data) {
			this.collectionType = collectionType;
			this.data = data;
		}
		
		public String toString () {
			return MessageFormat.format(Messages.SpringPropertiesDialog_text_collectiondata_tostring,
					 collectionTypeToString(collectionType), Integer.toString(data.size()));
		}
		
		/**
		 * An empty collection produces no element at all, and children that return null are
		 * skipped, so an empty nested collection disappears from the output.
		 */
		public Element toXML(Document document, Element parent) {
			if (data.size() == 0)
				return null;
			
			Element element = document.createElement(collectionTypeToString(collectionType));
			
			Iterator iter = data.iterator();
			while (iter.hasNext()) {
				IXMLGenerator gen = (IXMLGenerator) iter.next();
				Element child = gen.toXML(document, parent);
				if (child != null)
					element.appendChild(child);
			}
			return element;
		}
		
		/**
		 * The collection class decides the kind; anything that is not a ManagedList, ManagedSet or
		 * ManagedMap must be a Properties, or the cast throws. Each item is paired with the
		 * element child at the same position, for example the third item with the third element
		 * child, so the iteration order must match the XML order.
		 */
		public void initFromObject (Object manageList, Element element) {
			Iterator iter;
			if (manageList instanceof ManagedList) {
				collectionType = LIST_COLLECTION_TYPE;
				iter = ((ManagedList) manageList).iterator();
			} else if (manageList instanceof ManagedSet) {
				collectionType = SET_COLLECTION_TYPE;
				iter = ((ManagedSet) manageList).iterator();
			} else if (manageList instanceof ManagedMap) {
				collectionType = MAP_COLLECTION_TYPE;
				iter = ((ManagedMap) manageList).entrySet().iterator();
			} else {
				collectionType = PROP_COLLECTION_TYPE;
				iter = ((Properties) manageList).entrySet().iterator();
			}
			int idx = 0;
			while (iter.hasNext()) {
				data.add(SpringObjectFactory.getDialogEditableObject(iter.next(), getChildElement(element, idx)));
				idx++;
			}
		}
		
		/**
		 * The element name decides the kind, and any name other than list, set or map is treated
		 * as props. Only Element children become items, so whitespace text and comments are
		 * skipped.
		 */
		public void initFromXML (Element element) {			
			String name = element.getNodeName();
			if ("list".equals(name)) { //$NON-NLS-1$
				collectionType = LIST_COLLECTION_TYPE;
			} else if ("set".equals(name)) { //$NON-NLS-1$
				collectionType = SET_COLLECTION_TYPE;
			} else if ("map".equals(name)) { //$NON-NLS-1$
				collectionType = MAP_COLLECTION_TYPE;
			} else {
				collectionType = PROP_COLLECTION_TYPE;				
			}
			
			NodeList l = element.getChildNodes();
			for (int i=0; i<l.getLength(); i++) {
				Node node = l.item(i);
				if (node instanceof Element) {
					data.add(SpringObjectFactory.getDialogEditableObject((Element) node));
				}
			}
		}

		public String getSpringType() {
			return collectionTypeToString(collectionType);
		}

		/**
		 * Shows only the item count through the message format, not the items themselves.
		 */
		public String getValue() {
			return MessageFormat.format(Messages.SpringPropertiesDialog_text_collectiondata_getvalue, Integer.toString(data.size()));
		}
	}

	// Holds an element that no other kind models; toXML returns that same element, not a copy, so
	// adding it to a new parent moves it.
	public static class UnknownData implements IXMLGenerator, IColumnLabelProvider {
		private Element element;
		
		public UnknownData(Element element) {
			this.element = element;
		}

		public String toString () {
			return MessageFormat.format(Messages.SpringPropertiesDialog_text_unknowndata_tostring, element.toString());
		}
		
		public Element toXML (Document document, Element parent) {
			return element;
		}

		public String getSpringType() {
			return "unknown"; //$NON-NLS-1$
		}

		public String getValue() {
			return element.toString();
		}
	}
	
	// Holds an inner bean element, returned unchanged by toXML; when a bean definition holder is
	// present, it supplies the display text instead of the element's id attribute.
	public static class InnerBeanData implements IXMLGenerator, IColumnLabelProvider {

		private Element element;
		
		ExtendedBeanDefinitionHolder defHolder;
		
		public InnerBeanData(Element element) {
			this.element = element;
		}
		
		public InnerBeanData (ExtendedBeanDefinitionHolder defHolder, Element element) {
			this.defHolder = defHolder;
			this.element = element;
		}
		
		public Element toXML (Document document, Element parent) {
			return element;
		}
		
		public String toString () {
			if (defHolder == null)
				return MessageFormat.format(Messages.SpringPropertiesDialog_text_innerbeandata_tostring, element.getAttribute("id")); //$NON-NLS-1$
			else
				return defHolder.toString();
		}

		public String getSpringType() {
			return "bean"; //$NON-NLS-1$
		}

		public String getValue() {
			if (defHolder == null)
				return MessageFormat.format(Messages.SpringPropertiesDialog_text_innerbeandata_getvalue, element.getAttribute("id")); //$NON-NLS-1$
			else
				return defHolder.toString();

		}
	}
	
	// Returns the child at position idx counting only Element nodes, so idx 0 is the first element
	// child even after whitespace text; returns null when there are idx or fewer element children.
	private static Element getChildElement (Element parent, int idx) {
		NodeList nl = parent.getChildNodes();
		int nidx = 0;
		for (int i=0; i<nl.getLength(); i++) {
			Node node = nl.item(i);
			if (node instanceof Element) {
				if (nidx == idx)
					return (Element) node;
				nidx++;
			}
		}
		return null;
	}
	
	// Returns the XML element name for a collection kind, or an empty string for the
	// non-collection kinds 0 to 3.
	private static String collectionTypeToString (int collectionType) {
		switch (collectionType) {
		case LIST_COLLECTION_TYPE:
			return "list"; //$NON-NLS-1$
		case SET_COLLECTION_TYPE:
			return "set"; //$NON-NLS-1$
		case MAP_COLLECTION_TYPE:
			return "map"; //$NON-NLS-1$
		case PROP_COLLECTION_TYPE:
			return "props"; //$NON-NLS-1$
		default:
			return ""; //$NON-NLS-1$
		}
	}
	
	// Builds the result from the panel chosen in the combo, whatever is shown in the other panels,
	// then wraps it by mode. For example, in PROPERTY_TYPE mode with name "foo" and Reference "x"
	// under Bean, it returns PropertyData("foo", RefData(0, "x", false)), which writes a property
	// element containing a ref element. If the combo has no valid selection, data stays null
	// before the wrap.
	public IXMLGenerator getData() {
		IXMLGenerator data = null;
		switch (typeComboDF.getSelectionIndex()) {
		case REF_TYPE:
			// The button counts 3 and 2 match the radio groups built in createRefControl and
			// createIdRefControl.
			data = new RefData(getSelectedButton(refTypeDF, 3), referenceDF.getText(), false);
			break;
		case IDREF_TYPE:
			data = new RefData(getSelectedButton(idRefTypeDF, 2), idReferenceDF.getText(), true);
			break;
		case VALUE_TYPE:
			data = new ValueData(valueTypeDF.getText(), valueDF.getText());
			break;
		case NULL_TYPE:
			data = new NullData();
			break;
			
		case LIST_COLLECTION_TYPE:
			data = new CollectionData(LIST_COLLECTION_TYPE, getCollectionData (listListDF));
			break;
		case SET_COLLECTION_TYPE:
			data = new CollectionData(SET_COLLECTION_TYPE, getCollectionData (setListDF));
			break;
		case MAP_COLLECTION_TYPE:
			data = new CollectionData(MAP_COLLECTION_TYPE, getCollectionData (mapListDF));
			break;
		case PROP_COLLECTION_TYPE:
			data = new CollectionData(PROP_COLLECTION_TYPE, getCollectionData (propListDF));
			break;
		}
		
		if (type == NORMAL_TYPE) {
			return data;
		} else if (type == PROPERTY_TYPE) {
			return new PropertyData(nameDF.getText(), data);
		} else {
			return new ConstructorArgData(indexDF.getText(), typeDF.getText(), data);
		}
	}

	// Returns the index of the first selected button among the first `buttons` buttons, or 0 when
	// none is selected; for example, Parent selected in the ref group gives 2.
	private int getSelectedButton(SelectionButtonDialogFieldGroup d, int buttons) {
		for (int i=0; i<buttons; i++) {
			if (d.isSelected(i))
				return i;
		}
		return 0;
	}
	
	// Clears button 0 before selecting index; when index is 0, the second call selects it again.
	private void setSelectedButton(SelectionButtonDialogFieldGroup d, int index) {
		d.setSelection(0, false);
		d.setSelection(index, true);
	}
	
	// Copies the field's elements into a new list, so a CollectionData built from it keeps its own
	// list, separate from the field's.
	private List getCollectionData (ListDialogField l) {
		List list = new ArrayList();
		List elements = l.getElements();
		Iterator iter = elements.iterator();
		while (iter.hasNext()) {
			list.add(iter.next());
		}
		return list;
	}

	protected void dialogFieldChanged(DialogField field) {
		// The panel is swapped before validation, because validate chooses its checks by the panel
		// now on top of the stack.
		if (field == typeComboDF)
			propTypeChanged();
		updateStatus(validate());
	}
	
}
