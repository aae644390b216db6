/*
 * Stands in for Spring IDE: a beans config in the Spring Beans view.
 */
package org.springframework.ide.eclipse.beans.ui.views.model;

import org.eclipse.core.resources.IFile;
import org.springframework.ide.eclipse.beans.core.internal.model.BeansConfig;

/**
 * Named by the file's project-relative path; getChildren builds one BeanNode per bean.
 */
public class ConfigNode extends AbstractNode {

    private final BeansConfig config;

    public ConfigNode(ProjectNode parent, BeansConfig config) {
        super(parent, config.getConfigFile().getProjectRelativePath().toString());
        this.config = config;
    }

    public IFile getConfigFile() {
        return config.getConfigFile();
    }

    public ProjectNode getProjectNode() {
        return (ProjectNode) getParent();
    }

    public AbstractNode[] getChildren() {
        return config.getBeans().stream()
                .map(bean -> new BeanNode(this, (BeansConfig.Bean) bean)).toArray(AbstractNode[]::new);
    }
}
