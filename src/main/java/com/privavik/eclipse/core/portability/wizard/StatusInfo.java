package com.privavik.eclipse.core.portability.wizard;

/**
 * A status of a dialog page: OK, or a severity with a message. getCode() gives the severity.
 */
public class StatusInfo extends org.eclipse.jdt.internal.ui.dialogs.StatusInfo {

	/** An OK status. */
	public StatusInfo() {
	}

	/**
	 * @param severity IStatus.OK, INFO, WARNING or ERROR
	 */
	public StatusInfo(int severity, String message) {
		super(severity, message);
	}
}
