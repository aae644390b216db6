/*
 * Stands in for Spring IDE: the beans core, with the beans model and its messages.
 */
package org.springframework.ide.eclipse.beans.core;

import java.text.MessageFormat;
import java.util.Map;

import org.springframework.ide.eclipse.beans.core.internal.model.BeansModel;
import org.springframework.ide.eclipse.core.SpringCore;

public final class BeansCorePlugin {

    /** The type of the problem markers put on beans configs. */
    public static final String PROBLEM_MARKER = SpringCore.PLUGIN_ID + ".beans.problemmarker"; //$NON-NLS-1$

    private static final BeansModel MODEL = new BeansModel();

    private static final Map<String, String> MESSAGES = Map.of(
            "BeansProjectValidator.validateFile", "Validating Spring beans of ''{0}''", //$NON-NLS-1$
            "BeansConfigValidator.classNotFound", "Class ''{0}'' not found", //$NON-NLS-1$
            "BeansConfigValidator.beanNotFound", "Referenced bean ''{0}'' not found"); //$NON-NLS-1$

    private BeansCorePlugin() {
    }

    /** The model of the workspace's Spring projects. */
    public static BeansModel getModel() {
        return MODEL;
    }

    /** The message of the key with {0} replaced by the argument. */
    public static String getFormattedMessage(String key, String arg) {
        String pattern = MESSAGES.get(key);
        return pattern == null ? key + " " + arg : MessageFormat.format(pattern, arg); //$NON-NLS-1$
    }
}
