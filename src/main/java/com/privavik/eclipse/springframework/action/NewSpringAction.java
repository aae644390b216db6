/*
 * Base for actions that open a creation wizard, supplying the DOM model and Java project those
 * wizards need. The model is the explicit one if set, else the input of the input provider, else
 * null; subclasses fall back to configNode from the selection when there is no model.
 * selectionChanged sets configNode before passing the selection to the superclass.
 */
package com.privavik.eclipse.springframework.action;

import com.privavik.eclipse.core.ui.action.LicenseValidatingAction;
import com.privavik.eclipse.springframework.outline.SpringTagUtils;

import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.IInputProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IActionDelegate;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMModel;
import org.springframework.ide.eclipse.beans.ui.views.model.ConfigNode;

public abstract class NewSpringAction extends LicenseValidatingAction implements IActionDelegate {
	
	/**
	 * Fixed at construction; each public constructor supplies at most one of this and the model.
	 */
	private final IInputProvider viewer;
	private IDOMModel model;
	protected ConfigNode configNode;
	
	public NewSpringAction() {
		this(null, null);
	}
	
	public NewSpringAction(IDOMModel model) {
		this(null, model);
	}
	
	public NewSpringAction(IInputProvider viewer) {
		this(viewer, null);
	}
	
	private NewSpringAction(IInputProvider viewer, IDOMModel model) {
		this.viewer = viewer;
		this.model = model;
	}
	
	public abstract void basicRun();
	
	public void selectionChanged(IAction action, ISelection selection) { 
		selectConfigNode(selection);
		super.selectionChanged(action, selection);
	}
	
	protected void selectConfigNode(ISelection selection) {
		if (selection instanceof StructuredSelection) {
			StructuredSelection sel = (StructuredSelection) selection;
			configNode = (ConfigNode) sel.getFirstElement();
		}
	}
	
	protected final IDOMModel getModel() {
		if (model != null) return model;
		// An explicit model, including one from setModel, wins over the viewer input. With
		// neither, null is returned, and getJavaProject then passes null to SpringTagUtils.
		return viewer != null ? (IDOMModel) viewer.getInput() : null;
	}
	
	protected void setModel(IDOMModel model) {
		this.model = model;
	}
	
	protected final IJavaProject getJavaProject() {
		return SpringTagUtils.getJavaProject(getModel());
	}

}
