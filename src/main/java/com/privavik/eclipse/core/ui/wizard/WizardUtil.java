package com.privavik.eclipse.core.ui.wizard;

import com.privavik.eclipse.core.util.Util;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;

/**
 * Opens wizards.
 */
public final class WizardUtil {

	private WizardUtil() {
	}

	/**
	 * Opens the wizard in a modal dialog over the active shell and returns once it is closed.
	 * 
	 * @return Window.OK after Finish, Window.CANCEL otherwise
	 */
	public static int launchWizard(IWizard wizard) {
		WizardDialog dialog = new WizardDialog(Util.getActiveShell(), wizard);
		dialog.setBlockOnOpen(true);
		return dialog.open();
	}
}
