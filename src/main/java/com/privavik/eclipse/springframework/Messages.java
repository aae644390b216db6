/*
 * Holds the user-visible strings for the Spring tooling as public static String fields that the
 * Eclipse NLS loader fills in once, when the class is first initialized. The static block at the
 * end passes BUNDLE_NAME and this class to NLS.initializeMessages. That call reads the matching
 * properties files through the class loader and assigns each value to the field whose name equals
 * its key. Callers read the fields directly, for example
 * Messages.NewSpringBeanWizardPage_button_Add. Touching any field first triggers the load, so no
 * explicit setup call is needed. Nothing in this class writes the fields after that load.
 */
package com.privavik.eclipse.springframework;

import org.eclipse.osgi.util.NLS;

/**
 * Message Bundle
 */
public class Messages extends NLS {
    /**
     * Base name of the properties files in dotted form, which NLS turns into the resource path
     * com/privavik/eclipse/springframework/messages.properties, with locale variants beside it.
     * Under a German locale, for example, a key defined in messages_de.properties wins, and any
     * key absent there falls back to messages.properties. The name must match where those files
     * are packaged, or every field ends up with NLS's missing-message text. The marker comment
     * keeps this literal out of translation, since it is a resource name and not a display text.
     */
    private static final String BUNDLE_NAME = "com.privavik.eclipse.springframework.messages"; //$NON-NLS-1$

    /**
     * Private so the class is never instantiated; NLS only assigns the static fields, and every
     * caller reads them through the class name.
     */
    private Messages() {
    }

