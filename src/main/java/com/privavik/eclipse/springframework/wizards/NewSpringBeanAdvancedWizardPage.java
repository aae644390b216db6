/*
 * Wizard page that edits a bean's lookup-method and replaced-method entries, kept as rows of
 * LookupData and ReplacedData in two list fields. createControl builds both lists and then, when
 * an existing bean element is being edited, fills them from its children. Each list's custom
 * buttons open a modal dialog whose getData result becomes a row. The replaced-method dialog holds
 * its own list of argument types, whose buttons open ArgumentListDialog for one type name at a
 * time. Method content assist in the dialogs uses the bean class from the basic page. toXML writes
 * every row back as a child of the bean element built by the basic page.
 */
package com.privavik.eclipse.springframework.wizards;

import com.privavik.eclipse.core.portability.wizard.ComboDialogField;
import com.privavik.eclipse.core.portability.wizard.DialogField;
import com.privavik.eclipse.core.portability.wizard.LayoutUtil;
import com.privavik.eclipse.core.portability.wizard.ListDialogField;
import com.privavik.eclipse.core.portability.wizard.ListDialogField.ColumnsDescription;
import com.privavik.eclipse.core.portability.wizard.StatusInfo;
import com.privavik.eclipse.core.portability.wizard.StringButtonDialogField;
import com.privavik.eclipse.core.portability.wizard.StringDialogField;
import com.privavik.eclipse.core.ui.wizard.NewCoreWizardPage;
import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.springframework.Messages;
import com.privavik.eclipse.springframework.SpringImages;
import com.privavik.eclipse.springframework.outline.SpringTagUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IType;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NewSpringBeanAdvancedWizardPage extends NewSpringWizardPage {

	private static final String PAGE_NAME = "NewSpringBeanAdvancedWizardPage";
	private static final String PAGE_TITLE = Messages.NewSpringBeanAdvancedWizardPage_title_New_Spring_Bean;
	private static final String PAGE_TITLE_EDIT = Messages.NewSpringBeanWizardPage_title_edit_spring_bean;
	private static final String PAGE_DESC = Messages.NewSpringBeanAdvancedWizardPage_description_Create_Spring_Bean;
	private static final String PAGE_DESC_EDIT = Messages.NewSpringBeanWizardPage_description_edit_existing_bean;

	/**
	 * Holds LookupData rows; LookupMethodsLabelProvider renders them.
	 */
	private ListDialogField lookupList;
	private ListDialogField replacedList;
	/**
	 * Created by ReplacedMethodDialog and stored on the page so dialogFieldCustomButtonPressed can
	 * tell its button presses apart; it is null until that dialog has opened.
	 */
	private ListDialogField replacedArgsList;
	/**
	 * Created by ArgumentListDialog, so dialogFieldControlPressed matches against it only while
	 * that dialog exists.
	 */
	private StringButtonDialogField argTypeDF;
	/**
	 * Source of the bean class that the method dialogs use for content assist.
	 */
	private NewSpringBeanWizardPage basicPage;

	public NewSpringBeanAdvancedWizardPage(IJavaProject prj) {
		super(PAGE_NAME, PAGE_TITLE, PAGE_DESC, prj);
		setImageDescriptor(SpringImages.getImageDescriptor(SpringImages.BEAN_WIZ_ICON));
	}

	/**
	 * A null editElement means a new bean. A non-null one switches the title and description to
	 * edit wording, and initData later loads its children.
	 */
	public NewSpringBeanAdvancedWizardPage(IJavaProject prj, Element editElement, NewSpringBeanWizardPage basic) {
		this(prj);
		this.editElement = editElement;
		this.basicPage = basic;
		if (editElement != null) {
			setTitle(PAGE_TITLE_EDIT);
			setDescription(PAGE_DESC_EDIT);
		}
	}

	/**
	 * @see IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite parent) {
		Composite composite = getDialogControl(parent, 3);

		GridLayout composite_layout = (GridLayout)composite.getLayout();
		// Wide vertical spacing keeps the two tables visually apart in the three-column grid.
		composite_layout.verticalSpacing = 50;

		// The bean combos in the dialogs below offer projectBeanArray as their choices.
		initializeBeansInProject();

		// Both lists span all three grid columns and use the shared adapter both for buttons and
		// for change notification.
		lookupList = getListDialogField(composite,
				Messages.NewSpringBeanAdvancedWizardPage_list_Lookup_methods,
				new LookupMethodsLabelProvider(),
				3, getAdapter(),
				NewSpringWizardPage.COMMON_LIST_BUTTONS,
				new ColumnsDescription(new String[]
						{ Messages.NewSpringBeanAdvancedWizardPage_columnName_Method,
						Messages.NewSpringBeanAdvancedWizardPage_columnName_Bean }, true));
		lookupList.setDialogFieldListener(getAdapter());
		LayoutUtil.setHorizontalGrabbing(lookupList.getListControl(composite));

		replacedList = getListDialogField(composite,
				Messages.NewSpringBeanAdvancedWizardPage_list_Replaced_methods,
				new ReplacedMethodsLabelProvider(),
				3, getAdapter(),
				NewSpringWizardPage.COMMON_LIST_BUTTONS,
				new ColumnsDescription(new String[] {
						Messages.NewSpringBeanAdvancedWizardPage_columnName_Method,
						Messages.NewSpringBeanAdvancedWizardPage_columnName_Bean,
						Messages.NewSpringBeanAdvancedWizardPage_columnName_Argument_types },
						true));
		
		replacedList.setDialogFieldListener(getAdapter());
		LayoutUtil.setHorizontalGrabbing(replacedList.getListControl(composite));
		
		// Runs only after both lists exist, because it fills them.
		initData();
		
		setControl(composite);
	}

	/**
	 * For a new bean the lists stay empty. Otherwise each lookup-method and replaced-method child
	 * of the edited element is loaded into the matching list.
	 */
	private void initData() {
		Element e = editElement;
		if (e == null) {
			return;
		}
		initList(e, "lookup-method", lookupList);
		initList(e, "replaced-method", replacedList);
	}

	/**
	 * Opens the dialog that belongs to the list whose button was pressed. Only button index 1
	 * passes true to invokeDialog; every other custom button passes false.
	 */
	protected void dialogFieldCustomButtonPressed(DialogField field, int index) {
		if (field == lookupList) {
			SpringCommonDialog.invokeDialog(new LookupMethodDialog(getShell()),
					lookupList, index == 1);
		} else if (field == replacedList) {
			SpringCommonDialog.invokeDialog(new ReplacedMethodDialog(
					getShell()), replacedList, index == 1);
		} else if (field == replacedArgsList) {
			SpringCommonDialog.invokeDialog(new ArgumentListDialog(getShell()),
					replacedArgsList, index == 1);
		}
	}

	/**
	 * The browse button of the argument-type field opens a class selection dialog that fills
	 * argTypeDF.
	 */
	protected void dialogFieldControlPressed(DialogField field) {
		if (field == argTypeDF) {
			selectClass(
					argTypeDF,
					Messages.NewSpringBeanAdvancedWizardPage_message_Argument_type_selection,
					Messages.NewSpringBeanAdvancedWizardPage_message_Select_argument_type);
		}
	}

	/**
	 * One lookup-method element, mapping its name attribute to method and its bean attribute to
	 * bean.
	 */
	public static class LookupData implements SpringPropertiesDialog.IXMLGenerator{
		protected String method;
		protected String bean;

		public LookupData() {

		}

		public LookupData(String method, String bean) {
			this.method = method;
			this.bean = bean;
		}

		/**
		 * A method "createFoo" with bean "foo" gives "createFoo <foo>".
		 */
		public String toString() {
			return new StringBuffer().append(method)
					.append(" <").append(bean).append(">")//$NON-NLS-1$ //$NON-NLS-2$
					.toString();
		}

		/**
		 * The element is created in doc but not attached; the caller places it.
		 */
		public Element toXML(Document doc, Element el) {
			Element e = doc.createElement("lookup-method");
			addAttribute(e, "name", method);
			addAttribute(e, "bean", bean);
			return e;
		}

		public void initFromXML(Element element) {
			method = getStringAttribute(element, "name");
			bean = getStringAttribute(element, "bean");
		}
	}

	/**
	 * A replaced-method element. The inherited bean field carries the replacer attribute, and
	 * argTypes holds the arg-type match strings in document order.
	 */
	public static class ReplacedData extends LookupData implements
			SpringPropertiesDialog.IXMLGenerator, SpringPropertiesDialog.IColumnLabelProvider {
		/**
		 * String values
		 */
		private List argTypes;

		public ReplacedData() {

		}

		public ReplacedData(String method, String bean, List argTypes) {
			super(method, bean);
			this.argTypes = argTypes;
		}

		/**
		 * Writes one arg-type child per entry, skipping null or empty strings. For example,
		 * ["java.lang.String", "", "int"] yields two arg-type children.
		 */
		public Element toXML(Document doc, Element el) {
			Element e = doc.createElement("replaced-method");
			addAttribute(e, "name", method);
			addAttribute(e, "replacer", bean);
			Iterator i = argTypes.iterator();
			while (i.hasNext()) {
				String s = (String) i.next();
				if (Util.isNullOrEmpty(s)) {
					continue;
				}
				Element arg = doc.createElement("arg-type");
				arg.setAttribute("match", s);
				e.appendChild(arg);
			}
			return e;
		}

		/**
		 * For example, "compute <r> [java.lang.String,int]". When there are no argument types, no
		 * brackets are added.
		 */
		public String toString() {
			StringBuffer result = new StringBuffer(super.toString());
			if (argTypes.size() > 0) {
				result.append(" [").append(getValue()).append("]");
			}
			return result.toString();
		}

		public void initFromXML(Element element) {
			super.method = getStringAttribute(element, "name");
			super.bean = getStringAttribute(element, "replacer");
			// A fresh list on each call keeps repeated loads from accumulating entries. Only
			// direct children of the arg-type tag type are read.
			argTypes = new ArrayList();

			NodeList nl = element.getChildNodes();
			for (int i = 0; i < nl.getLength(); i++) {
				Node n = nl.item(i);
				if (SpringTagUtils.isTypeOf(n, SpringTagUtils.ARG_TYPE_TAG_TYPE)) {
					String match = ((Element) n).getAttribute("match");
					// getAttribute yields "" when absent; fall back to the element text
					if (Util.isNullOrEmpty(match)) {
						match = getStringValue((Element) n);
					}
					argTypes.add(match);
				}
			}
		}

		public String getSpringType() {
			return "replaced-method";
		}

		/**
		 * Joins the types with commas and no spaces, such as "int,long". An empty list gives "".
		 */
		public String getValue() {
			StringBuffer values = new StringBuffer();
			if (argTypes.size() > 0) {
				for (int i = 0; i < argTypes.size(); i++) {
					if (i > 0)
						values.append(",");
					values.append(argTypes.get(i));
				}
			}
			return values.toString();
		}
	}

	/**
	 * Column 0 shows the method; every other column shows the bean.
	 */
	private class LookupMethodsLabelProvider extends LabelProvider implements
			ITableLabelProvider {

		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		public String getColumnText(Object element, int columnIndex) {
			LookupData ld = (LookupData) element;
			if (columnIndex == 0) {
				return ld.method;
			}
			return ld.bean;
		}
	}

	private class ReplacedMethodsLabelProvider extends
			LookupMethodsLabelProvider implements ITableLabelProvider {
		/**
		 * Columns 0 and 1 reuse the lookup rendering. Column 2 and above show the comma-joined
		 * argument types.
		 */
		public String getColumnText(Object element, int columnIndex) {
			ReplacedData rd = (ReplacedData) element;
			if (columnIndex <= 1) {
				return super.getColumnText(element, columnIndex);
			} else {
				return rd.getValue();
			}
		}
	}

	/**
	 * Asks for a method name and a bean. The bean combo offers the project's beans and accepts
	 * typed text.
	 */
	public class LookupMethodDialog extends SpringCommonDialog {

		private ComboDialogField lookupBeanDF;
		private StringDialogField lookupMethodDF;

		public LookupMethodDialog(Shell parentShell) {
			super(parentShell);
		}

		protected Control createDialogArea(Composite parent) {
			setTitle(Messages.NewSpringBeanAdvancedWizardPage_title_Lookup_method);
			setMessage(Messages.NewSpringBeanAdvancedWizardPage_message_Specify_lookup_method_and_bean);
			getShell().setText(
					Messages.NewSpringBeanAdvancedWizardPage_text_Lookup_Method_Wizard);

			Composite composite = new Composite(parent, SWT.NONE);
			composite.setLayout(new GridLayout(2, false));
			composite.setLayoutData(new GridData(GridData.FILL_BOTH));

			lookupMethodDF = getStringDialogField(composite, 
					Messages.NewSpringBeanAdvancedWizardPage_dialogField_Method,
					2);
			LayoutUtil.setHorizontalGrabbing(lookupMethodDF
					.getTextControl(composite));
			lookupMethodDF.setDialogFieldListener(this);
			setupMethodContentAssist(lookupMethodDF);
			Text tmethod = lookupMethodDF.getTextControl(composite);
			// Method suggestions come from the class currently chosen on the basic page.
			updateMethodContentAssist(
					basicPage.getBeanClass(), 0, Integer.MAX_VALUE, tmethod);

			lookupBeanDF = getComboDialogField(composite,
					Messages.NewSpringBeanAdvancedWizardPage_dialogField_Bean,
					SWT.DROP_DOWN, projectBeanArray, 2);
			setupBeanIdContentAssist(lookupBeanDF.getComboControl(composite), projectBeanArray);
			lookupBeanDF.setDialogFieldListener(this);

			// When a row is being edited, editData holds that row, and the cast assumes it is
			// LookupData.
			if (editData != null) {
				LookupData data = (LookupData) editData;
				initStringDF(lookupMethodDF, data.method);
				initStringDF(lookupBeanDF, data.bean);
			}

			return composite;
		}

		/**
		 * Builds a new row from the current field texts instead of modifying the edited row.
		 */
		public Object getData() {
			return new LookupData(lookupMethodDF.getText(),
					lookupBeanDF.getText());
		}

		/**
		 * The method is checked first, so when both fields are empty only the method error is
		 * reported.
		 */
		protected IStatus validate() {
			IStatus status = OK_STATUS;
			if (Util.isNullOrEmpty(lookupMethodDF.getText())) {
				status = new StatusInfo(
						IStatus.ERROR,
						Messages.NewSpringBeanAdvancedWizardPage_message_Lookup_method_is_empty);
			} else if (Util.isNullOrEmpty(lookupBeanDF.getText())) {
				status = new StatusInfo(
						IStatus.ERROR,
						Messages.NewSpringBeanAdvancedWizardPage_message_Lookup_bean_is_empty);
			}
			return status;
		}

		public void dialogFieldChanged(DialogField field) {
			super.dialogFieldChanged(field);
		}
	}

	/**
	 * Same shape as LookupMethodDialog plus an argument-type list, in a three-column grid.
	 */
	public class ReplacedMethodDialog extends SpringCommonDialog {
		private StringDialogField replacedMethodDF;
		private ComboDialogField replacedBeanDF;

		public ReplacedMethodDialog(Shell parentShell) {
			super(parentShell);
		}

		protected Control createDialogArea(Composite parent) {
			setTitle(Messages.NewSpringBeanAdvancedWizardPage_dialog_Replaced_method);
			setMessage(Messages.NewSpringBeanAdvancedWizardPage_message_Specify_replaced_method_data);
			getShell().setText(
					Messages.NewSpringBeanAdvancedWizardPage_text_Replaced_Method_Wizard);

			Composite composite = new Composite(parent, SWT.NONE);
			composite.setLayout(new GridLayout(3, false));
			composite.setLayoutData(new GridData(GridData.FILL_BOTH));

			replacedMethodDF = getStringDialogField(composite,
					Messages.NewSpringBeanAdvancedWizardPage_dialogField_Method,
					3);
			LayoutUtil.setHorizontalGrabbing(replacedMethodDF
					.getTextControl(composite));
			replacedMethodDF.setDialogFieldListener(this);
			Text mtext = replacedMethodDF.getTextControl(composite);
			setupMethodContentAssist(replacedMethodDF);
			updateMethodContentAssist(
					basicPage.getBeanClass(), 0, Integer.MAX_VALUE, mtext);

			replacedBeanDF = getComboDialogField(composite,
					Messages.NewSpringBeanAdvancedWizardPage_dialogField_Bean,
					SWT.DROP_DOWN, projectBeanArray, 3);
			setupBeanIdContentAssist(replacedBeanDF.getComboControl(composite), projectBeanArray);
			replacedBeanDF.setDialogFieldListener(NewSpringBeanAdvancedWizardPage.this.getAdapter());
			replacedBeanDF.setDialogFieldListener(this);

			// The arguments are plain strings, so a bare LabelProvider shows each one as its text.
			replacedArgsList = getListDialogField(composite,
					Messages.NewSpringBeanAdvancedWizardPage_list_arg_list,
					new LabelProvider(), 3);
			LayoutUtil.setHorizontalGrabbing(replacedArgsList
					.getListControl(composite));

			if (editData != null) {
				ReplacedData data = (ReplacedData) editData;
				initStringDF(replacedMethodDF, data.method);
				initStringDF(replacedBeanDF, data.bean);
				// The edited row's argTypes list becomes the list field's contents.
				replacedArgsList.setElements(data.argTypes);
			}

			return composite;
		}

		protected IStatus validate() {
			IStatus status = OK_STATUS;
			if (Util.isNullOrEmpty(replacedMethodDF.getText())) {
				status = new StatusInfo(
						IStatus.ERROR,
						Messages.NewSpringBeanAdvancedWizardPage_error_Replaced_method_is_empty);
			} else if (Util.isNullOrEmpty(replacedBeanDF.getText())) {
				status = new StatusInfo(
						IStatus.ERROR,
						Messages.NewSpringBeanAdvancedWizardPage_error_Replaced_bean_is_empty);
			}
			return status;
		}

		/**
		 * The argument types are taken from the list field, in its current order.
		 */
		public Object getData() {
			return new ReplacedData(replacedMethodDF.getText(), replacedBeanDF
					.getText(), replacedArgsList.getElements());
		}
	}

	/**
	 * Edits a single argument-type name. editData, when set, is the String being edited.
	 */
	public class ArgumentListDialog extends SpringCommonDialog {

		public ArgumentListDialog(Shell parentShell) {
			super(parentShell);
		}

		protected Control createDialogArea(Composite parent) {
			setTitle(Messages.NewSpringBeanAdvancedWizardPage_title_Argument_type);
			setMessage(Messages.NewSpringBeanAdvancedWizardPage_message_Select_argument_type);
			getShell().setText(
					Messages.NewSpringBeanAdvancedWizardPage_title_Argument_Type_Wizard);

			Composite composite = new Composite(parent, SWT.NONE);
			composite.setLayout(new GridLayout(3, false));
			composite.setLayoutData(new GridData(GridData.FILL_BOTH));

			argTypeDF = createClassSelection(composite,
					Messages.NewSpringBeanAdvancedWizardPage_dialogField_Type, 3);
			LayoutUtil.setHorizontalGrabbing(argTypeDF
					.getTextControl(composite));
			argTypeDF.setDialogFieldListener(this);

			// An empty or null editData leaves the field blank for a new entry.
			if (!Util.isNullOrEmpty((String) editData)) {
				argTypeDF.setText((String) editData);
			}

			return composite;
		}

		public Object getData() {
			return argTypeDF.getText();
		}

		/**
		 * An empty name is an error. Otherwise validateClass checks the entered class name,
		 * starting from the OK status.
		 */
		protected IStatus validate() {
			IStatus status = OK_STATUS;
			if (Util.isNullOrEmpty(argTypeDF.getText()))
				status = new StatusInfo(
						IStatus.ERROR,
						Messages.NewSpringBeanAdvancedWizardPage_message_Argument_type_is_empty);
			else
				status = validateClass(argTypeDF, true, status);
			return status;
		}

	}

	/**
	 * Appends every lookup-method row first, then every replaced-method row, into the bean element
	 * el.
	 */
	public void toXML(Document doc, Element el) {
		generateListXML(doc, el, lookupList);
		generateListXML(doc, el, replacedList);
	}

	/**
	 * The dialogs read the bean class from basicPage, so the class passed here is not stored.
	 */
	public void setBeanClass(IType type) {
	}

}
