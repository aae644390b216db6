/*
 * Gives each list entry its text and icon: a Module shows its name, and every entry gets the
 * shared library icon.
 */
package com.privavik.eclipse.core.ui.util;

import com.privavik.eclipse.core.librarymgmt.Module;

import org.eclipse.jdt.ui.ISharedImages;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Labels a list of library modules and user libraries (given by name).
 */
public class ModuleUserLibListLabelProvider extends LabelProvider {

    public String getText(Object element) {
        // Other elements, such as user library names, show as String.valueOf gives them.
        return element instanceof Module ? ((Module) element).getName() : String.valueOf(element);
    }

    public Image getImage(Object element) {
        return JavaUI.getSharedImages().getImage(ISharedImages.IMG_OBJS_LIBRARY);
    }
}
