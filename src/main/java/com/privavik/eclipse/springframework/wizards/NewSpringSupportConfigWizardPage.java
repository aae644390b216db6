/*
 * Runs a wizard page that lets the user opt into a Spring bean configuration file, either by
 * naming a new one (folder plus file name) or by picking existing XML files from the project, with
 * a config set name. Field edits and button presses come back through the page adapter into the
 * dialogField handlers, which update enablement, swap the stacked sub-panel and revalidate. The
 * validate method picks the new or existing branch and returns the first error or the most severe
 * status. createControl must run before the handlers, since they use the composites it builds.
 * When the project has the Hibernate nature and the checkbox is on, getNextPage hands the chosen
 * paths to a lazily created Hibernate page.
 */
package com.privavik.eclipse.springframework.wizards;

import com.privavik.eclipse.core.portability.wizard.DialogField;
import com.privavik.eclipse.core.portability.wizard.FolderSelectionDialog;
import com.privavik.eclipse.core.portability.wizard.LayoutUtil;
import com.privavik.eclipse.core.portability.wizard.ListDialogField;
import com.privavik.eclipse.core.portability.wizard.SelectionButtonDialogFieldGroup;
import com.privavik.eclipse.core.portability.wizard.Separator;
import com.privavik.eclipse.core.portability.wizard.StatusInfo;
import com.privavik.eclipse.core.portability.wizard.StringButtonDialogField;
import com.privavik.eclipse.core.portability.wizard.StringDialogField;
import com.privavik.eclipse.core.portability.wizard.TypedElementSelectionValidator;
import com.privavik.eclipse.core.portability.wizard.TypedViewerFilter;
import com.privavik.eclipse.core.ui.wizard.NewCoreWizardPage;
import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.hibernate.core.HibernateCore;
import com.privavik.eclipse.hibernate.core.HibernateProject;
import com.privavik.eclipse.hibernate.util.HibernateUtils;
import com.privavik.eclipse.springframework.Messages;
import com.privavik.eclipse.springhibernate.configuration.SpringHibernateUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.ui.JavaElementLabelProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;
import org.eclipse.ui.internal.ide.dialogs.ResourceComparator;
import org.eclipse.ui.model.WorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;
import org.springframework.ide.eclipse.ui.dialogs.FileSelectionValidator;
import org.springframework.ide.eclipse.ui.viewers.FileFilter;

public class NewSpringSupportConfigWizardPage extends NewCoreWizardPage
{
  /**
   * Page name passed to the superclass constructor.
   */
  private final static String PAGE_NAME = "NewSpringSupportConfigWizardPage";

  /**
   * Java project being configured; folder and file paths on this page are resolved against its
   * underlying IProject.
   */
  private IJavaProject project;
  
  /**
   * Checkbox group with a single button; index 0 being selected means a config file is wanted, and
   * both radio queries depend on it.
   */
  private SelectionButtonDialogFieldGroup specifyConfigDF;    
  /**
   * Radio group where index 0 is New and index 1 is Existing.
   */
  private SelectionButtonDialogFieldGroup newOrUsedConfigDF;
  private StringButtonDialogField newConfigFolderLocationDF;
  private StringDialogField newConfigFileNameDF;
  /**
   * Holds the radio group, a separator and holderComposite; disabled as a whole when the checkbox
   * is off.
   */
  private Composite configDetailsGroup;
  /**
   * Parent of newConfigComposite and existingConfigComposite, laid out by stackLayout so only one
   * panel shows.
   */
  private Composite holderComposite;
  /**
   * Its topControl decides which of the two panels is visible.
   */
  private StackLayout stackLayout;
  private Composite existingConfigComposite;
  private Composite newConfigComposite;
  /**
   * Cached by hasHibernateNature; stays null until a check finds the nature.
   */
  private HibernateProject hibernateProject;

  /**
   * Existing config files as returned by doSelectExistingConfigFile; getConfigFiles casts each
   * element to IFile.
   */
  private ListDialogField configFileList;  
  /**
   * Created on first use by getHibernateWizardPage.
   */
  private NewSpringSupportHibernateWizardPage hibernatePage;
  
  /**
   * Config set name, returned untrimmed by getConfigSet.
   */
  private StringDialogField configSetDF;

