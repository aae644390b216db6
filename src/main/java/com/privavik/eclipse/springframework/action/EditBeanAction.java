/*
 * Opens an edit wizard for a Spring bean or property, taking the target from one of three sources
 * in this order: a selected BeanNode, a selected PropertyNode, or an XML element given to a
 * constructor along with a tree viewer or a DOM model. For beans, the class name picks the wizard:
 * session factory, datasource or generic bean. Each wizard is put in editor mode before WizardUtil
 * launches it, and on the XML path the tree viewer, if there is one, is refreshed afterwards.
 */
package com.privavik.eclipse.springframework.action;

import com.privavik.eclipse.core.ui.action.LicenseValidatingAction;
import com.privavik.eclipse.core.ui.wizard.WizardUtil;
import com.privavik.eclipse.hibernate.util.HibernateUtils;
import com.privavik.eclipse.springframework.Messages;
import com.privavik.eclipse.springframework.SpringImages;
import com.privavik.eclipse.springframework.outline.SpringTagUtils;
import com.privavik.eclipse.springframework.wizards.NewSpringBeanWizard;
import com.privavik.eclipse.springframework.wizards.NewSpringDatasourceWizard;
import com.privavik.eclipse.springframework.wizards.NewSpringSessionFactoryWizard;
import com.privavik.eclipse.springframework.wizards.NewSpringWizard;
import com.privavik.eclipse.springframework.wizards.SpringPropertiesDialog;
import com.privavik.eclipse.springframework.wizards.SpringPropertiesWizard;

import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.IActionDelegate;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMModel;
import org.springframework.ide.eclipse.beans.ui.views.model.BeanNode;
import org.springframework.ide.eclipse.beans.ui.views.model.PropertyNode;
import org.w3c.dom.Element;

public class EditBeanAction extends LicenseValidatingAction implements IActionDelegate {

	/**
	 * Set from the first selected element by selectionChanged, and checked before every other
	 * source in basicRun.
	 */
	private BeanNode beanNode;
	private PropertyNode propertyNode;
	private Element xmlNode;
	/**
	 * Null unless built by the viewer constructor; when the model field is also null, the XML path
	 * reads the model from this viewer's input.
	 */
	private final TreeViewer viewer;
	private IDOMModel model;

	public EditBeanAction() {
		this.viewer = null;
		init();
	}
	
	public EditBeanAction(final Viewer viewer, Element xmlNode) {
		this.viewer = (TreeViewer) viewer;
		this.xmlNode = xmlNode;
		init();
	}

	public EditBeanAction(IDOMModel model, Element xmlNode) {
		this();
		this.model = model;
		this.xmlNode = xmlNode;
		init();
	}
	
	private void init() {
		setText(Messages.EditBeanAction_action_Edit);
		setImageDescriptor(SpringImages.getImageDescriptor(SpringImages.EDIT_ACTION_ICON));
	}

	public void basicRun() {
		if (beanNode != null) {
			String className = beanNode.getClassName();
			NewSpringWizard wizard;
			// The session-factory test comes first, so a class that also passed isDatasourceBean
			// would still get the session-factory wizard.
			if (HibernateUtils.isLocalSessionFactoryBean(className)) {
				wizard = new NewSpringSessionFactoryWizard(beanNode);
			}
			else if (isDatasourceBean(className)) {
				wizard = new NewSpringDatasourceWizard(beanNode);
			}
			else {
				wizard = new NewSpringBeanWizard(beanNode);
			}
			wizard.setEditor(true);
			WizardUtil.launchWizard(wizard);
		}
		else if (propertyNode != null) {
			SpringPropertiesWizard wizard = new SpringPropertiesWizard(
					propertyNode.getConfigNode(), 
					Messages.EditBeanAction_wizard_Edit_Property, 
					Messages.EditBeanAction_wizard_Property_Wizard, 
					Messages.EditBeanAction_wizard_Edit_property, 
					propertyNode, 
					SpringPropertiesDialog.PROPERTY_TYPE);
			wizard.setEditor(true);
			WizardUtil.launchWizard(wizard);
		}
		else if (viewer != null || model != null) {
			// The model field is preferred, and the viewer is read only when it is null; the
			// branch condition above then ensures the viewer is non-null.
			IDOMModel model = this.model == null ? (IDOMModel) viewer.getInput() : this.model;
			IJavaProject javaProject = SpringTagUtils.getJavaProject(model);
			// Tags that are neither bean nor property launch no wizard, but the viewer is still
			// refreshed below.
			int tagType = SpringTagUtils.getTagType(xmlNode);
			// bean tag
			if (tagType == SpringTagUtils.BEAN_TAG_TYPE) {
				String className = xmlNode.getAttribute("class");
				NewSpringWizard wizard;
				if (HibernateUtils.isLocalSessionFactoryBean(className)) {
					wizard = new NewSpringSessionFactoryWizard(javaProject, model, xmlNode);
				}
				else if (isDatasourceBean(className)) {
					wizard = new NewSpringDatasourceWizard(javaProject, model, xmlNode);
				}
				else {
					wizard = new NewSpringBeanWizard(javaProject, model, xmlNode);
				}
				wizard.setEditor(true);
				WizardUtil.launchWizard(wizard);
			}
			// property tag
			else if (tagType == SpringTagUtils.PROPERTY_TAG_TYPE) {
				SpringPropertiesWizard wizard = new SpringPropertiesWizard( 
						javaProject, 
						model,
						Messages.EditBeanAction_wizard_Edit_Property, 
						Messages.EditBeanAction_wizard_Property_Wizard, 
						Messages.EditBeanAction_wizard_Edit_property, 
						xmlNode, 
						SpringPropertiesDialog.PROPERTY_TYPE);
				wizard.setEditor(true);
				WizardUtil.launchWizard(wizard);
			}

			if (viewer != null) {
				viewer.refresh();
			}
		}
	}
	
	/**
	 * A selection that is not a StructuredSelection leaves both nodes as they were before the
	 * superclass handles it.
	 */
	public void selectionChanged(IAction action, ISelection sel) {
		if (sel instanceof StructuredSelection) {
			Object selection = ( (StructuredSelection) sel ).getFirstElement();
			// Both are set anew, so a node selected earlier is not edited instead.
			beanNode = selection instanceof BeanNode ? (BeanNode) selection : null;
			propertyNode = selection instanceof PropertyNode ? (PropertyNode) selection : null;
		}
		super.selectionChanged( action, sel );
	}
	
	/**
	 * Does an exact, case-sensitive match against three class names. For example,
	 * org.springframework.jndi.JndiObjectFactoryBean gives true, so such a bean is edited with the
	 * datasource wizard, while a null name gives false.
	 */
	private boolean isDatasourceBean(String className) {
		if ("org.apache.commons.dbcp.BasicDataSource".equals(className)) {
			return true;
		}
		else if ("org.springframework.jdbc.datasource.UserCredentialsDataSourceAdapter".equals(className)) {
			return true;
		}
		else if ("org.springframework.jndi.JndiObjectFactoryBean".equals(className)) {
			return true;
		}
		else {
			return false;
		}
	}
}
