/*
 * Builds a wizard page where the user defines a new Spring bean or edits an existing bean element,
 * and writes the result back as a DOM "bean" element. createControl lays out the form: id and
 * name, a radio group whose StackLayout shows one of three creation panels, a parent and flags
 * row, and tabs for constructor args, properties, dependencies and lifecycle. It then sets combo
 * defaults and fills fields from the IType given to setBeanClass and from the edited element.
 * Field listeners swap panels, enable or disable fields, launch sub-wizards and revalidate after
 * each change. toXML reads the same fields back into attributes and child lists.
 */
package com.privavik.eclipse.springframework.wizards;

import com.privavik.eclipse.core.portability.wizard.ComboDialogField;
import com.privavik.eclipse.core.portability.wizard.DialogField;
import com.privavik.eclipse.core.portability.wizard.IListAdapter;
import com.privavik.eclipse.core.portability.wizard.LayoutUtil;
import com.privavik.eclipse.core.portability.wizard.ListDialogField;
import com.privavik.eclipse.core.portability.wizard.ListDialogField.ColumnsDescription;
import com.privavik.eclipse.core.portability.wizard.SelectionButtonDialogField;
import com.privavik.eclipse.core.portability.wizard.SelectionButtonDialogFieldGroup;
import com.privavik.eclipse.core.portability.wizard.Separator;
import com.privavik.eclipse.core.portability.wizard.StatusInfo;
import com.privavik.eclipse.core.portability.wizard.StringButtonDialogField;
import com.privavik.eclipse.core.portability.wizard.StringDialogField;
import com.privavik.eclipse.core.ui.wizard.WizardUtil;
import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.springframework.Messages;
import com.privavik.eclipse.springframework.SpringImages;
import com.privavik.eclipse.springframework.SpringframeworkPlugin;
import com.privavik.eclipse.springhibernate.wizard.NewSpringDatasourceWizardPage;

import java.lang.reflect.Modifier;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.core.Flags;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.internal.core.JavaProject;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Page state lives in the dialog fields below. editElement, projectBeanArray, OK_STATUS and the
 * field factory helpers come from NewSpringWizardPage. Exactly one of scopeDF and singletonDF is
 * created, depending on the wizard's spring2Config flag, so every later use checks scopeDF for
 * null first.
 */
public class NewSpringBeanWizardPage extends NewSpringWizardPage {

	private static final String PAGE_NAME = Messages.NewSpringBeanWizardPage_0;

	/**
	 * The edit title and description replace the defaults only when the page is constructed with a
	 * non-null element.
	 */
	private static final String PAGE_TITLE = Messages.NewSpringBeanWizardPage_title_New_Spring_Bean;
	private static final String PAGE_TITLE_EDIT = Messages.NewSpringBeanWizardPage_title_edit_spring_bean;
	
	private static final String PAGE_DESC = Messages.NewSpringBeanWizardPage_description_Create_Spring_Bean;
	private static final String PAGE_DESC_EDIT = Messages.NewSpringBeanWizardPage_description_edit_existing_bean;

	/**
	 * Choice lists for the combos. Each starts with "default", which initializeControls selects
	 * first; toXML leaves out scope when it still reads "default".
	 */
	private static final String scopeStrings[] = {"default", "singleton", "prototype", "request", "session", "globalSession"};
	private static final String lazyInitStrings[] = {"default", "true", "false"};
	private static final String autoWireStrings[] = {"default", "no", "byName", "byType", "constructor", "autodetect"};
	private static final String depCheckStrings[] = {"default", "none", "objects", "simple", "all"};
	
	/**
	 * Indices into creationMethodDF's radio buttons, in the order the labels are passed in
	 * createControl. getCreationMethod loops up to FACTORY_METHOD_CREATION_BUTTON, so it must stay
	 * the highest index.
	 */
	private static final int DEFAULT_CREATION_BUTTON = 0;
	private static final int FACTORY_BEAN_CREATION_BUTTON = 1;
	private static final int FACTORY_METHOD_CREATION_BUTTON = 2;
	
	private JavaProject javaProject;
	
	//Controls
	private StringDialogField beanIdDF;
	private StringButtonDialogField nameDF;

	private StringButtonDialogField beanClassDF;
	private SelectionButtonDialogField abstractDF;
	private SelectionButtonDialogField singletonDF;
	private ComboDialogField scopeDF;
	private ComboDialogField lazyInitDF;
	private ComboDialogField autoWireDF;
	private ComboDialogField depCheckDF;
	private StringButtonDialogField dependsOnDF;
	private StringDialogField initMethodDF;
	private StringDialogField destroyMethodDF;
	
	private ComboDialogField factoryBeanIdDF;
	
	private ListDialogField constructorList;
	private ListDialogField propertyList;
	
	private SelectionButtonDialogFieldGroup creationMethodDF;
	
	private Composite creationComposite;
	private StackLayout creationLayout;
	private Composite defaultCComposite;
	private Composite staticFactoryCComposite;
	private StringButtonDialogField staticFactoryClassDF;
	private StringDialogField staticFactoryMethodDF;
	private Composite factoryBeanCComposite;
	private StringDialogField factoryBeanMethodDF;

