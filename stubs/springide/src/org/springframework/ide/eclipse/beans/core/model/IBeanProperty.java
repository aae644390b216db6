/*
 * Stands in for Spring IDE: a property of a bean definition.
 */
package org.springframework.ide.eclipse.beans.core.model;

public interface IBeanProperty {

    /**
     * The value: the String of a value attribute or value element, an
     * ExtendedBeanDefinitionHolder for an inner bean, null for references and collections.
     */
    Object getValue();
}
