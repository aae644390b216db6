package com.privavik.eclipse.hibernate.core;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.IJavaProject;

/**
 * Hibernate projects: a project is one when it has the Hibernate nature.
 */
public class HibernateCore {

	public static final String PLUGIN_ID = "com.privavik.eclipse.hibernate"; //$NON-NLS-1$

	public static final String NATURE_ID = PLUGIN_ID + ".hibernatenature"; //$NON-NLS-1$

	private HibernateCore() {
	}

	/** True when the project is open and has the Hibernate nature. */
	public static boolean hasHibernateNature(IProject project) {
		try {
			return project != null && project.isOpen() && project.hasNature(NATURE_ID);
		} catch (CoreException e) {
			return false;
		}
	}

	/** The Hibernate side of a project, or null when it has no Hibernate nature. */
	public static HibernateProject getHibernateProject(IProject project) {
		return hasHibernateNature(project) ? new HibernateProject(project) : null;
	}

	public static HibernateProject getHibernateProject(IJavaProject project) {
		return project == null ? null : getHibernateProject(project.getProject());
	}
}