  public NewSpringSupportConfigWizardPage(IJavaProject project)
  {
    super(PAGE_NAME);
    setTitle(Messages.NewSpringSupportConfigWizardPage_title_Add_Spring_Capabilities);
    setDescription(Messages.NewSpringSupportConfigWizardPage_description_Add_Spring_bean_configuration_file);
    
    this.project = project;      

    // The label is blanked here, and its control is disposed in createControl, so the checkbox
    // text stands alone.
    specifyConfigDF = new SelectionButtonDialogFieldGroup(SWT.CHECK, new String[] {Messages.NewSpringSupportConfigWizardPage_dialogFieldGroup_Specify_new_or_existing_Spring_bean_configuration_file}, 1);
    specifyConfigDF.setLabelText(""); //$NON-NLS-1$
                        
    newOrUsedConfigDF = new SelectionButtonDialogFieldGroup(SWT.RADIO, new String[] {Messages.NewSpringSupportConfigWizardPage_radio_New, Messages.NewSpringSupportConfigWizardPage_radio_Existing}, 3);
    newOrUsedConfigDF.setLabelText(Messages.NewSpringSupportConfigWizardPage_dialogField_Bean_configuration_type);
    
    newConfigFolderLocationDF = new StringButtonDialogField(getAdapter());
    newConfigFolderLocationDF.setLabelText(Messages.NewSpringSupportConfigWizardPage_text_Folder);
    newConfigFolderLocationDF.setButtonLabel(Messages.NewSpringSupportConfigWizardPage_button_Browse);
    // Defaults to the project's first source path, set without notifying listeners because no
    // controls exist yet.
    newConfigFolderLocationDF.setTextWithoutUpdate(SpringHibernateUtils.getFirstSourcePath(getProject().getProject()));
    
    newConfigFileNameDF =  new StringDialogField();
    newConfigFileNameDF.setLabelText(Messages.NewSpringSupportConfigWizardPage_text_File);
    newConfigFileNameDF.setDialogFieldListener(getAdapter());
    newConfigFileNameDF.setTextWithoutUpdate("applicationContext.xml"); //$NON-NLS-1$
    
    // Button index 0 (Add) is handled in dialogFieldCustomButtonPressed; indexes 1 to 3 are wired
    // below as remove, up and down.
    configFileList = new ListDialogField(getAdapter(), 
                            new String[] { Messages.NewSpringSupportConfigWizardPage_listItem_Add, Messages.NewSpringSupportConfigWizardPage_listItem_Remove, Messages.NewSpringSupportConfigWizardPage_listItem_Up, Messages.NewSpringSupportConfigWizardPage_listItem_Down }, 
                            new JavaElementLabelProvider() { 
                              // Shows resources by project-relative path, e.g.
                              // "src/applicationContext.xml", so same-named files in different
                              // folders are distinct.
                              public String getText(Object element)
                              {
                                if(element instanceof IResource)
                                {
                                  return ((IResource)element).getProjectRelativePath().toString();
                                }
                                
                                return super.getText(element);
                              }        
                            });
    configFileList.setRemoveButtonIndex(1);
    configFileList.setUpButtonIndex(2);
    configFileList.setDownButtonIndex(3);
    configFileList.setLabelText(Messages.NewSpringSupportConfigWizardPage_list_Configuration_Files);
        
    configSetDF = new StringDialogField();
    configSetDF.setLabelText(Messages.NewSpringSupportConfigWizardPage_text_Config_set_name);
  }
  
  public IJavaProject getProject()
  {
	  return project;
  }
  
  /**
   * The New and Existing queries both require this, so both are false while the checkbox is
   * cleared.
   */
  public boolean isConfigSpecified()
  {
    return specifyConfigDF.isSelected(0);
  }
  
  public boolean isNewConfigSpecified()
  {
    if(isConfigSpecified() && newOrUsedConfigDF.isSelected(0))
    {
      return true;
    }
    
    return false;
  }
  
  public boolean isExistingConfigSpecified()
  {
    if(isConfigSpecified() && newOrUsedConfigDF.isSelected(1))
    {
      return true;
    }
    
    return false;
  }
  
  /**
   * Trimmed folder text.
   */
  public String getNewConfigFolder()
  {
    return Util.trimString(newConfigFolderLocationDF.getText());
  }
  
  public String getNewConfigFileName()
  {
    return Util.trimString(newConfigFileNameDF.getText());
  }
  
