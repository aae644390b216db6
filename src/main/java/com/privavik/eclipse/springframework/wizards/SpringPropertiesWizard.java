/*
 * Runs SpringPropertiesDialog as a wizard page to create or edit one property value, and hands the
 * result back through getData. performFinish and performCancel record whether the wizard finished,
 * and getData returns the page's data only in that case. finishPage writes to the configuration
 * XML only in editor or standalone mode; otherwise the caller collects the result, as
 * SpringMapDialog does.
 */
package com.privavik.eclipse.springframework.wizards;

import com.privavik.eclipse.springframework.Messages;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMModel;
import org.springframework.ide.eclipse.beans.ui.views.model.ConfigNode;
import org.springframework.ide.eclipse.beans.ui.views.model.PropertyNode;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SpringPropertiesWizard extends NewSpringWizard {

	private SpringPropertiesDialog wpage;
	private String title;
	private String message;
	private int type;
	private boolean finished;
	private boolean standalone;
	
	public SpringPropertiesWizard(ConfigNode config, String title, String windowTitle, String message, Object data, int type) {
		super(config, windowTitle);
		this.title = title;
		this.message = message;
		this.editData = data;
		this.type = type;
		// An Element passed as data also becomes the element to edit.
		this.refElement = editData instanceof Element ? (Element) editData : null;
	}

	public SpringPropertiesWizard(IJavaProject project, IDOMModel model, String title, String windowTitle, String message, Object data, int type) {
		super(project, model, data instanceof Element ? (Element) data : null, windowTitle);
		this.title = title;
		this.message = message;
		this.editData = data;
		this.type = type;
	}

    public SpringPropertiesWizard(IJavaProject project, String title, String windowTitle, String message, Object data, int type) {
    	this(project, null, title, windowTitle, message, data, type);
    }
	
    public void addPages() {
    	super.addPages();
    	// Standalone mode starts the page empty; otherwise an edit element takes precedence over
    	// the raw data.
    	Object data = standalone ? null : (refElement != null ? refElement : editData);
		wpage = new SpringPropertiesDialog(getJavaProject(), title, message, data, type);
		addPage(wpage);
    }

    /* (non-Javadoc)
     * @see com.privavik.eclipse.springframework.wizards.NewSpringWizard#finishPage(org.eclipse.core.runtime.IProgressMonitor)
     */
    protected void finishPage(IProgressMonitor monitor) throws InterruptedException, CoreException {
    	// Outside editor or standalone mode nothing is written here, leaving the result for the
    	// caller to fetch.
    	if (editor || standalone)
    		super.finishPage(monitor);
    }
    
    public boolean performFinish() {
    	finished = true;
    	return super.performFinish();
    }
    
	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.Wizard#performCancel()
	 */
	public boolean performCancel() {
		finished = false;
		return super.performCancel();
	}
    
	/**
	 * Returns null after a cancel or before finishing, which SpringMapDialog treats as no change.
	 */
	public Object getData() {
		if (finished)
			return wpage.getData();
		return null;
	}
	
	/**
	 * Expects editData to be a PropertyNode and looks up its element by parent name and property
	 * name; when none is found the user is warned and null is returned.
	 */
	protected Element getEditElement() {
		String pFrom = ((PropertyNode)editData).getParent().getName();
		String pName = ((PropertyNode)editData).getName();
		Element e = (Element) configFile.getPropertyNode(pFrom, pName);
		if (e == null) {
			MessageDialog.openWarning(getShell(), 
					Messages.SpringPropertiesWizard_message_Warning, 
					Messages.SpringPropertiesWizard_message_Could_not_locate_property_in_XML_file);
		}
		return e;
	}
	
	protected Element[] toXML(Document doc) {
		// The page's single generated element is built with a null parent and returned in a
		// one-element array.
		Element e = wpage.getData().toXML(doc, null);
		return new Element[] { e };
	}

	/**
	 * Must be set before addPages runs, since that is where standalone decides whether the page
	 * starts empty.
	 */
	public void setStandalone(boolean b) {
		this.standalone = b;
	}
}
