/*
 * Builds a wizard page where the user picks Spring support libraries (plugin modules and JDT user
 * libraries not yet on the Java project's classpath) and chooses to add them to the build path or
 * copy their jars and tag library files into project folders. initLibraryList splits the
 * candidates into a Spring 1 and a Spring 2 list, and createControl runs it before building
 * widgets because doUpdateLibraryList reads those lists. Field events reach dialogFieldChanged,
 * which rebuilds the shown list, auto-checks required modules, recomputes the libsHasJars and
 * libsHasTagLibs flags, refreshes the two copy-location fields and then validates. Other wizard
 * code reads the user's choices through the public getters.
 */
package com.privavik.eclipse.springframework.wizards;

import com.privavik.eclipse.core.librarymgmt.MEClasspathContainerManager;
import com.privavik.eclipse.core.librarymgmt.Module;
import com.privavik.eclipse.core.librarymgmt.ModuleManager;
import com.privavik.eclipse.core.portability.wizard.DialogField;
import com.privavik.eclipse.core.portability.wizard.FolderSelectionDialog;
import com.privavik.eclipse.core.portability.wizard.LayoutUtil;
import com.privavik.eclipse.core.portability.wizard.SelectionButtonDialogFieldGroup;
import com.privavik.eclipse.core.portability.wizard.Separator;
import com.privavik.eclipse.core.portability.wizard.StatusInfo;
import com.privavik.eclipse.core.portability.wizard.StringButtonDialogField;
import com.privavik.eclipse.core.portability.wizard.TypedElementSelectionValidator;
import com.privavik.eclipse.core.portability.wizard.TypedViewerFilter;
import com.privavik.eclipse.core.ui.util.ModuleUserLibListLabelProvider;
import com.privavik.eclipse.core.ui.wizard.NewCoreWizardPage;
import com.privavik.eclipse.core.ui.wizard.dialogfield.SingleSelectCheckedListDialogField;
import com.privavik.eclipse.core.util.JavaMetaUtils;
import com.privavik.eclipse.core.util.PreferencesUtils;
import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.j2eedt.core.IWebProject;
import com.privavik.eclipse.j2eedt.core.J2EECore;
import com.privavik.eclipse.j2eedt.core.J2EEProjectUtil;
import com.privavik.eclipse.springframework.Messages;
import com.privavik.eclipse.springframework.SpringframeworkPlugin;
import com.privavik.eclipse.springframework.classpath.SpringModuleUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.internal.core.JavaModelManager;
import org.eclipse.jdt.internal.core.UserLibrary;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.ui.internal.ide.dialogs.ResourceComparator;
import org.eclipse.ui.model.WorkbenchLabelProvider;

public class NewSpringSupportLibraryWizardPage extends NewCoreWizardPage {
    private static final String PAGE_NAME = "NewSpringSupportLibraryWizardPage";  //$NON-NLS-1$
    /**
     * Indexes into the two check boxes of librariesListFiltersDF, in the order of the labels given
     * in the constructor: 0 shows plugin modules, 1 shows user libraries.
     */
    private static final int SHOW_MODULES_BTN_IDX = 0; 
    private static final int SHOW_USERLIBS_BTN_IDX = 1;
    
    /**
     * Placeholder texts shown in the copy-location fields while there is nothing to copy;
     * doInitCopyLibsLocation and doInitCopyTagLibsLocation compare the trimmed field text against
     * them to recognise and clear the placeholder.
     */
    private static final String NO_SELECTED_LIBS_MSG = Messages.NewSpringSupportLibraryWizardPage_message_No_Selected_libraries;
    private static final String NO_SELECTED_TLD_MSG = Messages.NewSpringSupportLibraryWizardPage_message_No_taglibs_in_selected_libraries;
        
    private IJavaProject project;
    
    private SelectionButtonDialogFieldGroup springVersionDF;
    
    private SelectionButtonDialogFieldGroup librariesListFiltersDF;
    
    private SingleSelectCheckedListDialogField librariesDF;
    
    private SelectionButtonDialogFieldGroup libraryInstallMethodDF;
    
    private StringButtonDialogField copyLibsLocationDF;
    
    private StringButtonDialogField copyTagLibsLocationDF;
    
    /**
     * Candidates for Spring 1 and Spring 2, holding Module objects for plugin modules and String
     * names for user libraries; each user library goes into both lists. Filled by initLibraryList.
     */
    private ArrayList validSpring1LibList;
    
    private ArrayList validSpring2LibList;
    
    /**
     * Whether any checked library contributes tag library entries or jar entries; set by
     * doUpdateLibAndTldAvailInfo and read by the copy-field setup methods and the validators.
     */
    private boolean libsHasTagLibs;
    
    private boolean libsHasJars;
        
    /**
     * Re-entry guard for clearSelection.
     */
    private boolean clearingSelection;
    
