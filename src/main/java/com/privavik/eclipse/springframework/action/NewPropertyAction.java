/*
 * Adds a property to a Spring bean through SpringPropertiesWizard in standalone mode. When the
 * inherited model yields a Java project, the wizard works on that model and the element given at
 * construction. Otherwise it works on the BeanNode taken from the selection, whose XML node is
 * found in its config file. selectConfigNode does nothing here, so the inherited configNode is
 * never set from the selection.
 */
package com.privavik.eclipse.springframework.action;

import com.privavik.eclipse.core.ui.wizard.WizardUtil;
import com.privavik.eclipse.springframework.Messages;
import com.privavik.eclipse.springframework.SpringImages;
import com.privavik.eclipse.springframework.wizards.SpringPropertiesDialog;
import com.privavik.eclipse.springframework.wizards.SpringPropertiesWizard;
import com.privavik.eclipse.springhibernate.configuration.SpringBeansConfigFile;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IInputProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.springframework.ide.eclipse.beans.ui.views.model.BeanNode;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class NewPropertyAction extends NewSpringAction {

	/**
	 * The bean element that gets the new property when a model is present. It is null after the
	 * no-argument constructor, which also sets no text or image.
	 */
	private Element refElement;
	private BeanNode beanNode;

	public NewPropertyAction() {
	}
	
	public NewPropertyAction(IInputProvider provider, Element element) {
		super(provider);
		this.refElement = element;
		setText(Messages.NewPropertyAction_action_Add_Property);
		setImageDescriptor(SpringImages.getImageDescriptor(SpringImages.HIBERNATE_PROPERTIES_ICON));
	}

	public void basicRun() {
		SpringPropertiesWizard newProperty;
		SpringBeansConfigFile file = null;
		// Without a Java project, beanNode must be set. The bean's XML node is looked up by bean
		// name in its config file, which is held until the wizard has closed.
		if (getJavaProject() == null) {
			file = new SpringBeansConfigFile(beanNode.getConfigNode().getConfigFile(),true);
			Node beanXMLNode = file.getBeanXMLNode(beanNode.getName());
			// A bean missing from the XML file ends the run here: the config file is released
			// first, then a warning opens with no parent shell.
			if(beanXMLNode==null){
				file.release();
				MessageDialog.openWarning(null,Messages.NewPropertyAction_dialog_Warning,Messages.NewPropertyAction_message_Could_not_locate_bean_in_XML_file);
				return;
			}
			newProperty = new SpringPropertiesWizard(beanNode.getConfigNode(), 
					Messages.NewPropertyAction_wizard_Add_Property, 
					Messages.NewPropertyAction_wizard_Property_Wizard, 
					Messages.NewPropertyAction_wizard_Add_bean_property, 
					beanXMLNode, 
					SpringPropertiesDialog.PROPERTY_TYPE);
		}
		else {
			newProperty = new SpringPropertiesWizard( 
					getJavaProject(), 
					getModel(), 
					Messages.NewPropertyAction_wizard_Add_Property, 
					Messages.NewPropertyAction_wizard_Property_Wizard, 
					Messages.NewPropertyAction_wizard_Add_bean_property, 
					refElement, 
					SpringPropertiesDialog.PROPERTY_TYPE);
		}
		newProperty.setStandalone(true);
		WizardUtil.launchWizard(newProperty);
		// Only the bean-node path opens a config file, so file is non-null only there and is
		// released after the wizard launch.
		if (file != null)
			file.release();
	}
	
	public void selectionChanged(IAction action, ISelection selection) { 
		if (selection instanceof StructuredSelection) {
			StructuredSelection sel = (StructuredSelection) selection;
			Object object = sel.getFirstElement();
			if (object instanceof BeanNode) {
				// Any other first element clears beanNode, so a bean selected earlier is not
				// reused.
				beanNode = (BeanNode) object;
			} else {
				beanNode = null;
			}
		}
		super.selectionChanged(action, selection);
	}
	
	protected void selectConfigNode(ISelection selection) {
		// this method overrides the NewSpringAction to disable setting the configNode
	}
	
	
}
