/*
 * Stands in for Spring IDE: helpers on Spring projects.
 */
package org.springframework.ide.eclipse.core;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

public final class SpringCoreUtils {

    private SpringCoreUtils() {
    }

    /** Whether the project is open and has the Spring nature. */
    public static boolean isSpringProject(IProject project) {
        try {
            return project != null && project.isOpen() && project.hasNature(SpringCore.NATURE_ID);
        } catch (CoreException e) {
            return false;
        }
    }
}
