/*
 * Stands in for Spring IDE: the core of the Spring tools, its ids and its log.
 */
package org.springframework.ide.eclipse.core;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

public final class SpringCore {

    public static final String PLUGIN_ID = "org.springframework.ide.eclipse"; //$NON-NLS-1$

    /** The nature of Spring projects. */
    public static final String NATURE_ID = PLUGIN_ID + ".core.springnature"; //$NON-NLS-1$

    /** The builder of Spring projects, which runs the contributed project builders. */
    public static final String BUILDER_ID = PLUGIN_ID + ".core.springbuilder"; //$NON-NLS-1$

    /** The extension point of the project builders ({@code <builder class="..."/>}). */
    public static final String BUILDERS_EXTENSION_POINT = PLUGIN_ID + ".builders"; //$NON-NLS-1$

    private SpringCore() {
    }

    /** Logs an error. */
    public static void log(String message, Throwable t) {
        Platform.getLog(SpringCore.class).log(new Status(IStatus.ERROR, PLUGIN_ID,
                message == null ? String.valueOf(t) : message, t));
    }
}
