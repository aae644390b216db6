package com.privavik.eclipse.integration;

import org.eclipse.core.resources.IProject;
import org.springframework.ide.eclipse.core.SpringCoreUtils;

/**
 * Spring IDE as the plug-ins see it: its projects, and the nature and builder that a conversion
 * takes off them.
 */
public final class SpringIntegrator {

    private SpringIntegrator() {
    }

    /** Whether the project is an open project with the Spring IDE nature. */
    public static boolean isSpringIDEProject(IProject project) {
        return SpringCoreUtils.isSpringProject(project);
    }

    /**
     * None: the Spring IDE that the plug-ins run on keeps its nature on a Spring project, as Add
     * Spring Capabilities leaves one, for its beans model, validator and actions rest on it.
     */
    public static String getSpringIDENature() {
        return null;
    }

    /** None, as for the nature: the Spring IDE builder validates the configs of a Spring project. */
    public static String getSpringIDEBuilder() {
        return null;
    }
}