  /**
   * A positive result is cached in hibernateProject so later calls return at once; a negative
   * result is not cached, so the nature is queried again on every call.
   */
  boolean hasHibernateNature()
  {
    if(hibernateProject != null)
    {
      return true;
    }
    else if(HibernateCore.hasHibernateNature((IProject)getProject().getResource()))
    {
      hibernateProject = HibernateCore.getHibernateProject(project);
      return true;
    }
    
    return false;
  }
  
  /**
   * Joins folder and file name; e.g. "src" and "applicationContext.xml" give
   * "src/applicationContext.xml". Used by getConfigFiles for a new config.
   */
  public String getNewConfigFileFullPath()
  {
    return new Path(getNewConfigFolder()).append(new Path(getNewConfigFileName())).toString();
  }
  
  /**
   * Same path as getNewConfigFileFullPath, resolved to a file handle in the project; the file need
   * not exist yet.
   */
  public IFile getNewConfigFile()
  {
    Path folderPath = new Path(getNewConfigFolder());
    Path configPath = new Path(getNewConfigFileName());
    return getProject().getProject().getFile(folderPath.append(configPath));
  }
  
  public String getConfigSet()
  {
    return configSetDF.getText();
  }

  /**
   * Builds the checkbox, the radio group and the two stacked panels, then sets initial enablement
   * and status.
   */
  public void createControl(Composite parent)
  {
    initializeDialogUnits(parent);

    Composite topComposite = new Composite(parent, SWT.NONE);
    topComposite.setLayout(new GridLayout());
    topComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
    
    // Cleared while the rest of the page is built; it is switched on near the end, before
    // enablement and the first validation run.
    specifyConfigDF.setSelection(0, false);
    
    specifyConfigDF.doFillIntoGrid(topComposite, 2);
    specifyConfigDF.setDialogFieldListener(getAdapter());  
    // Disposes the label control, when present, so the checkbox row has no empty label cell.
    Control control = specifyConfigDF.getLabelControl(null); 
    if(control != null)
    {
      control.dispose();
    }
    
    configDetailsGroup  = new Composite(topComposite, SWT.NONE);
    configDetailsGroup.setLayout(new GridLayout(3, false));
    GridData gd = new GridData(GridData.FILL_HORIZONTAL);
    gd.horizontalSpan = 1;
    configDetailsGroup.setLayoutData(gd);
    
    newOrUsedConfigDF.doFillIntoGrid(configDetailsGroup, 3);
    // New is the default, matching the panel put on top of the stack below.
    newOrUsedConfigDF.setSelection(0, true);
    newOrUsedConfigDF.setDialogFieldListener(getAdapter());
    
    Separator separator = new Separator(SWT.SEPARATOR | SWT.HORIZONTAL);

    separator.doFillIntoGrid(configDetailsGroup, 3);
    
    //create the holder composite to the config file setup components
    holderComposite = new Composite(configDetailsGroup, SWT.NONE);

    // A StackLayout shows only its topControl and hides the other children.
    stackLayout = new StackLayout();
    holderComposite.setLayout(stackLayout);
    
    gd = new GridData(GridData.FILL_HORIZONTAL);
    gd.horizontalSpan = 3;
    holderComposite.setLayoutData(gd);
    
    //create the new config location components    
    newConfigComposite  = new Composite(holderComposite, SWT.NONE);
    GridLayout layout = new GridLayout(3, false);
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    newConfigComposite.setLayout(layout);
    
    newConfigFolderLocationDF.doFillIntoGrid(newConfigComposite, 3);
    newConfigFolderLocationDF.setDialogFieldListener(getAdapter());  
    // Lets the folder text take extra width in the three-column grid.
    LayoutUtil.setHorizontalGrabbing(newConfigFolderLocationDF.getTextControl(newConfigComposite));
    
    newConfigFileNameDF.doFillIntoGrid(newConfigComposite, 3);
 
    //create the existing config components
    existingConfigComposite = new Composite(holderComposite, SWT.NONE);
    GridLayout existingConfigLayout = new GridLayout(3, false);
    existingConfigLayout.marginWidth = 0;
    existingConfigLayout.marginHeight = 0;
    existingConfigComposite.setLayout(existingConfigLayout);

    
    configFileList.doFillIntoGrid(existingConfigComposite, 3);
    configFileList.setDialogFieldListener(getAdapter());

    configSetDF.doFillIntoGrid(existingConfigComposite, 3);
    
    // Starts on the new-file panel, consistent with radio index 0 being selected.
    stackLayout.topControl = newConfigComposite;
    specifyConfigDF.setSelection(0, true);
    
    updateGroupEnablement();
    updateStatus(validate(), true);
    
    setControl(topComposite);   
  }
  
