/*
 * Stands in for Spring IDE: a viewer filter that shows the files of the given extensions and the
 * folders and projects that hold such files.
 */
package org.springframework.ide.eclipse.ui.viewers;

import java.util.Arrays;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class FileFilter extends ViewerFilter {

    private final String[] extensions;

    public FileFilter(String[] extensions) {
        this.extensions = extensions;
    }

    public boolean select(Viewer viewer, Object parentElement, Object element) {
        if (element instanceof IFile) {
            return Arrays.asList(extensions).contains(((IFile) element).getFileExtension());
        }
        if (element instanceof IContainer && ((IContainer) element).isAccessible()) {
            try {
                for (IResource member : ((IContainer) element).members()) {
                    if (select(viewer, element, member)) {
                        return true;
                    }
                }
            } catch (CoreException e) {
                return false;
            }
        }
        return false;
    }
}
