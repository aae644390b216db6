package com.privavik.eclipse.core.librarymgmt;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.IClasspathContainer;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.JavaCore;

/**
 * The classpath container of a library module: the module's jars as library entries.
 */
public class MEClasspathContainer implements IClasspathContainer {

    private final IPath path;
    private final String description;
    private final IClasspathEntry[] entries;

    MEClasspathContainer(IPath path, String description, IClasspathEntry[] entries) {
        this.path = path;
        this.description = description;
        this.entries = entries;
    }

    public IClasspathEntry[] getClasspathEntries() {
        return entries;
    }

    public String getDescription() {
        return description;
    }

    public int getKind() {
        return K_APPLICATION;
    }

    public IPath getPath() {
        return path;
    }

    /** A classpath entry referring to this container. */
    public IClasspathEntry asIClasspathEntry() {
        return JavaCore.newContainerEntry(path);
    }
}