  /**
   * Toggles the details group, radio group and new-file fields from the checkbox; called from
   * createControl and on every checkbox change.
   */
  protected void updateGroupEnablement()
  {
    boolean enabled = isConfigSpecified();
    
    configDetailsGroup.setEnabled(enabled);
    
    //update sub-group enablement
    newOrUsedConfigDF.setEnabled(enabled);
    newConfigFolderLocationDF.setEnabled(enabled);
    newConfigFileNameDF.setEnabled(enabled);    
  }

  /**
   * Shows a tree rooted at the project through ProjectHolderAdapter and returns the chosen
   * container, or null when the dialog is cancelled.
   */
  private IContainer doSelectNewConfigFolder()
  {
    TypedElementSelectionValidator validator;
    // The validator accepts only folders as the result.
    Class<?>[] acceptedClasses = new Class[] { IFolder.class };
    validator = new TypedElementSelectionValidator(acceptedClasses, false);

    TypedViewerFilter filter;
    // The filter shows projects and folders, so files never appear.
    acceptedClasses = new Class[] { IProject.class, IFolder.class };
    filter = new TypedViewerFilter(acceptedClasses);
    
    ILabelProvider labelProvider = WorkbenchLabelProvider.getDecoratingWorkbenchLabelProvider();
    
    ProjectHolderAdapter projectHolder = new ProjectHolderAdapter(this.getProject().getProject());
    ITreeContentProvider contentProvider = new ProjectHolderContentProvider(projectHolder);
    
    FolderSelectionDialog dialog = new FolderSelectionDialog(getShell(), labelProvider, contentProvider);
    
    dialog.setTitle(Messages.NewSpringSupportConfigWizardPage_title_Folder_selection);
    dialog.setValidator(validator);
    dialog.setMessage(Messages.NewSpringSupportConfigWizardPage_message_Choose_folder_for_new_Spring_bean_configuration_file); 
    dialog.addFilter(filter);
    dialog.setInput(projectHolder);
    dialog.setComparator(new ResourceComparator(ResourceComparator.NAME));
    
    IContainer selectedContainer = null;
    if(dialog.open() == Window.OK)
    {
      selectedContainer = (IContainer) dialog.getFirstResult();
    }

    return selectedContainer;
  }
  
  /**
   * Browses the project for XML files; returns null on cancel, otherwise only what
   * validateSelectedConfigs keeps, which may be an empty list.
   */
  private List doSelectExistingConfigFile()
  {
    List selectedFileList = null;

    ElementTreeSelectionDialog dialog = new ElementTreeSelectionDialog(Util.getActiveShell(), new WorkbenchLabelProvider(), new WorkbenchContentProvider());
    dialog.setTitle(Messages.NewSpringSupportConfigWizardPage_title_Spring_Bean_Configuration);
    dialog.setMessage(Messages.NewSpringSupportConfigWizardPage_message_Select_Spring_bean_configuration_file);
    dialog.addFilter(new FileFilter(new String[] {"xml"}));
    dialog.setValidator(new FileSelectionValidator(true));
    dialog.setInput(getProject().getProject());
    dialog.setComparator(new ResourceComparator(ResourceComparator.NAME));
    
    if(dialog.open() == Window.OK)
    {
      selectedFileList = validateSelectedConfigs(dialog.getResult());
    }
    
    return selectedFileList;
  }
  
