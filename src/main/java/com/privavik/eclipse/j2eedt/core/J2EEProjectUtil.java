package com.privavik.eclipse.j2eedt.core;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

/**
 * Project helpers of the J2EE tools.
 */
public class J2EEProjectUtil {

	/** The nature of web projects. */
	public static final String WEB_NATURE_ID = "com.privavik.eclipse.j2eedt.webnature"; //$NON-NLS-1$

	private J2EEProjectUtil() {
	}

	/** True when the project is open and has the web nature. */
	public static boolean hasWebNature(IProject project) {
		try {
			return project.isOpen() && project.hasNature(WEB_NATURE_ID);
		} catch (CoreException e) {
			return false;
		}
	}
}
