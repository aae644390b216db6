package com.privavik.eclipse.core.ui.preference;

import java.io.File;

import org.eclipse.jface.preference.ListEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;

/**
 * Edits a list of library files (tag library files here; jars in {@link MELibraryFieldEditor})
 * kept in one preference as paths joined by the path separator. Add picks a file.
 */
public class LibraryFieldEditor extends ListEditor {

    private final Composite parent;

    /** The list as it was loaded from the preference. */
    private String loaded;

    public LibraryFieldEditor(String prefKey, String label, Composite parent, int numColumns) {
        super(prefKey, label, parent);
        this.parent = parent;
        adjustForNumColumns(numColumns);
    }

    /** The composite the editor was made in. */
    public Composite getParentComposite() {
        return parent;
    }

    protected String createList(String[] items) {
        return String.join(File.pathSeparator, items);
    }

    protected String[] parseString(String stringList) {
        return stringList.length() == 0 ? new String[0] : stringList.split(File.pathSeparator);
    }

    protected String getNewInputObject() {
        FileDialog dialog = new FileDialog(getShell(), SWT.OPEN);
        dialog.setFilterExtensions(getFilterExtensions());
        String file = dialog.open();
        return file == null ? null : toEntry(file);
    }

    protected void doLoad() {
        super.doLoad();
        loaded = createList(getList().getItems());
    }

    /**
     * Stores the list on the display thread, so the editor can be stored from any thread. A list
     * left as it was loaded is not stored: another page may have changed the same preference.
     */
    protected void doStore() {
        Display.getDefault().syncExec(() -> {
            String value = createList(getList().getItems());
            if (!value.equals(loaded)) {
                LibraryFieldEditor.super.doStore();
                loaded = value;
            }
        });
    }

    /** File name patterns offered when adding. */
    protected String[] getFilterExtensions() {
        return new String[] { "*.tld", "*.*" }; //$NON-NLS-1$ //$NON-NLS-2$
    }

    /** The entry kept for a file picked in Add. */
    protected String toEntry(String file) {
        return file;
    }
}
