/*
 * A grid page whose OK action runs as a cancellable background progress operation. It stores the
 * field editor, resets each listed classpath container on a placeholder project, and then flushes
 * the plugin's modules. A CoreException from these steps is wrapped and shown in an error dialog,
 * while an interruption ends the operation without a message.
 */
package com.privavik.eclipse.springframework.preference;

import com.privavik.eclipse.core.librarymgmt.MEClasspathContainerManager;
import com.privavik.eclipse.core.librarymgmt.ModuleManager;
import com.privavik.eclipse.core.portability.PreferencesMessages;
import com.privavik.eclipse.core.ui.preference.MELibraryFieldEditor;
import com.privavik.eclipse.springframework.SpringframeworkPlugin;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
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
import org.eclipse.jdt.core.ClasspathContainerInitializer;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.internal.ui.util.ExceptionHandler;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

/**
 * Preference page with one library field editor for ME_LIBRARY. On OK it stores the editor and
 * then resets that library's classpath container, in the projects that use it too.
 */
public class SpringLibrariesPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage
{
	
	/**
	 * Container id of the library; getMELibraryNames returns it as its only entry, and the
	 * editor's preference key is derived from it.
	 */
	public static final String ME_LIBRARY = "melibrary.com.privavik.eclipse.springframework.MYECLIPSE_SPRING12_CORE";

	/**
	 * Standard Constructor
	 */
	public SpringLibrariesPreferencePage() {
		super(GRID);
		setPreferenceStore(SpringframeworkPlugin.getDefault().getPreferenceStore());
	}

	/**
	 * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
	 */
	public void init(IWorkbench workbench) {
	}
	
	/**
	 * Lists the container ids that updateLibararies resets on OK; here it is always the single
	 * ME_LIBRARY.
	 */
	public String[] getMELibraryNames()
	{
		return new String[] { ME_LIBRARY };
	}
	
	/**
	 * @see org.eclipse.jface.preference.FieldEditorPreferencePage#createFieldEditors()
	 */
	protected void createFieldEditors() {
		// The preference key is derived from ME_LIBRARY by MEClasspathContainerManager, which ties
		// the stored value to this container id.
		MELibraryFieldEditor editor = new MELibraryFieldEditor(ME_LIBRARY, 
				SpringframeworkPlugin.MYECLIPSE_SPRING_DATA_HOME_VAR,
				MEClasspathContainerManager.containerId2ClasspathPreferenceKey(ME_LIBRARY), "MyLabel", getFieldEditorParent());
		addField(editor);
	}

	/**
	 * @see org.eclipse.jface.preference.IPreferencePage#performOk()
	 */
	public boolean performOk() {
		try {
			// run(true, true, ...) forks the work off the UI thread and lets the user cancel it;
			// the runnable may only throw InvocationTargetException, so CoreException is wrapped
			// below.
			PlatformUI.getWorkbench().getProgressService().run(true, true, new IRunnableWithProgress() {
				public void run(IProgressMonitor pm) throws InvocationTargetException {
					IProgressMonitor monitor = pm;
					try {
						// A NullProgressMonitor takes the place of a missing monitor, so the later
						// beginTask, worked and done calls never hit null.
						if (monitor == null) {
							monitor = new NullProgressMonitor();
						}
						// The order matters: the editor value is stored first so the containers
						// are reset after the new setting exists, and the modules are flushed
						// last.
						SpringLibrariesPreferencePage.super.performOk();
						updateLibararies(monitor);
						ModuleManager.flushModules(SpringframeworkPlugin.getDefault());
					} catch (CoreException e) {
						throw new InvocationTargetException(e);
					} finally {
						// done() runs even when a step throws, which closes the task begun in
						// updateLibararies.
						monitor.done();
					}
			
				}
	        });
		} catch (InterruptedException e) {
		} catch (InvocationTargetException e) {
			String title= PreferencesMessages.UserLibraryPreferencePage_config_error_title; 
			String message= PreferencesMessages.UserLibraryPreferencePage_config_error_message; 
			// The wrapped CoreException reaches the user here, and its MultiStatus holds one child
			// status for each container that failed.
			ExceptionHandler.handle(e, getShell(), title, message); 
		}
		// Returns true in every case, so the dialog closes whether the update succeeded, failed or
		// was interrupted.
		return true;
	}

	private void updateLibararies(IProgressMonitor monitor) throws CoreException {
		String[] names= getMELibraryNames();

		// The set drops duplicate ids so that each container is reset once and the task total
		// matches the work; for example, the ids {A, A} give one unit.
		HashSet affectedContainers= new HashSet(Arrays.asList(names));

		monitor.beginTask(PreferencesMessages.UserLibraryPreferencePage_operation, affectedContainers.size()); 
		
		// Starts as OK; isOK turns false as soon as any child status with a higher severity is
		// added.
		MultiStatus status= new MultiStatus(
			JavaUI.ID_PLUGIN,
			IStatus.OK, 
			PreferencesMessages.UserLibraryPreferencePage_operation_error, null); 
		// The project array and the container array have one element each, paired by index;
		// passing a null container makes JDT resolve that container again when it is next needed.
		IJavaProject placeholder= MEClasspathContainerManager.getPlaceholderProject();
		IJavaProject[] javaProjects= new IJavaProject[] { placeholder };
		IClasspathContainer[] containers= new IClasspathContainer[] { null };
		for (Iterator iter= affectedContainers.iterator(); iter.hasNext();) {
			String name= (String) iter.next();
			ClasspathContainerInitializer initializer= JavaCore.getClasspathContainerInitializer(name);
	
			IPath path= new Path(name);
			// Each failure is collected rather than thrown, so one bad container does not stop the
			// others from being reset.
			try {
				JavaCore.setClasspathContainer(path, javaProjects, containers, monitor);
			} catch (CoreException e) {
				status.add(e.getStatus());
			}
	
			// One unit of work per container, matching the total passed to beginTask.
			monitor.worked(1);
		}
		// Only after every container has been tried are the collected failures raised together as
		// one CoreException.
		if (!status.isOK()) {
			throw new CoreException(status);
		}
	}
	
	


}
