package com.privavik.eclipse.core.portability;

/**
 * Texts of the library preference pages.
 */
public final class PreferencesMessages {

	public static String UserLibraryPreferencePage_config_error_title = "Libraries"; //$NON-NLS-1$

	public static String UserLibraryPreferencePage_config_error_message = "The libraries could not be configured."; //$NON-NLS-1$

	public static String UserLibraryPreferencePage_operation = "Updating the library containers..."; //$NON-NLS-1$

	public static String UserLibraryPreferencePage_operation_error = "The library containers could not all be updated."; //$NON-NLS-1$

	private PreferencesMessages() {
	}
}
