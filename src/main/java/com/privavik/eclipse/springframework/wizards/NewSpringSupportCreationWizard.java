/*
 * Adds Spring support to an existing Java project through two wizard pages: a library page (which
 * libraries, and whether to reference or copy them) and a config page (which bean configuration
 * files). finishPage applies the choices in a fixed order: project nature, libraries, tag library
 * jars, Spring bean project, config files, and finally the chosen Spring version saved in the
 * beans project description. A step that returns an ERROR status is shown in an error dialog on
 * the display thread, and the rest of the sequence is skipped. If the page after the config page
 * has its session-factory checkbox set, creating a Hibernate LocalSessionFactory bean is queued on
 * the UI thread.
 */
package com.privavik.eclipse.springframework.wizards;

import com.privavik.eclipse.core.librarymgmt.MEClasspathContainerManager;
import com.privavik.eclipse.core.librarymgmt.Module;
import com.privavik.eclipse.core.librarymgmt.ModuleManager;
import com.privavik.eclipse.core.ui.util.SWTUtil;
import com.privavik.eclipse.core.ui.wizard.NewCoreWizard;
import com.privavik.eclipse.core.util.JavaMetaUtils;
import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.core.vU;
import com.privavik.eclipse.hibernate.core.HibernateCore;
import com.privavik.eclipse.hibernate.core.HibernateProject;
import com.privavik.eclipse.hibernate.util.HibernateUtils;
import com.privavik.eclipse.springframework.Messages;
import com.privavik.eclipse.springframework.ProjectUtilities;
import com.privavik.eclipse.springframework.SpringImages;
import com.privavik.eclipse.springframework.SpringframeworkPlugin;
import com.privavik.eclipse.springhibernate.configuration.SpringConfigurationInstaller;
import com.privavik.eclipse.springhibernate.configuration.SpringHibernateUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.internal.core.JavaModelManager;
import org.eclipse.jdt.internal.core.UserLibrary;
import org.eclipse.jdt.internal.ui.dialogs.StatusInfo;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.springframework.ide.eclipse.beans.core.BeansCorePlugin;
import org.springframework.ide.eclipse.beans.core.internal.model.BeansProject;

public class NewSpringSupportCreationWizard extends NewCoreWizard {

	/**
	 * The Java project given to the constructor; every install step reaches it through
	 * getJavaProject.
	 */
	private IJavaProject project;
	
	/**
	 * Both pages are created in addPages, so canFinish and finishPage assume addPages has already
	 * run.
	 */
	private NewSpringSupportLibraryWizardPage libPage;
	private NewSpringSupportConfigWizardPage configPage;

	public NewSpringSupportCreationWizard(IJavaProject project) {
		this.project = project;
		setDefaultPageImageDescriptor(SpringImages
				.getImageDescriptor(SpringImages.SPRING_ENABLE_WIZ_ICON));
		setWindowTitle(Messages.NewSpringSupportCreationWizard_title_Add_Spring_Capabilities);
		// Needed because finishPage reports progress through sub-monitors handed to each install
		// step.
		setNeedsProgressMonitor(true);
	}	
	
	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		super.init(workbench, selection);
		
