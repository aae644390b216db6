package com.privavik.eclipse.springhibernate;

import org.eclipse.osgi.util.NLS;

/**
 * Message Bundle of the Spring and Hibernate pages; the texts are in messages.properties in this
 * package.
 */
public class Messages extends NLS {
    private static final String BUNDLE_NAME = "com.privavik.eclipse.springhibernate.messages"; //$NON-NLS-1$

    private Messages() {
    }

    public static String NewSpringDatasourceWizardPage_error_id_is_empty;

    static {
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }
}
