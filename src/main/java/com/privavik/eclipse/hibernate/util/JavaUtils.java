package com.privavik.eclipse.hibernate.util;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaModelException;

/**
 * Java project helpers.
 */
public class JavaUtils {

	private JavaUtils() {
	}

	/**
	 * The path of a resource on the project's class path: relative to the source folder that holds
	 * it, e.g. "com/acme/Item.hbm.xml" for /p/src/com/acme/Item.hbm.xml; null when no source folder
	 * holds it.
	 */
	public static IPath getClassPathRelativePath(IJavaProject project, IResource resource) {
		try {
			IPackageFragmentRoot[] roots = project.getPackageFragmentRoots();
			for (int i = 0; i < roots.length; i++) {
				IPath root = roots[i].getPath();
				if (roots[i].getKind() == IPackageFragmentRoot.K_SOURCE && root.isPrefixOf(resource.getFullPath())) {
					return resource.getFullPath().removeFirstSegments(root.segmentCount()).makeRelative();
				}
			}
		} catch (JavaModelException e) {
			// no class path to look in
		}
		return null;
	}
}