		if (!isLicenseValid(true)) {
			return;
		}
	}
	
	public void addPages() {
		super.addPages();

		// The library page is added before the config page, after any pages from super.addPages,
		// and both get the same Java project.
		libPage = new NewSpringSupportLibraryWizardPage(getJavaProject());
		addPage(libPage);
		
		configPage = new NewSpringSupportConfigWizardPage(getJavaProject());
		addPage(configPage);
	}
	
	protected void finishPage(IProgressMonitor monitor)
			throws InterruptedException, CoreException {
		// Sub-monitors below take 30, 50 and 50 units, plus 10 for each config file written.
		monitor.beginTask(
				Messages.NewSpringSupportCreationWizard_message_Adding_Spring_Support,
				100);

		final IStatus localStatus;
		final IStatus libraryStatus;
		final IStatus tagLibraryStatus;
		IStatus configStatus;

		// The nature goes first, so if it fails, libraries, tag libraries and configuration are
		// all skipped by the early return.
		localStatus = installNature(new SubProgressMonitor(monitor, 30));
		if (localStatus.getSeverity() == IStatus.ERROR && !localStatus.isOK()) {
			// The dialog is opened through invokeOnDisplayThread because this method can run
			// forked, and it has no parent shell.
			SWTUtil.invokeOnDisplayThread(new Runnable() {
				public void run() {
					ErrorDialog
							.openError(
									null,
									Messages.NewSpringSupportCreationWizard_errorDialog_Spring_Support_Install_Problems,
									Messages.NewSpringSupportCreationWizard_error_Unable_to_install_Spring_nature,
									localStatus);
				}
			});
			return;
		}

		monitor.worked(10);

		// Libraries come before tag libraries, so an ERROR here means no tag library jars are
		// copied.
		libraryStatus = installSupportLibraries(new SubProgressMonitor(monitor, 50));
		if (libraryStatus.getSeverity() == IStatus.ERROR
				&& !libraryStatus.isOK()) {
			SWTUtil.invokeOnDisplayThread(new Runnable() {
				public void run() {
					ErrorDialog
							.openError(
									null,
									Messages.NewSpringSupportCreationWizard_error_Spring_Install_Problems,
									Messages.NewSpringSupportCreationWizard_error_Unable_to_install_all_Spring_libraries,
									libraryStatus);
				}
			});
			return;
		}

		// Tag library jars come only from the TLD classpath entries of checked modules; user
		// libraries add none.
		tagLibraryStatus = installSupportTagLibraries(new SubProgressMonitor(
				monitor, 50));
		if (tagLibraryStatus.getSeverity() == IStatus.ERROR
				&& !tagLibraryStatus.isOK()) {
			SWTUtil.invokeOnDisplayThread(new Runnable() {
				public void run() {
					ErrorDialog
							.openError(
									null,
									Messages.NewSpringSupportCreationWizard_error_Spring_Install_Problems,
									Messages.NewSpringSupportCreationWizard_error_Unable_to_install_all_Spring_tag_libraries,
									tagLibraryStatus);
				}
			});
			return;
		}
	
		// Registers the project as a Spring bean project before the beans model is asked for its
		// BeansProject below.
		configStatus = SpringConfigurationInstaller.installSpringProject(getJavaProject().getProject());
		if (configStatus.getSeverity() == IStatus.ERROR && !configStatus.isOK()) {
			final IStatus configStatusFinal = configStatus;
			SWTUtil.invokeOnDisplayThread(new Runnable() {
				public void run() {
					ErrorDialog
							.openError(
									null,
									Messages.NewSpringSupportCreationWizard_error_Spring_Install_Problems,
									Messages.NewSpringSupportCreationWizard_error_Unable_to_create_new_Spring_bean_project,
									configStatusFinal);
				}
			});
			return;
		}
		
		IProject project = getJavaProject().getProject();
		// The cast assumes the beans model gives a BeansProject for this project.
		final BeansProject beansProject = (BeansProject) BeansCorePlugin.getModel().getProject(project);

		// save spring version to project
		String version = libPage.getSpringVersion();
		// When several existing files are installed, configStatus holds the last failing file's
		// status. If neither option is chosen, it keeps the passing status from
		// installSpringProject.
		if (configPage.isNewConfigSpecified()) {
			configPage.getNewConfigFileFullPath();
			// Only the new-file branch passes true as the third argument; existing files pass
			// false, and both pass the chosen Spring version.
			configStatus = SpringConfigurationInstaller.installConfigFile(project, configPage.getNewConfigFile(), true, false, false, version, new SubProgressMonitor(monitor, 10));
		} else {
			if (configPage.isExistingConfigSpecified()) {
				List<IFile> locations = configPage.getExistingConfigLocations();
				// Each existing file gets its own 10-unit sub-monitor, and a failure does not stop
				// the loop, so later files are still installed.
				for(IFile  location : locations) {
					IStatus fileStatus = SpringConfigurationInstaller.installConfigFile(project, location, false, false, false, version,new SubProgressMonitor(monitor, 10));
					if (!fileStatus.isOK())
						configStatus = fileStatus;
				}
				
				// A config set is set up only on the existing-files branch, and only when the page
				// gives a non-empty name.
				String configSet = configPage.getConfigSet();
				if (!Util.isNullOrEmpty(configSet)) {
					SpringConfigurationInstaller.installInitialConfigSet(getJavaProject().getProject(), configSet);
				}
			}
		}

		// The version is saved before the config error check below, so it stays in the project
		// description even when a config file failed.
		beansProject.setSpringVersion(version);
		
		// Save version number to project description
		beansProject.saveDescription();
				
		// The cast assumes the page after the config page is the Hibernate page; if there is no
		// next page, no session factory is made.
		final NewSpringSupportHibernateWizardPage hibernatePage
			= (NewSpringSupportHibernateWizardPage)configPage.getNextPage();
		
		if ((null != hibernatePage) && hibernatePage.createSessionFactory()) {
			// asyncExec queues this on the UI thread and returns at once, so the session factory
			// is created after finishPage has gone on, possibly after the config error dialog.
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					// get Hibernate project
					final HibernateProject hibernateProject = 
							HibernateCore.getHibernateProject(
									NewSpringSupportCreationWizard.this.getJavaProject());
					
					// The Spring config file is resolved against the project, but the Hibernate
					// config path is resolved against the workspace root, so the Hibernate
					// project's getConfigFile must give a workspace-relative path.
					String id = hibernatePage.getSessionFactoryId();
					String springSessionFactoryFile = hibernatePage.getConfigFile();
					String sessionFactoryDefn = HibernateUtils
							.getLocalSessionFactoryClassName(hibernateProject);
					IFile hibernateFile = NewSpringSupportCreationWizard.this
							.getJavaProject().getProject().getFile(springSessionFactoryFile);
					String sessionFactory = hibernateProject.getConfigFile();
					Path sessionFactoryPath = new Path(sessionFactory);
					IFile sessionRes = Util.getWorkspaceRoot().getFile(
							sessionFactoryPath);
					SpringHibernateUtils.createNewSessionFactory(
							hibernateFile, id, sessionFactoryDefn,
							sessionRes);
				}
			});
		}
		
		// Config file errors are reported last, when nature, libraries, version and the session
		// factory request have all been applied.
		if (configStatus.getSeverity() == IStatus.ERROR && !configStatus.isOK()) {
			final IStatus configFileStatus = configStatus;
			SWTUtil.invokeOnDisplayThread(new Runnable() {
				public void run() {
					ErrorDialog
							.openError(
									null,
									Messages.NewSpringSupportCreationWizard_error_Spring_Install_Problems,
									Messages.NewSpringSupportCreationWizard_error_Unable_to_create_new_Spring_bean_configuration_file,
									configFileStatus);
				}
			});
			return;
		}
		
		// Reached only when no step reported an ERROR status.
		monitor.done();
		
	}
	
	public boolean canFinish() {
		// Only the library and config pages are checked; the Hibernate page's state does not
		// affect finishing.
		return libPage.isPageComplete() && configPage.isPageComplete();
	}

	/**
	 * This hook method is invoked in the wizard finish sequence. Clients should
	 * implement this method to install the project nature.
	 * 
	 * @return the status of the operation
	 */
	protected IStatus installNature(IProgressMonitor monitor) {
		// Hands the nature install to ProjectUtilities for the underlying IProject; finishPage
		// only looks at the severity that comes back.
		return ProjectUtilities.installNature(
				getJavaProject().getProject(), monitor);
	}
	
	protected IStatus installSupportLibraries(IProgressMonitor monitor) {
		// With nothing checked this returns OK, so skipping libraries never stops the later steps.
		IStatus status = Util.getOKStatus();
		List checkedLibraries = libPage.getCheckedLibraries();
		if (checkedLibraries == null || checkedLibraries.isEmpty()) {
			return status;
		}
		
		// The copy method puts the resolved jar files into the project; otherwise the libraries
		// are added to the classpath as container entries.
		if (libPage.isCopyInstallMethod()) {
			status = installExplodedLibraryContainers(monitor);
		} else {
			status = installLibraryContainers(monitor);
		}
		
		return status;
	}
	
	/**
	 * Builds a new raw classpath from the existing entries plus one container entry per checked
	 * item, and writes it back only when something was added.
	 */
	protected IStatus installLibraryContainers(IProgressMonitor monitor) {

		String libId = null;

		IStatus status = Util.getOKStatus();
		List checkedLibraries = libPage.getCheckedLibraries();
		ArrayList newEntries = new ArrayList(checkedLibraries.size());
		IClasspathEntry[] oldEntries = null;
		
		try {	
			// If the current classpath cannot be read, an ERROR status is returned, which makes
			// finishPage stop.
			oldEntries = getJavaProject().getRawClasspath();
		} catch (JavaModelException jme) {
			// Should never happen.
			SpringframeworkPlugin.getDefault().log("error", jme, //$NON-NLS-1$
					IStatus.ERROR);
			return new StatusInfo(
					IStatus.ERROR,
					Messages.NewSpringSupportCreationWizard_error_Unable_to_access_project_s_build_path);
		}

		newEntries.addAll(Arrays.asList(oldEntries));
		
		
		// Add the library containers
		for (Object element : checkedLibraries) {
			if (element instanceof Module) {
				Module myl = (Module) element;

				try {
					libId = myl.getMeLibraryId();
					newEntries.add(MEClasspathContainerManager
							.newMEClasspathContainer(libId).asIClasspathEntry());
				} catch (Exception e) {
					// NULL CATCH:  This shouldn't happen, but if it does, we
					// ignore and continue adding libraries.
					e.printStackTrace();
					SpringframeworkPlugin.getDefault().log(e);
				}
			} else if (element instanceof String) {
				String uLibId = (String) element;
				newEntries.add(JavaCore.newContainerEntry(JavaMetaUtils
						.getUserLibraryPath(uLibId)));
			}
		}

		// Example: 5 old entries and 2 checked modules that both threw leaves size 5, and 5 <= 5,
		// so the classpath is untouched and OK is returned.
		if (newEntries.isEmpty() || newEntries.size() <= oldEntries.length) {
			return status;
		}

		IClasspathEntry[] modifiedEntries = (IClasspathEntry[]) newEntries
				.toArray(new IClasspathEntry[newEntries.size()]);
		try {
			// Receives the 50-unit sub-monitor that finishPage passed in.
			getJavaProject().setRawClasspath(modifiedEntries, monitor);
		} catch (JavaModelException jme) {
			// Should never happen
			SpringframeworkPlugin.getDefault().log(jme);
			status = new StatusInfo(IStatus.ERROR, Messages.
					NewSpringSupportCreationWizard_error_Unable_to_access_project_s_build_path);
		}
		return status;
	}
	
	/**
	 * Turns every checked library into jar paths, asks what to do about files already at the
	 * install location, then copies the jars into the project.
	 */
	protected IStatus installExplodedLibraryContainers(IProgressMonitor monitor) {		
		IStatus status = Util.getOKStatus();
		List checkedLibraries = libPage.getCheckedLibraries();
		ArrayList jarPaths = new ArrayList(checkedLibraries.size());
		IClasspathEntry[] entries = null;

		for (Iterator iter = checkedLibraries.iterator(); iter.hasNext();) {
			// Reset for each element so an item that failed or had no match does not reuse the
			// previous item's entries.
			entries = null;

			Object element = iter.next();
			if (element instanceof Module) {
				Module myl = (Module) element;

				try {
					String libId = myl.getMeLibraryId();
					entries = MEClasspathContainerManager
							.newMEClasspathContainer(libId).getClasspathEntries();
				} catch (Exception e) {
					// NULL CATCH:  This shouldn't happen, but if it does, we
					// ignore and continue adding libraries.
					e.printStackTrace();
					SpringframeworkPlugin.getDefault().log(e);
				}					
			} else if (element instanceof String) {
				String uLibId = (String) element;
				// Looks up the user library in the JDT user library manager; an unknown name gives
				// null and adds no jars.
				UserLibrary ulib = JavaModelManager.getUserLibraryManager().getUserLibrary(uLibId);						
				if (ulib != null) {
					entries = ulib.getEntries();
				}
			}

			if (entries != null) {
				for (int i = 0; i < entries.length; i++) {
					// Resolving turns variable or container entries into real paths; entries that
					// resolve to null are dropped.
					IClasspathEntry entry = entries[i]
							.getResolvedEntry();
					if (entry != null) {
						jarPaths.add(entry.getPath());
					}
				}
			}
		}

		// When nothing resolves, only an information dialog is shown and OK is returned, so
		// finishPage goes on.
		if (jarPaths.isEmpty()) {
			SWTUtil.invokeOnDisplayThread(new Runnable() {
				public void run() {
					MessageDialog
							.openInformation(
									null,
									Messages.NewSpringSupportCreationWizard_message_Add_Spring_Capabilities,
									Messages.NewSpringSupportCreationWizard_message_Can_not_resolve_the_selected_MyEclipse_and_User_libraries_to_any_jars_zip_files);
				}
			});
			return status;
		}

		boolean replaceExisting = false;
		Path containerInstallPath = new Path(
				libPage.getLibraryInstallLocation());
		IFile[] collisions = SpringConfigurationInstaller.findPathCollisions(
				getJavaProject().getProject(),containerInstallPath,
				(IPath[]) jarPaths.toArray(new IPath[jarPaths.size()]));

		// The message lists each clashing file name on its own indented line, then the
		// keep-or-replace question, set into the already-exist message.
		if (collisions != null && collisions.length > 0) {
			StringBuffer buf = new StringBuffer(512);
			for (int n = 0; n < collisions.length; n++) {
				buf.append("    "); //$NON-NLS-1$ 
				buf.append(collisions[n].getName()).append("\n"); //$NON-NLS-1$
			}
			buf.append(Messages.NewSpringSupportCreationWizard_message_Would_you_like_to_Keep_the_existing_project);

			final String msg = Util
					.format(
							Messages.NewSpringSupportCreationWizard_message_The_following_Spring_support_files_already_exist,
							buf.toString());
			// A one-element array lets the anonymous Runnable pass the chosen button index back to
			// this method.
			final int[] returnCodeHolder = new int[1];

			SWTUtil.invokeOnDisplayThread(new Runnable() {
				public void run() {
					MessageDialog dialog = new MessageDialog(
							null,
							Messages.NewSpringSupportCreationWizard_message_Conflicting_File_Resources,
							null,
							msg,
							MessageDialog.QUESTION,
							new String[] {
									Messages.NewSpringSupportCreationWizard_message_Keep_Existing,
									Messages.NewSpringSupportCreationWizard_message_Replace,
									IDialogConstants.CANCEL_LABEL }, 0);
					dialog.open();
					returnCodeHolder[0] = dialog.getReturnCode();
				}
			});
			int result = returnCodeHolder[0];
			// Button indices follow the label array: 0 Keep Existing (the default), 1 Replace, 2
			// Cancel. Cancel returns OK without copying, so finishPage goes on to the tag library
			// step.
			if (result == 2) // Cancel
			{
				return status;
			}

			// Keep Existing leaves replaceExisting false, so existing files are passed to
			// installLibraries as not to be replaced.
			replaceExisting = (result == 1 );
		}

		// Do the install in the background
		final IStatus localStatus = SpringConfigurationInstaller.installLibraries(getJavaProject().getProject(),
				containerInstallPath, (IPath[]) jarPaths
						.toArray(new IPath[jarPaths.size()]),
				replaceExisting, true, monitor);
		// A failing status is shown here and also returned, which makes finishPage stop before the
		// tag library step.
		if (!localStatus.isOK()) {
			SWTUtil.invokeOnDisplayThread(new Runnable() {
				public void run() {
					ErrorDialog
							.openError(
									null,
									Messages.NewSpringSupportCreationWizard_error_Sprin_Install_Problems,
									Messages.NewSpringSupportCreationWizard_error_Unable_to_install_all_Spring_libraries,
									localStatus);
				}
			});
		}
		return localStatus;
	}
	
	/**
	 * This method installs the necessary Spring tag libraries into
	 * the project.  This needs to be invoked on one of MyEclipse's 
	 * background thread.
	 */
	protected IStatus installSupportTagLibraries(IProgressMonitor monitor) {
		// Only Module items count; each of their TLD classpath entries is expanded by
		// ModuleManager.expandTldCPVar before it becomes a path.
		IStatus status = Util.getOKStatus();

		List checkedLibraries = libPage.getCheckedLibraries();
		ArrayList jarPaths = new ArrayList(checkedLibraries.size());

		for (Iterator iter = checkedLibraries.iterator(); iter.hasNext();) {
			Object element = iter.next();
			if (element instanceof Module) {
				Module myl = (Module) element;
				
				//Tag lib class path entries
				String [] cpEntries = myl.getMeTldClasspathEntries();
			
				if(cpEntries != null && cpEntries.length > 0) {
					for(int i=0 ; i < cpEntries.length ; i++) {
						String expandedEntry = ModuleManager.expandTldCPVar(cpEntries[i]);
						jarPaths.add(new Path(expandedEntry));
					}
				}
				
			}
		}

		// With no TLD jars there is nothing to copy, and OK lets finishPage go on to
		// configuration.
		if (jarPaths.isEmpty()) {
			return status;
		}

		boolean replaceExisting = false;
		// Tag library jars go to their own install location, taken from the library page, separate
		// from the library jars.
		Path containerInstallPath = new Path(
				libPage.getTagLibraryInstallLocation());
		IFile[] collisions = SpringConfigurationInstaller.findPathCollisions(
				getJavaProject().getProject(),containerInstallPath,
				(IPath[]) jarPaths.toArray(new IPath[jarPaths.size()]));

		if (collisions != null && collisions.length > 0) {
			StringBuffer buf = new StringBuffer(512);
			for (int n = 0; n < collisions.length; n++) {
				buf.append("    "); //$NON-NLS-1$ 
				buf.append(collisions[n].getName()).append("\n"); //$NON-NLS-1$
			}
			buf.append(Messages.NewSpringSupportCreationWizard_message_Would_you_like_to_Keep_the_existing_project);

			final String msg = Util
					.format(
							Messages.NewSpringSupportCreationWizard_message_The_following_Spring_support_files_already_exist,
							buf.toString());
			// Same buttons as the library step: index 0 keeps existing files, 1 replaces them, 2
			// cancels. Here the dialog is built on the calling thread and only opened on the
			// display thread.
			final MessageDialog dialog = new MessageDialog(
					null,
					Messages.NewSpringSupportCreationWizard_message_Conflicting_File_Resources,
					null,
					msg,
					MessageDialog.QUESTION,
					new String[] {
							Messages.NewSpringSupportCreationWizard_message_Keep_Existing,
							Messages.NewSpringSupportCreationWizard_message_Replace,
							IDialogConstants.CANCEL_LABEL }, 0);
			SWTUtil.invokeOnDisplayThread(new Runnable() {
				public void run() {
					dialog.open();
				}
			});
			int result = dialog.getReturnCode();
			if (result == 2) // Cancel
			{
				return status;
			}

			replaceExisting = (result == 1);
		}

		// Do the install in the background
		final IStatus localStatus = SpringConfigurationInstaller.installLibraries(getJavaProject().getProject(),
				containerInstallPath, (IPath[]) jarPaths
						.toArray(new IPath[jarPaths.size()]),
				replaceExisting, false, monitor);
		// The status is shown here and also returned, so finishPage stops before the Spring bean
		// project is created.
		if (!localStatus.isOK()) {
			SWTUtil.invokeOnDisplayThread(new Runnable() {
				public void run() {
					ErrorDialog
							.openError(
									null,
									Messages.NewSpringSupportCreationWizard_error_Sprin_Install_Problems,
									Messages.NewSpringSupportCreationWizard_error_Unable_to_install_all_Spring_tag_libraries,
									localStatus);
				}
			});

		}
		return localStatus;
	}
	
	public IJavaProject getJavaProject() {
		return project;
	}
	
	final boolean isLicenseValid(boolean userCheck) {
		return vU.A__111164asdfae2342fa(userCheck);
	}
	
	/**
	 * Returning true allows the finish work to run off the display thread, which is why every
	 * dialog in this class goes through a display-thread helper.
	 */
	protected boolean canRunForked() {
		return true;
	}

}
