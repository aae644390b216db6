package com.privavik.eclipse.springframework;

import com.privavik.eclipse.core.PrivavikPlugin;

import java.io.IOException;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.text.templates.ContextTypeRegistry;
import org.eclipse.jface.text.templates.persistence.TemplateStore;
import org.eclipse.ui.editors.text.templates.ContributionContextTypeRegistry;
import org.eclipse.ui.editors.text.templates.ContributionTemplateStore;
import org.osgi.framework.BundleContext;

/**
 * The main plugin.
 */
public class SpringframeworkPlugin extends PrivavikPlugin {   
    /**
     * The id of this plugin.
     */
    public static final String PLUGIN_ID = "com.privavik.eclipse.springframework"; //$NON-NLS-1$

    /** Module ID for Spring Core */
    public static final String CORE_MODULE_ID = "Spring_Core"; //$NON-NLS-1$
   
    /** Module ID for Spring 2 Core */
    public static final String CORE_2_MODULE_ID = "Spring_2_Core"; //$NON-NLS-1$
    
    /**
     *  Name of the classpath variable used to support the libraries in the
     *  MyEclipse Spring modules.
     */
    public static final String MYECLIPSE_SPRING_DATA_HOME_VAR = "MYECLIPSE_SPRING_DATA_HOME"; //$NON-NLS-1$

    /**
     * Preference key under which the template store keeps its templates in this plugin's
     * preference store.
     */
    private static final String TEMPLATES_KEY= "com.privavik.eclipse.springframework.templates"; //$NON-NLS-1$


    /** Identifier of our preference page */
    public static final String ROOT_PREF_PAGE_ID = "com.privavik.eclipse.springframework.preference.SpringModulesPreferencePage"; //$NON-NLS-1$

    /** Identifier of our project nature */
    public static final String NATURE_ID        = "com.privavik.eclipse.springframework.springnature"; //$NON-NLS-1$  
    
    /** Identifier of our project builder */
    public static final String BUILDER_ID       = "com.privavik.eclipse.springframework.springbuilder"; //$NON-NLS-1$  

    //The shared instance.
    private static SpringframeworkPlugin plugin;
    
    /** The bundle resource strings */
    private ResourceBundle resourceBundle;
     
    private ContextTypeRegistry contextTypeRegistry;
    
    private TemplateStore templateStore;

    /**
     * Returns the shared instance of this plugin.
     * @return the shared instance of this plugin.
     */
    public static SpringframeworkPlugin getDefault() {
        return plugin;
    }
   
    /**
     * The constructor, called by the runtime when it activates the bundle.
     */
    public SpringframeworkPlugin() {
        // Set when the runtime constructs the plugin; getDefault returns null before that, and
        // SpringImages depends on it.
        plugin = this;
    }
    
    @Override
    public void startup() throws CoreException {
        super.startup();        
    }
    
    public void start(BundleContext context) throws Exception {
        super.start(context);
    }
    
    /** Stops this plugin. */
    public void stop(BundleContext context) throws Exception {
        super.stop(context);
    }
    
    /** The name of the classpath variable used to support Spring libraries */
    public String getSpringCPVarName() {
        // Returns the same name as MYECLIPSE_SPRING_DATA_HOME_VAR.
        return MYECLIPSE_SPRING_DATA_HOME_VAR;
    }

    /** Initializes this plugins image registry. */
    protected void initializeImageRegistry(ImageRegistry reg) {
        // Delegates so the list of image keys is kept only in SpringImages.
        SpringImages.initializeImageRegistry(reg);        
    }
       
    /**
     * Returns the template context type registry for this plugin.
     * 
     * @return The plugins template content type registry
     */
    public ContextTypeRegistry getTemplateContextRegistry() {
        // Built on the first call and cached; later calls return the same registry.
        if (contextTypeRegistry == null) {
            ContributionContextTypeRegistry registry= new ContributionContextTypeRegistry();
            // Only these three context types are registered, and the template store is built on
            // this registry.
            registry.addContextType( "com.privavik.eclipse.springframework.templates.contextType.all");      //$NON-NLS-1$
            registry.addContextType( "com.privavik.eclipse.springframework.templates.contextType.property");  //$NON-NLS-1$
            registry.addContextType( "com.privavik.eclipse.springframework.templates.contextType.bean");      //$NON-NLS-1$
            contextTypeRegistry= registry;            
        }
        return contextTypeRegistry;
    }

    /**
     * Returns the template store for the Spring templates.
     * 
     * @return The templates store.
     */
    public TemplateStore getTemplateStore() {
        if (templateStore == null) {
            // Asks for the context registry first, so that registry exists before templates are
            // read.
            templateStore= new ContributionTemplateStore(getTemplateContextRegistry(), getPreferenceStore(), TEMPLATES_KEY);                 
            try {
                templateStore.load();
            } catch (IOException e) {
                log(e);
            }
        }
        return templateStore;
    }
    
}
