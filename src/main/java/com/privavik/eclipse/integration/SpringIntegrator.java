package com.privavik.eclipse.integration;

import org.eclipse.core.resources.IProject;
import org.springframework.ide.eclipse.core.SpringCore;
import org.springframework.ide.eclipse.core.SpringCoreUtils;

/**
 * Spring IDE as the plug-ins see it: the ids of its project nature and builder.
 */
public final class SpringIntegrator {

    private SpringIntegrator() {
    }

    /** Whether the project is an open project with the Spring IDE nature. */
    public static boolean isSpringIDEProject_3306(IProject project) {
        return SpringCoreUtils.isSpringProject(project);
    }

    public static String getSpringIDENature_3306() {
        return SpringCore.NATURE_ID;
    }

    public static String getSpringIDEBuilder_3306() {
        return SpringCore.BUILDER_ID;
    }
}
