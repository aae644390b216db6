/*
 * Opens NewSpringBeanWizard to create a bean, either in the config node from the selection or in
 * the inherited DOM model.
 */
package com.privavik.eclipse.springframework.action;

import com.privavik.eclipse.core.ui.wizard.WizardUtil;
import com.privavik.eclipse.springframework.Messages;
import com.privavik.eclipse.springframework.SpringImages;
import com.privavik.eclipse.springframework.wizards.NewSpringBeanWizard;

import org.eclipse.jface.viewers.IInputProvider;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMModel;

public class NewSpringBeanAction extends NewSpringAction {

	public NewSpringBeanAction() {
		init();
	}
	
	public NewSpringBeanAction(IDOMModel model) {
		super(model);
		init();
	}
	
	public NewSpringBeanAction(IInputProvider viewer) {
		super(viewer);
		init();
	}

	private void init() {
		setText(Messages.NewSpringBeanAction_action_New_Bean);
		setImageDescriptor(SpringImages.getImageDescriptor(SpringImages.BEAN_ACTION_ICON));
	}
	
	public void basicRun() {
		IDOMModel model = getModel();
		if (model == null) {
			// Without a model, the wizard gets configNode from the last selection. With one, it
			// gets the Java project, the model and a null element, so no existing bean element is
			// handed over.
			WizardUtil.launchWizard(new NewSpringBeanWizard(configNode));
		}
		else {
			WizardUtil.launchWizard(new NewSpringBeanWizard(getJavaProject(), model, null));
		}
	}
	
}
