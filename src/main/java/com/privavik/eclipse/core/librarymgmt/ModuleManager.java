package com.privavik.eclipse.core.librarymgmt;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jdt.core.IClasspathContainer;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.osgi.framework.Bundle;

/**
 * Reads the library modules a plug-in defines in its data/modules.properties. The jars and tag
 * library files the file names become the default values of the modules' preferences, where the
 * user may change them: the jars under
 * {@link MEClasspathContainerManager#containerId2ClasspathPreferenceKey(String)}, the tag
 * libraries under {@link #getModuleTagLibraryPrefKey(Module)}, each a list of paths joined by
 * the path separator.
 */
public class ModuleManager {

    private static final String MODULES_FILE = "data/modules.properties"; //$NON-NLS-1$

    /** Modules read so far, by bundle symbolic name. */
    private static final Map<String, Module[]> modules = new HashMap<String, Module[]>();

    /** All modules of the plug-in, in the order its modules file lists them. */
    public static Module[] getModules(Plugin plugin) {
        return getModules(plugin.getBundle());
    }

    /** The plug-in's modules of one version, "1.2" or "2.0". */
    public static Module[] getModules(Plugin plugin, String version) {
        List<Module> result = new ArrayList<Module>();
        for (Module module : getModules(plugin)) {
            if (module.getVersion().equals(version)) {
                result.add(module);
            }
        }
        return result.toArray(new Module[result.size()]);
    }

    /** The modules the given module needs besides itself. */
    public static Module[] getRequiredModules(Module module) {
        List<String> ids = Arrays.asList(module.getRequiredIds());
        List<Module> result = new ArrayList<Module>();
        for (Module other : getModules(Platform.getBundle(module.getBundleId()))) {
            if (ids.contains(other.getId())) {
                result.add(other);
            }
        }
        return result.toArray(new Module[result.size()]);
    }

    /**
     * Turns a tag library entry into a file-system path: an entry starting with a classpath
     * variable gets the variable's value in its place.
     */
    public static String expandTldCPVar(String entry) {
        IPath path = resolve(entry);
        return (path == null ? new Path(entry) : path).toOSString();
    }

    /** Preference key of the module's tag library files. */
    public static String getModuleTagLibraryPrefKey(Module module) {
        return module.getMeLibraryId() + ".tagLibraries"; //$NON-NLS-1$
    }

    /**
     * Forgets the plug-in's modules, so they are read again, and gives every Java project using
     * one of their containers the container as the preferences now define it.
     */
    public static void flushModules(Plugin plugin) throws CoreException {
        Module[] flushed;
        synchronized (modules) {
            flushed = modules.remove(plugin.getBundle().getSymbolicName());
        }
        if (flushed == null) {
            return;
        }
        List<String> ids = new ArrayList<String>();
        for (Module module : flushed) {
            ids.add(module.getMeLibraryId());
        }
        IJavaProject[] projects = JavaCore.create(ResourcesPlugin.getWorkspace().getRoot()).getJavaProjects();
        for (IJavaProject project : projects) {
            if (!project.getProject().isOpen()) {
                continue;
            }
            for (IClasspathEntry entry : project.getRawClasspath()) {
                String id = entry.getPath().toString();
                if (entry.getEntryKind() == IClasspathEntry.CPE_CONTAINER && ids.contains(id)) {
                    JavaCore.setClasspathContainer(entry.getPath(), new IJavaProject[] { project },
                            new IClasspathContainer[] { MEClasspathContainerManager.newMEClasspathContainer(id) },
                            null);
                }
            }
        }
    }

    static Module[] getModules(Bundle bundle) {
        synchronized (modules) {
            Module[] result = modules.get(bundle.getSymbolicName());
            if (result == null) {
                result = load(bundle);
                modules.put(bundle.getSymbolicName(), result);
            }
            return result;
        }
    }

    /** A path list as kept in the preferences; an empty value gives no paths. */
    static String[] split(String value) {
        return value.trim().length() == 0 ? new String[0] : value.trim().split(File.pathSeparator);
    }

    /** Resolves an entry that starts with a classpath variable, or is absolute; null otherwise. */
    static IPath resolve(String entry) {
        IPath path = new Path(entry);
        return path.isAbsolute() ? path : JavaCore.getResolvedVariablePath(path);
    }

    private static Module[] load(Bundle bundle) {
        URL url = bundle.getEntry(MODULES_FILE);
        if (url == null) {
            return new Module[0];
        }
        Properties props = new Properties();
        try (InputStream in = url.openStream()) {
            props.load(in);
        } catch (IOException e) {
            Platform.getLog(ModuleManager.class).error("Cannot read " + url, e); //$NON-NLS-1$
            return new Module[0];
        }
        String bundleId = bundle.getSymbolicName();
        String variable = props.getProperty("variable"); //$NON-NLS-1$
        IEclipsePreferences defaults = DefaultScope.INSTANCE.getNode(bundleId);
        List<Module> result = new ArrayList<Module>();
        for (String id : words(props.getProperty("modules"))) { //$NON-NLS-1$
            Module module = new Module(bundleId, id, props.getProperty(id + ".name"), //$NON-NLS-1$
                    props.getProperty(id + ".version"), //$NON-NLS-1$
                    MEClasspathContainerManager.CONTAINER_ID_PREFIX + bundleId + '.'
                            + props.getProperty(id + ".library"), //$NON-NLS-1$
                    words(props.getProperty(id + ".requires"))); //$NON-NLS-1$
            defaults.put(MEClasspathContainerManager.containerId2ClasspathPreferenceKey(module.getMeLibraryId()),
                    entries(variable, props.getProperty(id + ".jars"))); //$NON-NLS-1$
            defaults.put(getModuleTagLibraryPrefKey(module), entries(variable, props.getProperty(id + ".tlds"))); //$NON-NLS-1$
            result.add(module);
        }
        return result.toArray(new Module[result.size()]);
    }

    private static String[] words(String value) {
        return value == null || value.trim().length() == 0 ? new String[0] : value.trim().split("\\s+"); //$NON-NLS-1$
    }

    /** Paths relative to the data folder, as entries starting with the data folder's variable. */
    private static String entries(String variable, String paths) {
        StringBuilder result = new StringBuilder();
        for (String path : words(paths)) {
            result.append(result.length() == 0 ? "" : File.pathSeparator).append(variable).append('/').append(path); //$NON-NLS-1$
        }
        return result.toString();
    }

    private ModuleManager() {
    }
}
