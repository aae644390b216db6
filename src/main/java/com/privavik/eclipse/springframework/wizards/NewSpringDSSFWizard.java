/*
 * Builds one wizard that produces a data source bean and a Hibernate session factory bean
 * together. The data source page is added first, and the session factory page receives that page
 * and takes the bean id and a suggested dialect from it when the user moves forward. toXML returns
 * the data source elements followed by the session factory element. finishPage may then install
 * driver libraries.
 */
package com.privavik.eclipse.springframework.wizards;

import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.hibernate.ui.DriverDetailsPage;
import com.privavik.eclipse.hibernate.util.HibernateUtils;
import com.privavik.eclipse.springframework.Messages;
import com.privavik.eclipse.springframework.SpringImages;
import com.privavik.eclipse.springhibernate.wizard.NewSpringDatasourceWizardPage;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMModel;
import org.springframework.ide.eclipse.beans.ui.views.model.ConfigNode;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * New Spring Datasource and Session Factory configuration bean wizard.
 */
public class NewSpringDSSFWizard extends NewSpringWizard {

    private static final String WINDOW_TITLE = Messages.NewSpringDSSFWizard_title_DataSource_and_Hibernate_SessionFactory_Wizard;

    private NewSpringDatasourceWizardPage dsWizardPage;
    private NewSpringSessionFactoryWizardPage sfWizardPage;

    public NewSpringDSSFWizard(ConfigNode configNode) {
        super(configNode, WINDOW_TITLE);
        setDefaultPageImageDescriptor(SpringImages
                .getImageDescriptor(SpringImages.DATASOURCE_WIZ_ICON));
    }

    public NewSpringDSSFWizard(IJavaProject javaProject, IDOMModel model,
            Element refElement) {
        super(javaProject, model, refElement, WINDOW_TITLE);
        setDefaultPageImageDescriptor(SpringImages
                .getImageDescriptor(SpringImages.DATASOURCE_WIZ_ICON));
    }

    public void addPages() {
        // Inherited pages come first, so the two pages added below follow them in page order.
        super.addPages();
        dsWizardPage = new NewSpringDatasourceWizardPage(getJavaProject(),
                1);
        // The session factory page is given the data source page instance, so the data source page
        // must be created first.
        sfWizardPage = new NewSpringSessionFactoryWizardPage(getJavaProject(),
                dsWizardPage);
        addPage(dsWizardPage);
        addPage(sfWizardPage);
    }

    protected void finishPage(IProgressMonitor monitor) throws InterruptedException, CoreException {
        super.finishPage(monitor);
        // install JDBC driver
        if (dsWizardPage.copyJdbcDrivers())
            DriverDetailsPage.installJdbcDriverLibs(
                    getJavaProject().getProject(),
                    dsWizardPage.getProfile());
    }
    
    public Element[] toXML(Document doc) {
        Element[] dsElements = dsWizardPage.toXML(doc);
        Element sfElement = sfWizardPage.toXML(doc);
        
        // The data source page yields one or two elements, and the session factory element always
        // comes last; for example, two data source elements give {ds0, ds1, sf}.
        return dsElements.length == 1 ?
                new Element[] { dsElements[0], sfElement } : 
                    new Element[] { dsElements[0], dsElements[1], sfElement };
    }
    
    public IWizardPage getNextPage(IWizardPage page) {
        IWizardPage nextPage = super.getNextPage(page);
        // Runs each time navigation lands on the session factory page, so changes made after going
        // back are carried forward.
        if (nextPage == sfWizardPage) {
            sfWizardPage.setDataSourceBeanId(dsWizardPage.getBeanId());
            // update the dialect
            String jdbcDriver = dsWizardPage.getDriver();
            if (!Util.isNullOrEmpty(jdbcDriver)) {
                String suggestedDialect = HibernateUtils.resolveDialect(jdbcDriver);
                // The current dialect is kept when the driver is empty or no dialect is resolved
                // for it.
                if (!Util.isNullOrEmpty(suggestedDialect)) {
                    sfWizardPage.setDialect(suggestedDialect);
                }
            }
        }
        return nextPage;
    }
    
}
