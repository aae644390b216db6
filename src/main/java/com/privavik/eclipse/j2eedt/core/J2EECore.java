package com.privavik.eclipse.j2eedt.core;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.FrameworkUtil;

/**
 * J2EE project support shared by the plug-ins: its log.
 */
public class J2EECore {

    private static final J2EECore DEFAULT = new J2EECore();

    /** Returns the shared instance. */
    public static J2EECore getDefault() {
        return DEFAULT;
    }

    /** Logs an error into the log of the bundle that holds this class. */
    public void log(String message, Throwable t) {
        Platform.getLog(J2EECore.class).log(new Status(IStatus.ERROR,
                FrameworkUtil.getBundle(J2EECore.class).getSymbolicName(), message, t));
    }
}
