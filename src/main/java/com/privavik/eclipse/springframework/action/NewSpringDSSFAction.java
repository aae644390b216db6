/*
 * Opens NewSpringDSSFWizard, labelled as a new DataSource and SessionFactory, working on either
 * the selected config node or the inherited DOM model.
 */
package com.privavik.eclipse.springframework.action;

import com.privavik.eclipse.core.ui.wizard.WizardUtil;
import com.privavik.eclipse.springframework.Messages;
import com.privavik.eclipse.springframework.SpringImages;
import com.privavik.eclipse.springframework.wizards.NewSpringDSSFWizard;

import org.eclipse.jface.viewers.IInputProvider;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMModel;

public class NewSpringDSSFAction extends NewSpringAction {

	public NewSpringDSSFAction() {
		init();
	}
	
	public NewSpringDSSFAction(IInputProvider viewer) {
		super(viewer);
		init();
	}
	
	public NewSpringDSSFAction(IDOMModel model) {
		super(model);
		init();
	}
	
	private void init() {
		setText(Messages.NewSpringDSSFAction_action_New_DataSource_and_SessionFactory);
		setImageDescriptor(SpringImages.getImageDescriptor(SpringImages.DSSF_ACTION_ICON));
	}
	
	public void basicRun() {
		IDOMModel model = getModel();
		if (model == null) {
			// With no model, the selected configNode is the only target. With a model, the wizard
			// gets the project derived from it and a null element, since nothing exists yet to
			// edit.
			WizardUtil.launchWizard(new NewSpringDSSFWizard(configNode));
		}
		else {
			WizardUtil.launchWizard(new NewSpringDSSFWizard(getJavaProject(), model, null));
		}
	}
}
