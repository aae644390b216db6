/*
 * Checks in a running workbench that the plug-in's bundle is active and its activator instance
 * exists. Each static SpringImages key, except names ending in _BASE, must give an image, and no
 * public Messages field may hold the text NLS leaves for a missing key.
 */
package com.privavik.eclipse.springframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.osgi.framework.Bundle;
import org.eclipse.core.runtime.Platform;
import org.junit.Test;

/** The plug-in starts in the workbench with its images and messages. */
public class PluginStartTest {

    @Test
    public void pluginIsActiveWithImagesAndMessages() throws Exception {
        Bundle bundle = Platform.getBundle(SpringframeworkPlugin.PLUGIN_ID);
        // Platform.getBundle gives null for an unknown id, so a wrong PLUGIN_ID fails here with a
        // NullPointerException.
        assertEquals(Bundle.ACTIVE, bundle.getState());
        assertNotNull(SpringframeworkPlugin.getDefault());
        for (Field field : SpringImages.class.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) && !field.getName().endsWith("_BASE")) {
                String key = (String) field.get(null);
                assertNotNull(key, SpringImages.getImage(key));
            }
        }
        for (Field field : Messages.class.getFields()) {
            String text = (String) field.get(null);
            assertFalse(field.getName(), text.startsWith("NLS missing message"));
        }
    }
}
