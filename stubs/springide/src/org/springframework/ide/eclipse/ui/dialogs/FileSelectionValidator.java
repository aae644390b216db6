/*
 * Stands in for Spring IDE: accepts a selection of files only (one file unless multiple
 * selection is allowed).
 */
package org.springframework.ide.eclipse.ui.dialogs;

import java.util.Arrays;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.dialogs.ISelectionStatusValidator;
import org.springframework.ide.eclipse.core.SpringCore;

public class FileSelectionValidator implements ISelectionStatusValidator {

    private final boolean multiSelect;

    public FileSelectionValidator(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public IStatus validate(Object[] selection) {
        boolean valid = selection.length > 0 && (multiSelect || selection.length == 1)
                && Arrays.stream(selection).allMatch(IFile.class::isInstance);
        return valid ? Status.OK_STATUS
                : new Status(IStatus.ERROR, SpringCore.PLUGIN_ID, multiSelect ? "Select files" : "Select a file"); //$NON-NLS-1$ //$NON-NLS-2$
    }
}
