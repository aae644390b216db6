/*
 * Creates or edits a Hibernate session factory bean through a single wizard page, whose one
 * element toXML returns as an array.
 */
package com.privavik.eclipse.springframework.wizards;

import com.privavik.eclipse.springframework.Messages;

import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMModel;
import org.springframework.ide.eclipse.beans.ui.views.model.BeanNode;
import org.springframework.ide.eclipse.beans.ui.views.model.ConfigNode;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * New Spring Session Factory configuration bean wizard.
 */
public class NewSpringSessionFactoryWizard extends NewSpringBeanWizard {
    
    private static final String WINDOW_TITLE = Messages.NewSpringSessionFactoryWizard_title_Hibernate_SessionFactory_Wizard;

    private NewSpringSessionFactoryWizardPage wizardPage;
    
    public NewSpringSessionFactoryWizard(ConfigNode configNode) {
        super(configNode);
        setWindowTitle(WINDOW_TITLE);
    }

    public NewSpringSessionFactoryWizard(BeanNode beanNode) {
        super(beanNode);
        setWindowTitle(WINDOW_TITLE);
    }
    
	public NewSpringSessionFactoryWizard(IJavaProject javaProject, IDOMModel model, Element refElement) {
		super(javaProject, model, refElement);
		setWindowTitle(WINDOW_TITLE);
	}

	public void addPages() {
	    setupEditor();
		// Unlike the data source wizard, this page is always built with the reference element,
		// whatever setupEditor sets.
		wizardPage = new NewSpringSessionFactoryWizardPage(getJavaProject(), refElement);
		addPage(wizardPage);		
	}
	
	protected Element[] toXML(Document doc) {
		Element element = wizardPage.toXML(doc);
	    // This is always a one-element array, since the page returns a single element.
	    return new Element[] { element };
	}
	
}
