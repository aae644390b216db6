/*
 * Stands in for Spring IDE: an inner bean definition given as a property value.
 */
package org.springframework.ide.eclipse.beans.core.internal.parser;

public class ExtendedBeanDefinitionHolder {

    private final String beanName;
    private final String className;

    public ExtendedBeanDefinitionHolder(String beanName, String className) {
        this.beanName = beanName;
        this.className = className;
    }

    public String toString() {
        return beanName + " [" + className + "]"; //$NON-NLS-1$ //$NON-NLS-2$
    }
}
