package com.privavik.eclipse.springframework.action;

import com.privavik.eclipse.core.ui.action.LicenseValidatingActionDelegate;
import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.integration.SpringIntegrator;
import com.privavik.eclipse.j2eedt.core.J2EEProjectUtil;
import com.privavik.eclipse.springframework.Messages;
import com.privavik.eclipse.springframework.ProjectUtilities;
import com.privavik.eclipse.springframework.SpringframeworkPlugin;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * Gives a Spring IDE project this plugin's Spring nature. It removes the old nature and builder
 * that SpringIntegrator names (none: the Spring IDE ones stay), then installs the new nature.
 */
public final class ConvertSpringIDEToMyEclipse extends LicenseValidatingActionDelegate implements IObjectActionDelegate, IWorkbenchWindowActionDelegate {

	private IProject project;
	private IAction action;
	private IWorkbenchPart part;
	private IWorkbenchWindow window;

	/**
	 * @see IObjectActionDelegate#setActivePart(IAction, IWorkbenchPart)
	 */
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
		this.part = targetPart;
	}

	/**
	 * @see IActionDelegate#run(IAction)
	 */
	public void run(IAction action) {
		// Stops without doing anything when license validation fails.
		if (!preRunValidate()) {
			return;
		}
		basicRun();
	}

	private void basicRun() {
		try {
			// Forked (true) and not cancelable (false). It runs in the window of the part given by
			// setActivePart, or else in the one given by init.
			(this.part != null ? this.part.getSite().getWorkbenchWindow() : this.window).run(true, false, new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					try {
						changeNatureAndBuilder(monitor);
					}
					catch (CoreException e) {
						SpringframeworkPlugin.getDefault().log(e);
					}
				}
			});
		}
		catch (InvocationTargetException e) {
			SpringframeworkPlugin.getDefault().log(e);
		}
		catch (InterruptedException e) {
			SpringframeworkPlugin.getDefault().log(e);
		}
	}

	/**
	 * @see IActionDelegate#selectionChanged(IAction, ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		this.action = action;

		if (!(selection instanceof IStructuredSelection)) {
			setActionEnabled(this.action, false);
			return;
		}

		// Cleared first so that a rejected or failing selection leaves no stale project.
		this.project = null;
		try {
			IResource selectedResource = Util.extractSelection(selection);

			if (selectedResource == null) {
				setActionEnabled(this.action, false);
				return;
			}

			this.project = selectedResource.getProject();
			// Enabled only for an open Java project with the Spring IDE nature and without the
			// springnature. isOpen precedes hasNature because hasNature throws on closed projects.
			if (this.project == null 
					|| !this.project.isOpen() 
					|| !this.project.hasNature(JavaCore.NATURE_ID) 
					|| !SpringIntegrator.isSpringIDEProject(this.project)
					|| this.project.hasNature(SpringframeworkPlugin.NATURE_ID)) {
				this.project = null;
			}
			setActionEnabled(this.action, this.project != null);
		}
		catch (Exception e) {
			SpringframeworkPlugin.getDefault().log(e);
			setActionEnabled(this.action, false);
		}
	}

	/**
	 * @see IWorkbenchWindowActionDelegate#init(IWorkbenchWindow)
	 */
	public void init(IWorkbenchWindow window) {
		this.window = window;
	}

	/**
	 * @see IWorkbenchWindowActionDelegate#dispose()
	 */
	public void dispose() {
	}

	private void changeNatureAndBuilder(IProgressMonitor monitor) throws CoreException {
		if( project != null ) {
			// Three units: removing the nature, removing the builder, and installing the new
			// nature.
			monitor.beginTask( Messages.ConvertSpringIDEToMyEclipse_monitor_Update_project, 3 );
			J2EEProjectUtil.removeNature(SpringIntegrator.getSpringIDENature(), project, new SubProgressMonitor(monitor, 1));
			// The description is read after the nature removal, so it reflects that change; it is
			// set back once the builder is off it.
			IProjectDescription description = project.getDescription();
			J2EEProjectUtil.removeBuilderCommand(description, SpringIntegrator.getSpringIDEBuilder());
			project.setDescription(description, null);
			monitor.worked(1);
			ProjectUtilities.installNature(project, new SubProgressMonitor(monitor, 1));
			monitor.done();
		}
	}
}
