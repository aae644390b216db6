/*
 * Stands in for Spring IDE: a Spring project in the Spring Beans view.
 */
package org.springframework.ide.eclipse.beans.ui.views.model;

import org.springframework.ide.eclipse.beans.core.internal.model.BeansConfig;
import org.springframework.ide.eclipse.beans.core.model.IBeansProject;

/**
 * Root node, with no parent; getChildren builds one ConfigNode per project config.
 */
public class ProjectNode extends AbstractNode {

    private final IBeansProject project;

    public ProjectNode(IBeansProject project) {
        super(null, project.getProject().getName());
        this.project = project;
    }

    public IBeansProject getProject() {
        return project;
    }

    public AbstractNode[] getChildren() {
        return project.getConfigs().stream()
                .map(config -> new ConfigNode(this, (BeansConfig) config)).toArray(AbstractNode[]::new);
    }
}
