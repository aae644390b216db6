/*
 * Enables an action only when the selection lies in an open Java project that is not yet a Spring
 * project, and on run opens NewSpringSupportCreationWizard for that project. selectionChanged
 * stores the action and selection and decides javaProject, and basicRun reads it, so basicRun acts
 * on the project from the latest selection. After the wizard closes with OK, the action is
 * disabled and Util.reselectProject gets the stored part, action and selection.
 */
package com.privavik.eclipse.springframework.action;

import com.privavik.eclipse.core.ui.action.LicenseValidatingActionDelegate;
import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.springframework.SpringframeworkPlugin;
import com.privavik.eclipse.springframework.wizards.NewSpringSupportCreationWizard;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.springframework.ide.eclipse.core.SpringCoreUtils;

public class AddSpringCapabilitiesActionDelegate extends LicenseValidatingActionDelegate implements IObjectActionDelegate, IWorkbenchWindowActionDelegate {

	private IWorkbenchPart part;
	/**
	 * Set only by selectionChanged; while it is null, basicRun returns without opening anything.
	 */
	private IJavaProject javaProject;
	private IAction action;
	private ISelection selection;
	
	/**
	 * Constructor for AddSpringCapabilitiesActionDelegate.
	 */
	public AddSpringCapabilitiesActionDelegate() {
		super();
	}

	/**
	 * @see IObjectActionDelegate#setActivePart(IAction, IWorkbenchPart)
	 */
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
		this.part = targetPart;
	}	
	
	public void run( final IAction action) {
		preRunValidate();
		basicRun();
	}
	
	public void basicRun() {
		if( javaProject == null )
			return;
		
		// Uses the shell of the part given to setActivePart when there is one, else the active
		// shell.
		Shell shell = (part != null)? part.getSite().getShell(): Util.getActiveShell();
		NewSpringSupportCreationWizard wizard = new NewSpringSupportCreationWizard( javaProject );
		WizardDialog dialog = new WizardDialog( shell, wizard );
		if( dialog.open() == WizardDialog.OK ) {
			// The action stays off until the next selectionChanged works out the project again.
			setActionEnabled( action, false );
			Util.reselectProject(part,action,selection);
		}
	}
	
	/**
	 * @see IActionDelegate#selectionChanged(IAction, ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		this.action = action;
		this.selection = selection;
		if( !(selection instanceof IStructuredSelection )) {
			setActionEnabled( this.action, false );
			return;
		}
		
		// Cleared only after the structured check, so on every path below it ends up either
		// freshly set or null.
		javaProject = null;
		try{
			IResource selectedResource = Util.extractSelection(selection);
			
			if( selectedResource == null ) {
				setActionEnabled( this.action, false );
				return;
			}
			
			IProject project = selectedResource.getProject();
			
			javaProject = Util.getJavaProject(project);
			
			// javaProject was looked up before these checks and is dropped if the project is
			// closed, lacks the Java nature or already counts as a Spring project. isOpen is
			// tested before hasNature, which throws CoreException on a closed project.
			if( project == null || 
				!project.isOpen() || 
				!project.hasNature( JavaCore.NATURE_ID )  ||
				SpringCoreUtils.isSpringProject(project) ) { 
				javaProject = null;
			}
			
			setActionEnabled( this.action, javaProject != null );
		} catch( Exception e ) {
			SpringframeworkPlugin.getDefault().log(e);
			setActionEnabled( this.action, false );
		}
			
	}

	/**
	 * @see IWorkbenchWindowActionDelegate#init(IWorkbenchWindow)
	 */
	public void init(IWorkbenchWindow window) {
	}

	/**
	 * @see IWorkbenchWindowActionDelegate#dispose()
	 */
	public void dispose() {
	}

}
