/*
 * Sets up the plugin's XML template preferences. The inherited template editor is wired to the
 * plugin's preference store, template store and context registry, with the formatter option
 * hidden.
 */
package com.privavik.eclipse.springframework.port;

import com.privavik.eclipse.springframework.Messages;
import com.privavik.eclipse.springframework.SpringframeworkPlugin;

import org.eclipse.ui.texteditor.templates.TemplatePreferencePage;

/**
 * Spring XML Templates preference page
 */
public class BeanTemplatePreferencePage extends TemplatePreferencePage
{
	public BeanTemplatePreferencePage() {
		SpringframeworkPlugin plugin = SpringframeworkPlugin.getDefault();
		setPreferenceStore(plugin.getPreferenceStore());
		setTemplateStore(plugin.getTemplateStore());
		setContextTypeRegistry(plugin.getTemplateContextRegistry());
		setMessage(Messages.BeanTemplatePreferencePage_preferencePage_Spring_Beans_XML_Templates); 
	}

	protected boolean isShowFormatterSetting() {
		return false;
	}
	
	public boolean performOk() {
		boolean ok= super.performOk();
		// Runs after the inherited OK handling so the values it just stored get saved; the
		// inherited result is returned unchanged.
		SpringframeworkPlugin.getDefault().savePluginPreferences();
		return ok;
	}

}