	private ComboDialogField parentBeanIdDF;
	
	/**
	 * Class chosen before the page opens. It is read only by initData, which runs inside
	 * createControl.
	 */
	private IType type;
	
	public NewSpringBeanWizardPage(IJavaProject initialProject) {
		super(PAGE_NAME, PAGE_TITLE, PAGE_DESC, initialProject);
		setImageDescriptor( SpringImages.getImageDescriptor(SpringImages.BEAN_WIZ_ICON));
	}

	/**
	 * The element is kept in editElement; initData later loads every field from its attributes and
	 * children.
	 */
	public NewSpringBeanWizardPage(IJavaProject initialProject, Element element) {
		this(initialProject);
		this.editElement = element;
		if( element != null) {
			setTitle( PAGE_TITLE_EDIT);
			setDescription( PAGE_DESC_EDIT);
		}
	}
	
	public void createControl(Composite parent) {
		Composite composite = getDialogControl(parent, 3);
		
		//First Row
		initializeBeansInProject();
		beanIdDF = getStringDialogField(composite, Messages.NewSpringBeanWizardPage_dialogField_Bean_Id, 2);
		beanIdDF.setDialogFieldListener(getAdapter());
		
		DialogField.createEmptySpace(composite);
		
		nameDF = getStringButtonDialogField( composite, Messages.NewSpringBeanWizardPage_dialogField_Name, Messages.NewSpringBeanWizardPage_dialogField_Add, 3);
		nameDF.setDialogFieldListener(getAdapter());
		LayoutUtil.setHorizontalGrabbing(nameDF.getTextControl(composite));
	
		
		new Separator(SWT.SEPARATOR | SWT.HORIZONTAL).doFillIntoGrid(composite, 3);
		
		//Second Row
		
		GridLayout gl = new GridLayout(3, false);
		gl.marginWidth = 0;
		Composite methodComp = getFillComposite(composite, 3, gl);
		
		creationMethodDF = getSelectionButtonDialogFieldGroup(methodComp, Messages.NewSpringBeanWizardPage_dialogField_Creation_method , new String[] {
				 Messages.NewSpringBeanWizardPage_radio_Default, 
				 Messages.NewSpringBeanWizardPage_radio_Factory_bean, 
				 Messages.NewSpringBeanWizardPage_radio_Static_actory_method}, SWT.RADIO, 3);
		creationMethodDF.setDialogFieldListener( getAdapter());
		// The radio group's own GridLayout is switched to unequal columns so the three labels of
		// different lengths are not padded to the widest one.
		Composite buttons = creationMethodDF.getSelectionButtonsGroup(null);
		GridLayout layout = (GridLayout) buttons.getLayout();
		layout.makeColumnsEqualWidth = false;
		buttons.setLayout( layout);
			
		// The StackLayout shows only its topControl. The three creation panels below are all
		// children of creationComposite, and dialogFieldChanged or initData switches which one is
		// on top.
		creationLayout = new StackLayout();
		creationLayout.marginWidth = 15;
		creationComposite = getFillComposite(methodComp, 2, creationLayout);
		
		defaultCComposite = new Composite(creationComposite, SWT.NONE);
		defaultCComposite.setLayout(new GridLayout(3, false));
		beanClassDF = createClassSelection(defaultCComposite, Messages.NewSpringBeanWizardPage_dialogField_Bean_class, 3);
		beanClassDF.setDialogFieldListener( getAdapter());
		LayoutUtil.setHorizontalGrabbing(beanClassDF.getTextControl(defaultCComposite));
		
		factoryBeanCComposite = new Composite(creationComposite, SWT.NONE);
		factoryBeanCComposite.setLayout(new GridLayout(3, false));
		factoryBeanIdDF = getComboDialogField( factoryBeanCComposite, Messages.NewSpringBeanWizardPage_dialogField_Factory_bean_id, SWT.DROP_DOWN, projectBeanArray, 3);
		setupBeanIdContentAssist(factoryBeanIdDF.getComboControl( factoryBeanCComposite), projectBeanArray);
		factoryBeanIdDF.setDialogFieldListener(getAdapter());
		factoryBeanMethodDF = getStringDialogField(factoryBeanCComposite, Messages.NewSpringBeanWizardPage_dialogField_Factory_method, 3);
		LayoutUtil.setHorizontalGrabbing( factoryBeanMethodDF.getTextControl( factoryBeanCComposite));
		factoryBeanMethodDF.setDialogFieldListener( getAdapter());
		
		staticFactoryCComposite = new Composite(creationComposite, SWT.NONE);
		staticFactoryCComposite.setLayout(new GridLayout(3, false));
		staticFactoryClassDF = createClassSelection(staticFactoryCComposite, Messages.NewSpringBeanWizardPage_dialogField_Factory_class, 3);
		staticFactoryClassDF.setDialogFieldListener( getAdapter());
		LayoutUtil.setHorizontalGrabbing(staticFactoryClassDF.getTextControl(staticFactoryCComposite));
		staticFactoryMethodDF = getStringDialogField(staticFactoryCComposite, Messages.NewSpringBeanWizardPage_dialogField_Static_field, 3);
		staticFactoryMethodDF.setDialogFieldListener( getAdapter());
		setupMethodContentAssist( staticFactoryMethodDF);
		
		// The default-class panel is shown until initData or a radio change picks another one.
		creationLayout.topControl = defaultCComposite;
		
		//Third Row
		
		new Separator(SWT.SEPARATOR | SWT.HORIZONTAL).doFillIntoGrid(composite, 3);
		
		gl = new GridLayout(2, false);
		gl.marginWidth = 0;
		Composite parentComp = getFillComposite(composite, 3, gl );
		parentBeanIdDF = getComboDialogField(parentComp, Messages.NewSpringBeanWizardPage_dialogField_Parent_bean_id, SWT.DROP_DOWN, projectBeanArray, 2);
		setupBeanIdContentAssist(parentBeanIdDF.getComboControl( parentComp), projectBeanArray);
		parentBeanIdDF.setDialogFieldListener(getAdapter());
		LayoutUtil.setHorizontalGrabbing(parentBeanIdDF.getComboControl(parentComp));
		
		gl = new GridLayout( 4, false);
		gl.marginWidth = 0;
		Composite rc = getFillComposite(parentComp, 2, gl);
		abstractDF = getSelectionButtonDialogField(rc, Messages.NewSpringBeanWizardPage_button_Abstract, SWT.CHECK, 2);
		abstractDF.setDialogFieldListener(getAdapter());
		
		lazyInitDF = getComboDialogField(rc, Messages.NewSpringBeanWizardPage_combo_Lazy_init, SWT.DROP_DOWN + SWT.READ_ONLY, lazyInitStrings, 2);
		GridData data = new GridData();
		data.horizontalIndent = 30;
		lazyInitDF.getLabelControl(null).setLayoutData(data);
		
		// Spring 2 configurations get an editable scope combo; older ones get a singleton checkbox
		// instead.
		if( ((NewSpringBeanWizard)getWizard()).spring2Config) {
			scopeDF = getComboDialogField(rc, Messages.NewSpringBeanWizardPage_combo_scope, SWT.DROP_DOWN, scopeStrings, 2);
		} else {
			singletonDF = getSelectionButtonDialogField(rc, Messages.NewSpringBeanWizardPage_button_Singleton, SWT.CHECK, 2);
		}
		autoWireDF = getComboDialogField(rc, Messages.NewSpringBeanWizardPage_combo_Autowire, SWT.DROP_DOWN + SWT.READ_ONLY, autoWireStrings, 2);
		data = new GridData();
		data.horizontalIndent = 30;
		autoWireDF.getLabelControl(null).setLayoutData(data);
		
		//tabs time!
		new Separator( SWT.SEPARATOR | SWT.HORIZONTAL).doFillIntoGrid(composite, 3);
		TabFolder folder = new TabFolder(composite, SWT.NONE);
		GridData tabGrid = new GridData(GridData.FILL_HORIZONTAL);
		tabGrid.horizontalSpan = 3;
		folder.setLayoutData(tabGrid);
		
		createConstructorComposite(folder);
 		createPropertiesComposite(folder);
 		createDependencyComposite(folder);
 		createLifecycleComposite(folder);
 		
		// Order matters: combo defaults are set first so initData can overwrite them with edited
		// values, and validation runs last so page completion reflects the loaded data.
		initializeControls();
		initData();
		
		setPageComplete(validate().isOK());
		
		setControl(composite);
	}

