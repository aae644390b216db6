/*
 * Stands in for Spring IDE: a property of a bean in the Spring Beans view.
 */
package org.springframework.ide.eclipse.beans.ui.views.model;

public class PropertyNode extends AbstractNode {

    public PropertyNode(BeanNode parent, String name) {
        super(parent, name);
    }

    public BeanNode getParent() {
        return (BeanNode) super.getParent();
    }

    public ConfigNode getConfigNode() {
        return getParent().getConfigNode();
    }

    public AbstractNode[] getChildren() {
        return new AbstractNode[0];
    }
}
