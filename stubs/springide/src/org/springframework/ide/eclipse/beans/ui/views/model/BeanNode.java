/*
 * Stands in for Spring IDE: a bean in the Spring Beans view.
 */
package org.springframework.ide.eclipse.beans.ui.views.model;

import org.springframework.ide.eclipse.beans.core.internal.model.BeansConfig;

/**
 * Wraps a bean, named by its element name; getChildren builds one PropertyNode per property.
 */
public class BeanNode extends AbstractNode {

    private final BeansConfig.Bean bean;

    public BeanNode(ConfigNode parent, BeansConfig.Bean bean) {
        super(parent, bean.getElementName());
        this.bean = bean;
    }

    public String getClassName() {
        return bean.getClassName();
    }

    public ConfigNode getConfigNode() {
        return (ConfigNode) getParent();
    }

    public AbstractNode[] getChildren() {
        return bean.getProperties().stream()
                .map(property -> new PropertyNode(this, property.getElementName())).toArray(AbstractNode[]::new);
    }

    public String toString() {
        return getClassName().isEmpty() ? getName() : getName() + " [" + getClassName() + "]"; //$NON-NLS-1$ //$NON-NLS-2$
    }
}
