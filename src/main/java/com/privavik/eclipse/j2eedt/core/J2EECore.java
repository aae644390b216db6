package com.privavik.eclipse.j2eedt.core;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.FrameworkUtil;

/**
 * J2EE project support shared by the plug-ins: its log and web projects. A web project has the
 * nature {@link #WEB_NATURE_ID}; its web root folder is the project setting {@link #WEB_ROOT_KEY}
 * of {@link #PLUGIN_ID} (.settings/com.privavik.eclipse.j2eedt.core.prefs), "WebRoot" when unset.
 */
public class J2EECore {

    public static final String PLUGIN_ID = "com.privavik.eclipse.j2eedt.core"; //$NON-NLS-1$

    public static final String WEB_NATURE_ID = PLUGIN_ID + ".webnature"; //$NON-NLS-1$

    public static final String WEB_ROOT_KEY = "webRoot"; //$NON-NLS-1$

    private static final String DEFAULT_WEB_ROOT = "WebRoot"; //$NON-NLS-1$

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

    /** The web project of a project with the web nature; null for any other project. */
    public IWebProject getWebProject(final IProject project) {
        if (!J2EEProjectUtil.hasWebNature(project)) {
            return null;
        }
        return new IWebProject() {
            public IPath getWebRootPath() {
                return new Path(new ProjectScope(project).getNode(PLUGIN_ID).get(WEB_ROOT_KEY, DEFAULT_WEB_ROOT));
            }
        };
    }
}
