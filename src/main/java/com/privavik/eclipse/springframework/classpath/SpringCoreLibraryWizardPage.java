/*
 * Classpath-container wizard page that lists the MyEclipse libraries not yet on the project and
 * lets the user tick them. initialize fills the list. The list adapter routes tick changes to
 * doDialogFieldChanged and double clicks to doDoubleClicked. getSelection and getNewContainers
 * turn the ticked containers into classpath entries. As soon as anything is ticked, the core
 * container named in doDialogFieldChanged is ticked too, and the page status stays an error while
 * nothing is ticked.
 */
package com.privavik.eclipse.springframework.classpath;

import com.privavik.eclipse.core.librarymgmt.MEClasspathContainer;
import com.privavik.eclipse.core.librarymgmt.MEClasspathContainerManager;
import com.privavik.eclipse.core.portability.wizard.DialogField;
import com.privavik.eclipse.core.portability.wizard.IDialogFieldListener;
import com.privavik.eclipse.core.portability.wizard.IListAdapter;
import com.privavik.eclipse.core.portability.wizard.LayoutUtil;
import com.privavik.eclipse.core.portability.wizard.ListDialogField;
import com.privavik.eclipse.core.portability.wizard.StatusInfo;
import com.privavik.eclipse.core.ui.wizard.dialogfield.SingleSelectCheckedListDialogField;
import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.springframework.Messages;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.internal.ui.JavaPluginImages;
import org.eclipse.jdt.internal.ui.wizards.buildpaths.CPUserLibraryElement;
import org.eclipse.jdt.ui.wizards.IClasspathContainerPage;
import org.eclipse.jdt.ui.wizards.IClasspathContainerPageExtension;
import org.eclipse.jdt.ui.wizards.IClasspathContainerPageExtension2;
import org.eclipse.jdt.ui.wizards.NewElementWizardPage;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

