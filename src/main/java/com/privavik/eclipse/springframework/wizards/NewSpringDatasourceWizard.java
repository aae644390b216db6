/*
 * Creates or edits a data source bean through a single wizard page. In create mode the inherited
 * finish writes the page's output. In edit mode the page is built from the reference element, and
 * finishPage rewrites the existing data source element and its companion UCDS element in place. In
 * both modes, JDBC driver libraries are installed afterwards when the page requests it.
 */
package com.privavik.eclipse.springframework.wizards;

import com.privavik.eclipse.hibernate.ui.DriverDetailsPage;
import com.privavik.eclipse.springframework.Messages;
import com.privavik.eclipse.springframework.SpringImages;
import com.privavik.eclipse.springhibernate.wizard.NewSpringDatasourceWizardPage;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMModel;
import org.springframework.ide.eclipse.beans.ui.views.model.BeanNode;
import org.springframework.ide.eclipse.beans.ui.views.model.ConfigNode;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * New Spring Datasource configuration bean wizard.
 */
public class NewSpringDatasourceWizard extends NewSpringBeanWizard {
    
    private static final String WINDOW_TITLE = Messages.NewSpringDatasourceWizard_title_Data_Source_Wizard;

    private NewSpringDatasourceWizardPage wizardPage;
    
    public NewSpringDatasourceWizard(ConfigNode configNode) {
        super(configNode);
        setWindowTitle(WINDOW_TITLE);
        setDefaultPageImageDescriptor(SpringImages.getImageDescriptor(SpringImages.DATASOURCE_WIZ_ICON));
    }

    public NewSpringDatasourceWizard(BeanNode beanNode) {
        super(beanNode);
        setWindowTitle(WINDOW_TITLE);
    }
    
	public NewSpringDatasourceWizard(IJavaProject javaProject, IDOMModel model, Element refElement) {
		super(javaProject, model, refElement);
		setWindowTitle(WINDOW_TITLE);
		setDefaultPageImageDescriptor(SpringImages.getImageDescriptor(SpringImages.DATASOURCE_WIZ_ICON));
	}

	public void addPages() {
	    // setupEditor runs before the editor flag is read, and that flag picks the page
	    // constructor below.
	    setupEditor();
		if (!editor) {
			wizardPage = new NewSpringDatasourceWizardPage(getJavaProject(), 1);
		}
		else {
			wizardPage = new NewSpringDatasourceWizardPage(getJavaProject(), refElement);
		}
		addPage(wizardPage);		
	}

    protected void finishPage(IProgressMonitor monitor) throws InterruptedException, CoreException {
    	if (!editor)
    		super.finishPage(monitor);
    	else {
    		Element dsElement = wizardPage.getDSTarget();
    		Element ucdsElement = wizardPage.getUCDSElement();
    		// Edits in place only when both existing elements are found or the page reports
    		// multiple elements. Otherwise it falls back to the inherited finish.
    		if ((dsElement != null && ucdsElement != null) || wizardPage.isMultiElement()) {
    			// The model is fetched from the config file only when none was supplied.
    			if (model == null)
    				model = configFile.getXMLModel();
    			// The DOM changes up to endRecording are grouped in one recording on the model.
    			model.beginRecording(this);
                Element[] elements= toXML(model.getDocument());
                // New elements go under the reference element's parent. A target that is missing
                // is appended there rather than replaced.
                Node parent = refElement.getParentNode();
                
    			// replace DS element
    			if (dsElement != null)
    				parent.replaceChild(elements[0], dsElement);
    			else
    				parent.appendChild(elements[0]);
    			format(elements[0]);

    			// replace or add UCDS element
    			if (elements.length > 1) {
    				if (ucdsElement != null)
        				parent.replaceChild(elements[1], ucdsElement);
        			else
        				parent.appendChild(elements[1]);
    				format(elements[1]);
    			}
    			else {
    				// remove UCDS element if not needed
    				parent.removeChild(ucdsElement);
    			}
                model.endRecording(this);
    		}
            else {
                super.finishPage(monitor);
            }
    	}
    	// install JDBC driver
    	 if (wizardPage.copyJdbcDrivers())
             DriverDetailsPage.installJdbcDriverLibs(
                     getJavaProject().getProject(),
                     wizardPage.getProfile());
    }
	
	protected Element[] toXML(Document doc) {
	    return wizardPage.toXML(doc);
	}
	
}
