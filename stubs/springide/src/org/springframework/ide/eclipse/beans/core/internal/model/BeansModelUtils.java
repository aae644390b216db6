/*
 * Stands in for Spring IDE: helpers on the beans model.
 */
package org.springframework.ide.eclipse.beans.core.internal.model;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.springframework.ide.eclipse.beans.core.BeansCorePlugin;
import org.springframework.ide.eclipse.core.SpringCore;

public final class BeansModelUtils {

    private BeansModelUtils() {
    }

    /** Puts a beans problem marker on the config's file, at the line when it is positive. */
    public static void createProblemMarker(BeansConfig config, String message, int severity,
            int line, int priority) {
        Map<String, Object> attributes = new HashMap<>();
        attributes.put(IMarker.MESSAGE, message);
        attributes.put(IMarker.SEVERITY, Integer.valueOf(severity));
        attributes.put(IMarker.PRIORITY, Integer.valueOf(priority));
        if (line > 0) {
            attributes.put(IMarker.LINE_NUMBER, Integer.valueOf(line));
        }
        try {
            config.getConfigFile().createMarker(BeansCorePlugin.PROBLEM_MARKER, attributes);
        } catch (CoreException e) {
            SpringCore.log(e.getMessage(), e);
        }
    }
}