public class SpringCoreLibraryWizardPage extends NewElementWizardPage implements
        IClasspathContainerPage, IClasspathContainerPageExtension,
        IClasspathContainerPageExtension2 {
    /**
     * Checked list holding MEClasspathContainer elements; its ticked set is the page's result.
     */
    private SingleSelectCheckedListDialogField fLibrarySelector;

    private CPUserLibraryElement fEditResult;

    private Set fUsedPaths;

    /**
     * When true, validateSetting allows only one ticked library, and a double click cannot untick
     * a row.
     */
    private boolean fIsEditMode;

    private IJavaProject fProject;

    /**
     * Set while clearSelection runs, so a re-entrant call made during the clear does not start a
     * second clear.
     */
    private boolean clearingSelection;

    public SpringCoreLibraryWizardPage() {
        super("MELibraryWizardPage"); //$NON-NLS-1$

        setTitle(Messages.SpringCoreLibraryWizardPage_wizardPage_Add_MyEclipse_Librarues);
        setImageDescriptor(JavaPluginImages.DESC_WIZBAN_ADD_LIBRARY);
        // The entry argument is ignored, so passing null is fine.
        updateDescription(null);

        fUsedPaths = new HashSet();
        fProject = MEClasspathContainerManager.getPlaceholderProject();

        LibraryListAdapter adapter = new LibraryListAdapter();
        // An empty label array adds no buttons beside the list.
        String[] buttonLabels = new String[] {};

        fLibrarySelector = new SingleSelectCheckedListDialogField(adapter,
                buttonLabels, new LibaryLabelProvider());
        fLibrarySelector.setDialogFieldListener(adapter);
        fLibrarySelector
                .setLabelText("Selected MyEclipse Library:"); //$NON-NLS-1$

        fEditResult = null;
        // Starts with an error status because nothing is ticked yet, which keeps the page from
        // completing.
        updateStatus(validateSetting(Collections.EMPTY_LIST));
    }

    private void updateDescription(IClasspathEntry entry) {
        setDescription(Messages.SpringCoreLibraryWizardPage_wizard_description_Select_a_MyEclipse_Library_to_add_to_classpath);
    }

    private class LibaryLabelProvider implements ILabelProvider {

        public Image getImage(Object element) {
            return null;
        }

        /**
         * Containers show their description; any other element gets a null label.
         */
        public String getText(Object element) {
            String text = null;

            if (element instanceof MEClasspathContainer) {
                MEClasspathContainer container = (MEClasspathContainer) element;
                text = (container.getDescription());
            }

            return text;
        }

        public void addListener(ILabelProviderListener listener) {
        }

        public void dispose() {
        }

        public boolean isLabelProperty(Object element, String property) {
            return false;
        }

        public void removeListener(ILabelProviderListener listener) {
        }
    }

    private class LibraryListAdapter implements IListAdapter,
            IDialogFieldListener {

        public void customButtonPressed(ListDialogField field, int index) {
        }

        public void selectionChanged(ListDialogField field) {
        }

        public void doubleClicked(ListDialogField field) {
            SpringCoreLibraryWizardPage.this.doDoubleClicked(field);
        }

        public void dialogFieldChanged(DialogField field) {
            doDialogFieldChanged(field);
        }

    }

    private void doDialogFieldChanged(DialogField field) {
        // Only events from the library list are handled; events from other fields are ignored.
        if (field == fLibrarySelector) {
            List newSelection = fLibrarySelector.getCheckedElements();
            // With nothing ticked, the error status is shown and no core container is forced on.
            if (newSelection.isEmpty()) {
                updateStatus(validateSetting(newSelection));
                return;
            }

            /*
             * the following container must always be checked once the user
             * has picked anything
             */
            String filterOut = "melibrary.com.privavik.eclipse.springframework.MYECLIPSE_SPRING12_CORE";
            // found records whether the user already ticked the core container. The loop compares
            // each ticked container's path string with filterOut.
            boolean found = false;

            // check if the user has already selected that container
            for (int i = 0; i < newSelection.size(); i++) {
                MEClasspathContainer cont = (MEClasspathContainer) newSelection
                        .get(i);
                if (!found && filterOut.equals(cont.getPath().toString())) {
                    found = true;
                    break;
                }
            }

            // if it was not selected, add it
            if (!found) {
                // Searches the whole offered list, not just the ticked rows, and ticks the core
                // container if it is offered. If it is not offered, nothing is added.
                Iterator iter = fLibrarySelector.getElements().iterator();
                while (iter.hasNext()) {
                    MEClasspathContainer cont = (MEClasspathContainer) iter
                            .next();
                    if (filterOut.equals(cont.getPath().toString())) {
                        fLibrarySelector.setChecked(cont, true);
                        break;
                    }
                }
            }

            // newSelection is non-empty at this point, so the status comes out OK unless edit mode
            // is on and more than one library is ticked.
            updateStatus(validateSetting(newSelection));
        }
    }

    /**
     * Example: no ticks gives an error. Two ticks give an error only in edit mode. One tick, or
     * any number of ticks outside edit mode, gives OK.
     */
    private IStatus validateSetting(List newSelection) {
        int nElements = newSelection.size();
        if (nElements == 0) {
            return new StatusInfo(IStatus.ERROR,
                    "Selection 0 msg");
        }
        if (fIsEditMode && nElements > 1) {
            return new StatusInfo(IStatus.ERROR,
                    "Selection only 1 msg");
        }
        return new StatusInfo();
    }

    private void doDoubleClicked(ListDialogField field) {
        List selected = fLibrarySelector.getSelectedElements();
        // Acts only when exactly one row is selected; an empty or multiple selection just gets
        // cleared.
        if (selected.size() == 1) {
            Object elem = selected.get(0);
            boolean checked = fLibrarySelector.isChecked(elem);
            // Toggles the row's tick, except that in edit mode a ticked row stays ticked.
            if (!checked || !fIsEditMode) { // uncheck only possible for new
                                            // libraries
                fLibrarySelector.setChecked(elem, !checked);
            }
        }
        // Clear the selection after toggling
        clearSelection();
    }

    public void createControl(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);

        LayoutUtil
                .doDefaultLayout(composite, new DialogField[] { fLibrarySelector }, true);
        // Lets the list stretch horizontally with the dialog.
        LayoutUtil.setHorizontalGrabbing(fLibrarySelector.getListControl(null));

        Dialog.applyDialogFont(composite);
        setControl(composite);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jdt.ui.wizards.IClasspathContainerPage#finish()
     */
    public boolean finish() {
        // There is nothing to commit here; the result is read through getSelection or
        // getNewContainers.
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jdt.ui.wizards.IClasspathContainerPage#getSelection()
     */
    public IClasspathEntry getSelection() {
        // Returns the first ticked container's entry, or null when none is ticked. Further ticks
        // are reported only by getNewContainers.
        IClasspathEntry[] entries = getNewContainers();
        if (!Util.isNullOrEmpty(entries)) {
            return entries[0];
        }
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jdt.ui.wizards.IClasspathContainerPage#setSelection(org.eclipse.jdt.core.IClasspathEntry)
     */
    public void setSelection(IClasspathEntry containerEntry) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jdt.ui.wizards.IClasspathContainerPageExtension#initialize(org.eclipse.jdt.core.IJavaProject,
     *      org.eclipse.jdt.core.IClasspathEntry[])
     */
    public void initialize(IJavaProject project, IClasspathEntry[] currentEntries) {

        // Only containers missing from the current entries are offered, so a library already on
        // the classpath is not listed again. The project argument is not used.
        MEClasspathContainer[] containers = MEClasspathContainerManager
                .getMissingMEClasspathContainers(currentEntries);

        fLibrarySelector.setElements(Arrays.asList(containers));
    }

    public IClasspathEntry[] getNewContainers() {
        List res = fLibrarySelector.getCheckedElements();

        // One entry per ticked container, in the list's checked order; the array is empty when
        // nothing is ticked.
        IClasspathEntry[] cElems = new IClasspathEntry[res.size()];
        for (int i = 0; i < cElems.length; i++) {
            MEClasspathContainer container = ((MEClasspathContainer) res
                    .get(i));
            cElems[i] = container.asIClasspathEntry();
        }
        return cElems;
    }

    /**
     * Clears the list's selection by passing it an ISelection whose isEmpty always returns true.
     */
    protected void clearSelection() {
        try {
            if (!clearingSelection) {
                ISelection selection = new ISelection() {
                    public boolean isEmpty() {
                        return true;
                    }
                };
                clearingSelection = true;
                fLibrarySelector.selectElements(selection);
            }
        }
        finally {
            // The finally block resets the flag even if selectElements throws, so later clears are
            // not blocked.
            clearingSelection = false;
        }
    }
}
