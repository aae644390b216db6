package com.privavik.eclipse.core.librarymgmt;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.ClasspathContainerInitializer;
import org.eclipse.jdt.core.IClasspathContainer;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;

/**
 * Initializes the classpath containers of library modules (registered in plugin.xml under each
 * module's container id).
 */
public class MEClasspathContainerInitializer extends ClasspathContainerInitializer {

    public void initialize(IPath containerPath, IJavaProject project) throws CoreException {
        JavaCore.setClasspathContainer(containerPath, new IJavaProject[] { project },
                new IClasspathContainer[] { MEClasspathContainerManager.newMEClasspathContainer(containerPath.toString()) },
                null);
    }
}
