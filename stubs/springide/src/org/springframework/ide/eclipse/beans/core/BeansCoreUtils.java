/*
 * Stands in for Spring IDE: helpers on beans configs.
 */
package org.springframework.ide.eclipse.beans.core;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.springframework.ide.eclipse.core.SpringCore;

public final class BeansCoreUtils {

    private BeansCoreUtils() {
    }

    /** Removes the beans problem markers of the file. */
    public static void deleteProblemMarkers(IFile file) {
        try {
            if (file.exists()) {
                file.deleteMarkers(BeansCorePlugin.PROBLEM_MARKER, true, IResource.DEPTH_ZERO);
            }
        } catch (CoreException e) {
            SpringCore.log(e.getMessage(), e);
        }
    }
}
