package com.privavik.eclipse.hibernate;

import org.eclipse.osgi.util.NLS;

/**
 * Message Bundle of the Hibernate tools; the texts are in messages.properties in this package.
 */
public class Messages extends NLS {
    private static final String BUNDLE_NAME = "com.privavik.eclipse.hibernate.messages"; //$NON-NLS-1$

    private Messages() {
    }

    public static String HibernateUtils_error_not_a_config_file;
    public static String HibernateUtils_title_Invalid_config_file;
    public static String PropertyDialog_label_Property;
    public static String PropertyDialog_label_Value;

    static {
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }
}
