package com.privavik.eclipse.core.util;

import org.eclipse.ui.dialogs.PreferencesUtil;

/**
 * Opens preference pages.
 */
public final class PreferencesUtils {

	private PreferencesUtils() {
	}

	/** Opens the Preferences dialog on the page of that id. */
	public static void openCapabilitiesPreferences(String pageId) {
		PreferencesUtil.createPreferenceDialogOn(Util.getActiveShell(), pageId, null, null).open();
	}
}
