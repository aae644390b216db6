package com.privavik.eclipse.springframework;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;

/**
 * Manages the images used in this plugin.
 */
public class SpringImages {

    /**
     * Each base ends in "/", so a key such as "icons/obj16/bean.gif" is a path relative to the
     * plugin root.
     */
    public static final String IMAGETOOLS_BASE     = "icons/etool16/"; //$NON-NLS-1$
    public static final String IMAGE16_BASE        = "icons/obj16/"; //$NON-NLS-1$
    public static final String IMAGEWIZBAN_BASE    = "icons/wizban/"; //$NON-NLS-1$
    public static final String IMAGEMODELER_BASE   = "icons/modeler/"; //$NON-NLS-1$  
    
    public static String SHOW_IN_VIEW_ACTION = IMAGETOOLS_BASE + "show_in_view.gif"; //$NON-NLS-1$
    public static String OPEN_TYPE_ACTION = IMAGETOOLS_BASE + "opentype.gif"; //$NON-NLS-1$
    
    
    /**
     * Each path serves both as the registry key and as the image location, so callers pass these
     * constants to getImage.
     */
    public static String HIBERNATE_PROPERTIES_ICON = IMAGE16_BASE + "Java_Hibernate_property.gif"; //$NON-NLS-1$
    public static String HIBERNATE_MAPPING_ICON = IMAGE16_BASE + "Java_Hibernate_mapping.gif"; //$NON-NLS-1$
    public static String BEAN_ICON = IMAGE16_BASE + "bean.gif"; //$NON-NLS-1$
    public static String COLLECTION_ICON = IMAGE16_BASE + "collection.gif"; //$NON-NLS-1$
    public static String REF_ICON = IMAGE16_BASE + "ref.gif"; //$NON-NLS-1$
    public static String VALUE_ICON = IMAGE16_BASE + "value.gif"; //$NON-NLS-1$
    public static String NULL_ICON = IMAGE16_BASE + "null.gif"; //$NON-NLS-1$
    public static String STAR_ICON = IMAGE16_BASE + "star.gif"; //$NON-NLS-1$
    public static String CONSTRUCTOR_ICON = IMAGE16_BASE + "constructor_obj.gif"; //$NON-NLS-1$
    
    public static String BEAN_ACTION_ICON = IMAGE16_BASE + "Spring_Bean_action.gif"; //$NON-NLS-1$
    public static String DATASOURCE_ACTION_ICON = IMAGE16_BASE + "Spring_DataSource_action.gif"; //$NON-NLS-1$
    public static String SESSIONFACTORY_ACTION_ICON = IMAGE16_BASE + "Spring_Hibernate_SessionFactory_action.gif"; //$NON-NLS-1$
    public static String DSSF_ACTION_ICON = IMAGE16_BASE + "Spring_DSSF_action.gif"; //$NON-NLS-1$
    public static String EDIT_ACTION_ICON = IMAGE16_BASE + "edit_action.gif"; //$NON-NLS-1$
    
    public static String SPRING_ENABLE_WIZ_ICON = IMAGEWIZBAN_BASE + "spring_support_wizban.gif"; //$NON-NLS-1$
    public static String CONSTRUCTOR_ARG_WIZ_ICON = IMAGEWIZBAN_BASE + "constructor_arg_wizban.gif"; //$NON-NLS-1$
    public static String PROPERTY_WIZ_ICON = IMAGEWIZBAN_BASE + "property_wizban.gif"; //$NON-NLS-1$
    
    public static String BEAN_WIZ_ICON = IMAGEWIZBAN_BASE + "Spring_Bean_wizban.gif"; //$NON-NLS-1$
    public static String DATASOURCE_WIZ_ICON = IMAGEWIZBAN_BASE + "Spring_DataSource_wizban.gif"; //$NON-NLS-1$
    public static String SESSIONFACTORY_WIZ_ICON = IMAGEWIZBAN_BASE + "Spring_Hibernate_SessionFactory_wizban.gif"; //$NON-NLS-1$
    

