/*
 * Stands in for Spring IDE: a beans config that cannot be read, with the line of the fault.
 */
package org.springframework.ide.eclipse.beans.core;

public class BeanDefinitionException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int lineNumber;

    public BeanDefinitionException(String message, int lineNumber) {
        super(message);
        this.lineNumber = lineNumber;
    }

    /** The line of the fault, or -1 when unknown. */
    public int getLineNumber() {
        return lineNumber;
    }
}
