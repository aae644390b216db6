/*
 * Stands in for Spring IDE: a bean definition of a beans config.
 */
package org.springframework.ide.eclipse.beans.core.model;

public interface IBean {

    /** The bean's id, else its first name, else its class followed by "#" and a number. */
    String getElementName();

    /** The bean's property of that name, or null. */
    IBeanProperty getProperty(String name);
}
