package com.privavik.eclipse.core.librarymgmt;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.osgi.framework.Bundle;

/**
 * Makes the classpath containers of library modules. A container id is
 * "melibrary.&lt;plug-in id&gt;.&lt;library&gt;", one path segment, registered in the plug-in's
 * plugin.xml with {@link MEClasspathContainerInitializer}; its jars are the value of
 * {@link #containerId2ClasspathPreferenceKey(String)} in that plug-in's preferences.
 */
public class MEClasspathContainerManager {

    /** First part of every module container id. */
    public static final String CONTAINER_ID_PREFIX = "melibrary."; //$NON-NLS-1$

    /** A project that is never in the workspace. */
    private static final String PLACEHOLDER_PROJECT = ".library.placeholder"; //$NON-NLS-1$

    /** The container of the module with the given container id, as its preferences define it. */
    public static MEClasspathContainer newMEClasspathContainer(String id) throws CoreException {
        Module module = findModule(id);
        if (module == null) {
            throw new CoreException(new Status(IStatus.ERROR, JavaCore.PLUGIN_ID,
                    "No library module has the container " + id)); //$NON-NLS-1$
        }
        String jars = Platform.getPreferencesService().getString(module.getBundleId(),
                containerId2ClasspathPreferenceKey(id), "", null); //$NON-NLS-1$
        List<IClasspathEntry> entries = new ArrayList<IClasspathEntry>();
        for (String jar : ModuleManager.split(jars)) {
            IPath path = ModuleManager.resolve(jar);
            if (path != null) {
                entries.add(JavaCore.newLibraryEntry(path, null, null));
            }
        }
        return new MEClasspathContainer(new Path(id), module.getName(),
                entries.toArray(new IClasspathEntry[entries.size()]));
    }

    /**
     * A Java project handle that no workspace holds, for setting containers that no real project
     * is to get.
     */
    public static IJavaProject getPlaceholderProject() {
        return JavaCore.create(ResourcesPlugin.getWorkspace().getRoot().getProject(PLACEHOLDER_PROJECT));
    }

    /**
     * The module containers registered in any plugin.xml that are not among the given classpath
     * entries, in the order of registration.
     */
    public static MEClasspathContainer[] getMissingMEClasspathContainers(IClasspathEntry[] entries) {
        Set<IPath> present = new HashSet<IPath>();
        for (IClasspathEntry entry : entries) {
            if (entry.getEntryKind() == IClasspathEntry.CPE_CONTAINER) {
                present.add(entry.getPath());
            }
        }
        List<MEClasspathContainer> result = new ArrayList<MEClasspathContainer>();
        for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor(
                JavaCore.PLUGIN_ID, "classpathContainerInitializer")) { //$NON-NLS-1$
            String id = element.getAttribute("id"); //$NON-NLS-1$
            if (id != null && id.startsWith(CONTAINER_ID_PREFIX) && !present.contains(new Path(id))) {
                try {
                    result.add(newMEClasspathContainer(id));
                } catch (CoreException e) {
                    Platform.getLog(MEClasspathContainerManager.class).log(e.getStatus());
                }
            }
        }
        return result.toArray(new MEClasspathContainer[result.size()]);
    }

    /** Preference key of the jars of the container with the given id. */
    public static String containerId2ClasspathPreferenceKey(String id) {
        return id + ".classpath"; //$NON-NLS-1$
    }

    /** The module of a container id, read from the plug-in the id names; null if none. */
    private static Module findModule(String id) {
        if (!id.startsWith(CONTAINER_ID_PREFIX) || id.lastIndexOf('.') < CONTAINER_ID_PREFIX.length()) {
            return null;
        }
        Bundle bundle = Platform.getBundle(id.substring(CONTAINER_ID_PREFIX.length(), id.lastIndexOf('.')));
        if (bundle == null) {
            return null;
        }
        for (Module module : ModuleManager.getModules(bundle)) {
            if (module.getMeLibraryId().equals(id)) {
                return module;
            }
        }
        return null;
    }

    private MEClasspathContainerManager() {
    }
}
