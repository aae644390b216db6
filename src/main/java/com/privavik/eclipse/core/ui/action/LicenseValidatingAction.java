package com.privavik.eclipse.core.ui.action;

import com.privavik.eclipse.core.vU;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IActionDelegate;

/**
 * An action, usable as an action delegate too, that does its work ({@link #basicRun()}) only
 * after the licence check passes.
 */
public abstract class LicenseValidatingAction extends Action implements IActionDelegate {

	/** Checks the licence (telling the user when there is none) and then does the work. */
	public void run() {
		if (vU.A__111164asdfae2342fa(true)) {
			basicRun();
		}
	}

	public void run(IAction action) {
		run();
	}

	public void selectionChanged(IAction action, ISelection selection) {
	}

	/** The action's work. */
	public abstract void basicRun();
}
