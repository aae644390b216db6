/*
 * Wizard that creates or edits a Spring bean using two pages: a basic page that builds the bean
 * element and an advanced page that appends method-override children to it. Constructing it from a
 * BeanNode selects edit mode, and getEditElement then locates that bean's XML element. A bean
 * class may be set before or after addPages. It is stored and applied to both pages once they
 * exist.
 */
package com.privavik.eclipse.springframework.wizards;

import com.privavik.eclipse.springframework.Messages;

import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IType;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMModel;
import org.springframework.ide.eclipse.beans.ui.views.model.BeanNode;
import org.springframework.ide.eclipse.beans.ui.views.model.ConfigNode;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;

public class NewSpringBeanWizard extends NewSpringWizard {

	private static final String WINDOW_TITLE = Messages.NewSpringBeanWizard_title_Bean_Wizard;
	private NewSpringBeanWizardPage wizardPage;
	private NewSpringBeanAdvancedWizardPage advancedWizardPage;
	private BeanNode beanNode;
	private IType type;

	public NewSpringBeanWizard(ConfigNode configNode) {
		super(configNode, WINDOW_TITLE);
	}
	
	public NewSpringBeanWizard(BeanNode beanNode) {
		this(beanNode.getConfigNode());
		this.beanNode = beanNode;
	}

	public NewSpringBeanWizard(IJavaProject javaProject, IDOMModel model, Element beansElement) {
		super(javaProject, model, beansElement, WINDOW_TITLE);
	}

	public void addPages() {
		super.addPages();
		// A missing doctype, or a public id other than the Spring 1 bean DTD, counts as a Spring 2
		// configuration.
		spring2Config = isSpring2Config();

		wizardPage = new NewSpringBeanWizardPage(getJavaProject(), refElement);
		addPage(wizardPage);
		advancedWizardPage = new NewSpringBeanAdvancedWizardPage(getJavaProject(), refElement, wizardPage);
		addPage(advancedWizardPage);
	
		// Applies a class that was set before the pages were created.
		if (type != null) {
			setType(type);
		}
	}

	private boolean isSpring2Config() {
		DocumentType doctype = getModel().getDocument().getDoctype();
		if (doctype != null) {
			return !"-//SPRING//DTD BEAN//EN".equals(doctype.getPublicId()); //$NON-NLS-1$
		}
		return true;
	}

	/**
	 * The advanced page writes into the bean element that the basic page returned, so the basic
	 * page must run first.
	 */
	protected Element[] toXML(Document document) {
		Element bean = wizardPage.toXML(document);
		advancedWizardPage.toXML(document, bean);
		return new Element[] { bean };
	}

	/**
	 * Needs beanNode, which only the BeanNode constructor sets. When no element matches the bean's
	 * name, a warning is shown and null is still returned.
	 */
	protected Element getEditElement() {
		String id = beanNode.getName();
		Element el = (Element) configFile.getBeanXMLNode(id);
		if (el == null) {
			MessageDialog.openWarning(
					getShell(),
					Messages.NewSpringBeanWizard_message_Warning,
					Messages.NewSpringBeanWizard_message_Could_not_locate_bean_in_XML_file);
		}
		
		return el;
	}

	public void setBeanClass(IType type) {
		this.type = type;
		if (wizardPage != null) {
			setType(type);
		}
		
	}

	private void setType(IType type) {
		wizardPage.setBeanClass(type);
		advancedWizardPage.setBeanClass(type);
	}
}