  /**
   * Keeps IFile entries that HibernateUtils.isSpringConfigFile accepts; anything else is dropped
   * and listed in a warning. E.g. selecting a.xml (a Spring file) and b.xml (not one) returns
   * [a.xml] and warns with "\nb.xml".
   */
  private List validateSelectedConfigs(Object[] selections)
  {
    List validConfigs = new ArrayList();
    List invalidConfigs = new ArrayList();
    
    boolean valid;
    // Each selection lands in exactly one of the two lists.
    for(int i = 0; i < selections.length; i++)
    {
      valid = false;
      if(selections[i] instanceof IFile)
      {
        valid = HibernateUtils.isSpringConfigFile((IFile) selections[i]);
      }
      
      if(valid)
      {
        validConfigs.add(selections[i]);
      }
      else
      {
        invalidConfigs.add(selections[i]);
      }
    }

    if(invalidConfigs.size() > 0)
    {
      String invalidConfigString = "";  //$NON-NLS-1$
      for(Iterator itr = invalidConfigs.iterator(); itr.hasNext();)
      {
        // Builds the warning text by appending a newline and each rejected item's toString.
        invalidConfigString = invalidConfigString + "\n" + itr.next();
      }
      
      MessageDialog.openWarning(null, Messages.NewSpringSupportConfigWizardPage_message_Invalid_resources, Util.format(Messages.NewSpringSupportConfigWizardPage_message_The_following_resource_s_were_not_recognized_as_spring_bean_configuration_files_and_will_be_removed_from_your_selection, invalidConfigString));
      return validConfigs;
    }

    return validConfigs;
  }  

  /**
   * Central handler for field changes coming through the adapter.
   */
  protected void dialogFieldChanged(DialogField field)
  {
    if(specifyConfigDF == field)
    {
      updateGroupEnablement();
    }

    if(newOrUsedConfigDF == field)
    {
      if(isExistingConfigSpecified())
      {
        // Selecting Existing shows the file list; any other state shows the new-file panel.
        stackLayout.topControl = existingConfigComposite;
      }
      else
      {
        stackLayout.topControl = newConfigComposite;
      }
      // The holder must be laid out again for the StackLayout to show the new top control.
      holderComposite.layout();
    }
    
    // Every field change ends with revalidation.
    updateStatus(validate());
  }

  /**
   * Only the folder Browse button is handled; a cancelled dialog leaves the text unchanged.
   */
  protected void dialogFieldControlPressed(DialogField field)
  {
    if(newConfigFolderLocationDF == field)
    {
      IContainer selectedFolder = doSelectNewConfigFolder();
      if(selectedFolder != null)
      {
        // Stores a project-relative path, e.g. "src/config", which is the form
        // validateNewConfigDetails resolves against the project.
        newConfigFolderLocationDF.setText(selectedFolder.getProjectRelativePath().toString()); 
      }
    }

    updateStatus(validate());
  }
  
  protected void dialogFieldDoubleClicked(DialogField field)
  {
  }
  
  protected void dialogFieldListSelectionChanged(DialogField field)
  {
  }

  /**
   * Selected files are added only for button index 0; a null result from a cancelled dialog adds
   * nothing.
   */
  protected void dialogFieldCustomButtonPressed(DialogField field, int index)
  {
    if(configFileList == field)
    {
      List selectedConfigList = doSelectExistingConfigFile();
      if(selectedConfigList != null && index == 0) //only applicable for add
      {
        configFileList.addElements(selectedConfigList);
      }
    }
  }

  /**
   * Returns OK when no config is wanted; otherwise a status whose code equals IStatus.ERROR is
   * returned at once, and any other status is combined with OK through Util.mostSevere.
   */
  protected IStatus validate()
  {
    IStatus configStatus = OK_STATUS;
    
    if(!isConfigSpecified())
    {
      return configStatus;      
    }

    if(isExistingConfigSpecified())
    {
      IStatus existingConfigStatus = validateExistingConfigDetails();
      if(existingConfigStatus.getCode() == IStatus.ERROR)
      {
        return existingConfigStatus;
      }
      
      configStatus = Util.mostSevere(configStatus, existingConfigStatus);
    }
    else //new config specified
    {
      IStatus newConfigStatus = validateNewConfigDetails(); 
      if(newConfigStatus.getCode() == IStatus.ERROR)
      {
        return newConfigStatus;
      }
      
      configStatus = Util.mostSevere(configStatus, newConfigStatus);
    }
    
    return configStatus;
  }
  
  /**
   * The only check is that at least one file was chosen; the config set name is not examined.
   */
  protected IStatus validateExistingConfigDetails()
  {
    IStatus configEntryStatus = OK_STATUS; 
    List elements = configFileList.getElements();
    
    if(elements.isEmpty())
    {
      configEntryStatus = new StatusInfo(IStatus.ERROR, Messages.NewSpringSupportConfigWizardPage_error_No_config_files_specified);
    }

    return configEntryStatus;
  }