	/**
	 * Wraps children in a composite that fills the row horizontally across span columns of the
	 * parent grid, using the caller's layout.
	 */
	private Composite getFillComposite(Composite parent, int span, Layout layout) {
		Composite outer = new Composite(parent, SWT.NONE);
		outer.setLayout(layout);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = span;
		outer.setLayoutData(data);
		return outer;
	}

	/**
	 * Fills fields from two optional sources. If a type was set, it supplies the class name, the
	 * properties and constructor args derived from that class, and the abstract flag, which is set
	 * for abstract classes and interfaces. If an element is being edited, its attributes are then
	 * applied on top. With neither, the defaults from initializeControls stay.
	 */
	private void initData() {
		if( type != null) {
			beanClassDF.setText( type.getFullyQualifiedName());
			addPropertiesFromClass();
			fillConstructorArguments();
			try {
				abstractDF.setSelection(Flags.isAbstract(type.getFlags()) || Flags.isInterface(type.getFlags()));
			} catch (JavaModelException e) {
				SpringframeworkPlugin.getDefault().log( e);
			}
			
			updateStatus(validate());
		}
		
		if( editElement == null)
			return;
		
		Element e = editElement;
		
		initStringDF(beanIdDF, e, "id"); //$NON-NLS-1$
		initStringDF(nameDF, e, "name"); //$NON-NLS-1$
		initStringDF(beanClassDF, e, "class"); //$NON-NLS-1$
		
		String classname = e.getAttribute( "class"); //$NON-NLS-1$
		String fmethod = e.getAttribute("factory-method");  //$NON-NLS-1$
		String fbean = e.getAttribute( "factory-bean"); //$NON-NLS-1$
		
		// The default radio is cleared first so that only the mode chosen below ends up selected.
		creationMethodDF.setSelection(DEFAULT_CREATION_BUTTON, false);
		// A factory-bean attribute takes precedence. Otherwise a factory-method means a static
		// factory, where "class" names the factory class. For example, class="a.B"
		// factory-method="create" shows the static panel with a.B and create. With neither
		// attribute, the class goes to the default panel.
		if( e.hasAttribute("factory-bean")) { //$NON-NLS-1$
			initStringDF(factoryBeanIdDF, fbean);
			initStringDF(factoryBeanMethodDF, fmethod);
			creationMethodDF.setSelection(FACTORY_BEAN_CREATION_BUTTON, true);
			creationLayout.topControl = factoryBeanCComposite;
		} else {
			if( e.hasAttribute("factory-method")) { //$NON-NLS-1$
				initStringDF(staticFactoryClassDF, classname);
				initStringDF(staticFactoryMethodDF, fmethod);
				creationMethodDF.setSelection(FACTORY_METHOD_CREATION_BUTTON, true);
				creationLayout.topControl = staticFactoryCComposite;
			} else {
				initStringDF(beanClassDF, classname);
				creationMethodDF.setSelection(DEFAULT_CREATION_BUTTON, true);
				creationLayout.topControl = defaultCComposite;
			}
		}
		initStringDF(parentBeanIdDF, e, "parent"); //$NON-NLS-1$
		
		initCheckboxDF(abstractDF, e, "abstract", false); //$NON-NLS-1$

		if( scopeDF != null)
			initStringDF(scopeDF, e, "scope"); //$NON-NLS-1$
		else
			initCheckboxDF(singletonDF, e, "singleton", true); //$NON-NLS-1$
		
		initStringDF(lazyInitDF, e, "lazy-init"); //$NON-NLS-1$
		initStringDF(autoWireDF, e, "autowire"); //$NON-NLS-1$
		initStringDF(depCheckDF, e, "dependency-check"); //$NON-NLS-1$
		initStringDF(dependsOnDF, e, "depends-on"); //$NON-NLS-1$
		initStringDF(initMethodDF, e, "init-method"); //$NON-NLS-1$
		initStringDF(destroyMethodDF, e, "destroy-method"); //$NON-NLS-1$
		
		initStringDF(factoryBeanMethodDF, e, "factory-method"); //$NON-NLS-1$
		initStringDF(factoryBeanIdDF, e, "factory-bean"); //$NON-NLS-1$
		
		initList(e, "property", propertyList); //$NON-NLS-1$
		initList(e, "constructor-arg", constructorList); //$NON-NLS-1$
		
		// Refreshes init and destroy method completion now that the bean class and creation mode
		// have been loaded.
		updateInitDestroyAC();
	}
	
