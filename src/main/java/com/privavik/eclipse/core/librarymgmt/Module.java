package com.privavik.eclipse.core.librarymgmt;

import org.eclipse.core.runtime.Platform;

/**
 * A library module of a plug-in: a named set of jars, kept as one classpath container, and the
 * tag library files it brings, for one version of the library. Modules are equal when their ids
 * are.
 */
public class Module {

    private final String bundleId;
    private final String id;
    private final String name;
    private final String version;
    private final String meLibraryId;
    private final String[] requiredIds;

    Module(String bundleId, String id, String name, String version, String meLibraryId,
            String[] requiredIds) {
        this.bundleId = bundleId;
        this.id = id;
        this.name = name;
        this.version = version;
        this.meLibraryId = meLibraryId;
        this.requiredIds = requiredIds;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** The id of the classpath container holding the module's jars. */
    public String getMeLibraryId() {
        return meLibraryId;
    }

    /**
     * The module's tag library files as kept in its plug-in's preferences: paths that start with a
     * classpath variable or file-system paths (see {@link ModuleManager#expandTldCPVar(String)}).
     */
    public String[] getMeTldClasspathEntries() {
        return ModuleManager.split(Platform.getPreferencesService().getString(bundleId,
                ModuleManager.getModuleTagLibraryPrefKey(this), "", null)); //$NON-NLS-1$
    }

    String getBundleId() {
        return bundleId;
    }

    String getVersion() {
        return version;
    }

    String[] getRequiredIds() {
        return requiredIds;
    }

    public boolean equals(Object obj) {
        return obj instanceof Module && id.equals(((Module) obj).id);
    }

    public int hashCode() {
        return id.hashCode();
    }

    public String toString() {
        return name;
    }
}
