package com.privavik.eclipse.core.util;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;

/**
 * Classpath containers of Java projects.
 */
public final class JavaMetaUtils {

	private JavaMetaUtils() {
	}

	/** Whether the project's build path holds the container of that path (e.g. "id/arg"). */
	public static boolean isContainerOnClasspath(IJavaProject project, String containerPath) {
		if (project == null || containerPath == null) {
			return false;
		}
		try {
			for (IClasspathEntry entry : project.getRawClasspath()) {
				if (entry.getEntryKind() == IClasspathEntry.CPE_CONTAINER
						&& entry.getPath().equals(new Path(containerPath))) {
					return true;
				}
			}
		} catch (JavaModelException e) {
			// a project without a readable build path holds no container
		}
		return false;
	}

	/** The container path of a user library. */
	public static IPath getUserLibraryPath(String libraryName) {
		return new Path(JavaCore.USER_LIBRARY_CONTAINER_ID).append(libraryName);
	}
}
