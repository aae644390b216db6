/*
 * Shows one tab per Spring version, "1.2" and "2.0", where a read-only combo picks one of that
 * version's modules and two inner tabs show the library and tag library editors of the picked
 * module. Every module gets its own pair of editor panels up front, stacked with StackLayout, and
 * the combo only switches which panel is on top. The editors live in two maps keyed by Module that
 * init creates, so init must run before the contents are built. On OK all editors are stored, each
 * module's classpath container is resolved again, and the plugin's modules are flushed.
 */
package com.privavik.eclipse.springframework.preference;

import com.privavik.eclipse.core.librarymgmt.MEClasspathContainerManager;
import com.privavik.eclipse.core.librarymgmt.Module;
import com.privavik.eclipse.core.librarymgmt.ModuleManager;
import com.privavik.eclipse.core.portability.TabFolderLayout;
import com.privavik.eclipse.core.portability.wizard.ComboDialogField;
import com.privavik.eclipse.core.portability.wizard.DialogField;
import com.privavik.eclipse.core.portability.wizard.IDialogFieldListener;
import com.privavik.eclipse.core.ui.dialog.SimpleTextViewerDialog;
import com.privavik.eclipse.core.ui.preference.LibraryFieldEditor;
import com.privavik.eclipse.core.ui.preference.MELibraryFieldEditor;
import com.privavik.eclipse.core.ui.util.SWTUtil;
import com.privavik.eclipse.core.ui.wizard.dialogfield.MEComboDialogField;
import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.springframework.Messages;
import com.privavik.eclipse.springframework.SpringframeworkPlugin;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathContainer;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.internal.ui.util.ExceptionHandler;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

public class SpringModulesPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {
	
	/**
	 * Maps each Module to its MELibraryFieldEditor, across both version tabs; performOk,
	 * performDefaults and updateControls read it.
	 */
	private HashMap libraryEditorMap;
	/**
	 * Maps each Module to its tag library LibraryFieldEditor, filled in the same loop as
	 * libraryEditorMap.
	 */
	private HashMap tagLibraryEditorMap;
	private TabFolder tabFolder;

	public SpringModulesPreferencePage() {
		super();
		setPreferenceStore(SpringframeworkPlugin.getDefault().getPreferenceStore());
	}

	/**
	 * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
	 */
	public void init(IWorkbench workbench) {
		libraryEditorMap= new HashMap();
		tagLibraryEditorMap= new HashMap();
	}

