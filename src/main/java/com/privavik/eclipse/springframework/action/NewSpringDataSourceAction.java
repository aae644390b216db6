/*
 * Opens NewSpringDatasourceWizard to create a datasource bean, targeting the selected config node
 * or the inherited DOM model.
 */
package com.privavik.eclipse.springframework.action;

import com.privavik.eclipse.core.ui.wizard.WizardUtil;
import com.privavik.eclipse.springframework.Messages;
import com.privavik.eclipse.springframework.SpringImages;
import com.privavik.eclipse.springframework.wizards.NewSpringDatasourceWizard;

import org.eclipse.jface.viewers.IInputProvider;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMModel;

public class NewSpringDataSourceAction extends NewSpringAction {

	public NewSpringDataSourceAction() {
		init();
	}
	
	public NewSpringDataSourceAction(IInputProvider viewer) {
		super(viewer);
		init();
	}
	
	public NewSpringDataSourceAction(IDOMModel model) {
		super(model);
		init();
	}
	
	private void init() {
		setText(Messages.NewSpringDataSourceAction_action_New_DataSource);
		setImageDescriptor(SpringImages.getImageDescriptor(SpringImages.DATASOURCE_ACTION_ICON));
	}
	
	public void basicRun() {
		IDOMModel model = getModel();
		if(model == null) {
			// getModel returns null when neither a model nor a viewer input is available; then the
			// wizard relies on configNode set by selectionChanged. Otherwise it gets the project,
			// the model and a null element.
			WizardUtil.launchWizard(new NewSpringDatasourceWizard(configNode));
		}
		else {
			WizardUtil.launchWizard(new NewSpringDatasourceWizard(getJavaProject(), model, null));
		}
	}
}
