/*
 * Stands in for Spring IDE: the beans model, the Spring projects of the workspace.
 */
package org.springframework.ide.eclipse.beans.core.internal.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.resources.IProject;
import org.springframework.ide.eclipse.beans.core.model.IBeansProject;
import org.springframework.ide.eclipse.core.SpringCoreUtils;

public class BeansModel {

    private final Map<IProject, BeansProject> projects = new ConcurrentHashMap<>();

    /** The project's beans project, or null when it is not a Spring project. */
    public IBeansProject getProject(IProject project) {
        return SpringCoreUtils.isSpringProject(project)
                ? projects.computeIfAbsent(project, BeansProject::new) : null;
    }
}