	/**
	 * The list buttons are indexed 0 Add, 1 Edit, 2 Remove, 3 Pick Constructor.
	 * dialogFieldCustomButtonPressed, ListListener and allowPopulation all rely on these
	 * positions.
	 */
	private void createConstructorComposite(TabFolder folder) {
		Composite outer = new Composite(folder, SWT.NONE);
		outer.setLayout(new GridLayout(3, false));
		TabItem item = new TabItem(folder, SWT.NONE);
		item.setText(Messages.NewSpringBeanWizardPage_tabItem_Constructor_Args);
		item.setControl(outer);
		
		ColumnsDescription desc = new ColumnsDescription( new String[] { 
				Messages.NewSpringBeanWizardPage_columnDescription_Index_Class, 
				Messages.NewSpringBeanWizardPage_columnDescription_Spring_type, 
				Messages.NewSpringBeanWizardPage_columnDescription_Value
				}, true);
		constructorList = getListDialogField( outer, Messages.NewSpringBeanWizardPage_list_Arguments, new ConstructorArgLabelProvider(), 3, new ListListener(), new String[] {
				Messages.NewSpringBeanWizardPage_listItem_Add, 
				Messages.NewSpringBeanWizardPage_listItem_Edit, 
				Messages.NewSpringBeanWizardPage_listItem_Remove, 
				Messages.NewSpringBeanWizardPage_listItem_Pick_Constructor}, desc);
		constructorList.setDialogFieldListener(getAdapter());
		LayoutUtil.setHorizontalGrabbing(constructorList.getListControl(outer));
	}
	
	private void createPropertiesComposite(TabFolder folder) {
		Composite outer = new Composite(folder, SWT.NONE);
		outer.setLayout(new GridLayout(3, false));
		TabItem item = new TabItem(folder, SWT.NONE);
		item.setText(Messages.NewSpringBeanWizardPage_tabItem_Properties);
		item.setControl(outer);
		ColumnsDescription desc = new ColumnsDescription( new String[] {
				Messages.NewSpringBeanWizardPage_columnDescription_Name, 
				Messages.NewSpringBeanWizardPage_columnDescription_Type, 
				Messages.NewSpringBeanWizardPage_columnDescription_Value
				}, true);
		// Same button layout as the constructor list, with index 3 filling properties from the
		// bean class.
		propertyList = getListDialogField(outer, Messages.NewSpringBeanWizardPage_list_Properties, new PropertiesLabelProvider(), 3, new ListListener(), new String[] {
				Messages.NewSpringBeanWizardPage_listItem_Add, 
				Messages.NewSpringBeanWizardPage_listItem_Edit, 
				Messages.NewSpringBeanWizardPage_listItem_Remove, 
				Messages.NewSpringBeanWizardPage_listItem_Add_Class_Properties}, desc);
		
		propertyList.setDialogFieldListener(getAdapter());
		LayoutUtil.setHorizontalGrabbing(propertyList.getListControl(outer));
	}
	