    /**
     * Registers the images used in this plugin in the image registry.
     * 
     * @param reg   The image registry.
     */
    static void initializeImageRegistry(ImageRegistry reg) {
        
        // Keys are resolved against the bundle's root entry. For example, root "bundleentry://n/" plus
        // "icons/wizban/property_wizban.gif" gives "bundleentry://n/icons/wizban/property_wizban.gif".
        URL pluginRoot = SpringframeworkPlugin.getDefault().getBundle().getEntry("/");
        try {            
            // Only the keys listed here are registered up front; any other key passed to getImage
            // returns null unless registered elsewhere.
            addImageToRegistry(reg, pluginRoot, SPRING_ENABLE_WIZ_ICON);
            addImageToRegistry(reg, pluginRoot, SHOW_IN_VIEW_ACTION);
            addImageToRegistry(reg, pluginRoot, OPEN_TYPE_ACTION);
            addImageToRegistry(reg, pluginRoot, CONSTRUCTOR_ARG_WIZ_ICON);
            addImageToRegistry(reg, pluginRoot, PROPERTY_WIZ_ICON);
            addImageToRegistry(reg, pluginRoot, BEAN_WIZ_ICON);
            addImageToRegistry(reg, pluginRoot, DATASOURCE_WIZ_ICON);
            addImageToRegistry(reg, pluginRoot, SESSIONFACTORY_WIZ_ICON);
                      
            addImageToRegistry(reg, pluginRoot, HIBERNATE_PROPERTIES_ICON);
            addImageToRegistry(reg, pluginRoot, HIBERNATE_MAPPING_ICON);
            addImageToRegistry(reg, pluginRoot, BEAN_ICON);
            addImageToRegistry(reg, pluginRoot, COLLECTION_ICON);
            addImageToRegistry(reg, pluginRoot, REF_ICON);
            addImageToRegistry(reg, pluginRoot, VALUE_ICON);
            addImageToRegistry(reg, pluginRoot, NULL_ICON);
            addImageToRegistry(reg, pluginRoot, STAR_ICON);
            addImageToRegistry(reg, pluginRoot, CONSTRUCTOR_ICON);
            
            addImageToRegistry(reg, pluginRoot, BEAN_ACTION_ICON);
            addImageToRegistry(reg, pluginRoot, DATASOURCE_ACTION_ICON);
            addImageToRegistry(reg, pluginRoot, SESSIONFACTORY_ACTION_ICON);  
            addImageToRegistry(reg, pluginRoot, DSSF_ACTION_ICON);
            addImageToRegistry(reg, pluginRoot, EDIT_ACTION_ICON);
        } catch (MalformedURLException e) {
            // ignore
        }
    }

    /**
     * Adds an image to the registry.
     * 
     * @param reg       The image registry.
     * @param pluginRoot The root url of the plugin.
     * @param key       The key of the image to add.
     * @throws MalformedURLException if the image URL is malformed.
     */
    private static void addImageToRegistry(ImageRegistry reg, URL pluginRoot, String key) throws MalformedURLException {
        // The URL is relative to pluginRoot, so the root needs a trailing "/" to keep its last
        // segment.
        URL url = new URL(pluginRoot, key);
        ImageDescriptor descriptor = ImageDescriptor.createFromURL(url);
        // The descriptor is stored under the relative path, not the full URL, so lookups use the
        // short constant.
        reg.put(key, descriptor);
    }

    /**
     * Returns the image for the given key.
     * 
     * @param key   The image key.
     * @return      The image or <b>null</b> if it does not exist.
     */
    public static Image getImage(String key) {
        // Looks up a single key with no fallback key.
        return getImage(key, null);
    }
    
    /**
     * Returns an image for the given keys.
     * <p>If the first key is not found in the registry
     * then the second key is checked.  The image
     * which corresponds to the first valid key will
     * be the one returned.
     * 
     * @param key1  The first key to check.
     * @param key2  The second key to check.
     * @return      The image or <b>null</b> if neither key is found
     *              in the registry.
     */
    public static Image getImage(String key1, String key2) {
        // The first key wins whenever it has an image; key2 is consulted only when key1 yields
        // null.
        Image image = getImageRegistry().get(key1);
        if (image != null) {
            return image;
        } else {
            return getImageRegistry().get(key2);
        }
    }

    /**
     * Returns the image descriptor for the given key.
     * 
     * @param key   The image key.
     * @return      The corresponding descriptor
     *              or <b>null</b> if the key is not
     *              present in the image registry.
     */
    public static ImageDescriptor getImageDescriptor(String key) {
        return getImageRegistry().getDescriptor(key);
    }

    /**
     * Returns an image for an image descriptor.
     * @param desc  The images descriptor.
     * @return      The corresponding image.
     */
    public static Image getImage(ImageDescriptor desc) {
        return getImage(desc, true);
    }
    
    /**
     * Returns an image for an image descriptor.
     * @param desc      The image descriptor.
     * @param register  Register the image into the registry if not present there.
     * @return          The corresponding image.
     */
    public static Image getImage(ImageDescriptor desc, boolean register) {                
        // The key is the descriptor's hash as text. For example, hash 12345 gives "12345". Such
        // keys contain no "/", unlike the path keys above.
        String key = String.valueOf(desc.hashCode());
        Image image = getImage(key, null);
        // Only an unregistered descriptor is stored, and only when the caller allows it.
        if (image == null && register) {
            getImageRegistry().put(key, desc);
            // The second call passes false, so it cannot register or recurse again; it just
            // returns what the registry now holds.
            image = getImage(desc, false);
        }
        return image;
    }

    /**
     * Returns the registry containing the images.
     * @return  The image registry.
     */
    protected static ImageRegistry getImageRegistry() {
        // Depends on the shared plugin instance already existing.
        return SpringframeworkPlugin.getDefault().getImageRegistry();
    }

    private SpringImages() {
    }
}
