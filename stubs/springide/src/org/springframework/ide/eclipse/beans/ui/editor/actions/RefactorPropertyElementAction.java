/*
 * Stands in for Spring IDE: renames the bean property at the caret. It asks for the new name,
 * renames the property's setter in the bean's class through the Java rename refactoring (which
 * updates its callers) and then the property element's name.
 */
package org.springframework.ide.eclipse.beans.ui.editor.actions;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaConventions;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.ui.refactoring.RenameSupport;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.texteditor.ITextEditor;
import org.springframework.ide.eclipse.beans.core.internal.model.BeansConfig;
import org.springframework.ide.eclipse.core.SpringCore;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class RefactorPropertyElementAction extends Action implements IEditorActionDelegate {

    private IEditorPart editor;
    private Element property;

    public void setActiveEditor(IAction action, IEditorPart targetEditor) {
        editor = targetEditor;
    }

    /** Enabled when the selection lies in a property element of a bean with a class. */
    public void selectionChanged(IAction action, ISelection selection) {
        property = null;
        Object first = selection instanceof IStructuredSelection
                ? ((IStructuredSelection) selection).getFirstElement() : null;
        if (first instanceof Attr) {
            first = ((Attr) first).getOwnerElement();
        }
        for (Node node = first instanceof Node ? (Node) first : null; node != null; node = node.getParentNode()) {
            Node bean = node.getParentNode();
            if (node instanceof Element && BeansConfig.localName(node).equals("property") //$NON-NLS-1$
                    && bean instanceof Element && !((Element) bean).getAttribute("class").isEmpty()) { //$NON-NLS-1$
                property = (Element) node;
                break;
            }
        }
        action.setEnabled(property != null);
    }

    public void run(IAction action) {
        String oldName = property.getAttribute("name"); //$NON-NLS-1$
        Shell shell = editor.getSite().getShell();
        InputDialog dialog = new InputDialog(shell, "Rename Property", //$NON-NLS-1$
                "New name of property '" + oldName + "':", oldName, //$NON-NLS-1$ //$NON-NLS-2$
                text -> JavaConventions.validateIdentifier(text, JavaCore.VERSION_17,
                        JavaCore.VERSION_17).isOK() ? null : "Not a property name"); //$NON-NLS-1$
        if (dialog.open() != Window.OK || dialog.getValue().equals(oldName)) {
            return;
        }
        String newName = dialog.getValue();
        try {
            ITextEditor textEditor = Adapters.adapt(editor, ITextEditor.class);
            IFile file = textEditor.getEditorInput().getAdapter(IFile.class);
            IJavaProject javaProject = JavaCore.create(file.getProject());
            String className = ((Element) property.getParentNode()).getAttribute("class"); //$NON-NLS-1$
            IType type = javaProject.exists() ? javaProject.findType(className.replace('$', '.')) : null;
            IMethod setter = type == null ? null : findSetter(type, oldName);
            if (setter != null) {
                RenameSupport.create(setter, setterName(newName), RenameSupport.UPDATE_REFERENCES)
                        .perform(shell, editor.getSite().getWorkbenchWindow());
            }
            // the element follows when there is no setter or the setter was renamed
            if (setter == null || !setter.exists()) {
                property.setAttribute("name", newName); //$NON-NLS-1$
            }
        } catch (CoreException | InterruptedException | InvocationTargetException e) {
            SpringCore.log(e.getMessage(), e);
        }
    }

    private static IMethod findSetter(IType type, String property) throws JavaModelException {
        for (IMethod method : type.getMethods()) {
            if (method.getElementName().equals(setterName(property)) && method.getNumberOfParameters() == 1) {
                return method;
            }
        }
        return null;
    }

    private static String setterName(String property) {
        return "set" + Character.toUpperCase(property.charAt(0)) + property.substring(1); //$NON-NLS-1$
    }
}