	private void createDependencyComposite(TabFolder folder) {
		Composite outer = new Composite(folder, SWT.NONE);
		GridLayout layout = new GridLayout(3, false);
		layout.marginWidth = 30;
		layout.marginHeight = 30;
		outer.setLayout(layout);
		TabItem item = new TabItem(folder, SWT.NONE);
		item.setText(Messages.NewSpringBeanWizardPage_tabItem_Dependencies);
		item.setControl(outer);
		
		// Free text that addBeanToStringList appends to, one bean id at a time, through the
		// button.
		dependsOnDF = getStringButtonDialogField(outer, Messages.NewSpringBeanWizardPage_button_Depends_on_Bean_Ids, Messages.NewSpringBeanWizardPage_button_Add, 3);
		LayoutUtil.setHorizontalGrabbing(dependsOnDF.getTextControl(outer));
		
		// The combo is given plain GridData without horizontal grab, so it stays at its natural
		// width instead of stretching across the tab.
		depCheckDF = getComboDialogField( outer, Messages.NewSpringBeanWizardPage_combo_Check_Depndency, SWT.DROP_DOWN + SWT.READ_ONLY, depCheckStrings, 3);
		GridData gd = new GridData();
		gd.grabExcessHorizontalSpace = false;
		depCheckDF.getComboControl(outer).setLayoutData(gd);
	}
	
