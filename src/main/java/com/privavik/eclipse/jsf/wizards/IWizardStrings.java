package com.privavik.eclipse.jsf.wizards;

/**
 * Messages the wizard pages show.
 */
public interface IWizardStrings {

	/** Shown when a field's content assist cannot be set up. */
	String ERROR_CONTENT_ASSIST_SETUP = "Content assist could not be set up for this field."; //$NON-NLS-1$
}
