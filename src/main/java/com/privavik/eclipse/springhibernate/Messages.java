/*
 * When the class is loaded, NLS.initializeMessages fills each public static String field from the
 * entry in the bundle that has the same name as the field. Callers therefore always see the loaded
 * texts. A field added here needs a matching key in messages.properties, and a renamed key needs
 * its field renamed too.
 */
package com.privavik.eclipse.springhibernate;

import org.eclipse.osgi.util.NLS;

/**
 * Message Bundle of the Spring and Hibernate pages; the texts are in messages.properties in this
 * package.
 */
public class Messages extends NLS {
    /**
     * The bundle name is dotted like a class name; NLS resolves it to messages.properties in this
     * package and its locale variants.
     */
    private static final String BUNDLE_NAME = "com.privavik.eclipse.springhibernate.messages"; //$NON-NLS-1$

    private Messages() {
    }

    public static String NewSpringDatasourceWizardPage_button_Browse;
    public static String NewSpringDatasourceWizardPage_check_Adapter;
    public static String NewSpringDatasourceWizardPage_check_Copy_drivers;
    public static String NewSpringDatasourceWizardPage_description;
    public static String NewSpringDatasourceWizardPage_error_duplicate_id;
    public static String NewSpringDatasourceWizardPage_error_id_is_empty;
    public static String NewSpringDatasourceWizardPage_label_Bean_Id;
    public static String NewSpringDatasourceWizardPage_label_Driver;
    public static String NewSpringDatasourceWizardPage_label_Driver_jars;
    public static String NewSpringDatasourceWizardPage_label_Password;
    public static String NewSpringDatasourceWizardPage_label_Url;
    public static String NewSpringDatasourceWizardPage_label_User;
    public static String NewSpringDatasourceWizardPage_text_DataSource;
    public static String NewSpringDatasourceWizardPage_title_Driver_jars;
    public static String NewSpringDatasourceWizardPage_title_Edit;
    public static String NewSpringDatasourceWizardPage_title_New;

    static {
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }
}