	private void createLifecycleComposite(TabFolder folder) {
		Composite outer = new Composite(folder, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 30;
		layout.marginHeight = 30;
		outer.setLayout(layout);
		TabItem item = new TabItem(folder, SWT.NONE);
		item.setText(Messages.NewSpringBeanWizardPage_tabItem_Life_Cycle);
		item.setControl(outer);
		
		initMethodDF = getStringDialogField(outer, Messages.NewSpringBeanWizardPage_dialogField_Init_method, 2);
		LayoutUtil.setHorizontalGrabbing(initMethodDF.getTextControl(outer));
		setupMethodContentAssist(initMethodDF);
		
		destroyMethodDF = getStringDialogField(outer, Messages.NewSpringBeanWizardPage_dialogField_Destroy_method, 2);
		setupMethodContentAssist(destroyMethodDF);
	}
	
	/**
	 * Button 0 opens the add wizard and 3 repopulates from the bean class; any other index is
	 * handled as an edit of the selected row. The last flag tells SpringPropertiesWizard whether
	 * it works on a constructor argument or a property.
	 */
	protected void dialogFieldCustomButtonPressed(DialogField field, int index) {
		if( field == constructorList) {
			if( index == 0)
				addConstructorOrProperty(Messages.NewSpringBeanWizardPage_listItem_New_Constructor_Argument, Messages.NewSpringBeanWizardPage_listItem_Constructor_Argument_Wizard, Messages.NewSpringBeanWizardPage_listItem_Add_a_New_Constructor_Argument, (ListDialogField) field, false, true  );
			else if (index == 3){
				fillConstructorArguments();
			} else
				addConstructorOrProperty(Messages.NewSpringBeanWizardPage_listItem_Edit_Constructor_Argument , Messages.NewSpringBeanWizardPage_listItem_Constructor_Argument_Wizard, Messages.NewSpringBeanWizardPage_listItem_Edit_Constructor_Argument, (ListDialogField) field, true, true);
		} else if (field == propertyList) {
			if( index == 0)
				addConstructorOrProperty(Messages.NewSpringBeanWizardPage_listItem_New_Property, Messages.NewSpringBeanWizardPage_listItem_Property_Wizard, Messages.NewSpringBeanWizardPage_listItem_Add_a_New_Property , (ListDialogField)field, false, false);
			else if (index == 3){
				addPropertiesFromClass();
			} else 
				addConstructorOrProperty(Messages.NewSpringBeanWizardPage_listItem_Edit_Property, Messages.NewSpringBeanWizardPage_listItem_Property_Wizard, Messages.NewSpringBeanWizardPage_listItem_Edit_Property , (ListDialogField)field, true, false);
		}
	}

	/**
	 * Hands SpringWizardUtils the trimmed bean class name, the project and the current rows, and
	 * replaces the list with whatever it returns.
	 */
	private void fillConstructorArguments() {
		constructorList.setElements( SpringWizardUtils.getConstructorArguments( beanClassDF.getText().trim(), getJavaProject(), constructorList.getElements()));
	}

	/**
	 * Same pattern as fillConstructorArguments, but for bean properties.
	 */
	private void addPropertiesFromClass() {
		propertyList.setElements( SpringWizardUtils.getExistingProperties( beanClassDF.getText().trim(), getJavaProject(), propertyList.getElements()));
	}

	/**
	 * The browse button of either class field opens class selection. The buttons on the name and
	 * depends-on fields open AddNameDialog to append an entry.
	 */
	protected void dialogFieldControlPressed(DialogField field) {
		if( field==beanClassDF || field==staticFactoryClassDF) {
			selectClass( (StringButtonDialogField) field, Messages.NewSpringBeanWizardPage_button_Bean_Class_Selection, Messages.NewSpringBeanWizardPage_button_Select_bean_class);
		} else if( field==nameDF || field == dependsOnDF) {
			addBeanToStringList( (StringButtonDialogField) field);
		}
	}
	
	/**
	 * The chosen value replaces a blank field or is appended to existing text. The separator is a
	 * space if the text already contains one and a comma otherwise. For example, "a" plus b gives
	 * "a,b", while "a b" plus c gives "a b c".
	 */
	private void addBeanToStringList(StringButtonDialogField field) {
		AddNameDialog dlg = new AddNameDialog(getShell(), field == dependsOnDF);
		if( dlg.open() == Window.OK) {
			String text = field.getText().trim();
			if( Util.isNullOrEmpty( text)) {
				field.setText( (String) dlg.getData());
			} else {
				field.setText( text +  getDelimiter(text)+ dlg.getData());
			}
		}
	}

	private char getDelimiter(String text) {
		return text.indexOf( ' ') == -1 ? ',' : ' ';
	}
	
	@Override
	protected void dialogFieldChanged(DialogField field) {
		// A radio change brings the matching panel to the top. layout() must then be called, or
		// the StackLayout keeps showing the old panel. The change also refreshes lifecycle assist,
		// because getBeanClass depends on the mode.
		if( field == creationMethodDF) {
			switch( getCreationMethod()) {
			case DEFAULT_CREATION_BUTTON:
				creationLayout.topControl = defaultCComposite;
				break;
			case FACTORY_BEAN_CREATION_BUTTON:
				creationLayout.topControl = factoryBeanCComposite;
				break;
			case FACTORY_METHOD_CREATION_BUTTON:
				creationLayout.topControl = staticFactoryCComposite;
				break;
			}
			creationComposite.layout();
			updateInitDestroyAC();
		} else if( field == abstractDF) {
			// Checking abstract disables the options that only matter for a bean that is
			// instantiated; init and destroy methods stay editable. toXML likewise skips those
			// attributes for abstract beans.
			boolean selection = !abstractDF.isSelected();
			depCheckDF.setEnabled(selection);
			dependsOnDF.setEnabled(selection);
			autoWireDF.setEnabled(selection);
			lazyInitDF.setEnabled(selection);
			if( scopeDF != null)
				scopeDF.setEnabled(selection);
			else
				singletonDF.setEnabled(selection);
		} else if( field == beanClassDF) {
			updateInitDestroyAC();
		} else if( field == staticFactoryClassDF) {
			// Refreshes method completion for the static factory method field from the class name
			// as currently typed.
			updateMethodContentAssist(staticFactoryClassDF.getText(), Modifier.STATIC, Integer.MAX_VALUE, staticFactoryMethodDF.getTextControl(null)); 
		}
		// Every field change ends with revalidation, so the page status always follows the latest
		// input.
		updateStatus(validate());
	}

	/**
	 * Returns the index of the first selected radio, falling back to the default index if none is
	 * selected.
	 */
	private int getCreationMethod() {
		for( int i=0; i<=FACTORY_METHOD_CREATION_BUTTON;i++) {
			if( creationMethodDF.isSelected(i))
				return i;
		}
		return DEFAULT_CREATION_BUTTON;
	}
	
	private boolean isCreationMethod(int type) {
		return creationMethodDF.isSelected(type);
	}

	/**
	 * Only the default mode has a bean class. In factory modes it returns an empty string, so init
	 * and destroy completion gets no class to work from.
	 */
	public String getBeanClass() {
		if( isCreationMethod(DEFAULT_CREATION_BUTTON))
			return beanClassDF.getText();
		else
			return ""; //$NON-NLS-1$
	}
	
	private void updateInitDestroyAC() {
		updateMethodContentAssist(getBeanClass(), 0, 0, initMethodDF.getTextControl(null));
		updateMethodContentAssist(getBeanClass(), 0, 0, destroyMethodDF.getTextControl(null));
	}
	
	/**
	 * In edit mode, the selected row is passed to the wizard, and nothing happens if no row is
	 * selected. A null result from the wizard leaves the list unchanged. A non-null result is
	 * appended when adding, or replaces the original row when editing.
	 */
	private void addConstructorOrProperty(String dialogTitle, String pageTitle, String message, ListDialogField field, boolean isEdit, boolean isConstructor) {
		Object object = null;
		if( isEdit) {
			object = getSelectedElement(field);
			if( object == null)
				return;
		}
		SpringPropertiesWizard wizard = new SpringPropertiesWizard( getJavaProject(), dialogTitle, pageTitle, message, object, isConstructor ? SpringPropertiesDialog.CONSTRUCTOR_TYPE : SpringPropertiesDialog.PROPERTY_TYPE);
		WizardUtil.launchWizard(wizard);
		
		Object newObj = wizard.getData();
		if( newObj != null) {
			if( !isEdit)
				field.addElement(newObj);
			else
				field.replaceElement(object, newObj);
		}
	}

	private void initializeControls() {
		lazyInitDF.selectItem(0);
		autoWireDF.selectItem(0);
		depCheckDF.selectItem(0);
		
		if( scopeDF != null)
			scopeDF.selectItem(0);
		else
			singletonDF.setSelection(true);
	}

	/**
	 * Checks the active creation mode first. In default mode, an empty class is only a warning,
	 * and not even that when the bean is abstract; a non-empty class goes to validateClass, and
	 * class-based population is allowed only when that succeeds. Factory-bean errors return at
	 * once. The static mode's missing-method error is raised only if the class check did not
	 * already fail. A non-null bean id status from the id and name check then replaces whatever
	 * status the creation checks produced.
	 */
	private IStatus validate() {
		IStatus status = OK_STATUS;
		if( creationMethodDF.isSelected(DEFAULT_CREATION_BUTTON)) {
			if( Util.isNullOrEmpty( beanClassDF.getText())){
				allowPopulation(false);
				if( !abstractDF.isSelected()) {
					status = new StatusInfo(IStatus.WARNING, Messages.NewSpringBeanWizardPage_warning_Bean_class_is_empty_generated_bean_will_be_implicity_abstract);
				}
			} else {
				status = validateClass( beanClassDF, true, status);
				allowPopulation(status.isOK());
			}
		} else if( creationMethodDF.isSelected(FACTORY_BEAN_CREATION_BUTTON)) {
			allowPopulation(false);
			if( Util.isNullOrEmpty( factoryBeanIdDF.getText()))
				return new StatusInfo(IStatus.ERROR, Messages.NewSpringBeanWizardPage_error_Factory_bean_id_is_empty);
			if( Util.isNullOrEmpty( factoryBeanMethodDF.getText()))
				return new StatusInfo(IStatus.ERROR, Messages.NewSpringBeanWizardPage_error_Factory_method_id_is_empty);
		} else if( creationMethodDF.isSelected(FACTORY_METHOD_CREATION_BUTTON)) {
			allowPopulation(false);
			status = validateClass( staticFactoryClassDF, false, status);
			if( status.getSeverity() != IStatus.ERROR && Util.isNullOrEmpty( staticFactoryMethodDF.getText())) {
				return new StatusInfo(IStatus.ERROR, Messages.NewSpringBeanWizardPage_error_Static_factory_method_is_empty);
			}
		}
		
		IStatus idStatus = NewSpringDatasourceWizardPage.validateRequiredBeanId(beanIdDF.getText(), nameDF.getText(), Messages.NewSpringBeanWizardPage_message_Bean);
		if( idStatus != null)
			return idStatus;
		
		return status;
	}
	
	/**
	 * Button 3 is Pick Constructor on the constructor list and Add Class Properties on the
	 * property list; both need a resolvable bean class.
	 */
	private void allowPopulation(boolean enabled) {
		constructorList.enableButton(3, enabled);
		propertyList.enableButton(3, enabled);
	}


	/**
	 * Forwards custom list buttons to the page handler and keeps the Edit button in step with the
	 * selection.
	 */
	public class ListListener implements IListAdapter {

		public void customButtonPressed(ListDialogField field, int index) {
			dialogFieldCustomButtonPressed(field, index);
		}

		/**
		 * Edit (button 1) is enabled only if the first selected row passes isEditableData. An
		 * empty selection disables it, and any other selected rows are not checked.
		 */
		public void selectionChanged(ListDialogField field) {
			List result = field.getSelectedElements();
			if( result.isEmpty()) {
				field.enableButton(1, false);
			} else {
				if( NewSpringWizardPage.isEditableData( result.get(0)))
					field.enableButton(1, true);
				else
					field.enableButton(1, false);
			}
		}

		public void doubleClicked(ListDialogField field) {
		}
		
	}
	
	/**
	 * Mirrors initData. The creation mode decides which of class, factory-bean and factory-method
	 * are written. Abstract is always written as "true" or "false", and init and destroy methods
	 * are always included. Constructor arguments are generated before properties.
	 */
	public Element toXML(Document doc) {
		Element e = doc.createElement("bean"); //$NON-NLS-1$
		addAttribute(e, "id", beanIdDF.getText()); //$NON-NLS-1$
		addAttribute(e, "name", nameDF.getText()); //$NON-NLS-1$
		if( creationMethodDF.isSelected(DEFAULT_CREATION_BUTTON)) {
			addAttribute(e, "class", beanClassDF.getText()); //$NON-NLS-1$
		} else if( creationMethodDF.isSelected(FACTORY_BEAN_CREATION_BUTTON)){
			addAttribute(e, "factory-method", factoryBeanMethodDF.getText()); //$NON-NLS-1$
			addAttribute(e, "factory-bean", factoryBeanIdDF.getText()); //$NON-NLS-1$
		} else {
			addAttribute(e, "class", staticFactoryClassDF.getText()); //$NON-NLS-1$
			addAttribute(e, "factory-method", staticFactoryMethodDF.getText()); //$NON-NLS-1$
		}
		addAttribute(e, "parent", parentBeanIdDF.getText()); //$NON-NLS-1$
		addAttribute(e, "abstract", Boolean.toString( abstractDF.isSelected())); //$NON-NLS-1$
		// For abstract beans, the scope or singleton, lazy-init, autowire, dependency-check and
		// depends-on values are not written, matching the fields disabled in dialogFieldChanged.
		if( !abstractDF.isSelected()) {
			if( scopeDF != null) {
				String val = scopeDF.getText();
				if( !"default".equals( val)) addAttribute(e, "scope", val);  //$NON-NLS-1$//$NON-NLS-2$
			}
			else
			addAttribute(e, "singleton", Boolean.toString( singletonDF.isSelected()));  //$NON-NLS-1$
			addAttribute(e, "lazy-init", lazyInitDF.getText());  //$NON-NLS-1$
			addAttribute(e, "autowire", autoWireDF.getText());  //$NON-NLS-1$
			addAttribute(e, "dependency-check", depCheckDF.getText());  //$NON-NLS-1$
			addAttribute(e, "depends-on", dependsOnDF.getText());  //$NON-NLS-1$
		}
		addAttribute(e, "init-method", initMethodDF.getText());  //$NON-NLS-1$
		addAttribute(e, "destroy-method", destroyMethodDF.getText());  //$NON-NLS-1$

		generateListXML(doc, e, constructorList);
		generateListXML(doc, e, propertyList);
		
		return e;
	}
	
	/**
	 * One dialog with two modes. When addBeans is true it offers a bean id combo for depends-on;
	 * otherwise it offers a free-text name field. Only the field for the current mode is created,
	 * so validate and getData branch on the same flag before touching either field.
	 */
	public class AddNameDialog extends SpringCommonDialog {
		
		private StringDialogField nameDF;
		private ComboDialogField beansDF;

		private boolean addBeans;
		
		public AddNameDialog(Shell parentShell, boolean addBeans) {
			super(parentShell);
			this.addBeans = addBeans;
		}

		@Override
		protected Control createDialogArea(Composite parent) {
			if( addBeans) {
				setTitle(Messages.NewSpringBeanWizardPage_title_Add_Bean_Dependency);
				setMessage(Messages.NewSpringBeanWizardPage_message_Specify_id_of_bean_this_bean_is_dependent_on);
				getShell().setText(Messages.NewSpringBeanWizardPage_wizard_Bean_Dependency_Wizard);
			} else {
				setTitle(Messages.NewSpringBeanWizardPage_title_Add_Name);
				setMessage(Messages.NewSpringBeanWizardPage_message_Specify_additional_names_for_the_bean);
				getShell().setText(Messages.NewSpringBeanWizardPage_wizard_Bean_NAme_Wizard);
			}
			
			Composite composite = new Composite(parent, SWT.NONE);
			composite.setLayout(new GridLayout(2, false));
			composite.setLayoutData(new GridData(GridData.FILL_BOTH));
			
			if( addBeans) {
				// Uses the outer page's helpers and its projectBeanArray, so the combo offers the
				// same bean ids as the page's own combos.
				beansDF = NewSpringBeanWizardPage.this.getComboDialogField(composite, Messages.NewSpringBeanWizardPage_combo_Bean_Id, SWT.DROP_DOWN, NewSpringBeanWizardPage.this.projectBeanArray, 2);
				NewSpringBeanWizardPage.this.setupBeanIdContentAssist(beansDF.getComboControl(composite), NewSpringBeanWizardPage.this.projectBeanArray);
				beansDF.setDialogFieldListener(this);
				LayoutUtil.setHorizontalGrabbing(beansDF.getComboControl(composite));
			} else {
				nameDF = NewSpringBeanWizardPage.this.getStringDialogField(composite, Messages.NewSpringBeanWizardPage_dialogField_Name, 2);
				nameDF.setDialogFieldListener( this);
				LayoutUtil.setHorizontalGrabbing( nameDF.getTextControl(composite));
			}
			
			return composite;
		}
		
		/**
		 * Rejects an empty entry in whichever field the mode created.
		 */
		@Override
		protected IStatus validate() {
			if( !addBeans) {
				if( Util.isNullOrEmpty( nameDF.getText()))
					return new StatusInfo(IStatus.ERROR, Messages.NewSpringBeanWizardPage_error_Name_is_empty);
			} else {
				if( Util.isNullOrEmpty( beansDF.getText())) {
					return new StatusInfo(IStatus.ERROR, Messages.NewSpringBeanWizardPage_error_Bean_id_is_empty);
				}
			}
			
			return NewSpringBeanWizardPage.OK_STATUS;
		}
		
		@Override
		protected Object getData() {
			if( !addBeans) {
				return nameDF.getText();
			} else {
				return beansDF.getText();
			}
		}
		
	}

	/**
	 * Has an effect only if called before createControl, since initData reads the type once when
	 * the controls are built.
	 */
	public void setBeanClass(IType type) {
		this.type = type;
	}

}