    /**
     * Collects candidates not yet on the project's classpath: modules whose id starts with
     * Spring_2 go to the Spring 2 list and all other modules to the Spring 1 list, while every
     * such user library is added to both, so user libraries stay available whichever version is
     * chosen. Must run before doUpdateLibraryList, which reads both lists.
     */
    protected void initLibraryList() {
        Module[] installedModules = ModuleManager.getModules(SpringframeworkPlugin.getDefault());
        //Init available and valid list
        validSpring1LibList = new ArrayList();
        validSpring2LibList = new ArrayList();
        
        for(int i = 0; i < installedModules.length; i++) {
            Module module = installedModules[i];
            
            String containerIdentifier = module.getMeLibraryId();
            
            // Modules are matched by their library container id, so a module already on the
            // classpath is not offered again.
            if(!JavaMetaUtils.isContainerOnClasspath(getProject(),containerIdentifier) ) {
                if (module.getId().startsWith("Spring_2")) {//$NON-NLS-1$
                    validSpring2LibList.add(module);
                } else {
                    validSpring1LibList.add(module);
                }
            }
        }
        
        String [] libraryIds = JavaCore.getUserLibraryNames();
        for(int i = 0; i < libraryIds.length; i++) {
            String libraryId = libraryIds[i];
            
            IPath containerIdentifier = JavaMetaUtils.getUserLibraryPath(libraryId);
            // User libraries are tested through the container path built from their name, turned
            // into a string for the same classpath check.
            if(!JavaMetaUtils.isContainerOnClasspath(getProject(),containerIdentifier.toString()) ) {
                validSpring1LibList.add(libraryId);
                validSpring2LibList.add(libraryId);
            }
        }
    }
    /**
     * Create instance of spring support library wizard page.
     * @param project Project wizard will be installing support for
     */
    public NewSpringSupportLibraryWizardPage(IJavaProject project) {
        super(PAGE_NAME);

        setTitle(Messages.NewSpringSupportLibraryWizardPage_title_Add_SprintgCapabilities);
        setDescription(Messages.NewSpringSupportLibraryWizardPage_description_Add_MyEclipse_Spring_and_User_libraries_to_project);
        
        this.project = project;
        
        // Index 0 is Spring 1 and index 1 is Spring 2; getSpringVersion and doUpdateLibraryList
        // both rely on this order.
        springVersionDF = new SelectionButtonDialogFieldGroup(SWT.RADIO,new String [] {Messages.NewSpringSupportLibraryWizardPage_radio_spring_1,
        		Messages.NewSpringSupportLibraryWizardPage_radio_spring_2}, 3);
        springVersionDF.setLabelText(Messages.NewSpringSupportLibraryWizardPage_label_Spring_version);
        // The version group gets its listener here, while the filter group and the install-method
        // group get theirs in createControl once their widgets exist.
        springVersionDF.setDialogFieldListener(getAdapter());
        
        //Init view list
        librariesListFiltersDF = new SelectionButtonDialogFieldGroup(SWT.CHECK,new String [] {Messages.NewSpringSupportLibraryWizardPage_buttonGroup_MyEclipse_Libraries, Messages.NewSpringSupportLibraryWizardPage_buttonGroup_User_Libraries}, 3);
        librariesListFiltersDF.setLabelText(Messages.NewSpringSupportLibraryWizardPage_label_Show);
        
        //Init libraries to add
        librariesDF = new SingleSelectCheckedListDialogField(getAdapter(),new String [] {},new ModuleUserLibListLabelProvider());
                
        //Init install method
        libraryInstallMethodDF = new SelectionButtonDialogFieldGroup(SWT.RADIO,new String [] { 
                Messages.NewSpringSupportLibraryWizardPage_radioGroup_Add_checked_Libraries_to_project_build_path,
                Messages.NewSpringSupportLibraryWizardPage_message_Copy_checked_Library_contents_to_project_folder_TLDs_always_copied,
                }, 1);
        //Init copy to location fields for libs
        copyLibsLocationDF = new StringButtonDialogField(getAdapter());
        copyLibsLocationDF.setLabelText(Messages.NewSpringSupportLibraryWizardPage_label_Library_Folder);
        // The field starts out holding the placeholder, which doInitCopyLibsLocation swaps for a
        // real folder once the copy method is chosen.
        copyLibsLocationDF.setTextWithoutUpdate(NO_SELECTED_LIBS_MSG);
        copyLibsLocationDF.setButtonLabel(Messages.NewSpringSupportLibraryWizardPage_button_Browse);
        copyLibsLocationDF.setDialogFieldListener(getAdapter());
        
        //Init copy to location fields for tag libs
        copyTagLibsLocationDF = new StringButtonDialogField(getAdapter());
        copyTagLibsLocationDF.setLabelText(Messages.NewSpringSupportLibraryWizardPage_label_Tag_Library_Folder);
        copyTagLibsLocationDF.setTextWithoutUpdate(NO_SELECTED_TLD_MSG);
        copyTagLibsLocationDF.setButtonLabel(Messages.NewSpringSupportLibraryWizardPage_button_Browse);
        copyTagLibsLocationDF.setDialogFieldListener(getAdapter());
    }
    /**
     * Get the project wizard is working on.
     * @return Project wizard is working on.
     */
    public IJavaProject getProject(){
        return project;
    }
    /**
     * Get the checked libraries to be added to the project.
     * @return List of checked libraries to be added to the project.
     */
    public List getCheckedLibraries() {
        // Checked elements mix Module objects and user library name Strings, the same kinds the
        // candidate lists hold.
        return librariesDF.getCheckedElements();
    }
    /**
     * Get the libraries currently being displayed to be added to the project (includes checked and unchecked).
     * @return List of libraries currently being displayed to be added to the project (includes checked and unchecked).
     */
    public List getLibraries() {
        // Only the entries passing the current version and filter choices, not every candidate.
        return librariesDF.getElements();
    }
    /**
     * Get flag indicating whether to copy library contents or not.
     * @return Flag indicating whether to copy library contents or not.
     */
    public boolean isCopyInstallMethod() {
        // Index 1 of the install-method radios is the copy option; index 0, the build-path option,
        // is selected by default in createControl.
        return libraryInstallMethodDF.isSelected(1);
    }
    /**
     * Get copy location for library contents.
     * @return Copy location for library contents.
     */
    public String getLibraryInstallLocation() {
        // Returns the trimmed field text, which can still be the placeholder message when no copy
        // folder was set up.
        return Util.trimString(copyLibsLocationDF.getText());
    }  
    /**
     * Get copy location for tag library contents.
     * @return Copy location for tag library contents.
     */
    public String getTagLibraryInstallLocation() {
        return Util.trimString(copyTagLibsLocationDF.getText());
    }     
    /**
     * Get the selected spring version.
     * @return "1.2" if spring 1 is selected, "2.0" otherwise.
     */
    public String getSpringVersion() {
        // Example: with the default selection made in createControl (index 1) this returns 2.0.
        return springVersionDF.isSelected(0)?"1.2":"2.0";     
    }
    /**
     * Create GUI SWT stuff.
     * 
     * @param parent Parent of this page's UI stuff.
     */
		public void createControl(Composite parent) {
			//Initialize library list
			initLibraryList();
			// initLibraryList has run just above so the list rebuild below finds both candidate
			// lists. Widgets are then built top to bottom: version radios, the filtered library
			// list with a preferences link, the jar install-method group with its copy folder, and
			// the tag library folder group.
			initializeDialogUnits(parent);
	       
	        //Init main composite
	        Composite main = new Composite(parent,SWT.NONE);
	        main.setLayout(new GridLayout());
	        GridData mainLayout = new GridData(GridData.FILL_BOTH);
	        main.setLayoutData(mainLayout);
	        
	        //Init pref library page group
	        Composite prefLibraryGroup = new Composite(main,SWT.NONE);
	        prefLibraryGroup.setLayout(new GridLayout(2,false));
	        prefLibraryGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	        	        	        	        	        		        		        
	        //Init spring version group
	        springVersionDF.doFillIntoGrid(prefLibraryGroup, 2);
	        // Spring 2 is the default version, so the list starts out from validSpring2LibList.
	        springVersionDF.setSelection(0, false);
	        springVersionDF.setSelection(1,true);
	        
	        //Separator
	        new Separator(SWT.SEPARATOR | SWT.HORIZONTAL).doFillIntoGrid(main, 1);
	        
	        //Init libraries to add to project
	        Composite libraries = new Composite(main,SWT.NONE);
	        libraries.setLayout(new GridLayout(3,false));
	        libraries.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	        
	        Label descriptionLabel = new Label(libraries,SWT.NONE);
	        descriptionLabel.setText(Messages.NewSpringSupportLibraryWizardPage_Select_MyEclipse_User_Libraries);
	        GridData descriptionLabelLayout = new GridData(GridData.FILL_BOTH);
	        descriptionLabelLayout.horizontalSpan = 3;
	        descriptionLabel.setLayoutData(descriptionLabelLayout);
	        
	        // Init libraries filter set
	        librariesListFiltersDF.doFillIntoGrid(libraries, 3);
	        // The listener is attached before the modules filter is checked, so this selection is
	        // handled like a user click.
	        librariesListFiltersDF.setDialogFieldListener(getAdapter());
	        librariesListFiltersDF.setSelection(SHOW_MODULES_BTN_IDX, true);
	        
	        //Init libraries to add to the project's build path
	        doUpdateLibraryList();
	        
	        Composite libListComposite = new Composite(libraries,SWT.NONE);
	        GridLayout libListLayout = new GridLayout();
	        libListLayout.marginHeight = 0;
	        libListLayout.marginWidth = 0;
	        libListComposite.setLayout(libListLayout);
	        GridData libListData =  new GridData(GridData.FILL_BOTH);
	        libListData.horizontalSpan = 3;
	        libListComposite.setLayoutData(libListData);
	        librariesDF.doFillIntoGrid(libListComposite, 3);
	        //Dispose of unneeded controls
	        librariesDF.getLabelControl(libListComposite).dispose();
	        librariesDF.getButtonBox(libListComposite).dispose();
	        //Grab space for lib list control
	        ((GridData)librariesDF.getListControl(libListComposite).getLayoutData()).grabExcessHorizontalSpace = true;
	        
	        
	        //Init link to preferences page
	        Link preferenceLink = new Link(libraries,SWT.NONE);
	        StringBuffer linkStringBuff = new StringBuffer();
	        // The empty href only makes the message render as a clickable link; the selection
	        // listener opens the Spring modules preference page by its id instead of following any
	        // href.
	        linkStringBuff.append("<a href=\"\">").append(Messages.NewSpringSupportLibraryWizardPage_link_View_and_edit_libraries).append("</a>");
	        preferenceLink.setText(linkStringBuff.toString());
	        preferenceLink.addSelectionListener(new SelectionAdapter(){
				public void widgetSelected(SelectionEvent e) {
					PreferencesUtils.openCapabilitiesPreferences("com.privavik.eclipse.springframework.preference.SpringModulesPreferencePage");//$NON-NLS-1$
				}			
			});	        
	        GridData linkData = new GridData(GridData.FILL_HORIZONTAL);
	        linkData.horizontalSpan = 3;
	        preferenceLink.setLayoutData(linkData);
	        
	        //Separator
	        new Separator(SWT.SEPARATOR | SWT.HORIZONTAL).doFillIntoGrid(main, 1);
	        
	        //Jar library installation method
	        Group libraryMethodGroup = new Group(main,SWT.NONE);
	        libraryMethodGroup.setLayout(new GridLayout(3,false));
	        libraryMethodGroup.setLayoutData(new GridData(GridData.FILL_BOTH));
	        libraryMethodGroup.setText(Messages.NewSpringSupportLibraryWizardPage_text_Jar_LIbrary_Installation);
	        libraryInstallMethodDF.doFillIntoGrid(libraryMethodGroup, 2);
	        libraryInstallMethodDF.setSelection(0, true);
	        // Build-path install is selected before the listener is attached, so this default does
	        // not go through dialogFieldChanged.
	        libraryInstallMethodDF.setDialogFieldListener(getAdapter());
	        
	        //Copy location
	        //Remove label
	        libraryInstallMethodDF.getLabelControl(libraryMethodGroup).dispose();
	        //Init button group
	        Composite subMethodGroup = new Composite(libraryMethodGroup,SWT.NONE);
	        subMethodGroup.setLayout(new GridLayout(3,false));
	        GridData subMethodGroupLayout = new GridData(GridData.FILL_HORIZONTAL);
	        subMethodGroupLayout.horizontalIndent = 20;
	        subMethodGroupLayout.horizontalSpan = 3;
	        subMethodGroup.setLayoutData(subMethodGroupLayout);
	        //Init copy field
	        copyLibsLocationDF.doFillIntoGrid(subMethodGroup, 3);
	        LayoutUtil.setHorizontalGrabbing(copyLibsLocationDF.getTextControl(main));
	        // The jar copy field starts disabled because build-path install is selected by default.
	        copyLibsLocationDF.setEnabled(false);
	        
	        //Tag Libraries
	        Group tagLibraryMethodGroup = new Group(main,SWT.NONE);
	        tagLibraryMethodGroup.setLayout(new GridLayout(3,false));
	        tagLibraryMethodGroup.setLayoutData(new GridData(GridData.FILL_BOTH));
	        tagLibraryMethodGroup.setText(Messages.NewSpringSupportLibraryWizardPage_text_Tag_LIbrary_Installation);
	        copyTagLibsLocationDF.doFillIntoGrid(tagLibraryMethodGroup, 3);
	        LayoutUtil.setHorizontalGrabbing(copyTagLibsLocationDF.getTextControl(tagLibraryMethodGroup));
	        // The flags were worked out when the default selections above checked the core module.
	        copyTagLibsLocationDF.setEnabled(libsHasTagLibs);
	        
	        //Keep the tag library label enabled
	        copyTagLibsLocationDF.getLabelControl(null).setEnabled(true);
	        
	        main.layout();
	        
	        // The page opens with an OK status whatever earlier field events produced; validate
	        // runs again on the next field change.
	        updateStatus(Util.getOKStatus());
	        
	        //Set control
	        setControl(main);        
		}    
		/**
		 * Should modules be shown?
		 * 
		 * @return true if modules should be shown, false otherwise.
		 */
    protected boolean shouldShowModules() {
        return librariesListFiltersDF.isSelected(SHOW_MODULES_BTN_IDX);
    }
    /**
     * Should user libraries be shown.
     * 
     * @return true if user libraries should be shown, false otherwise.
     */
    protected boolean shouldShowUserLibraries() {
        return librariesListFiltersDF.isSelected(SHOW_USERLIBS_BTN_IDX);
    }
    /**
     * Setup init state of library copy field based on current installation options.
     */
    protected void doInitCopyLibsLocation() {
        // The field is editable only for the copy method. With copying off, an empty field gets
        // the placeholder when the checked libraries hold no jars; with copying on, a typed path
        // is kept, the placeholder is cleared and the method reruns to fill in a default. Example:
        // web root path web gives /web/WEB-INF/lib; a project without web nature gets an empty
        // field.
        copyLibsLocationDF.setEnabled(isCopyInstallMethod());
         
        if(!isCopyInstallMethod()) {
            if(libsHasJars == false && Util.isNullOrEmpty(copyLibsLocationDF.getText())) {
                copyLibsLocationDF.setText(NO_SELECTED_LIBS_MSG);
            }
            return;
        }
        
        if(!Util.isNullOrEmpty(copyLibsLocationDF.getText()))
        {
            // Clearing and recursing reaches the empty-text branch below, which computes the
            // default folder; the recursion goes only one level deep because the text is empty by
            // then.
            if(NO_SELECTED_LIBS_MSG.equals(Util.trimString(copyLibsLocationDF.getText()))) {
                copyLibsLocationDF.setText("");
                doInitCopyLibsLocation();
            }
            
            return;
        }

        if(J2EEProjectUtil.hasWebNature(getProject().getProject()))
        {
            IWebProject jeeProject = J2EECore.getDefault().getWebProject(getProject().getProject());
            // Without a web project model the field keeps its empty text.
            if(jeeProject == null) {
                return;
            }
            IPath libraryCopyLoc = jeeProject.getWebRootPath().append("WEB-INF/lib");//$NON-NLS-1$
            // The leading slash gives the same project-relative form the browse button writes.
            copyLibsLocationDF.setText("/" + libraryCopyLoc.toString());
        }
        else
        {
            copyLibsLocationDF.setText("");
        }
    }
    /**
     * Setup init state of tag library copy field based on library selections.
     */
    protected void doInitCopyTagLibsLocation() {
        // Same steps as doInitCopyLibsLocation, but driven only by libsHasTagLibs and not by the
        // install method, so a tag library folder is offered whenever a checked library carries
        // TLD entries. Example: web root path web gives /web/WEB-INF.
        copyTagLibsLocationDF.setEnabled(libsHasTagLibs);
         
        if(libsHasTagLibs == false) {
            if(Util.isNullOrEmpty(copyTagLibsLocationDF.getText())) {
                copyTagLibsLocationDF.setText(NO_SELECTED_TLD_MSG);
            }
            return;
        }
        
        if(!Util.isNullOrEmpty(copyTagLibsLocationDF.getText()))
        {
            if(NO_SELECTED_TLD_MSG.equals(Util.trimString(copyTagLibsLocationDF.getText()))) {
                copyTagLibsLocationDF.setText("");
                doInitCopyTagLibsLocation();
            }
            return;
        }

        if(J2EEProjectUtil.hasWebNature(getProject().getProject()))
        {
            IWebProject jeeProject = J2EECore.getDefault().getWebProject(getProject().getProject());
            if(jeeProject == null) {
                return;
            }
            
            IPath libraryCopyLoc = jeeProject.getWebRootPath().append("WEB-INF");//$NON-NLS-1$
            copyTagLibsLocationDF.setText("/" + libraryCopyLoc.toString());
        }
        else
        {
            copyTagLibsLocationDF.setText("");
        }        
    }
    /**
     * Utility method to manage type-checked select of dependent jar modules for selected spring modules.
     */
		private void selectDependentModulesIfNeeded() {
			// For each checked module that SpringModuleUtil reports as a Spring module, gathers
			// the modules ModuleManager lists as required, then checks those currently shown.
			// Required modules hidden by the filters, or left out by initLibraryList because they
			// are already on the classpath, stay unchecked. The set merges a module required by
			// several checked modules into one entry.
			final List springModules = getCheckedLibraries();
			if (springModules == null)
				return;

			final Set dependentModules = new HashSet();

			for (final Object element : springModules) {
				// User libraries are plain names and contribute no required modules.
				if (element instanceof Module) {
					final Module springModule = (Module) element;
					if (SpringModuleUtil.isSpringModule(springModule)) {
						final Module[] modules = ModuleManager
								.getRequiredModules(springModule);
						for (int i = 0; i < modules.length; i++) {
							dependentModules.add(modules[i]);
						}
					}
				}
			}

			if (dependentModules.isEmpty())
				return;

			final List libraries = getLibraries();
			for (final Object element : libraries) {
				if (!(element instanceof Module))
					continue;
				
				final Module module = (Module) element;
				if (dependentModules.contains(module)) {
					// Only unchecked modules are touched, so already checked ones get no further
					// check-state change.
					if (!librariesDF.isChecked(module))
						librariesDF.setChecked(module, true);
				}
			}
		}    
		/**
		 * Update library availability status.
		 * 
		 */
		private void doUpdateLibAndTldAvailInfo() {   			
        // Auto-checking dependents first lets their jars and TLDs count toward the two flags
        // computed here.
        boolean sbcHasJars = false;
        boolean sbcHasTagLibs = false;
        
        //Auto select classpath for spring modules
        selectDependentModulesIfNeeded();
        
        // The loop stops once both flags are true, so later checked libraries are not inspected.
        // Example: if the first checked module has both TLD entries and jars, the rest are
        // skipped.
        for(Iterator iter = getCheckedLibraries().iterator(); (sbcHasJars == false || sbcHasTagLibs == false) && iter.hasNext();) {
            Object obj = iter.next();
            
            IClasspathEntry[] entries = null;
            
            if(obj instanceof Module)
            {
                Module module = (Module)obj;
                
                if(sbcHasTagLibs == false)
                {
                    // Tag library presence comes from the module's TLD classpath entries; the user
                    // library branch below never sets this flag.
                    sbcHasTagLibs = !Util.isNullOrEmpty(module.getMeTldClasspathEntries());
                }
                
                if(sbcHasJars == false)
                {
                    try
                    {
                        // Jar presence is judged by building the module's library container and
                        // reading its entries; a CoreException leaves the flag false for this
                        // module and the loop moves on.
                        entries = MEClasspathContainerManager.newMEClasspathContainer(module.getMeLibraryId()).getClasspathEntries();
                        sbcHasJars = !Util.isNullOrEmpty(entries);
                    }
                    catch(CoreException core)
                    {
                        
                    }
                }
            }
            else
            {
                // Non-module entries are user library names, the only other kind initLibraryList
                // adds.
                String userLibraryIdentifier = (String)obj;
                if(sbcHasJars == false)
                {
                    UserLibrary lib = JavaModelManager.getUserLibraryManager().getUserLibrary(userLibraryIdentifier);
                    entries = lib.getEntries();
                    sbcHasJars = !Util.isNullOrEmpty(entries);
                }
            }
            
            
        }
        
        // Stored only after the loop, so the fields reflect the whole current check state.
        this.libsHasJars = sbcHasJars;
        this.libsHasTagLibs = sbcHasTagLibs;    			
		}
    /**
     * Select a folder to copy files to.
     * 
     * @param isTldCopy Is the copy operation for tld files?
     * @return IContainer that user picked or null indicating user pressed cancel button.
     */		
    private IContainer doSelectCopyFolder(boolean isTldCopy) {
        // Opens a folder chooser over the page's project that accepts projects and folders, with a
        // message for either the jar or the tag library copy. The validator and the viewer filter
        // each get their own array of the same two classes.
        Class[] acceptedClasses;
        acceptedClasses = new Class[2];
        acceptedClasses[0] = IProject.class;
        acceptedClasses[1] = IFolder.class;
        TypedElementSelectionValidator validator= new TypedElementSelectionValidator(acceptedClasses, false);

        acceptedClasses = new Class[2];
        acceptedClasses[0] = IProject.class;
        acceptedClasses[1] = IFolder.class;

        TypedViewerFilter filter= new TypedViewerFilter(acceptedClasses);
        
		ILabelProvider label = WorkbenchLabelProvider.getDecoratingWorkbenchLabelProvider();
		// The tree input holds only this page's project, so folders of other projects are not
		// offered.
		NewCoreWizardPage.ProjectHolderAdapter input = new NewCoreWizardPage.ProjectHolderAdapter(getProject().getProject());
		NewCoreWizardPage.ProjectHolderContentProvider cp = new NewCoreWizardPage.ProjectHolderContentProvider(input);
        
        FolderSelectionDialog dialog= new FolderSelectionDialog(getShell(), label, cp);
        dialog.setTitle(Messages.NewSpringSupportConfigWizardPage_title_Folder_selection);
        dialog.setValidator(validator);
        
        //Set validation message
        if(isTldCopy == false) {
            dialog.setMessage(Messages.NewSpringSupportLibraryWizardPage_message_Choose_folder_to_contain_MyEclipse_and_User_library_jar_zip_files);
        }
        else {
            dialog.setMessage(Messages.NewSpringSupportLibraryWizardPage_message_Choose_folder_to_contain_the_tag_libraries);
        }
        dialog.addFilter(filter);
        dialog.setInput(input);
        
        // findMember resolves the field's text, such as /web/WEB-INF/lib, against the project.
        if(getProject() != null && J2EEProjectUtil.hasWebNature(getProject().getProject())) {
            // The dialog opens on the folder in the field being browsed when the project has web
            // nature.
            dialog.setInitialSelection(getProject().getProject().findMember((isTldCopy ? copyTagLibsLocationDF : copyLibsLocationDF).getText()));
        }
        
        dialog.setComparator(new ResourceComparator(ResourceComparator.NAME));
        
        // Cancel returns null, which dialogFieldControlPressed treats as leaving the field
        // unchanged.
        if (dialog.open() == Window.OK) {
            return (IContainer)dialog.getFirstResult();   
        }
        
        return null;
    }
		/** 
		 * When a page field changes.
		 * 
		 * @param field DialogField that changed.
		 */
	  protected void dialogFieldChanged(DialogField field)
	  {
	      //Managed modules filter
        if(librariesListFiltersDF == field) {
        	// A filter change rebuilds the shown list from the current version's candidate list.
        	doUpdateLibraryList();
        }     
        
        // A version change switches between validSpring1LibList and validSpring2LibList. Every
        // event, copy-folder text edits included, ends in validate below, while the copy fields
        // are only re-initialised for library or install-method changes.
        if(springVersionDF == field) {
            doUpdateLibraryList();    
        }       
        
        // A rebuilt list checks its default module without notifying, so a version or filter
        // change counts as a change of the checked libraries too.
        boolean librariesChanged = librariesDF == field || springVersionDF == field || librariesListFiltersDF == field;
        if(librariesChanged) {
            doUpdateLibAndTldAvailInfo();
        }
	       
        //Selected libraries
        if(librariesChanged || libraryInstallMethodDF == field) {
            // Both copy fields depend on the flags just recomputed; the jar field also depends on
            // the install method.
            doInitCopyLibsLocation();
            doInitCopyTagLibsLocation();
        }
        
        
        //Run validate for field
        updateStatus(validate());	        	        
	  }  
	  /**
	   * A button was pressed for library location and browse button was hit to set one.
	   * 
	   * @param field DialogField that changed.
	   */
	  protected void dialogFieldControlPressed(DialogField field){
      // Browse buttons of the two copy fields store the chosen folder as a slash plus its
      // project-relative path. Example: folder web/WEB-INF/lib gives /web/WEB-INF/lib, and
      // choosing the project itself gives /.
      if (copyLibsLocationDF == field) {
      	final IContainer selectedFolder = doSelectCopyFolder(false);
      	
          if(selectedFolder != null) {
              copyLibsLocationDF.setText("/" + selectedFolder.getProjectRelativePath().toString());
          }
      } else if (copyTagLibsLocationDF == field) {
      	final IContainer selectedFolder = doSelectCopyFolder(true);
          
          if(selectedFolder != null) {
              copyTagLibsLocationDF.setText("/" + selectedFolder.getProjectRelativePath().toString());
          }
      }		    
	  }
	  /**
	   * A tool bar button in a dialog field was pressed.
	   * 
	   * @param field DialogField of dialog with custom button.
	   * @param buttonIndex Index of button in dialog field.
	   */
	  protected void dialogFieldCustomButtonPressed(DialogField field, int buttonIndex){
	  //Do nothing. No custom buttons.
	  }
	  /**
	   * List selection changed.
	   * 
	   * @param field DialogField that changed.
	   */
	  protected void dialogFieldListSelectionChanged(DialogField field){
	  //Do nothing.
	  }
	  /**
	   * Just double cliecked a dialog list field.
	   * 
	   * @param field DialogField that was double clicked.
	   */
    protected void dialogFieldDoubleClicked(DialogField field) {
        // Double-clicking a row toggles the check of the first selected element and then clears
        // the selection; with nothing selected it does nothing.
        if(librariesDF == field) {    
        	
        		final List selectedElements = librariesDF.getSelectedElements();
        		if (selectedElements.isEmpty())
        			return;
        		
        		final Object selected = selectedElements.get(0);
        		
        		librariesDF.setChecked(selected, !librariesDF.isChecked(selected));
        		clearSelection();
        }	            
    }   
	  /**
	   * Update library list based on filters.
	   */
    protected void doUpdateLibraryList() {
        
    		// Restore selected modules if there are any.
    		// Add Spring_Core by default.
    	
        ArrayList validList;
        // Picks the candidate list for the chosen version, keeps modules only while the modules
        // filter is checked and user library names only while the user library filter is checked,
        // and remembers the shown core module.
        if(springVersionDF.isSelected(0))
        	validList = validSpring1LibList;
        else
        	validList = validSpring2LibList;
    		
        //Adjust list of items based on filter selections
        ArrayList shownItems = new ArrayList(validList.size());
        Module springCoreModule = null;
        for(Iterator iter = validList.iterator();iter.hasNext();) {
        	
            Object obj = iter.next();
            String modId;
            if(shouldShowModules()==true && obj instanceof Module) 
            {
            	modId = ((Module)obj).getId();
            	// Both core ids are matched, so the default check works for either version's list.
            	if("Spring_Core".equals(modId) || "Spring_2_Core".equals(modId))//$NON-NLS-1$//$NON-NLS-2$
            		springCoreModule = (Module)obj;
            	shownItems.add(obj);
                continue;
            }
            if(shouldShowUserLibraries()==true && obj instanceof String) {
                shownItems.add(obj);
                continue;
            } 
        }
        
        // The listener is detached while the list is replaced so removing, adding and re-checking
        // elements do not re-enter dialogFieldChanged; the finally block restores it even if the
        // rebuild throws.
        librariesDF.setDialogFieldListener(null);    
        try {
        Collection selectedItems = null;
        // Previous checks survive only if every one is still shown; otherwise, or when none were
        // checked, the shown core module alone is checked, or nothing if no core module is shown.
        // Example: with Spring_Core checked, switching to Spring 2 drops it from the list, so
        // Spring_2_Core becomes the only check; a checked user library survives the switch while
        // user libraries are shown.
        if(librariesDF.getElements().size() > 0) {
            selectedItems = librariesDF.getCheckedElements();
            if(!shownItems.containsAll(selectedItems)) selectedItems = null;
        }
        if(selectedItems == null || selectedItems.isEmpty())
            if(springCoreModule != null)
            	selectedItems = Collections.singleton(springCoreModule);
            else
            	selectedItems = Collections.EMPTY_LIST;
        // Elements are replaced before checks are set, so the checks apply to the new list.
        librariesDF.removeAllElements();
        librariesDF.addElements(shownItems);
        librariesDF.setCheckedElements(selectedItems);
        } finally {
        librariesDF.setDialogFieldListener(getAdapter());
        }          

    }
    /**
     * Validate library wizard page components.
     */
    protected IStatus validate() {
        // Runs the three checks in order and returns at once the first status whose code equals
        // IStatus.ERROR; otherwise the statuses are merged with Util.mostSevere. Example: with
        // nothing checked, validateLibList gives a WARNING and validateLibDetails an INFO, and
        // both go into the merge.
        IStatus status = OK_STATUS;
        IStatus sbcStatus = status;
        
        //validate library list
        sbcStatus = validateLibList();  
        if(sbcStatus.getCode() == IStatus.ERROR) return sbcStatus;
        status = Util.mostSevere(status,sbcStatus);
        
        //validate copy location
        sbcStatus = validateLibDetails();
        if(sbcStatus.getCode() == IStatus.ERROR) return sbcStatus;
        status = Util.mostSevere(status,sbcStatus);
        
        //validate tag copy location
        sbcStatus = validateTagLibDetails();
        if(sbcStatus.getCode() == IStatus.ERROR) return sbcStatus;
        status = Util.mostSevere(status,sbcStatus);
        
        return status;
    }
    /**
     * Validate library list.
     * 
     * @return IStatus used to drive display of page status.
     */
    protected IStatus validateLibList() {
        IStatus status = OK_STATUS;
        
        // An empty check list is reported as a warning rather than an error.
        if(getCheckedLibraries().isEmpty()) {
            status = new StatusInfo(IStatus.WARNING,Messages.NewSpringSupportLibraryWizardPage_warning_No_libraries_selected_Check_the_libraries_to_add_to_the_project);
        }
        
        return status;
    }
    /**
     * Validate library copy details.
     * 
     * @return IStatus used to drive display of page status.
     */
    protected IStatus validateLibDetails() {
        IStatus status = OK_STATUS;
        
        // No jars in the checked libraries yields INFO before the install method is looked at, so
        // folder problems are not reported then.
        if(!libsHasJars) return new StatusInfo(IStatus.INFO, Messages.NewSpringSupportLibraryWizardPage_info_No_jar_zip_files_contained_in_selected_libraries);
        
        // Build-path install needs no folder, so the folder checks run only for the copy method.
        if(!isCopyInstallMethod()) return status;
        
        final String installFolderLoc = Util.trimString(copyLibsLocationDF.getText());
        final IProject project = getProject().getProject();

        // The checks are ordered: an invalid path is an ERROR; a valid path that does not exist
        // yet is INFO because the folder will be created; an existing path that is empty or
        // resolves to the project itself is a WARNING.
        if(Path.ROOT.isValidPath(installFolderLoc) == false) {
            status = new StatusInfo(IStatus.ERROR,Messages.NewSpringSupportLibraryWizardPage_error_Invalid_library_folder);
        }
        else if(project.exists(new Path(installFolderLoc)) == false ) {
            status = new StatusInfo(IStatus.INFO,Messages.NewSpringSupportLibraryWizardPage_info_Library_folder_does_not_exist_The_folder_will_be_created);
        }
        else if (Util.isNullOrEmpty(installFolderLoc) || project.findMember(new Path(installFolderLoc)) == project) {
            status = new StatusInfo(IStatus.WARNING, Messages.NewSpringSupportLibraryWizardPage_warning_Libraries_will_be_added_to_project_root_folder);
        }
        
        return status;
    }
    /**
     * Validate tag library copy details.
     * 
     * @return IStatus used to drive display of page status.
     */
    protected IStatus validateTagLibDetails() {
        IStatus status = OK_STATUS;
        
        // Unlike the jar checks these do not depend on the install method; the ERROR, INFO and
        // WARNING checks then follow the same order as validateLibDetails.
        if(!libsHasTagLibs) return new StatusInfo(IStatus.INFO,Messages.NewSpringSupportLibraryWizardPage_info_No_tag_library_files_contained_in_selected_libraries);
        
        final String installFolderLoc = Util.trimString(copyTagLibsLocationDF.getText());
        final IProject project = getProject().getProject();

        if(Path.ROOT.isValidPath(installFolderLoc) == false) {
            status = new StatusInfo(IStatus.ERROR,Messages.NewSpringSupportLibraryWizardPage_error_Invalid_tag_library_folder);
        }
        else if(project.exists(new Path(installFolderLoc)) == false ) {
            status = new StatusInfo(IStatus.INFO,Messages.NewSpringSupportLibraryWizardPage_info_Tag_library_folder_does_not_exist_The_folder_will_be_created);
        }
        else if (Util.isNullOrEmpty(installFolderLoc) || project.findMember(new Path(installFolderLoc)) == project) {
            status = new StatusInfo(IStatus.WARNING, Messages.NewSpringSupportLibraryWizardPage_warning_Tag_libraries_will_be_added_to_project_root_folder);
        }
        
        return status;
    }    
    
    /**
     * Deselects every row in the library list by passing a selection whose isEmpty returns true.
     * The clearingSelection flag stops a nested call made while selectElements runs from starting
     * a second clear, and the finally block resets it on exit.
     */
    protected void clearSelection() {
		try {
    		if (!clearingSelection) {
    			ISelection selection= new ISelection() {
					public boolean isEmpty() {
						return true;
					}
    			};
    			clearingSelection = true;
    			librariesDF.selectElements(selection);
    		}
		} finally {
			clearingSelection = false;
		}
    }
}
