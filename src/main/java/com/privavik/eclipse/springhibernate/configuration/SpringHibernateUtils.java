package com.privavik.eclipse.springhibernate.configuration;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;

/**
 * Helpers for the Spring configuration of a project.
 */
public final class SpringHibernateUtils {

    private SpringHibernateUtils() {
    }

    /**
     * The project-relative path of the project's first source folder, e.g. "src"; "" (the
     * project itself) when it has none.
     */
    public static String getFirstSourcePath(IProject project) {
        try {
            IJavaProject javaProject = JavaCore.create(project);
            for (IClasspathEntry entry : javaProject.getRawClasspath()) {
                if (entry.getEntryKind() == IClasspathEntry.CPE_SOURCE && project.getFullPath().isPrefixOf(entry.getPath())) {
                    return entry.getPath().removeFirstSegments(1).toString();
                }
            }
        } catch (JavaModelException e) {
            // no build path: the project itself
        }
        return ""; //$NON-NLS-1$
    }
}
