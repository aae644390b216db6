/*
 * Stands in for Spring IDE: a node of the Spring Beans view. Nodes are equal when their class,
 * name and parent are, so that a refreshed tree keeps its expansion and selection.
 */
package org.springframework.ide.eclipse.beans.ui.views.model;

import java.util.Objects;

public abstract class AbstractNode {

    private final AbstractNode parent;
    private final String name;

    protected AbstractNode(AbstractNode parent, String name) {
        this.parent = parent;
        this.name = name;
    }

    public AbstractNode getParent() {
        return parent;
    }

    public String getName() {
        return name;
    }

    public abstract AbstractNode[] getChildren();

    public String toString() {
        return name;
    }

    public boolean equals(Object other) {
        return other != null && other.getClass() == getClass()
                && name.equals(((AbstractNode) other).name)
                && Objects.equals(parent, ((AbstractNode) other).parent);
    }

    public int hashCode() {
        return Objects.hash(getClass(), name, parent);
    }
}
