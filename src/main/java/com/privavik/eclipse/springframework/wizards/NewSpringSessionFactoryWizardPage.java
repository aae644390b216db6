/*
 * Builds a wizard page that creates, or edits in place, a Spring bean definition of a Hibernate
 * LocalSessionFactoryBean, and writes it back out as a DOM element. createControl lays out the
 * fields, initData fills them from an existing bean element in edit mode, the dialogField*
 * callbacks react to edits and buttons, validate turns the field values into the page status, and
 * toXML serializes everything. The typeMap field is the state shared across these steps: each
 * mapping string is tagged as a resource, directory or jar entry, and that tag picks both its list
 * icon and the property it is written under. The second constructor links the page to a data
 * source wizard page, whose bean id then replaces the data source combo.
 */
package com.privavik.eclipse.springframework.wizards;

import com.privavik.eclipse.core.portability.wizard.ComboDialogField;
import com.privavik.eclipse.core.portability.wizard.DialogField;
import com.privavik.eclipse.core.portability.wizard.LayoutUtil;
import com.privavik.eclipse.core.portability.wizard.ListDialogField;
import com.privavik.eclipse.core.portability.wizard.ListDialogField.ColumnsDescription;
import com.privavik.eclipse.core.portability.wizard.SelectionButtonDialogField;
import com.privavik.eclipse.core.portability.wizard.StatusInfo;
import com.privavik.eclipse.core.portability.wizard.StringButtonDialogField;
import com.privavik.eclipse.core.portability.wizard.StringDialogField;
import com.privavik.eclipse.core.portability.wizard.TypedElementSelectionValidator;
import com.privavik.eclipse.core.portability.wizard.TypedViewerFilter;
import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.hibernate.core.HibernateCore;
import com.privavik.eclipse.hibernate.ui.HibernateLocationSelectionDialog;
import com.privavik.eclipse.hibernate.ui.PropertiesSectionPart.PropertyDialog;
import com.privavik.eclipse.hibernate.util.HibernateUtils;
import com.privavik.eclipse.hibernate.util.JavaUtils;
import com.privavik.eclipse.j2eedt.core.J2EEProjectUtil;
import com.privavik.eclipse.springframework.Messages;
import com.privavik.eclipse.springframework.SpringImages;
import com.privavik.eclipse.springframework.outline.SpringTagUtils;
import com.privavik.eclipse.springframework.wizards.SpringPropertiesDialog.CollectionData;
import com.privavik.eclipse.springframework.wizards.SpringPropertiesDialog.PropertyData;
import com.privavik.eclipse.springframework.wizards.SpringPropertiesDialog.RefData;
import com.privavik.eclipse.springframework.wizards.SpringPropertiesDialog.ValueData;
import com.privavik.eclipse.springframework.wizards.SpringPropsDialog.PropData;
import com.privavik.eclipse.springhibernate.wizard.HibernateDialectDialogField;
import com.privavik.eclipse.springhibernate.wizard.NewSpringDatasourceWizardPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.internal.core.JarPackageFragmentRoot;
import org.eclipse.jdt.ui.JavaElementLabelProvider;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jdt.ui.StandardJavaElementContentProvider;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.ISelectionStatusValidator;
import org.springframework.ide.eclipse.beans.core.model.IBean;
import org.springframework.ide.eclipse.beans.core.model.IBeanProperty;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class NewSpringSessionFactoryWizardPage extends NewSpringWizardPage
{
	private static final String PAGE_NAME = Messages.NewSpringSessionFactoryWizardPage_0;

	private static final String PAGE_TITLE = Messages.NewSpringSessionFactoryWizardPage_title_New_Spring_Hibernate_SessionFactory;

	private static final String PAGE_TITLE_EDIT = Messages.NewSpringSessionFactoryWizardPage_title_edit_sessionFactory;

	private static final String PAGE_DESC = Messages.NewSpringSessionFactoryWizardPage_description_Create_a_Spring_Hibernate_LocalSessionFactoryBean_definition;

	private static final String PAGE_DESC_EDIT = Messages.NewSpringSessionFactoryWizardPage_desc_edit_sessionFactory;

	/**
	 * Bean id of the session factory; validate rejects the page until it passes
	 * validateRequiredBeanId.
	 */
	private StringDialogField beanIdDF;

	private StringButtonDialogField hibConfigDF;

	private HibernateDialectDialogField dialectComboDF;

	/**
	 * Id of the data source bean; it is ignored, and disabled in createControl, when dsWizardPage
	 * is set.
	 */
	private ComboDialogField dataSourceDF;

	private ListDialogField propertiesListDF;

	private ListDialogField mappingListDF;

	/**
	 * Non-null only through the second constructor; then getDataSourceBeanId reads the id from
	 * that page, and validate skips the blank data source warning.
	 */
	private NewSpringDatasourceWizardPage dsWizardPage;

	/**
	 * Check box for referencing an existing config file; getHibConfigLocation returns
	 * hibConfigDF's text only while it is selected.
	 */
	private SelectionButtonDialogField specifyHibConfigDF;

	/**
	 * Maps each mapping string to MAPP_RES, MAPP_DIR or MAPP_JAR; strings with no entry are shown
	 * with the file icon and written under MAPP_RES. A later put for the same string overwrites
	 * its type.
	 */
	private HashMap typeMap = new HashMap();

	/**
	 * Decides the prefix the Browse button writes: "classpath:" plus the file name for web
	 * projects, "file:" plus the project-relative path otherwise.
	 */
	private boolean webProject;
	
	/**
	 * These three names serve both as Spring property names in the bean XML and as the type tags
	 * stored in typeMap.
	 */
	private static final String MAPP_RES = "mappingResources"; //$NON-NLS-1$
	
	private static final String MAPP_DIR = "mappingDirectoryLocations"; //$NON-NLS-1$
	
	private static final String MAPP_JAR = "mappingJarLocations"; //$NON-NLS-1$

	/**
	 * A null editElement means create mode, which picks the create title and description;
	 * otherwise the page edits that element. webProject stays false when no project is given.
	 */
	public NewSpringSessionFactoryWizardPage( IJavaProject javaProject,
			Element editElement )
	{
		super( PAGE_NAME,
				editElement == null ? PAGE_TITLE : PAGE_TITLE_EDIT,
				editElement == null ? PAGE_DESC : PAGE_DESC_EDIT,
				javaProject );
		this.editElement = editElement;
		setImageDescriptor( SpringImages
				.getImageDescriptor( SpringImages.SESSIONFACTORY_WIZ_ICON ) );
		if ( javaProject != null )
			webProject = J2EEProjectUtil.hasWebNature( javaProject
					.getProject( ) );
	}

	public NewSpringSessionFactoryWizardPage( IJavaProject javaProject,
			NewSpringDatasourceWizardPage page )
	{
		// The cast picks the Element overload, so this chained call runs in create mode before the
		// linked data source page is stored.
		this( javaProject, (Element) null );
		dsWizardPage = page;
	}

	public void createControl( Composite parent )
	{
		// Three-column grid; most fields below span all three columns.
		Composite client = getDialogControl( parent, 3 );

		beanIdDF = getStringDialogField( client,
				Messages.NewSpringSessionFactoryWizardPage_dialogField_Bean_Id,
				3 );
		beanIdDF.setDialogFieldListener( getAdapter( ) );
		// Called before projectBeanArray is handed to the data source combo on the next line.
		initializeBeansInProject( );
		dataSourceDF = getComboDialogField( client,
				Messages.NewSpringSessionFactoryWizardPage_combo_DataSourceId,
				SWT.DROP_DOWN,
				projectBeanArray,
				3 );
		// Without a linked data source page the combo is editable, drives dialogFieldChanged and
		// gets bean id content assist; with one, it is disabled and gets no listener.
		if ( dsWizardPage == null )
		{
			dataSourceDF.setDialogFieldListener( getAdapter( ) );
			Combo combo = dataSourceDF.getComboControl( client );
			setupBeanIdContentAssist( combo, projectBeanArray );
		}
		else
			dataSourceDF.setEnabled( false );
		// Read-only combo whose first item is the empty string added by getHibernateDialects, so
		// "no dialect" can be chosen; toXML then writes no hibernate.dialect prop.
		dialectComboDF = getDialectComboDialogField( client,
				Messages.NewSpringSessionFactoryWizardPage_combo_DB_Dialect,
				SWT.DROP_DOWN | SWT.READ_ONLY,
				getHibernateDialects( ),
				3 );

		specifyHibConfigDF = new SelectionButtonDialogField( SWT.CHECK );
		specifyHibConfigDF
				.setLabelText( Messages.NewSpringSessionFactoryWizardPage_dialgField_Reference_existing_hibernate_config_file );
		specifyHibConfigDF.doFillIntoGrid( client, 2 );
		specifyHibConfigDF.setDialogFieldListener( getAdapter( ) );

		// hibConfigDF gets its own three-column composite spanning the full row below the check
		// box.
		Composite dbComposite = new Composite(client, SWT.NONE);
		GridData gd = new GridData( GridData.FILL_HORIZONTAL );
		gd.horizontalSpan = 3;
		dbComposite.setLayoutData( gd );
		dbComposite.setLayout( new GridLayout( 3, false ) );
		
		hibConfigDF = getStringButtonDialogField( dbComposite,
				Messages.NewSpringSessionFactoryWizardPage_text_Hibernate_Config,
				Messages.NewSpringSessionFactoryWizardPage_button_Browse,
				3 );
		hibConfigDF.setDialogFieldListener( getAdapter( ) );
		LayoutUtil.setHorizontalGrabbing( hibConfigDF.getTextControl( client ) );
		// hibConfigDF is attached to the check box; the box starts cleared, and initData sets it
		// only when the edited bean has a configLocation value.
		specifyHibConfigDF.attachDialogField( hibConfigDF );
		specifyHibConfigDF.setSelection( false );

		TabFolder tabFolder = new TabFolder( client, SWT.NONE );
		gd = new GridData( GridData.FILL_HORIZONTAL );
		gd.horizontalSpan = 3;
		tabFolder.setLayoutData( gd );

		Composite tabComposite = new Composite( tabFolder, SWT.NONE );
		tabComposite.setLayout( new GridLayout( 3, false ) );
		LayoutUtil.setHorizontalGrabbing( tabComposite );

		TabItem item = new TabItem( tabFolder, SWT.NONE );
		item
				.setText( Messages.NewSpringSessionFactoryWizardPage_tabItem_Properties );
		item.setControl( tabComposite );

		// Two-column table of HibernateProperty rows (name, value); its add and edit buttons are
		// handled in dialogFieldCustomButtonPressed as button indexes 0 and 1.
		propertiesListDF = getListDialogField( tabComposite, null, new PropertyListLabelProvider( ),
				3,
				getAdapter( ),
				COMMON_LIST_BUTTONS,
				new ColumnsDescription( new String[] {
						Messages.NewSpringSessionFactoryWizardPage_listItem_Name,
						Messages.NewSpringSessionFactoryWizardPage_listItem_Value },
						true ) );
		LayoutUtil
				.setHorizontalGrabbing( propertiesListDF
						.getListControl( tabComposite ) );

		tabComposite = new Composite( tabFolder, SWT.NONE );
		tabComposite.setLayout( new GridLayout( 3, false ) );
		LayoutUtil.setHorizontalGrabbing( tabComposite );

		item = new TabItem( tabFolder, SWT.NONE );
		item
				.setText( Messages.NewSpringSessionFactoryWizardPage_listItem_Mapping_Resources );
		item.setControl( tabComposite );
		// Mapping list; the icon comes from the string's typeMap entry: jar icon for MAPP_JAR,
		// folder icon for MAPP_DIR, file icon for anything else, including strings with no entry.
		mappingListDF = getListDialogField( tabComposite,
				null,
				new LabelProvider( ) {
					public Image getImage( Object element )
					{
						String type = (String) typeMap.get( element );
						if (MAPP_JAR.equals( type ))
							return JavaUI
									.getSharedImages( )
									.getImage( org.eclipse.jdt.ui.ISharedImages.IMG_OBJS_JAR );
						else if (MAPP_DIR.equals( type ))
							return PlatformUI
									.getWorkbench( )
									.getSharedImages( )
									.getImage( ISharedImages.IMG_OBJ_FOLDER );
						else
							return PlatformUI
									.getWorkbench( )
									.getSharedImages( )
									.getImage( ISharedImages.IMG_OBJ_FILE );
					}
				},
				3 );
		LayoutUtil
				.setHorizontalGrabbing( mappingListDF
						.getListControl( tabComposite ) );

		// initData runs before validate so the first page status reflects the loaded bean; only an
		// OK status marks the page complete here.
		initData( );
		setPageComplete( validate( ).isOK( ) );
		setControl( client );
	}

	private void initData( )
	{
		if ( editElement == null )
			return;
		initStringDF( beanIdDF, editElement, "id" ); //$NON-NLS-1$
		// Properties are keyed by name; see getProperties for how duplicates are resolved.
		HashMap properties = getProperties( editElement );
		PropertyData field = (PropertyData) properties.get( "dataSource" ); //$NON-NLS-1$
		// Only a reference form of dataSource fills the combo; any other form is left out.
		if ( field != null && field.data instanceof RefData )
		{
			RefData data = (RefData) field.data;
			initStringDF( dataSourceDF, data.bean );
		}
		field = (PropertyData) properties.get( "configLocation" ); //$NON-NLS-1$
		// A plain configLocation value fills the text and sets the check box, so
		// getHibConfigLocation will return it.
		if ( field != null && field.data instanceof ValueData )
		{
			ValueData value = (ValueData) field.data;
			initStringDF( hibConfigDF, value.value );
			specifyHibConfigDF.setSelection( true );
		}
		field = (PropertyData) properties.get( "hibernateProperties" ); //$NON-NLS-1$
		// The hibernate.dialect prop is pulled out into the dialect combo, converted to its label
		// for the project's Hibernate version; every other prop becomes a table row, and entries
		// that are not PropData are skipped.
		if ( field != null && field.data instanceof CollectionData )
		{
			CollectionData data = (CollectionData) field.data;
			List list = data.data;
			for ( Iterator iter = list.iterator( ); iter.hasNext( ); )
			{
				Object prop = iter.next( );
				if ( !(prop instanceof PropData) )
					continue;
				PropData propData = (PropData) prop;
				if ( "hibernate.dialect".equals( propData.key ) ) //$NON-NLS-1$
					dialectComboDF.setText( HibernateUtils
							.getHibernateDialectLabel( propData.value,
									getHibernateVersion( ) ) );
				else
				{
					HibernateProperty newProperty = new HibernateProperty( propData.key,
							propData.value );
					propertiesListDF.addElement( newProperty );
				}
			}
		}
		// Each mapping property is read separately so every string is tagged in typeMap with its
		// source property, and toXML writes it back under that same property.
		initResourceList( properties, MAPP_RES );
		initResourceList( properties, MAPP_DIR );
		initResourceList( properties, MAPP_JAR );
	}

	/**
	 * Loads one mapping property's list values into mappingListDF; it does nothing when the
	 * property is absent or not a collection. Entries that are not ValueData, or whose value is
	 * null or empty, are skipped. For example, a value "com/a/A.hbm.xml" under MAPP_RES is tagged
	 * MAPP_RES and added.
	 */
	private void initResourceList( HashMap properties, String property )
	{
		PropertyData pdata = (PropertyData) properties.get( property );
		if ( pdata == null || !(pdata.data instanceof CollectionData) )
			return;
		CollectionData data = (CollectionData) pdata.data;
		List list = data.data;
		for ( Iterator iter = list.iterator( ); iter.hasNext( ); )
		{
			Object mapping = iter.next( );
			if ( !(mapping instanceof ValueData) )
				continue;
			ValueData vdata = (ValueData) mapping;
			String mappingResource = vdata.value;
			if ( !Util.isNullOrEmpty( mappingResource ) )
			{
				typeMap.put( mappingResource, property );
				mappingListDF.addElement( mappingResource );
			}
		}
	}

	/**
	 * Collects the bean element's direct property children, converted by SpringObjectFactory, into
	 * a map keyed by property name; if two properties share a name, the later one wins.
	 */
	private HashMap getProperties( Element beanElement )
	{
		HashMap properties = new HashMap( );
		List list = SpringTagUtils.getChildElementsByTagName( beanElement,
				"property" ); //$NON-NLS-1$
		for ( int i = 0; i < list.size( ); i++ )
		{
			Element element = (Element) list.get( i );
			PropertyData data = (PropertyData) SpringObjectFactory
					.getDialogEditableObject( element );
			properties.put( data.name, data );
		}
		return properties;
	}

	/**
	 * Prepends an empty entry to the project's dialect suggestions; for example three suggestions
	 * give a four-item array with "" at index 0.
	 */
	private String[] getHibernateDialects( )
	{
		String[] suggestions = HibernateUtils.getHibernateDialects( javaProject.getProject( ) );
		String[] dialects = new String[suggestions.length + 1];
		dialects[0] = ""; //$NON-NLS-1$
		System.arraycopy( suggestions, 0, dialects, 1, suggestions.length );
		return dialects;
	}
	
	/**
	 * Runs on every field change; only a data source change can reset the dialect, and every
	 * change ends in revalidation.
	 */
	protected void dialogFieldChanged( DialogField field )
	{
		if ( field == dataSourceDF )
		{
			// Choosing a known data source bean resets the dialect from its "driverClassName" property.
			// This replaces whatever dialect was picked before. Unknown ids or beans without a
			// driver leave the dialect alone.
			IBean bean = (IBean)beanMap.get( dataSourceDF.getText( ) );
			// The lookup uses the combo text exactly as it stands as the key into beanMap.
			if ( bean != null )
			{
				IBeanProperty property = bean.getProperty( "driverClassName" ); //$NON-NLS-1$
				if (property != null) {
					String dbDriver = (String) property.getValue( );
					if ( dbDriver != null )
						dialectComboDF.setText( HibernateUtils
								.resolveDialect( dbDriver ) );
				}
			}
		}
		updateStatus( validate( ) );
	}

	/**
	 * Handles the Browse button of hibConfigDF only.
	 */
	protected void dialogFieldControlPressed( DialogField field )
	{
		if ( field == hibConfigDF )
		{
			HibernateLocationSelectionDialog dialog = new HibernateLocationSelectionDialog( getShell( ), true ) {
				// OK only closes the dialog when the first selection is a file that
				// HibernateUtils.validateConfigFile accepts; otherwise the press is ignored and
				// the dialog stays open.
				protected void okPressed( )
				{
					Object resource = getFirstResult( );
					if ( resource instanceof IFile
							&& HibernateUtils.validateConfigFile( getShell( ),
									(IFile) resource,
									false ) )
						super.okPressed( );
				}
			};
			dialog.setValidator( new TypedElementSelectionValidator( new Class[] { IFile.class },
					false ) );
			dialog.setInput( javaProject );
			dialog
					.setTitle( Messages.NewSpringSessionFactoryWizardPage_title_Hibernate_Configuration_File );
			dialog
					.setMessage( Messages.NewSpringSessionFactoryWizardPage_message_Select_hibernate_configuration_file );
			if ( dialog.open( ) == IDialogConstants.OK_ID )
			{
				// For example, a file at "src/hibernate.cfg.xml" becomes
				// "file:src/hibernate.cfg.xml" in a plain project but
				// "classpath:hibernate.cfg.xml" in a web project, where the folder part is
				// dropped; validate checks only the "file:" form against the project.
				if( !webProject)
					hibConfigDF.setText( "file:" + ( (IResource) dialog.getFirstResult( ) ).getProjectRelativePath( ) //$NON-NLS-1$
							.toString( ) );
				else
					hibConfigDF.setText( "classpath:" + ((IResource)dialog.getFirstResult( )).getName()); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Button index 0 is add and index 1 is edit for both lists; other indexes are not handled
	 * here.
	 */
	protected void dialogFieldCustomButtonPressed( DialogField field,
			int buttonIndex )
	{
		if ( field == propertiesListDF )
		{
			if ( buttonIndex == 0 ) // add
			{
				// Null key and value open the property dialog empty for a new entry.
				PropertyDialog dialog = new PropertyDialog( getShell( ),
						getJavaProject( ).getProject( ),
						null,
						null );
				dialog.create( );
				dialog
						.setTitle( Messages.NewSpringSessionFactoryWizardPage_title_Hibernate_Configuration_property );
				dialog
						.setMessage( Messages.NewSpringSessionFactoryWizardPage_message_New_Configuration_property );
				if ( dialog.open( ) == IDialogConstants.OK_ID )
					propertiesListDF
							.addElement( new HibernateProperty( dialog.getPropertyKey( ),
									dialog.getPropertyValue( ) ) );
			}
			else if ( buttonIndex == 1 ) // edit
			{
				// Edit works on the first selected row only and does nothing when there is no
				// selection.
				List selection = propertiesListDF.getSelectedElements( );
				if ( selection.size( ) <= 0 )
					return;
				HibernateProperty property = (HibernateProperty) selection.get( 0 );
				PropertyDialog dialog = new PropertyDialog( getShell( ),
						getJavaProject( ).getProject( ),
						property.getKey( ),
						property.getValue( ) );
				dialog.create( );
				dialog
						.setTitle( Messages.NewSpringSessionFactoryWizardPage_title_Hibernate_Configuration_property );
				dialog
						.setMessage( Messages.NewSpringSessionFactoryWizardPage_message_Edit_Configuration_property );
				// A new HibernateProperty replaces the selected one, since the class has no
				// setters.
				if ( dialog.open( ) == IDialogConstants.OK_ID )
					propertiesListDF
							.replaceElement( property,
									new HibernateProperty( dialog.getPropertyKey( ),
											dialog.getPropertyValue( ) ) );
			}
		}
		else if ( field == mappingListDF )
		{
			if ( buttonIndex == 0 ) // add
			{
				// selectMappings returns null on cancel; otherwise every chosen element, already
				// converted and tagged in typeMap, is appended.
				String[] mappings = selectMappings( );
				if ( mappings != null )
				{
					for ( int i = 0; i < mappings.length; i++ )
					{
						String mapping = mappings[i];
						mappingListDF.addElement( mapping );
					}
				}
			}
			else if ( buttonIndex == 1 ) // edit
			{
				List selection = mappingListDF.getSelectedElements( );
				if ( selection.size( ) <= 0 )
					return;
				// The dialog opens with the current entry as its initial selection; on cancel the
				// entry is kept.
				String mapping = selectMapping( selection.get( 0 ) );
				if ( mapping != null )
					mappingListDF.replaceElement( selection.get( 0 ), mapping );
			}
		}
	}

	/**
	 * Single-choice dialog for editing one mapping entry; it returns the converted path, or null
	 * on cancel.
	 */
	private String selectMapping( Object selected )
	{
		HibernateLocationSelectionDialog dialog = createMappingsSelectionDialog( );
		dialog.setAllowMultiple( false );
		dialog.setInitialSelection( selected );
		// Rejects any selection whose converted path is already in the mapping list. Because
		// toClasspathPath is called here, typeMap gains entries for elements that are only
		// inspected and not chosen.
		dialog.setValidator( new ISelectionStatusValidator( ) {
			public IStatus validate( Object[] selection )
			{
				for ( int i = 0; i < selection.length; i++ )
				{
					String classpath = toClasspathPath( selection[i] );
					if ( mappingListDF.getElements( ).contains( classpath ) )
						return new Status( IStatus.ERROR,
								"com.privavik.eclipse.springhibernate", //$NON-NLS-1$
								0,
								Util
										.format( Messages.NewSpringSessionFactoryWizardPage_error_is_already_in_the_mappings_list,
												classpath ),
								null );
				}
				return Status.OK_STATUS;
			}
		} );
		if ( dialog.open( ) == IDialogConstants.OK_ID )
			return toClasspathPath( dialog.getFirstResult( ) );
		else
			return null;
	}

	/**
	 * Multiple-choice dialog for adding mappings; it returns the converted path of every result,
	 * or null on cancel.
	 */
	private String[] selectMappings( )
	{
		HibernateLocationSelectionDialog dialog = createMappingsSelectionDialog( );
		dialog.setAllowMultiple( true );
		if ( dialog.open( ) == IDialogConstants.OK_ID )
		{
			Object[] results = dialog.getResult( );
			String[] mappings = new String[results.length];
			for ( int i = 0; i < results.length; i++ )
				mappings[i] = toClasspathPath( results[i] );
			return mappings;
		}
		else
			return null;
	}

	/**
	 * Turns a chosen tree element into the string stored in the mapping list and tags it in
	 * typeMap. The element must be IAdaptable because it is cast without a check. Folders are
	 * tested before jar roots; anything else counts as a mapping resource.
	 */
	private String toClasspathPath( Object element )
	{
		IResource resource = null;
		String classpath = null;
		IAdaptable adaptable = (IAdaptable) element;
		resource = adaptable
				.getAdapter( IResource.class );
		// A folder at "mappings" becomes "file:mappings", tagged MAPP_DIR.
		if ( resource instanceof IFolder )
		{
			classpath = "file:" + resource.getProjectRelativePath( ).toString( ); //$NON-NLS-1$
			typeMap.put( classpath, MAPP_DIR );
		}
		else if(element instanceof JarPackageFragmentRoot)
		{
			classpath = "file:" + resource.getProjectRelativePath( ).toString( ); //$NON-NLS-1$
			typeMap.put( classpath, MAPP_JAR );
		}
		else
		{
			// Any other resource is stored by its path relative to the classpath when JavaUtils
			// finds one, else by its project-relative path, and is tagged MAPP_RES.
			IPath path = JavaUtils.getClassPathRelativePath( getJavaProject( ),
					resource );
			if ( path == null ) // file under project but not in classpath, so
				// it is the relative path in the given tree view
				classpath = resource.getProjectRelativePath( ).toString( );
			else
				// file is in classpath, so it belongs to a source folder in the
				// classpath
				classpath = path.toString( );
			typeMap.put( classpath, MAPP_RES );
		}
		return classpath;
	}

	/**
	 * Builds the shared tree dialog used by both selectMapping and selectMappings; the callers set
	 * single or multiple choice themselves.
	 */
	private HibernateLocationSelectionDialog createMappingsSelectionDialog( )
	{
		Shell shell = getShell( );
		JavaElementLabelProvider lp = new JavaElementLabelProvider( JavaElementLabelProvider.SHOW_DEFAULT );
		// Jar roots report no children, so a jar can only be picked as a whole and its contents
		// are never browsed.
		StandardJavaElementContentProvider cp = new StandardJavaElementContentProvider( ) {
			public Object[] getChildren( Object element )
			{
				if ( element instanceof JarPackageFragmentRoot )
					return NO_CHILDREN;
				else
					return super.getChildren( element );
			}
		};
		HibernateLocationSelectionDialog dialog = new HibernateLocationSelectionDialog( shell,
				lp,
				cp,
				new TypedViewerFilter( new Class[] { 
												    IPackageFragmentRoot.class,
												    IPackageFragment.class,
												    IJavaProject.class,
												    IFile.class } ) {
					// Besides the type filter, adaptable elements with no IResource adapter are
					// hidden, because toClasspathPath needs a workspace resource to build a path.
					public boolean select( Viewer viewer,
							Object parentElement,
							Object element )
					{
						if ( !super.select( viewer, parentElement, element ) )
							return false;
						if ( element instanceof IAdaptable )
						{
							IResource resource = ( (IAdaptable) element )
									.getAdapter( IResource.class );
							if ( resource == null )
								return false;
						}
						return true;
					}

				} );
		dialog.setInput( javaProject );
		dialog
				.setTitle( Messages.NewSpringSessionFactoryWizardPage_title_Mapping_Resorces );
		dialog
				.setMessage( Messages.NewSpringSessionFactoryWizardPage_message_Select_mapping_file_folder_or_JAR );
		return dialog;
	}

	/**
	 * Immutable key and value pair for one Hibernate property row; toString gives for example
	 * "hibernate.show_sql - true".
	 */
	public static class HibernateProperty
	{
		private String key;

		private String value;

		public HibernateProperty(String key, String value)
		{
			this.key = key;
			this.value = value;
		}

		public String getKey( )
		{
			return key;
		}

		public String getValue( )
		{
			return value;
		}

		public String toString( )
		{
			return key + " - " + value; //$NON-NLS-1$
		}
	}

	/**
	 * Table label provider for the properties list: column 0 shows the key, any other column shows
	 * the value, and no column has an image.
	 */
	private class PropertyListLabelProvider extends LabelProvider implements ITableLabelProvider
	{
		public PropertyListLabelProvider( )
		{
		}

		public Image getColumnImage( Object element, int columnIndex )
		{
			return null;
		}

		public String getColumnText( Object element, int columnIndex )
		{
			HibernateProperty property = (HibernateProperty) element;
			return columnIndex == 0 ? property.key : property.value;
		}
	}

	/**
	 * Checks run in order and the first hard result returns at once: a bad bean id returns its
	 * status, a blank data source is only a warning held in ok, and a config file problem returns
	 * its warning, which replaces that data source warning.
	 */
	protected IStatus validate( )
	{
		IStatus ok = OK_STATUS;
		// validate bean id
		IStatus status = NewSpringDatasourceWizardPage.validateRequiredBeanId( beanIdDF.getText( ),
				null,
				Messages.NewSpringSessionFactoryWizardPage_text_Bean );
		if ( status != null )
			return status;
		if ( dsWizardPage == null && Util.isNullOrEmpty( dataSourceDF.getText( ) ) )
			ok = new StatusInfo( IStatus.WARNING,
					Messages.NewSpringSessionFactoryWizardPage_warning_DataSource_id_is_blank );

		if ( specifyHibConfigDF.isSelected( ) )
		{
			String config = hibConfigDF.getText( );
			if ( Util.isNullOrEmpty( config ) )
				return new StatusInfo( IStatus.WARNING,
						Messages.NewSpringSessionFactoryWizardPage_warning_Config_file_not_specified );
			// Only a two-part split is read as scheme and path: "file:cfg/h.cfg.xml" gives scheme
			// "file" and path "cfg/h.cfg.xml"; "cfg/h.cfg.xml" gives no scheme and is checked as
			// is.
			String[] splittedPath = config.split( ":" ); //$NON-NLS-1$
			String p = null;
			if ( splittedPath.length == 2 )
				p = splittedPath[1];
			else
				p = splittedPath[0];
			String scheme = null;
			if ( splittedPath.length == 2 )
				scheme = splittedPath[0];
			// Only a missing scheme or "file" is checked against the project;
			// "classpath:h.cfg.xml" is never looked up.
			if ( ( scheme == null || "file".equals( scheme ) ) && javaProject.getProject( ).findMember( new Path( p ) ) == null ) //$NON-NLS-1$
				return new StatusInfo( IStatus.WARNING,
						Util
								.format( Messages.NewSpringSessionFactoryWizardPage_warning_does_not_exist_in_current_project,
										config ) );
		}

		return ok;
	}

	public String getNewBeanId( )
	{
		return beanIdDF.getText( );
	}

	/**
	 * With a linked data source page, that page's bean id is used instead of the disabled combo.
	 */
	public String getDataSourceBeanId( )
	{
		if ( dsWizardPage == null )
			return dataSourceDF.getText( );
		else
			return dsWizardPage.getBeanId( );
	}
	
	/**
	 * Writes to the combo even when a linked page is set, in which case getDataSourceBeanId does
	 * not read it.
	 */
	public void setDataSourceBeanId( String id )
	{
		dataSourceDF.setText( id );
	}

	/**
	 * Null when the check box is cleared, regardless of the text still in hibConfigDF.
	 */
	public String getHibConfigLocation( )
	{
		return specifyHibConfigDF.isSelected( ) ? hibConfigDF.getText( )
				: null;
	}

	public String getHibernateDialect( )
	{
		return dialectComboDF.getText( );
	}

	public void setDialect( String dialect )
	{
		dialectComboDF.setText( dialect );
	}

	public List getHibernateProperties( )
	{
		return propertiesListDF.getElements( );
	}

	public List getMappingResources( )
	{
		return mappingListDF.getElements( );
	}

	/**
	 * Builds the bean element in a fixed order: id and class, then dataSource, configLocation,
	 * hibernateProperties, and the three mapping properties. Only version "2.1" gets the hibernate
	 * package class; every other version, including "" for projects without the Hibernate nature,
	 * gets the hibernate3 one.
	 */
	protected Element toXML( Document factory )
	{
		Element element = factory.createElement( "bean" ); //$NON-NLS-1$
		element.setAttribute( "id", getNewBeanId( ) ); //$NON-NLS-1$
		String version = getHibernateVersion();
		if(isHibernate3Project(version))
			element.setAttribute( "class",
				"org.springframework.orm.hibernate3.LocalSessionFactoryBean" ); //$NON-NLS-1$ //$NON-NLS-2$
		else
			element.setAttribute( "class",
					"org.springframework.orm.hibernate.LocalSessionFactoryBean" ); //$NON-NLS-1$ //$NON-NLS-2$

		// data source
		if ( !Util.isNullOrEmpty( getDataSourceBeanId( ) ) )
			element.appendChild( getPropertyElement( factory,
					"dataSource", getDataSourceBeanId( ), true) ); //$NON-NLS-1$

		addProperty( factory,
				element,
				"configLocation", getHibConfigLocation( ) ); //$NON-NLS-1$

		// hibernate properties
		String dialect = getHibernateDialect( );
		// hibernateProperties is written only when a dialect is chosen or at least one property
		// row exists; the dialect label is converted back to its class name for the project's
		// version.
		if ( !Util.isNullOrEmpty( dialect ) || getHibernateProperties( ).size( ) > 0 )
		{
			Element pele = getPropertyElement( factory,
					"hibernateProperties" ); //$NON-NLS-1$
			Element props = factory.createElement( "props" ); //$NON-NLS-1$
			pele.appendChild( props );
			element.appendChild( pele );
			if ( !Util.isNullOrEmpty( dialect ) )
				addProp( factory,
						props,
						"hibernate.dialect", //$NON-NLS-1$
						HibernateUtils
								.getHibernateDialectClassName( dialect, version ) );
			for ( Iterator iter = getHibernateProperties( ).iterator( ); iter
					.hasNext( ); )
			{
				HibernateProperty property = (HibernateProperty) iter.next( );
				addProp( factory,
						props,
						property.getKey( ),
						property.getValue( ) );
			}
		}

		// mapping resources
		List list = new ArrayList();
		List dirs = new ArrayList();
		List jars = new ArrayList();
		
		// Mapping strings are grouped by their typeMap tag, with untagged ones going to
		// mappingResources; each group is written as its own property, only when non-empty, in the
		// order resources, directories, jars.
		for ( Iterator iter = getMappingResources( ).iterator( ); iter.hasNext( ); )
		{
			Object res = iter.next( );
			String type = (String)typeMap.get( res );
			if(MAPP_JAR.equals( type ))
				jars.add( res );
			else if(MAPP_DIR.equals( type ))
				dirs.add( res );
			else
				list.add( res );
		}
		if(list.size() > 0)
		{
			Element pele = getPropertyElement( factory,
					MAPP_RES );
			element.appendChild( pele );
			addResourceList( factory, pele, list );
		}
		if(dirs.size() > 0)
		{
			Element pele = getPropertyElement( factory,
					MAPP_DIR );
			element.appendChild( pele );
			addResourceList( factory, pele, dirs );
		}
		if(jars.size() > 0)
		{
			Element pele = getPropertyElement( factory,
					MAPP_JAR );
			element.appendChild( pele );
			addResourceList( factory, pele, jars );
		}
		return element;
	}

	/**
	 * Adds a list element to the property element with one value child per entry; entries must be
	 * Strings.
	 */
	private void addResourceList( Document factory, Element pele, List list )
	{
		Element lele = factory.createElement( "list" ); //$NON-NLS-1$
		pele.appendChild( lele );
		for ( Iterator iter = list.iterator( ); iter.hasNext( ); )
		{
			Object res = iter.next( );
			Element ele = factory.createElement( "value" ); //$NON-NLS-1$
			lele.appendChild( ele );
			ele.appendChild( factory.createTextNode( (String) res ) );
		}
	}

	/**
	 * Appends a prop element carrying key as its attribute and value as its text, for example key
	 * "hibernate.dialect" and the dialect class name.
	 */
	private void addProp( Document factory, Element parent, String key,
			String value )
	{
		Element prop = factory.createElement( "prop" ); //$NON-NLS-1$
		prop.setAttribute( "key", key ); //$NON-NLS-1$
		prop.appendChild( factory.createTextNode( value ) );
		parent.appendChild( prop );
	}

	/**
	 * Version of the project's Hibernate nature, or "" when the project lacks that nature.
	 */
	private String getHibernateVersion() 
	{
		IProject project = javaProject.getProject();
		if(HibernateCore.hasHibernateNature(project))
			return HibernateCore.getHibernateProject(project).getVersion();
		else
			return ""; //$NON-NLS-1$
	}
	
	/**
	 * Only the exact string "2.1" counts as Hibernate 2; "3.0", "" and null all return true.
	 */
	private boolean isHibernate3Project(String version) 
	{
		if("2.1".equals(version)) //$NON-NLS-1$
			return false;
		else
			return true;
	}
	
	/**
	 * Creates the dialect combo for this project, telling it whether the project is Hibernate 3;
	 * null items leave the field's own item list in place.
	 */
	protected HibernateDialectDialogField getDialectComboDialogField(
			Composite parent, String labelText, int flag, String[] items, int span) {
		HibernateDialectDialogField field = new HibernateDialectDialogField(flag, javaProject, isHibernate3Project(getHibernateVersion()));
		field.setLabelText( labelText );
		if(items!=null)
			field.setItems(items);
		field.doFillIntoGrid( parent, span );
		return field;
	}	
}
