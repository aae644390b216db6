package com.privavik.eclipse.hibernate.core;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;

/**
 * A Hibernate project's settings, kept in the project's preferences
 * (.settings/com.privavik.eclipse.hibernate.prefs): "configFile", the workspace-relative path of
 * its hibernate.cfg.xml, and "version", "2.1" for Hibernate 2 or "3.x".
 */
public class HibernateProject {

	public static final String CONFIG_FILE = "configFile"; //$NON-NLS-1$

	public static final String VERSION = "version"; //$NON-NLS-1$

	private final IProject project;

	HibernateProject(IProject project) {
		this.project = project;
	}

	private IEclipsePreferences getSettings() {
		return new ProjectScope(project).getNode(HibernateCore.PLUGIN_ID);
	}

	/** The workspace-relative path of the project's hibernate.cfg.xml, e.g. "/p/src/hibernate.cfg.xml". */
	public String getConfigFile() {
		return getSettings().get(CONFIG_FILE, project.getFullPath().append("src/hibernate.cfg.xml").toString()); //$NON-NLS-1$
	}

	/** "2.1" for Hibernate 2; any other value (by default "3.x") means Hibernate 3. */
	public String getVersion() {
		return getSettings().get(VERSION, "3.x"); //$NON-NLS-1$
	}
}
