package com.privavik.eclipse.core.ui.action;

import com.privavik.eclipse.core.vU;

import org.eclipse.jface.action.IAction;

/**
 * Base of the action delegates whose work needs a licence.
 */
public abstract class LicenseValidatingActionDelegate {

	/**
	 * Checks the licence, telling the user when there is none.
	 * 
	 * @return whether the action may run
	 */
	protected boolean preRunValidate() {
		return vU.A__111164asdfae2342fa(true);
	}

	protected void setActionEnabled(IAction action, boolean enabled) {
		if (action != null) {
			action.setEnabled(enabled);
		}
	}
}