	/**
	 * @see org.eclipse.jface.preference.PreferencePage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent) {
		super.createControl(parent);
		// Runs after super.createControl because the Apply button only exists once the base class
		// has built the page; the empty updateApplyButton below keeps the base class from enabling
		// it again.
		disableApplyButton();
	}
	
	private void initModules(MEComboDialogField comboDialogField, final Module[] modules) {
		// Item i is the name of modules[i], so a combo index maps straight back into the array in
		// getSelectedModule.
		String[] items= new String[modules.length];
		for(int i=0; i<modules.length; ++i) {
			Module module= modules[i];
			items[i]= module.getName();
		}
			
		comboDialogField.setItems(items);
		// Selects the first module, matching the first panels that createLibraryPage puts on top
		// of each stack.
		comboDialogField.selectItem(0);
	}
	
	/**
	 * @see org.eclipse.jface.preference.PreferencePage#createContents(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createContents(Composite parent) {
		Composite composite= new Composite(parent, SWT.NONE);
		GridLayout layout= new GridLayout();
		layout.marginHeight= 0;
		layout.marginWidth= 0;
		composite.setLayout(layout);
		

		// Create a tab folder page for the different spring versions
		tabFolder= new TabFolder(composite, SWT.NONE);
		tabFolder.setLayout(new TabFolderLayout());
		tabFolder.setLayoutData(new GridData(GridData.FILL_HORIZONTAL|GridData.VERTICAL_ALIGN_FILL|GridData.GRAB_VERTICAL));
		
		// The version string selects the modules for the tab and names the folder whose README the
		// tab's button opens.
		createLibraryPage(tabFolder, Messages.SpringModulesPreferencePage_tabItem_spring_1, "1.2"); //$NON-NLS-1$
		createLibraryPage(tabFolder, Messages.SpringModulesPreferencePage_tabItem_spring_2, "2.0"); //$NON-NLS-1$
				
		return composite;
	}

	protected Control createLibraryPage(TabFolder parent, String label, final String version) {
		TabItem item= new TabItem(parent, SWT.NONE);
		item.setText(label);
		// Stores the version string as the tab's data.
		item.setData(version);
		
		Composite content= new Composite(parent, SWT.NONE);
		content.setLayout(new GridLayout(2, false));
		GridData gd= new GridData(GridData.FILL_HORIZONTAL|GridData.VERTICAL_ALIGN_FILL|GridData.GRAB_VERTICAL);
		gd.horizontalSpan= 2;
		content.setLayoutData(gd);
		
		item.setControl(content);
		
		Composite configureComposite = new Composite(content, SWT.NONE);
		GridLayout configureLayout = new GridLayout(2, false);
		configureLayout.marginWidth = 0;
		configureLayout.marginHeight = 0;
		configureComposite.setLayout(configureLayout);
		configureComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL|GridData.VERTICAL_ALIGN_FILL|GridData.GRAB_VERTICAL));

		// Module selector
		Composite pickerComposite = new Composite(configureComposite, SWT.NONE);
		GridData pickerData = new GridData(GridData.FILL, GridData.CENTER, true, false);
		pickerData.horizontalSpan = 2; 
		pickerComposite.setLayoutData(pickerData);
		GridLayout pickerLayout = new GridLayout(2, false);
		pickerLayout.marginWidth = 0;
		pickerLayout.marginHeight = 0;
		pickerComposite.setLayout(pickerLayout);

		final MEComboDialogField selectDialogField = new MEComboDialogField(SWT.DROP_DOWN | SWT.READ_ONLY);

		selectDialogField.setLabelText(Messages.SpringModulesPreferencePage_label_Library_Modules); 
		
		selectDialogField.doFillIntoGrid(pickerComposite, 2);
		
		// Kept final so the README listener and the combo listener can reach the same array whose
		// order matches the combo items.
		final Module[] modules = getModules(version);
			
		initModules(selectDialogField, modules);

		final TabFolder tagFolder = new TabFolder(configureComposite, SWT.NONE);
		tagFolder.setLayout(new TabFolderLayout());
		GridData tagFolderData = new GridData(GridData.FILL_HORIZONTAL|GridData.VERTICAL_ALIGN_FILL|GridData.GRAB_VERTICAL);
		tagFolderData.horizontalSpan= 2;
		tagFolder.setLayoutData(tagFolderData);

		Button viewReadmeButton = new Button(configureComposite, SWT.PUSH);
		viewReadmeButton.setText(Messages.SpringModulesPreferencePage_button_View_README); 
		viewReadmeButton.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				doShowReadme(version);
			}

			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
		});
	
		final TabItem libraryItem= new TabItem(tagFolder, SWT.NONE);
		libraryItem.setText(Messages.SpringModulesPreferencePage_tabItem_Libraries);
		
		final Composite libraryPage= new Composite(tagFolder, SWT.NONE);
		// Only the topControl of a StackLayout is visible, so each module gets one child panel
		// here and switching modules means changing topControl.
		final StackLayout libraryPageLayout= new StackLayout();
		libraryPageLayout.marginHeight = 15;
		libraryPage.setLayout(libraryPageLayout);
		libraryItem.setControl(libraryPage);

		final TabItem tagLibraryItem= new TabItem(tagFolder, SWT.NONE);
		tagLibraryItem.setText(Messages.SpringModulesPreferencePage_tabItem_Tag_Libraries);
		
		final Composite tagLibraryPage= new Composite(tagFolder, SWT.NONE);
		final StackLayout tagLibraryPageLayout= new StackLayout();
		tagLibraryPageLayout.marginWidth = 15;
		tagLibraryPage.setLayout(tagLibraryPageLayout);
		tagLibraryItem.setControl(tagLibraryPage);

		for(int i = 0; i < modules.length; i++) {
			Module module= modules[i];

			Composite libInternalPage = new Composite(libraryPage, SWT.NONE);
			GridData libInternalData = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL
					| GridData.GRAB_VERTICAL);
			libInternalPage.setLayoutData(libInternalData);
			GridLayout libInternalLayout = new GridLayout(3, false);
			libInternalLayout.marginHeight = 20;
			libInternalPage.setLayout(libInternalLayout);
			
			MELibraryFieldEditor libraryEditor = new MELibraryFieldEditor(module.getMeLibraryId(),
					SpringframeworkPlugin.MYECLIPSE_SPRING_DATA_HOME_VAR, 
					MEClasspathContainerManager.containerId2ClasspathPreferenceKey(module.getMeLibraryId()), "", libInternalPage);

			libraryEditor.setPreferencePage(this);			
			libraryEditor.setPreferenceStore(getPreferenceStore());
			// load() fills the editor from the preference store, so the panel starts with the
			// stored value.
			libraryEditor.load();
			
			// The map is the only link from a module to its editor; updateControls and performOk
			// depend on it.
			libraryEditorMap.put(module, libraryEditor);
			
			// The first module's panel starts on top, matching selectItem(0) in initModules.
			if(i == 0)
				libraryPageLayout.topControl = libInternalPage;
		
			Composite tagLibInternalPage= new Composite(tagLibraryPage, SWT.NONE);
			GridData tagLibInternalData = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL
				| GridData.GRAB_VERTICAL);
			tagLibInternalPage.setLayoutData(tagLibInternalData);

			GridLayout layout = new GridLayout(2, false);
			layout.marginHeight = 0;
			layout.marginWidth = 0;
			tagLibInternalPage.setLayout(layout);

			// The tag library preference key comes from ModuleManager for this module, and the
			// editor spans the two columns of its panel.
			LibraryFieldEditor tagLibEdit = new LibraryFieldEditor(ModuleManager
					.getModuleTagLibraryPrefKey(module), "", tagLibInternalPage, 2); //$NON-NLS-1$

		    tagLibEdit.setPreferenceStore(getPreferenceStore());
			tagLibEdit.setPreferencePage(this);
			tagLibEdit.load();

			tagLibraryEditorMap.put(module, tagLibEdit);
			
			if(i == 0)
				tagLibraryPageLayout.topControl = tagLibInternalPage;
		}
		
		selectDialogField.setDialogFieldListener(new IDialogFieldListener() {
			public void dialogFieldChanged(DialogField field) {
				// Each combo change raises the panels of the newly picked module in both inner
				// tabs.
				doModuleSelected(modules, selectDialogField, libraryPage, libraryPageLayout, tagLibraryPage, tagLibraryPageLayout);				
			}
		});

		return configureComposite;
	}
	
	protected IPreferenceStore doGetPreferenceStore() {
		return SpringframeworkPlugin.getDefault().getPreferenceStore();
	}

	/**
	 * Uses getParentComposite() of the module's editor, which is the panel the loop built for it,
	 * as the new topControl. layout() is needed because a new topControl only shows after the
	 * composite is laid out again. A null module finds no editor, since HashMap.get(null) returns
	 * null here, so the panels stay unchanged.
	 */
	protected void updateControls(Module module, Composite libraryPage, StackLayout libraryPageLayout, Composite tagLibraryPage, StackLayout tagLibraryPageLayout) {
		MELibraryFieldEditor libraryEditor= (MELibraryFieldEditor)libraryEditorMap.get(module);
		if(null != libraryEditor) {
			libraryPageLayout.topControl = libraryEditor.getParentComposite();
			libraryPage.layout();
		}
		
		LibraryFieldEditor tagLibraryEditor= (LibraryFieldEditor)tagLibraryEditorMap.get(module);
		if(null != tagLibraryEditor) {
			tagLibraryPageLayout.topControl = tagLibraryEditor.getParentComposite();
			tagLibraryPage.layout();
		}	
	}

