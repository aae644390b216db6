package com.privavik.eclipse.core;

import java.io.File;
import java.io.IOException;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Base class of the plug-ins: logging into the plug-in's log, and the plug-in's data folder.
 */
public abstract class PrivavikPlugin extends AbstractUIPlugin {

    /** Logs an error with the throwable's message. */
    public void log(Throwable t) {
        log(t.getMessage(), t);
    }

    /** Logs an error. */
    public void log(String message, Throwable t) {
        log(message, t, IStatus.ERROR);
    }

    /** Logs a message of the given severity ({@link IStatus#ERROR}, ...). */
    public void log(String message, Throwable t, int severity) {
        getLog().log(new Status(severity, getBundle().getSymbolicName(), IStatus.OK,
                message == null ? String.valueOf(t) : message, t));
    }

    /**
     * Returns the plug-in's data folder (the data/ folder of the bundle) as a folder on disk, or
     * null when it cannot be had. A bundle run from a jar gets its data/ folder extracted once.
     */
    public IPath getDataFolderLocation() {
        try {
            return Path.fromOSString(new File(FileLocator.toFileURL(getBundle().getEntry("data/")).getPath()) //$NON-NLS-1$
                    .getAbsolutePath());
        } catch (IOException e) {
            log("No data folder in " + getBundle().getSymbolicName(), e); //$NON-NLS-1$
            return null;
        }
    }
}
