package com.privavik.eclipse.core;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Base class of the plug-ins: logging into the plug-in's log.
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
}