    /**
     * Each field name is also its properties key, matched letter for letter and case-sensitively,
     * in the pattern Owner_kind_Words. Renaming a field without renaming its key, or the reverse,
     * still compiles but leaves the field holding NLS's missing-message text. NLS does not assign
     * final fields, so these have to stay public, static and non-final.
     */
    public static String ActionsUtil_dialog_MyEclipse_Spring;
    /**
     * When no properties file defines a field's key, NLS still assigns the field a text that names
     * the missing key and the bundle, so the field does not stay null. A key in the properties
     * file with no matching field here changes no field.
     */
    public static String ActionsUtil_message_This_action_should_be_invoked_from_the_Spring_Beans_view;
    public static String BeanTemplatePreferencePage_preferencePage_Spring_Beans_XML_Templates;
    /**
     * The words after the kind part only form the key; they are not the displayed text. Changing a
     * translation needs an edit to the properties file alone, while changing the words in the name
     * means renaming the key in every locale file too.
     */
    public static String ConvertSpringIDEToMyEclipse_monitor_Update_project;
    /**
     * Even a one-word text such as Edit gets its own owner-specific key rather than a shared
     * field, so each place can be translated on its own.
     */
    public static String EditBeanAction_action_Edit;
    /**
     * This key and the next differ only in the case of one letter; because keys are case-sensitive
     * they are separate entries, and each needs its own line in every properties file.
     */
    public static String EditBeanAction_wizard_Edit_property;
    public static String EditBeanAction_wizard_Edit_Property;
    public static String EditBeanAction_wizard_Property_Wizard;
    /**
     * Owner prefixes keep keys unique across owners that show similar texts. The same trailing
     * words under two prefixes, like the could-not-locate-bean texts here and under
     * NewSpringBeanWizard further down, are separate keys that can be translated differently.
     */
    public static String NewPropertyAction_action_Add_Property;
    public static String NewPropertyAction_dialog_Warning;
    public static String NewPropertyAction_message_Could_not_locate_bean_in_XML_file;
    public static String NewPropertyAction_wizard_Add_bean_property;
    public static String NewPropertyAction_wizard_Add_Property;
    public static String NewPropertyAction_wizard_Property_Wizard;
    public static String NewSpringBeanAction_action_New_Bean;
    public static String NewSpringBeanAdvancedWizardPage_columnName_Argument_types;
    public static String NewSpringBeanAdvancedWizardPage_columnName_Bean;
    public static String NewSpringBeanAdvancedWizardPage_columnName_Method;
    public static String NewSpringBeanAdvancedWizardPage_description_Create_Spring_Bean;
    /**
     * A singular dialog key and a plural list key built from the same words, like the
     * replaced-method pair here and below, are unrelated to NLS and each needs its own entry.
     */
    public static String NewSpringBeanAdvancedWizardPage_dialog_Replaced_method;
    public static String NewSpringBeanAdvancedWizardPage_dialogField_Bean;
    public static String NewSpringBeanAdvancedWizardPage_dialogField_Method;
    public static String NewSpringBeanAdvancedWizardPage_dialogField_Type;
    public static String NewSpringBeanAdvancedWizardPage_error_Replaced_bean_is_empty;
    public static String NewSpringBeanAdvancedWizardPage_error_Replaced_method_is_empty;
    public static String NewSpringBeanAdvancedWizardPage_list_arg_list;
    public static String NewSpringBeanAdvancedWizardPage_list_Lookup_methods;
    public static String NewSpringBeanAdvancedWizardPage_list_Replaced_methods;
    public static String NewSpringBeanAdvancedWizardPage_message_Argument_type_is_empty;
    public static String NewSpringBeanAdvancedWizardPage_message_Argument_type_selection;
    public static String NewSpringBeanAdvancedWizardPage_message_Lookup_bean_is_empty;
    public static String NewSpringBeanAdvancedWizardPage_message_Lookup_method_is_empty;
    public static String NewSpringBeanAdvancedWizardPage_message_Select_argument_type;
    public static String NewSpringBeanAdvancedWizardPage_message_Specify_lookup_method_and_bean;
    public static String NewSpringBeanAdvancedWizardPage_message_Specify_replaced_method_data;
    public static String NewSpringBeanAdvancedWizardPage_text_Lookup_Method_Wizard;
    public static String NewSpringBeanAdvancedWizardPage_text_Replaced_Method_Wizard;
    public static String NewSpringBeanAdvancedWizardPage_title_Argument_type;
    public static String NewSpringBeanAdvancedWizardPage_title_Argument_Type_Wizard;
    public static String NewSpringBeanAdvancedWizardPage_title_Lookup_method;
    public static String NewSpringBeanAdvancedWizardPage_title_New_Spring_Bean;
    public static String NewSpringBeanWizard_message_Could_not_locate_bean_in_XML_file;
    public static String NewSpringBeanWizard_message_Warning;
    public static String NewSpringBeanWizard_title_Bean_Wizard;
    /**
     * A key ending in a bare number is matched literally like any other; the suffix carries no
     * meaning for NLS, so the text behind it is known only from the properties file.
     */
    public static String NewSpringBeanWizardPage_0;
    public static String NewSpringBeanWizardPage_button_Abstract;
    public static String NewSpringBeanWizardPage_button_Add;
    public static String NewSpringBeanWizardPage_button_Bean_Class_Selection;
    public static String NewSpringBeanWizardPage_button_Depends_on_Bean_Ids;
    public static String NewSpringBeanWizardPage_button_Select_bean_class;
    public static String NewSpringBeanWizardPage_button_Singleton;
    public static String NewSpringBeanWizardPage_columnDescription_Index_Class;
    public static String NewSpringBeanWizardPage_columnDescription_Name;
    public static String NewSpringBeanWizardPage_columnDescription_Spring_type;
    public static String NewSpringBeanWizardPage_columnDescription_Type;
    public static String NewSpringBeanWizardPage_columnDescription_Value;
    public static String NewSpringBeanWizardPage_combo_Autowire;
    public static String NewSpringBeanWizardPage_combo_Bean_Id;
    public static String NewSpringBeanWizardPage_combo_Check_Depndency;
    public static String NewSpringBeanWizardPage_combo_Lazy_init;
    public static String NewSpringBeanWizardPage_combo_scope;
    public static String NewSpringBeanWizardPage_description_Create_Spring_Bean;
    public static String NewSpringBeanWizardPage_description_edit_existing_bean;
    public static String NewSpringBeanWizardPage_dialogField_Add;
    public static String NewSpringBeanWizardPage_dialogField_Bean_class;
    public static String NewSpringBeanWizardPage_dialogField_Bean_Id;
    public static String NewSpringBeanWizardPage_dialogField_Creation_method;
    public static String NewSpringBeanWizardPage_dialogField_Destroy_method;
    public static String NewSpringBeanWizardPage_dialogField_Factory_bean_id;
    public static String NewSpringBeanWizardPage_dialogField_Factory_class;
    public static String NewSpringBeanWizardPage_dialogField_Factory_method;
    public static String NewSpringBeanWizardPage_dialogField_Init_method;
    public static String NewSpringBeanWizardPage_dialogField_Name;
    public static String NewSpringBeanWizardPage_dialogField_Parent_bean_id;
    public static String NewSpringBeanWizardPage_dialogField_Static_field;
    /**
     * Values under error, warning and message keys are loaded exactly as written; NLS leaves any
     * {0}-style placeholder untouched at load time, so a reader of such a value has to fill it
     * with NLS.bind.
     */
    public static String NewSpringBeanWizardPage_error_Bean_id_is_empty;
    public static String NewSpringBeanWizardPage_error_Factory_bean_id_is_empty;
    public static String NewSpringBeanWizardPage_error_Factory_method_id_is_empty;
    public static String NewSpringBeanWizardPage_error_Name_is_empty;
    public static String NewSpringBeanWizardPage_error_Static_factory_method_is_empty;
    public static String NewSpringBeanWizardPage_list_Arguments;
    public static String NewSpringBeanWizardPage_list_Properties;
    public static String NewSpringBeanWizardPage_listItem_Add;
    public static String NewSpringBeanWizardPage_listItem_Add_a_New_Constructor_Argument;
    public static String NewSpringBeanWizardPage_listItem_Add_a_New_Property;
    public static String NewSpringBeanWizardPage_listItem_Add_Class_Properties;
    public static String NewSpringBeanWizardPage_listItem_Constructor_Argument_Wizard;
    public static String NewSpringBeanWizardPage_listItem_Edit;
    public static String NewSpringBeanWizardPage_listItem_Edit_Constructor_Argument;
    public static String NewSpringBeanWizardPage_listItem_Edit_Property;
    public static String NewSpringBeanWizardPage_listItem_New_Constructor_Argument;
    public static String NewSpringBeanWizardPage_listItem_New_Property;
    public static String NewSpringBeanWizardPage_listItem_Pick_Constructor;
    public static String NewSpringBeanWizardPage_listItem_Property_Wizard;
    public static String NewSpringBeanWizardPage_listItem_Remove;
    public static String NewSpringBeanWizardPage_message_Bean;
    public static String NewSpringBeanWizardPage_message_Specify_additional_names_for_the_bean;
    public static String NewSpringBeanWizardPage_message_Specify_id_of_bean_this_bean_is_dependent_on;
    public static String NewSpringBeanWizardPage_radio_Default;
    public static String NewSpringBeanWizardPage_radio_Factory_bean;
    public static String NewSpringBeanWizardPage_radio_Static_actory_method;
    public static String NewSpringBeanWizardPage_tabItem_Constructor_Args;
    public static String NewSpringBeanWizardPage_tabItem_Dependencies;
    public static String NewSpringBeanWizardPage_tabItem_Life_Cycle;
    public static String NewSpringBeanWizardPage_tabItem_Properties;
    public static String NewSpringBeanWizardPage_title_Add_Bean_Dependency;
    public static String NewSpringBeanWizardPage_title_Add_Name;
    public static String NewSpringBeanWizardPage_title_edit_spring_bean;
    public static String NewSpringBeanWizardPage_title_New_Spring_Bean;
    /**
     * Long keys work the same as short ones, but the whole name must be copied exactly, letter for
     * letter, into each properties file, or the field reads back as the missing-message text.
     */
    public static String NewSpringBeanWizardPage_warning_Bean_class_is_empty_generated_bean_will_be_implicity_abstract;
    public static String NewSpringBeanWizardPage_wizard_Bean_Dependency_Wizard;
    public static String NewSpringBeanWizardPage_wizard_Bean_NAme_Wizard;
    /**
     * Keys from here on belong to further owners. A text is shared only by reading the same field,
     * so owners that need identical wording either read one field or keep two keys in step by hand
     * in every locale file.
     */
    public static String NewSpringDataSourceAction_action_New_DataSource;
    public static String NewSpringDatasourceWizard_title_Data_Source_Wizard;
    public static String NewSpringDSSFAction_action_New_DataSource_and_SessionFactory;
    public static String NewSpringDSSFWizard_title_DataSource_and_Hibernate_SessionFactory_Wizard;
    public static String NewSpringSessionFactoryAction_action_New_Hibernate_SessionFactory;
    public static String NewSpringSessionFactoryWizard_title_Hibernate_SessionFactory_Wizard;
    public static String NewSpringSessionFactoryWizardPage_0;
    public static String NewSpringSessionFactoryWizardPage_button_Browse;
    public static String NewSpringSessionFactoryWizardPage_combo_DataSourceId;
    public static String NewSpringSessionFactoryWizardPage_combo_DB_Dialect;
    public static String NewSpringSessionFactoryWizardPage_desc_edit_sessionFactory;
    public static String NewSpringSessionFactoryWizardPage_description_Create_a_Spring_Hibernate_LocalSessionFactoryBean_definition;
    public static String NewSpringSessionFactoryWizardPage_dialgField_Reference_existing_hibernate_config_file;
    public static String NewSpringSessionFactoryWizardPage_dialogField_Bean_Id;
    public static String NewSpringSessionFactoryWizardPage_error_is_already_in_the_mappings_list;
    public static String NewSpringSessionFactoryWizardPage_listItem_Mapping_Resources;
    public static String NewSpringSessionFactoryWizardPage_listItem_Name;
    public static String NewSpringSessionFactoryWizardPage_listItem_Value;
    public static String NewSpringSessionFactoryWizardPage_message_Edit_Configuration_property;
    public static String NewSpringSessionFactoryWizardPage_message_New_Configuration_property;
    public static String NewSpringSessionFactoryWizardPage_message_Select_hibernate_configuration_file;
    public static String NewSpringSessionFactoryWizardPage_message_Select_mapping_file_folder_or_JAR;
    public static String NewSpringSessionFactoryWizardPage_tabItem_Properties;
    public static String NewSpringSessionFactoryWizardPage_text_Bean;
    public static String NewSpringSessionFactoryWizardPage_text_Hibernate_Config;
    public static String NewSpringSessionFactoryWizardPage_title_edit_sessionFactory;
    public static String NewSpringSessionFactoryWizardPage_title_Hibernate_Configuration_File;
    public static String NewSpringSessionFactoryWizardPage_title_Hibernate_Configuration_property;
    public static String NewSpringSessionFactoryWizardPage_title_Mapping_Resorces;
    public static String NewSpringSessionFactoryWizardPage_title_New_Spring_Hibernate_SessionFactory;
    public static String NewSpringSessionFactoryWizardPage_warning_Config_file_not_specified;
    public static String NewSpringSessionFactoryWizardPage_warning_DataSource_id_is_blank;
    public static String NewSpringSessionFactoryWizardPage_warning_does_not_exist_in_current_project;
    public static String NewSpringSupportConfigWizardPage_button_Browse;
    public static String NewSpringSupportConfigWizardPage_description_Add_Spring_bean_configuration_file;
    public static String NewSpringSupportConfigWizardPage_dialogField_Bean_configuration_type;
    public static String NewSpringSupportConfigWizardPage_dialogFieldGroup_Specify_new_or_existing_Spring_bean_configuration_file;
    public static String NewSpringSupportConfigWizardPage_erro_Invalid_Filename;
    public static String NewSpringSupportConfigWizardPage_error_File_already_exists;
    public static String NewSpringSupportConfigWizardPage_error_Filename_undefined_Please_enter_a_filename;
    public static String NewSpringSupportConfigWizardPage_error_Invalid_folder_specified;
    public static String NewSpringSupportConfigWizardPage_error_No_config_files_specified;
    public static String NewSpringSupportConfigWizardPage_info_Configuration_file_will_be_added_to_project_root_folder;
    /**
     * The trailing underscore is part of this key and has to appear in the properties file as
     * well; a key written without it would not match the field.
     */
    public static String NewSpringSupportConfigWizardPage_info_Folder_does_not_exist_;
    public static String NewSpringSupportConfigWizardPage_list_Configuration_Files;
    public static String NewSpringSupportConfigWizardPage_listItem_Add;
    public static String NewSpringSupportConfigWizardPage_listItem_Down;
    public static String NewSpringSupportConfigWizardPage_listItem_Remove;
    public static String NewSpringSupportConfigWizardPage_listItem_Up;
    public static String NewSpringSupportConfigWizardPage_message_Choose_folder_for_new_Spring_bean_configuration_file;
    public static String NewSpringSupportConfigWizardPage_message_Invalid_resources;
    public static String NewSpringSupportConfigWizardPage_message_Select_Spring_bean_configuration_file;
    public static String NewSpringSupportConfigWizardPage_message_The_following_resource_s_were_not_recognized_as_spring_bean_configuration_files_and_will_be_removed_from_your_selection;
    public static String NewSpringSupportConfigWizardPage_radio_Existing;
    public static String NewSpringSupportConfigWizardPage_radio_New;
    public static String NewSpringSupportConfigWizardPage_text_Config_set_name;
    public static String NewSpringSupportConfigWizardPage_text_File;
    public static String NewSpringSupportConfigWizardPage_text_Folder;
    public static String NewSpringSupportConfigWizardPage_title_Add_Spring_Capabilities;
    public static String NewSpringSupportConfigWizardPage_title_Folder_selection;
    public static String NewSpringSupportConfigWizardPage_title_Spring_Bean_Configuration;
    /**
     * These two keys differ by one letter and are distinct. Both need entries in each properties
     * file; whichever is absent reads back as NLS's missing-message text.
     */
    public static String NewSpringSupportCreationWizard_error_Sprin_Install_Problems;
    public static String NewSpringSupportCreationWizard_error_Spring_Install_Problems;
    public static String NewSpringSupportCreationWizard_error_Unable_to_access_project_s_build_path;
    public static String NewSpringSupportCreationWizard_error_Unable_to_create_new_Spring_bean_configuration_file;
    public static String NewSpringSupportCreationWizard_error_Unable_to_create_new_Spring_bean_project;
    public static String NewSpringSupportCreationWizard_error_Unable_to_install_all_Spring_libraries;
    public static String NewSpringSupportCreationWizard_error_Unable_to_install_all_Spring_tag_libraries;
    public static String NewSpringSupportCreationWizard_error_Unable_to_install_Spring_nature;
    public static String NewSpringSupportCreationWizard_errorDialog_Spring_Support_Install_Problems;
    public static String NewSpringSupportCreationWizard_message_Add_Spring_Capabilities;
    public static String NewSpringSupportCreationWizard_message_Adding_Spring_Support;
    /**
     * Keys like this one are bound only to this field; a properties line with the same wording
     * under a different owner prefix would not reach it.
     */
    public static String NewSpringSupportCreationWizard_message_Can_not_resolve_the_selected_MyEclipse_and_User_libraries_to_any_jars_zip_files;
    public static String NewSpringSupportCreationWizard_message_Conflicting_File_Resources;
    public static String NewSpringSupportCreationWizard_message_Keep_Existing;
    public static String NewSpringSupportCreationWizard_message_Replace;
    public static String NewSpringSupportCreationWizard_message_The_following_Spring_support_files_already_exist;
    public static String NewSpringSupportCreationWizard_message_Would_you_like_to_Keep_the_existing_project;
    public static String NewSpringSupportCreationWizard_title_Add_Spring_Capabilities;
    /**
     * Another numeric-suffix key, distinct from the other _0 keys only through its owner prefix.
     */
    public static String NewSpringSupportHibernateWizardPage_0;
    public static String NewSpringSupportHibernateWizardPage_dialogField_SessionFactory_id;
    public static String NewSpringSupportHibernateWizardPage_dialogField_Spring_Config;
    public static String NewSpringSupportHibernateWizardPage_label_Create_Spring_LocalSessionFactory_that_references;
    public static String NewSpringSupportHibernateWizardPage_message_SessionFactory_id_is_empty;
    public static String NewSpringSupportHibernateWizardPage_message_Specify_Hibernate_configuration_details;
    public static String NewSpringSupportHibernateWizardPage_title_Hibernate_Tools_for_Spring_Configuration_Support;
    public static String NewSpringSupportLibraryWizardPage_button_Browse;
    public static String NewSpringSupportLibraryWizardPage_buttonGroup_MyEclipse_Libraries;
    public static String NewSpringSupportLibraryWizardPage_buttonGroup_User_Libraries;
    public static String NewSpringSupportLibraryWizardPage_description_Add_MyEclipse_Spring_and_User_libraries_to_project;
    public static String NewSpringSupportLibraryWizardPage_error_Invalid_library_folder;
    public static String NewSpringSupportLibraryWizardPage_error_Invalid_tag_library_folder;
    public static String NewSpringSupportLibraryWizardPage_info_Library_folder_does_not_exist_The_folder_will_be_created;
    public static String NewSpringSupportLibraryWizardPage_info_No_jar_zip_files_contained_in_selected_libraries;
    public static String NewSpringSupportLibraryWizardPage_info_No_tag_library_files_contained_in_selected_libraries;
    public static String NewSpringSupportLibraryWizardPage_info_Tag_library_folder_does_not_exist_The_folder_will_be_created;
    public static String NewSpringSupportLibraryWizardPage_label_Library_Folder;
    public static String NewSpringSupportLibraryWizardPage_label_Show;
    public static String NewSpringSupportLibraryWizardPage_label_Spring_version;
    public static String NewSpringSupportLibraryWizardPage_label_Tag_Library_Folder;
    public static String NewSpringSupportLibraryWizardPage_link_View_and_edit_libraries;
    public static String NewSpringSupportLibraryWizardPage_Select_MyEclipse_User_Libraries;
    public static String NewSpringSupportLibraryWizardPage_message_Choose_folder_to_contain_MyEclipse_and_User_library_jar_zip_files;
    public static String NewSpringSupportLibraryWizardPage_message_Choose_folder_to_contain_the_tag_libraries;
    public static String NewSpringSupportLibraryWizardPage_message_Copy_checked_Library_contents_to_project_folder_TLDs_always_copied;
    public static String NewSpringSupportLibraryWizardPage_message_No_Selected_libraries;
    public static String NewSpringSupportLibraryWizardPage_message_No_taglibs_in_selected_libraries;
    /**
     * The trailing 1 and 2 are part of the key text; NLS assigns them as two unrelated strings
     * with no ordering between them.
     */
    public static String NewSpringSupportLibraryWizardPage_radio_spring_1;
    public static String NewSpringSupportLibraryWizardPage_radio_spring_2;
    public static String NewSpringSupportLibraryWizardPage_radioGroup_Add_checked_Libraries_to_project_build_path;
    public static String NewSpringSupportLibraryWizardPage_text_Jar_LIbrary_Installation;
    public static String NewSpringSupportLibraryWizardPage_text_Tag_LIbrary_Installation;
    public static String NewSpringSupportLibraryWizardPage_title_Add_SprintgCapabilities;
    public static String NewSpringSupportLibraryWizardPage_warning_Libraries_will_be_added_to_project_root_folder;
    public static String NewSpringSupportLibraryWizardPage_warning_No_libraries_selected_Check_the_libraries_to_add_to_the_project;
    public static String NewSpringSupportLibraryWizardPage_warning_Tag_libraries_will_be_added_to_project_root_folder;
    public static String NewSpringWizardPage_button_Browse;
    public static String NewSpringWizardPage_error_Class_not_specified;
    public static String NewSpringWizardPage_listButton_Add;
    public static String NewSpringWizardPage_listButton_Down;
    public static String NewSpringWizardPage_listButton_Edit;
    public static String NewSpringWizardPage_listButton_Remove;
    public static String NewSpringWizardPage_listButton_Up;
    public static String NewSpringWizardPage_message_Class_could_not_be_located;
    public static String OpenJavaTypeAction_action_Open_Java_Type;
    public static String ProjectUtilities_error_Error_adding_Spring_nature_to_project;
    public static String RefactorPropertyAction_action_Refactor_property_element;
    public static String ShowInViewAction_action_Show_In_Spring_Beans_View;
    public static String SpringCoreLibraryWizardPage_wizard_description_Select_a_MyEclipse_Library_to_add_to_classpath;
    public static String SpringCoreLibraryWizardPage_wizardPage_Add_MyEclipse_Librarues;
    /**
     * Labels and checks for the map entry dialog; the near-identical key and value texts under
     * SpringPropsDialog further down are separate entries, not shared ones.
     */
    public static String SpringMapDialog_dialogField_Key;
    /**
     * This key and the next differ only in the case of one letter and are therefore separate
     * entries in each properties file.
     */
    public static String SpringMapDialog_dialogField_Select_object;
    public static String SpringMapDialog_dialogField_Select_Object;
    public static String SpringMapDialog_dialogField_Value;
    public static String SpringMapDialog_message_Key_is_empty;
    public static String SpringMapDialog_message_Value_is_empty;
    public static String SpringMapDialog_title_Map_Entry_Wizard;
    public static String SpringMapDialog_wizard_Key_Wizard;
    public static String SpringMapDialog_wizard_New_Map_Value;
    public static String SpringMapDialog_wizard_New_Map_Wizard;
    public static String SpringMapDialog_wizard_Specify_map_key;
    public static String SpringMapDialog_wizard_Specify_map_value;
    public static String SpringMapDialog_wziard_Value_Wizard;
    public static String SpringModulesPreferencePage_button_View_README;
    public static String SpringModulesPreferencePage_dialog_Spring_Readme;
    public static String SpringModulesPreferencePage_label_Library_Modules;
    public static String SpringModulesPreferencePage_message_Spring_README;
    public static String SpringModulesPreferencePage_message_Unable_to_locate_Spring_README_txt;
    public static String SpringModulesPreferencePage_tabItem_Libraries;
    public static String SpringModulesPreferencePage_tabItem_spring_1;
    public static String SpringModulesPreferencePage_tabItem_spring_2;
    public static String SpringModulesPreferencePage_tabItem_Tag_Libraries;
    public static String SpringMultiPageEditorActionBarContributor_menu_Refactor;
    public static String SpringMultiPageEditorActionBarContributor_menu_Spring;
    public static String SpringPropertiesDialog_button_Reference_Type;
    public static String SpringPropertiesDialog_combo_Spring_type;
    public static String SpringPropertiesDialog_error_List_is_empty;
    public static String SpringPropertiesDialog_error_Map_is_empty;
    public static String SpringPropertiesDialog_error_Prop_list_is_empty;
    public static String SpringPropertiesDialog_error_Property_name_is_empty;
    public static String SpringPropertiesDialog_error_Reference_is_empty;
    public static String SpringPropertiesDialog_error_Set_is_empty;
    public static String SpringPropertiesDialog_error_Value_is_empty;
    public static String SpringPropertiesDialog_list_List_elements;
    public static String SpringPropertiesDialog_list_Map_elements;
    public static String SpringPropertiesDialog_list_Prop_elements;
    public static String SpringPropertiesDialog_list_Set_elements;
    public static String SpringPropertiesDialog_listItem_Add_a_new_list_Item;
    public static String SpringPropertiesDialog_listItem_Add_a_new_map_entry;
    public static String SpringPropertiesDialog_listItem_Add_a_new_prop;
    public static String SpringPropertiesDialog_listItem_Add_a_new_set_Item;
    /**
     * Several keys from here on come in pairs that differ only in letter case, such as the Add map
     * entry and Edit list item pairs. Each spelling is its own key, so a properties file that
     * defines only one spelling leaves the other with the missing-message text.
     */
    public static String SpringPropertiesDialog_listItem_Add_map_entry;
    public static String SpringPropertiesDialog_listItem_Add_Map_Entry;
    public static String SpringPropertiesDialog_listItem_Edit_list_item;
    public static String SpringPropertiesDialog_listItem_Edit_List_Item;
    public static String SpringPropertiesDialog_listItem_Edit_Map_Entry;
    public static String SpringPropertiesDialog_listItem_Edit_prop;
    public static String SpringPropertiesDialog_listItem_Edit_Prop;
    public static String SpringPropertiesDialog_listItem_Edit_set_item;
    public static String SpringPropertiesDialog_listItem_Edit_Set_Item;
    public static String SpringPropertiesDialog_listItem_List_Wizard;
    public static String SpringPropertiesDialog_listItem_New_List_Item;
    public static String SpringPropertiesDialog_listItem_New_Prop;
    public static String SpringPropertiesDialog_listItem_New_set_Item;
    public static String SpringPropertiesDialog_listItem_Set_Wizard;
    public static String SpringPropertiesDialog_radio_Bean;
    public static String SpringPropertiesDialog_radio_Local;
    public static String SpringPropertiesDialog_radio_Parent;
    /**
     * Keys that name a method, such as the tostring and getvalue ones, are still plain strings;
     * NLS does not call or link to any method, it only copies the value text into the field.
     */
    public static String SpringPropertiesDialog_text_collectiondata_getvalue;
    public static String SpringPropertiesDialog_text_collectiondata_tostring;
    public static String SpringPropertiesDialog_text_Constructor_type_selection;
    public static String SpringPropertiesDialog_text_constructorargdata_index_tostring;
    public static String SpringPropertiesDialog_text_constructorargdata_type_tostring;
    public static String SpringPropertiesDialog_text_Index;
    public static String SpringPropertiesDialog_text_innerbeandata_getvalue;
    public static String SpringPropertiesDialog_text_innerbeandata_tostring;
    public static String SpringPropertiesDialog_text_Java_class;
    public static String SpringPropertiesDialog_text_Name;
    public static String SpringPropertiesDialog_text_propertydata_tostring;
    public static String SpringPropertiesDialog_text_Reference;
    public static String SpringPropertiesDialog_text_Select_constructor_type;
    public static String SpringPropertiesDialog_text_Select_value_type;
    public static String SpringPropertiesDialog_text_Type;
    public static String SpringPropertiesDialog_text_unknowndata_tostring;
    public static String SpringPropertiesDialog_text_Value;
    public static String SpringPropertiesDialog_text_Value_type_selection;
    public static String SpringPropertiesWizard_message_Could_not_locate_property_in_XML_file;
    public static String SpringPropertiesWizard_message_Warning;
    public static String SpringPropsDialog_dialogField_Key;
    public static String SpringPropsDialog_dialogFiled_Value;
    public static String SpringPropsDialog_message_Key_is_Empty;
    public static String SpringPropsDialog_message_Prop;
    public static String SpringPropsDialog_message_Value_is_Empty;
    public static String SpringPropsDialog_title_Prop_Wizard;
    public static String SpringWizardUtils_dialog_No_Constructor_Available;
    public static String SpringWizardUtils_message_class_have_not_visible_constructors;
    public static String SpringWizardUtils_message_class_has_no_visible_properties;
    public static String SpringWizardUtils_message_No_arguments;
    public static String SpringWizardUtils_message_No_Properties_Available;
    /**
     * The key is long but is still a single identifier; its text is looked up whole, never built
     * from the words in the name.
     */
    public static String SpringWizardUtils_message_Property_list_will_be_reseted_Do_you_want_to_continue;
    public static String SpringWizardUtils_message_Select_constructor;
    public static String SpringWizardUtils_messageDialog_New_Spring_Bean;
    public static String SpringWizardUtils_title_New_Spring_Bean;
    /**
     * Last field before the static initializer that loads the bundle. A field added below it with
     * an initializer would be set after NLS.initializeMessages and overwrite the loaded value,
     * whereas declarations without an initializer work wherever they sit. Class initialization
     * runs once per class loader, and the JVM's initialization lock makes every thread see the
     * loaded values on first access.
     */
    public static String StructuredTextEditorSpring_menu_Spring;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }
}
