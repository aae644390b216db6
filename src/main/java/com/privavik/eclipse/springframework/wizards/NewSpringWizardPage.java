/*
 * Base for Spring wizard pages, offering helpers that build labelled dialog fields into grid
 * composites and attach Java class, bean id and method content assist to them. It also provides
 * helpers to validate class names against the page's Java project, to build and read property XML,
 * and to fill fields from existing elements when editing. initializeBeansInProject collects every
 * bean across the project's Spring configs into beanMap and projectBeanArray for subclasses to
 * offer. Subclasses react to field events by overriding the empty dialogField* hooks. Class
 * lookups, searches and the beans project all go through the javaProject passed to the
 * constructor.
 */
package com.privavik.eclipse.springframework.wizards;

import com.privavik.eclipse.core.portability.wizard.ComboDialogField;
import com.privavik.eclipse.core.portability.wizard.DialogField;
import com.privavik.eclipse.core.portability.wizard.IListAdapter;
import com.privavik.eclipse.core.portability.wizard.ListDialogField;
import com.privavik.eclipse.core.portability.wizard.ListDialogField.ColumnsDescription;
import com.privavik.eclipse.core.portability.wizard.SelectionButtonDialogField;
import com.privavik.eclipse.core.portability.wizard.SelectionButtonDialogFieldGroup;
import com.privavik.eclipse.core.portability.wizard.StatusInfo;
import com.privavik.eclipse.core.portability.wizard.StringButtonDialogField;
import com.privavik.eclipse.core.portability.wizard.StringDialogField;
import com.privavik.eclipse.core.ui.wizard.NewCoreWizardPage;
import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.jsf.contentassist.JavaCompletionProcessor;
import com.privavik.eclipse.jsf.contentassist.JavaCompletionProcessor.IContextProvider;
import com.privavik.eclipse.jsf.wizards.IWizardStrings;
import com.privavik.eclipse.springframework.Messages;
import com.privavik.eclipse.springframework.SpringframeworkPlugin;
import com.privavik.eclipse.springframework.outline.SpringTagUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.eval.IEvaluationContext;
import org.eclipse.jdt.core.search.IJavaSearchScope;
import org.eclipse.jdt.core.search.SearchEngine;
import org.eclipse.jdt.internal.ui.refactoring.contentassist.ControlContentAssistHelper;
import org.eclipse.jdt.internal.ui.refactoring.contentassist.VariableNamesProcessor;
import org.eclipse.jdt.ui.IJavaElementSearchConstants;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.contentassist.ContentAssistHandler;
import org.eclipse.ui.dialogs.SelectionDialog;
import org.eclipse.wst.xml.core.internal.document.TextImpl;
import org.springframework.ide.eclipse.beans.core.BeansCorePlugin;
import org.springframework.ide.eclipse.beans.core.model.IBean;
import org.springframework.ide.eclipse.beans.core.model.IBeansConfig;
import org.springframework.ide.eclipse.beans.core.model.IBeansProject;
import org.springframework.ide.eclipse.beans.ui.views.model.BeanNode;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public abstract class NewSpringWizardPage extends NewCoreWizardPage {

	/** Standard list buttons */
	public static final String[] COMMON_LIST_BUTTONS = { Messages.NewSpringWizardPage_listButton_Add, // 0
			Messages.NewSpringWizardPage_listButton_Edit, // 1
			Messages.NewSpringWizardPage_listButton_Remove, // 2
			Messages.NewSpringWizardPage_listButton_Up, // 3
			Messages.NewSpringWizardPage_listButton_Down // 4
	};

	/**
	 * Default severity for a class name that cannot be found in the project, used by the shorter
	 * validateClass overload.
	 */
	private static final int CNF_SEVERITY = IStatus.WARNING;

	protected IJavaProject javaProject;

	/**
	 * Maps bean id to IBean and is filled by initializeBeansInProject. An id found in several
	 * configs keeps only the last bean here but appears once per config in projectBeanArray.
	 */
	protected HashMap beanMap;

	protected String[] projectBeanArray;

	protected Element editElement;

	/**
	 * Feeds class-name completion with an evaluation context from the page's Java project;
	 * hasContext reports false while there is no project.
	 */
	protected final IContextProvider contextProvider = new IContextProvider() {
		public IEvaluationContext getContext() {
			return getJavaProject().newEvaluationContext();
		}

		public boolean hasContext() {
			if (getJavaProject() != null) {
				return true;
			}
			return false;
		}
	};

	public NewSpringWizardPage(String pageName, String elementName, String description, IJavaProject javaProject) {
		super(pageName);
		setTitle(elementName);
		setDescription(description);
		this.javaProject = javaProject;
	}

	public IJavaProject getJavaProject() {
		return javaProject;
	}

	/**
	 * Can be overridden to react to field changes.
	 */
	protected void dialogFieldChanged(DialogField field) {
		// empty implementation
	}

	/**
	 * Can be overridden to react to list selection changes.
	 */
	protected void dialogFieldListSelectionChanged(DialogField field) {
		// empty implementation
	}

	/**
	 * Can be overridden to react to button pressing.
	 */
	protected void dialogFieldControlPressed(DialogField field) {
		// empty implementation
	}

	/**
	 * Can be overridden to react to double clicks.
	 */
	protected void dialogFieldDoubleClicked(DialogField field) {
		// empty implementation
	}

	/**
	 * Can be overridden to react to pressing of the specified field's custom
	 * button.
	 */
	protected void dialogFieldCustomButtonPressed(DialogField field, int index) {
		// empty implementation
	}

	/**
	 * With ifcName the search covers that type's hierarchy; otherwise it covers the whole project,
	 * including referenced projects because of the true flag. Returns the first chosen type, or
	 * null on cancel, on an empty result or on a JavaModelException.
	 */
	protected IType selectImplementationClass(final Shell shell, final String ifcName, final String title,
			final String description) {
		try {
			IJavaSearchScope scope;
			if (ifcName != null) {
				IType interfaceType = javaProject.findType(ifcName);
				scope = SearchEngine.createHierarchyScope(interfaceType);
			} else {
				scope = SearchEngine.createJavaSearchScope(new IJavaElement[] { javaProject }, true);
			}

			// Only classes are offered, multiple selection is off, and the initial filter "*"
			// matches every name.
			SelectionDialog dialog = JavaUI.createTypeDialog(shell, new ProgressMonitorDialog(shell), scope,
					IJavaElementSearchConstants.CONSIDER_CLASSES, false, "*"); //$NON-NLS-1$
			dialog.setTitle(title);
			dialog.setMessage(description);
			if (dialog.open() == Window.CANCEL)
				return null;
			Object[] types = dialog.getResult();
			if (types == null || types.length == 0)
				return null;
			return (IType) types[0];
		} catch (JavaModelException ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Searches the whole project, since no interface is given, and leaves the field unchanged if
	 * nothing is chosen.
	 */
	protected void selectClass(StringButtonDialogField dialogField, String title, String description) {
		IType fieldType = selectImplementationClass(getShell(), null, title, description);
		if (fieldType != null) {
			dialogField.setText(fieldType.getFullyQualifiedName());
		}
	}

	protected IStatus validateClass(final StringButtonDialogField field, boolean optional, final IStatus unavailable) {
		return validateClass(field, optional, unavailable, NewSpringWizardPage.CNF_SEVERITY);
	}

	/**
	 * The caller's unavailable status comes back when the class is found, when the field is
	 * optional and blank, or when the lookup throws. A name that cannot be found yields
	 * missingSeverity with the class name in the message. A blank required field yields ERROR.
	 * Input is trimmed first, so "  " counts as blank.
	 */
	protected IStatus validateClass(final StringButtonDialogField field, boolean optional, final IStatus unavailable,
			final int missingSeverity) {
		String className = field.getText().trim();
		if (!Util.isNullOrEmpty(className)) {
			try {
				IType fieldType = javaProject.findType(className);
				if (fieldType != null) {
					return unavailable;
				}
				return new StatusInfo(missingSeverity, MessageFormat.format(
						Messages.NewSpringWizardPage_message_Class_could_not_be_located, new Object[] { className }));
			} catch (JavaModelException ex) {
				SpringframeworkPlugin.getDefault().log(ex);
				return unavailable;
			}
		} else {
			if (!optional)
				return new StatusInfo(IStatus.ERROR, Messages.NewSpringWizardPage_error_Class_not_specified);
		}
		return unavailable;

	}

	/**
	 * Rebuilds both structures from scratch on each call; with no beans project they end up empty
	 * rather than null.
	 */
	protected void initializeBeansInProject() {
		List beanList = new ArrayList();
		beanMap = new HashMap();
		IBeansProject project = getBeansProject();
		if (project != null) {
			Iterator iterator = project.getConfigs().iterator();
			while (iterator.hasNext()) {
				IBeansConfig config = (IBeansConfig) iterator.next();
				// Beans are added in config order and then in each config's bean order, which sets
				// the order of projectBeanArray.
				Iterator beans = config.getBeans().iterator();
				while (beans.hasNext()) {
					IBean bean = (IBean) beans.next();
					String beanId = bean.getElementName();
					beanList.add(beanId);
					beanMap.put(beanId, bean);
				}
			}
		}
		projectBeanArray = new String[beanList.size()];
		projectBeanArray = (String[]) beanList.toArray(projectBeanArray);
	}

	protected String getBeanId(BeanNode beanNode) {
		return beanNode.getName();
	}

	/**
	 * initializeBeansInProject treats a null result as a project with no beans.
	 */
	public IBeansProject getBeansProject() {
		return BeansCorePlugin.getModel().getProject(javaProject.getProject());
	}

	/**
	 * Offers exactly the given names as completions in the combo.
	 */
	protected void setupBeanIdContentAssist(Combo combo, String[] fields) {
		VariableNamesProcessor processor = new VariableNamesProcessor(fields);
		ContentAssistHandler.createHandlerForCombo(combo,
				ControlContentAssistHelper.createJavaContentAssistant(processor));
	}

	/**
	 * The processor and handler are stored on the Text under their class-name strings;
	 * updateMethodContentAssist finds the processor there, so this must run first.
	 */
	protected void setupMethodContentAssist(StringDialogField methodField) {

		Text methodText = methodField.getTextControl(null);

		SpringMethodContentAssistProcessor processor = new SpringMethodContentAssistProcessor();
		ContentAssistHandler handler = ContentAssistHandler.createHandlerForText(methodText,
				ControlContentAssistHelper.createJavaContentAssistant(processor));
		methodText.setData(SpringMethodContentAssistProcessor.class.toString(), processor);
		methodText.setData(ContentAssistHandler.class.toString(), handler);
	}

	/**
	 * Points the stored processor at className's type with the given argument counts; a lookup
	 * failure is shown as an error status instead of being thrown.
	 */
	protected void updateMethodContentAssist(String className, int paramArgCount, int paramValCount, Text methodText) {
		try {
			IType parameterType = getJavaProject().findType(className);
			SpringMethodContentAssistProcessor processor = (SpringMethodContentAssistProcessor) methodText.getData(SpringMethodContentAssistProcessor.class.toString());
			processor.setParameters(parameterType, paramArgCount, paramValCount);
		} catch (JavaModelException e) {
			updateStatus(new StatusInfo(IStatus.ERROR, IWizardStrings.ERROR_CONTENT_ASSIST_SETUP));
		}

	}

	/**
	 * Every list element must implement IXMLGenerator. Each one gets the parent to build against,
	 * the returned child is appended in list order, and null results are skipped.
	 */
	protected void generateListXML(Document doc, Element parent, ListDialogField list) {
		if (list.getElements().size() == 0)
			return;
		List values = list.getElements();
		for (int i = 0; i < values.size(); i++) {
			Element child = ((SpringPropertiesDialog.IXMLGenerator) values.get(i)).toXML(doc, parent);
			if (child != null)
				parent.appendChild(child);
		}
	}

	/**
	 * Columns are not forced to equal width, and the composite fills its parent in both
	 * directions.
	 */
	protected Composite getDialogControl(Composite parent, int columns) {
		initializeDialogUnits(parent);
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(columns, false));
		GridData gd = new GridData(GridData.FILL_BOTH);
		composite.setLayoutData(gd);
		return composite;
	}

	/**
	 * Returns the first selected element, or null when nothing is selected.
	 */
	protected static Object getSelectedElement(ListDialogField listField) {
		Object element = null;
		List list = listField.getSelectedElements();
		if (list.size() > 0)
			element = list.get(0);
		return element;
	}

	protected StringDialogField getStringDialogField(Composite composite, String label, int span) {
		StringDialogField dialogField = new StringDialogField();
		dialogField.setLabelText(label);
		dialogField.doFillIntoGrid(composite, span);
		return dialogField;
	}

	protected StringButtonDialogField getStringButtonDialogField(Composite composite, String label, String buttonLabel,
			int span) {
		// getAdapter comes from the superclass and routes this field's events.
		StringButtonDialogField dialogField = new StringButtonDialogField(getAdapter());
		dialogField.setLabelText(label);
		dialogField.setButtonLabel(buttonLabel);
		dialogField.doFillIntoGrid(composite, span);
		return dialogField;
	}

	/**
	 * A failed content-assist setup is reported as an error status, but the field is still
	 * returned and usable.
	 */
	protected final StringButtonDialogField createClassSelection(Composite composite, String label, int span) {
		StringButtonDialogField dialogField = getStringButtonDialogField(composite, label,
				Messages.NewSpringWizardPage_button_Browse, span);
		ContentAssistHandler handler = addJavaClassContentAssist(dialogField.getTextControl(composite),
				contextProvider);
		if (handler == null) {
			updateStatus(new StatusInfo(IStatus.ERROR, IWizardStrings.ERROR_CONTENT_ASSIST_SETUP));
		}
		return dialogField;
	}

	public static ContentAssistHandler addJavaClassContentAssist(Text text, IContextProvider contextProvider) {
		JavaCompletionProcessor processor = new JavaCompletionProcessor(contextProvider);
		return ContentAssistHandler.createHandlerForText(text,
				ControlContentAssistHelper.createJavaContentAssistant(processor));
	}

	protected ListDialogField getListDialogField(Composite composite, String label, LabelProvider labelProvider,
			int span) {
		return getListDialogField(composite, label, labelProvider, span, getAdapter());
	}

	protected ListDialogField getListDialogField(Composite composite, String label, LabelProvider labelProvider,
			int span, IListAdapter adapter) {
		return getListDialogField(composite, label, labelProvider, span, adapter, COMMON_LIST_BUTTONS);
	}

	protected ListDialogField getListDialogField(Composite composite, String label, LabelProvider labelProvider,
			int span, IListAdapter adapter, String[] buttonLabels) {
		return getListDialogField(composite, label, labelProvider, span, adapter, buttonLabels, null);
	}

	/**
	 * Remove is always bound to index 2, while Up and Down are bound only when there are at least
	 * five labels. For example, {Add, Edit, Remove} gets no move buttons, so custom labels must
	 * keep Remove at index 2.
	 */
	protected ListDialogField getListDialogField(Composite composite, String label, LabelProvider labelProvider,
			int span, IListAdapter adapter, String[] buttonLabels, ColumnsDescription columnsDescription) {
		ListDialogField dialogField = new ListDialogField(adapter, buttonLabels, labelProvider);
		if (columnsDescription != null) {
			dialogField.setTableColumns(columnsDescription);
		}
		dialogField.setRemoveButtonIndex(2);
		if (buttonLabels.length >= 5) {
			dialogField.setUpButtonIndex(3);
			dialogField.setDownButtonIndex(4);
		}
		dialogField.setLabelText(label);
		dialogField.doFillIntoGrid(composite, span);
		return dialogField;
	}

	protected ComboDialogField getComboDialogField(Composite composite, String label, int comboStyle, String[] elements,
			int span) {
		ComboDialogField dialogField = new ComboDialogField(comboStyle);
		dialogField.setLabelText(label);
		dialogField.setItems(elements);
		dialogField.doFillIntoGrid(composite, span);
		return dialogField;
	}

	protected SelectionButtonDialogField getSelectionButtonDialogField(Composite composite, String label, int style,
			int span) {
		SelectionButtonDialogField dialogField = new SelectionButtonDialogField(style);
		// The plain label takes one grid column, so the button is given span - 1 and the pair
		// fills span columns; span 3 gives label 1 and button 2.
		Label lbl = new Label(composite, SWT.NONE);
		lbl.setText(label);
		dialogField.doFillIntoGrid(composite, span - 1);
		return dialogField;
	}

	protected SelectionButtonDialogFieldGroup getSelectionButtonDialogFieldGroup(Composite composite, String label,
			String[] texts, int nHorizontalFields, int span) {
		// span is passed both to the group itself and to its grid layout.
		SelectionButtonDialogFieldGroup dialogField = new SelectionButtonDialogFieldGroup(nHorizontalFields, texts,
				span);
		dialogField.setLabelText(label);
		dialogField.doFillIntoGrid(composite, span);
		return dialogField;
	}

	/**
	 * Will call {@link Element#setAttribute(String,String)} with name and
	 * value only if value is not null nor empty string.
	 * 
	 * @see {@link Util#isNullOrEmpty(String)}
	 */
	protected static void addAttribute(Element element, String name, String value) {
		if (Util.isNullOrEmpty(value)) {
			return;
		}
		element.setAttribute(name, value);
	}

	/**
	 * Appends the element built by
	 * {@link #getPropertyElement(Document,Element,String,String,boolean)} with
	 * isReference = false, only if value is not null nor empty string.
	 */
	protected void addProperty(Document doc, Element propertiesNode, String name, String value) {
		if (Util.isNullOrEmpty(value)) {
			return;
		}
		propertiesNode.appendChild(getPropertyElement(doc, name, value, false));
	}

	/**
	 * emptyProperty
	 * <property name=""> </property>
	 */
	protected Element getPropertyElement(Document doc, String name) {
		Element prop = doc.createElement("property");
		prop.setAttribute("name", name);
		return prop;
	}

	/**
	 * Builds a property element holding either a bean reference or a literal
	 * value.
	 * 
	 * @param doc
	 * @param name
	 * @param value
	 * @param isReference
	 */
	protected Element getPropertyElement(Document doc, String name, String value, boolean isReference) {
		// For name "dataSource" and value "ds", isReference true gives <property
		// name="dataSource"><ref bean="ds"/></property>, while false gives <property
		// name="dataSource"><value>ds</value></property>.
		Element prop = doc.createElement("property");
		prop.setAttribute("name", name);
		if (isReference) {
			Element ref = doc.createElement("ref");
			ref.setAttribute("bean", value);
			prop.appendChild(ref);
		} else {
			Element val = doc.createElement("value");
			val.appendChild(doc.createTextNode(value));
			prop.appendChild(val);
		}
		return prop;
	}

	/**
	 * Initialise checkbox fields
	 * 
	 * @param checkBox
	 * @param element
	 * @param attribute
	 * @param defaultValue
	 */
	protected static void initCheckboxDF(SelectionButtonDialogField checkBox, Element element, String attribute,
			boolean defaultValue) {
		boolean in = defaultValue;
		// Under DOM, a missing attribute reads as "", so it falls back to defaultValue. Otherwise
		// Boolean.valueOf yields true only for "true" in any case, so "yes" sets the box off.
		String inVal = element.getAttribute(attribute);
		if (Util.isNullOrEmpty(inVal))
			in = defaultValue;
		else
			in = Boolean.valueOf(inVal).booleanValue();
		checkBox.setSelection(in);
	}

	protected static void initStringDF(StringDialogField dialogField, String name) {
		if (name != null) {
			dialogField.setTextWithoutUpdate(name);
		}
	}

	protected static void initStringDF(StringDialogField textField, Element element, String name) {
		// DOM getAttribute returns "" for a missing attribute, so in that case the field is set to
		// empty text.
		String id = element.getAttribute(name);
		if (id != null)
			textField.setTextWithoutUpdate(id);
	}

	protected static void initStringDF(ComboDialogField dialogField, String name) {
		if (name != null) {
			dialogField.setTextWithoutUpdate(name);
		}
	}

	protected static void initStringDF(ComboDialogField dialogField, Element element, String name) {

		// Unlike the StringDialogField overload, a missing attribute leaves the combo's current
		// text unchanged.
		if (element.hasAttribute(name)) {
			String id = element.getAttribute(name);
			dialogField.setTextWithoutUpdate(id);
		}
	}

	protected static String getStringAttribute(Element element, String name) {
		// For a missing attribute DOM already gives "", so the result is that same empty string.
		String s = element.getAttribute(name);
		if (s != null)
			return s;
		return "";
	}

	protected void initList(Element element, String name, ListDialogField list) {
		// Matching child elements become editable list entries through SpringObjectFactory, in
		// document order.
		List nodes = SpringTagUtils.getChildElementsByTagName(element, name);
		for (int i = 0; i < nodes.size(); i++) {
			list.addElement(SpringObjectFactory.getDialogEditableObject((Element) nodes.get(i)));
		}
	}

	/**
	 * Extracts string value from
	 * the text node, for nodes like <myNode>MyValue</myNode>
	 */
	public static String getStringValue(Element element) {
		// Only the first child is read: for <value>  abc </value> the result is "abc", but a
		// leading comment or element gives "".
		Node valueNode = element.getFirstChild();
		if (!(valueNode instanceof TextImpl)) {
			return "";
		}
		String val = ((TextImpl) valueNode).getNodeValue();
		return val != null ? val.trim() : "";
	}

	public static boolean isEditableData(Object data) {
		// Unwraps one level of constructor-arg or property data, then rejects inner beans and
		// unknown data. Any other value, including null, counts as editable.
		if (data instanceof SpringPropertiesDialog.ConstructorArgData)
			data = ((SpringPropertiesDialog.ConstructorArgData) data).data;
		else if (data instanceof SpringPropertiesDialog.PropertyData)
			data = ((SpringPropertiesDialog.PropertyData) data).data;
		if (data instanceof SpringPropertiesDialog.InnerBeanData || data instanceof SpringPropertiesDialog.UnknownData)
			return false;
		return true;
	}
}
