package com.privavik.eclipse.core.ui.preference;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.swt.widgets.Composite;

/**
 * Edits the jars of a library module's classpath container. A jar picked under the folder of the
 * classpath variable is kept as a path starting with the variable's name.
 */
public class MELibraryFieldEditor extends LibraryFieldEditor {

    private final String cpVarName;

    /**
     * @param containerId the container whose jars are edited
     * @param cpVarName the classpath variable jar paths are kept relative to
     * @param prefKey the preference holding the container's jars
     */
    public MELibraryFieldEditor(String containerId, String cpVarName, String prefKey, String label,
            Composite parent) {
        super(prefKey, label, parent, 2);
        this.cpVarName = cpVarName;
    }

    protected String[] getFilterExtensions() {
        return new String[] { "*.jar;*.zip", "*.*" }; //$NON-NLS-1$ //$NON-NLS-2$
    }

    protected String toEntry(String file) {
        IPath path = new Path(file);
        IPath folder = JavaCore.getClasspathVariable(cpVarName);
        if (folder != null && folder.isPrefixOf(path)) {
            return new Path(cpVarName).append(path.removeFirstSegments(folder.segmentCount()).setDevice(null))
                    .toString();
        }
        return path.toString();
    }
}