	protected void doModuleSelected(Module modules[], ComboDialogField selectDialogField,
			Composite libraryPage, StackLayout libraryPageLayout, Composite tagLibraryPage, StackLayout tagLibraryPageLayout) {

		Module module= getSelectedModule(modules, selectDialogField);
		
		updateControls(module, libraryPage, libraryPageLayout, tagLibraryPage, tagLibraryPageLayout);
	}
	
	/**
	 * The version parameter is turned into a file path. For "2.0" this becomes the plugin's OS
	 * path plus data/2.0/README.txt, and path is then reused to hold that OS string.
	 */
	protected void doShowReadme(String path) {
		SpringframeworkPlugin plugin= SpringframeworkPlugin.getDefault();
		IPath osPath= Util.getPluginOSPath(plugin).append("data/" + path + "/README.txt");
		path= osPath.toOSString();
				
		FileReader fr= null;
		StringBuffer buffer= null;
		
		try {
			fr= new FileReader(path);
			
			int b;
			buffer= new StringBuffer();
			
			char buf[] = new char[8192];
			b= fr.read(buf);
			// read returns -1 at the end of the file, so the loop appends chunks of up to 8192
			// chars until then.
			while(b > 0) {
				buffer.append(buf, 0, b);
				b= fr.read(buf);
			}
			
			// An empty file shows a warning, and so does a missing one.
			if(buffer.length() > 0) {
				SimpleTextViewerDialog ds= new SimpleTextViewerDialog(getShell(), buffer.toString(), Messages.SpringModulesPreferencePage_dialog_Spring_Readme);
				// Opened without blocking, so the preference page stays usable while the README is
				// shown.
				ds.setBlockOnOpen(false);
				ds.create();
				ds.open();
			} else
				MessageDialog.openWarning(null, Messages.SpringModulesPreferencePage_message_Spring_README, Messages.SpringModulesPreferencePage_message_Unable_to_locate_Spring_README_txt);
			
		} catch (FileNotFoundException e1) {
			MessageDialog.openWarning(null, Messages.SpringModulesPreferencePage_message_Spring_README, Messages.SpringModulesPreferencePage_message_Unable_to_locate_Spring_README_txt);
		} catch (IOException e2) {
			// Read errors other than a missing file only print a stack trace and show no dialog.
			e2.printStackTrace();
		} finally {
			// The reader is closed even when reading fails; if the file could not be opened, fr is
			// still null and nothing is closed.
			if(fr != null) {
				try {
					fr.close();
				} catch (IOException e3) {
					e3.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * @see org.eclipse.jface.preference.IPreferencePage#performOk()
	 */
	public boolean performOk() {
		
		try {
			// run(true, true, ...) forks the work and allows cancelling; a CoreException must be
			// wrapped because the runnable may only throw InvocationTargetException.
			PlatformUI.getWorkbench().getProgressService().run(true, true, new IRunnableWithProgress() {
				public void run(IProgressMonitor pm) throws InvocationTargetException {
					IProgressMonitor monitor = pm;
					try {
						// A NullProgressMonitor takes the place of a missing monitor, so the calls
						// on monitor below and in updateLibararies never hit null.
						if (monitor == null) {
							monitor = new NullProgressMonitor();
						}
												
						// Stores every library editor of every version, not only those of the
						// visible tab, before the containers are resolved again.
						for(Iterator i = libraryEditorMap.values().iterator(); i.hasNext();) {
							( (MELibraryFieldEditor) i.next()).store();
						}	
						
						for( Iterator i = tagLibraryEditorMap.values().iterator(); i.hasNext();) {
							// The final local lets each Runnable capture its own editor rather
							// than the shared iterator.
							final LibraryFieldEditor tagLibFieldEditor = (LibraryFieldEditor) i.next();
							
							SWTUtil.postOnDisplayQueue(new Runnable() {
								public void run() {
									tagLibFieldEditor.store();
								}

							});							
						}
						
						// Runs after the editors are stored so the containers are reset once the
						// new values are in the store; the modules are flushed last.
						updateLibararies(monitor);
						
						ModuleManager.flushModules(SpringframeworkPlugin.getDefault());
						
					} catch (CoreException e) {
						throw new InvocationTargetException(e);
					} finally {
						monitor.done();
					}
			
				}
		      });
		} catch (InterruptedException e) {
		} catch (InvocationTargetException e) {
			// Shows the wrapped CoreException with its status, which holds one child for each
			// container that failed.
			ExceptionHandler.handle(e, getShell(), "User Libraries", "Configuration of user libraries failed."); //$NON-NLS-2$
		}
		// Returns true in every case, so the dialog closes even after a failed or interrupted
		// update.
		return true;
	}
	
	/**
	 * Resets the editors of all modules in both versions to their defaults; nothing reaches the
	 * store until performOk stores the editors.
	 */
	protected void performDefaults() {
		for(Iterator i = libraryEditorMap.values().iterator(); i.hasNext();) {
			MELibraryFieldEditor editor = (MELibraryFieldEditor) i.next();
			editor.loadDefault();
		}
		
		for(Iterator i = tagLibraryEditorMap.values().iterator(); i.hasNext();) {
			LibraryFieldEditor editor = (LibraryFieldEditor) i.next();
			editor.loadDefault();
		}
	}
	
	public Module[] getModules(String version) {
		SpringframeworkPlugin plugin = SpringframeworkPlugin.getDefault();
		return ModuleManager.getModules(plugin, version);
	}

	/**
	 * Gathers the container id of every module, first for 1.2 and then for 2.0; for example, 3 and
	 * 4 modules give an array of 7. Duplicate ids are kept here and removed by the set in
	 * updateLibararies.
	 */
	public String[] getMELibraryNames() {
		ArrayList libraryIds= new ArrayList();
		
		Module modulesArrays[][] = new Module[][] { getModules("1.2"), getModules("2.0") };
		for(int i = 0; i < modulesArrays.length; i++) {
			Module[] array = modulesArrays[i];
			for(int j = 0; j < array.length; j++) {
				libraryIds.add(array[j].getMeLibraryId());
			}
		}
		
		return (String[])libraryIds.toArray(new String[libraryIds.size()]);
	}
	
    protected Module getSelectedModule(Module modules[], ComboDialogField selectDialogField) {
    	Module module= null;
		int index= selectDialogField.getSelectionIndex();
		// A selection index of -1 means nothing is selected, so null is returned and
		// updateControls leaves the panels as they are.
		if(index > -1)
			module= modules[index];
		return module;
	}

	private void updateLibararies(IProgressMonitor monitor) throws CoreException {
		String[] names= getMELibraryNames();

		// Removing duplicate ids ensures each container is reset once and the beginTask total
		// counts each id once.
		HashSet affectedContainers= new HashSet(Arrays.asList(names));

		monitor.beginTask("Updating classpath containers...", affectedContainers.size()); //$NON-NLS-1$
		
		MultiStatus status= new MultiStatus(
			JavaUI.ID_PLUGIN, 
			IStatus.OK, 
			"Error while updating classpath containers", null); //$NON-NLS-1$
		IJavaProject placeholder= MEClasspathContainerManager.getPlaceholderProject();
		IJavaProject[] javaProjects= new IJavaProject[] { placeholder };
		// One placeholder project paired with a null container, so JDT resolves the container
		// again when it is next needed.
		IClasspathContainer[] containers= new IClasspathContainer[] { null };
		for (Iterator iter= affectedContainers.iterator(); iter.hasNext();) {
			String name= (String) iter.next();
			
			IPath path= new Path(name);
			// Failures are collected per container so the remaining containers are still reset,
			// and they are raised together after the loop.
			try {
				JavaCore.setClasspathContainer(path, javaProjects, containers, monitor);
			} catch (CoreException e) {
				status.add(e.getStatus());
			}
	
			monitor.worked(1);
		}
		if (!status.isOK()) {
			throw new CoreException(status);
		}
	}
	
	private void disableApplyButton() {
		if (getApplyButton() != null) {
			getApplyButton().setEnabled(false);
		}
	}
	
	/**
	 * Left empty so that the Apply button, disabled in createControl, stays disabled whenever the
	 * page's validity changes.
	 */
	protected void updateApplyButton() {
	}
}