  /**
   * Folder checks run first: an invalid path is an error, while a missing folder or one that
   * resolves to the project itself only yields information. A folder error returns before the file
   * is examined.
   */
  protected IStatus validateNewConfigDetails()
  {
    //validate folder
    IStatus folderStatus = OK_STATUS;
    String folder = Util.trimString(newConfigFolderLocationDF.getText());
    IProject project = this.getProject().getProject();
    
    if(!Path.ROOT.isValidPath(folder))
    {
      folderStatus = new StatusInfo(IStatus.ERROR, Messages.NewSpringSupportConfigWizardPage_error_Invalid_folder_specified);
    }
    else if(!project.exists(new Path(folder)))
    {
      folderStatus = new StatusInfo(IStatus.INFO, Messages.NewSpringSupportConfigWizardPage_info_Folder_does_not_exist_);
    }
    else if(project.findMember(new Path(folder)) == project)
    {
      folderStatus = new StatusInfo(IStatus.INFO, Messages.NewSpringSupportConfigWizardPage_info_Configuration_file_will_be_added_to_project_root_folder);
    }
    
    if(folderStatus.getCode() == IStatus.ERROR)
    {
      return folderStatus;
    }

    //validate file; a folder info status is kept when the file is fine
    IStatus fileStatus = folderStatus;
    String file = Util.trimString(newConfigFileNameDF.getText());
    if(Util.isNullOrEmpty(file))
    {
      fileStatus = new StatusInfo(IStatus.ERROR, Messages.NewSpringSupportConfigWizardPage_error_Filename_undefined_Please_enter_a_filename);
    }
    else if(!Path.ROOT.isValidPath(file))
    {
      fileStatus = new StatusInfo(IStatus.ERROR, Messages.NewSpringSupportConfigWizardPage_erro_Invalid_Filename);
    }
    else if(project.exists(new Path(folder).append(file)))
    {
      fileStatus = new StatusInfo(IStatus.ERROR, Messages.NewSpringSupportConfigWizardPage_error_File_already_exists);
    }

    return fileStatus;
  }
  
  /**
   * Returns the list field's elements directly.
   */
  public List getExistingConfigLocations()
  {
    return configFileList.getElements();
  }
  
  /**
   * Tests radio index 0 directly rather than isNewConfigSpecified, so the result does not depend
   * on the checkbox. New gives one full path; Existing gives each file's project-relative path in
   * list order.
   */
  public String[] getConfigFiles()
  {
    List configFiles = new ArrayList();
    
    if(newOrUsedConfigDF.isSelected(0))
    {
    	configFiles.add(getNewConfigFileFullPath());
    }
    else
    {
      List elements = getExistingConfigLocations();
      for(Iterator itr = elements.iterator(); itr.hasNext();)
      {
        configFiles.add(((IFile)itr.next()).getProjectRelativePath().toString());
      }
    }
   
    return (String[]) configFiles.toArray(new String[configFiles.size()]); 
  }
  
  /**
   * Built once and attached to this page's wizard so it can take part in navigation.
   */
  private NewSpringSupportHibernateWizardPage getHibernateWizardPage()
  {
    if(this.hibernatePage == null)
    {
      hibernatePage = new NewSpringSupportHibernateWizardPage();
      hibernatePage.setWizard(this.getWizard());
    }

    return hibernatePage;
  }
  
  /**
   * Whenever the Hibernate nature is present and the checkbox is on, pushes the current config
   * paths to the Hibernate page before returning it, so it reflects the latest field values;
   * otherwise defers to the superclass.
   */
  public IWizardPage getNextPage()
  {
    if(hasHibernateNature() && specifyConfigDF.isSelected(0))
    {
      getHibernateWizardPage().setSpringConfigItems(getConfigFiles());
      return getHibernateWizardPage();
    }
    
    return super.getNextPage();
  }
  
  /**
   * Complete only when this page is complete and the next page, if any, is too; each getNextPage
   * call here also refreshes the Hibernate page's config items.
   */
  public boolean isPageComplete()
  {
    if (super.isPageComplete()
        && (getNextPage() == null || getNextPage().isPageComplete())) {
        return true;
    }
    
    return false;
  }
  
  /**
   * Next is enabled whenever a next page exists, without checking this page's completeness.
   */
  public boolean canFlipToNextPage() {
      if (getNextPage() != null) {
          return true;
      }

      return false;
  }

}
