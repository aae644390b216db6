package com.privavik.eclipse.core;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

/**
 * Stand-in for the product's licence check. No licence can be installed here, so the check
 * always refuses; it holds no key and no way around it.
 */
public final class vU {

    private vU() {
    }

    /**
     * Checks for a valid licence.
     *
     * @param userCheck whether to tell the user when no valid licence is installed
     * @return always false
     */
    public static boolean A__111164asdfae2342fa(boolean userCheck) {
        if (userCheck) {
            Display display = Display.getDefault();
            display.syncExec(() -> MessageDialog.openError(display.getActiveShell(), "Licence",
                    "No valid licence is installed."));
        }
        return false;
    }
}
