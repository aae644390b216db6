/*
 * Stands in for Spring IDE: the editor action that opens the Java type named at the caret (a
 * fully qualified class name in an attribute value or text).
 */
package org.springframework.ide.eclipse.beans.ui.actions;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.texteditor.ITextEditor;
import org.springframework.ide.eclipse.core.SpringCore;

public class OpenJavaType extends Action implements IEditorActionDelegate {

    private IEditorPart editor;

    public void setActiveEditor(IAction action, IEditorPart targetEditor) {
        editor = targetEditor;
    }

    public void selectionChanged(IAction action, ISelection selection) {
    }

    public void run(IAction action) {
        ITextEditor textEditor = Adapters.adapt(editor, ITextEditor.class);
        IFile file = textEditor == null ? null : textEditor.getEditorInput().getAdapter(IFile.class);
        try {
            IType type = null;
            if (file != null) {
                IDocument document = textEditor.getDocumentProvider().getDocument(textEditor.getEditorInput());
                int offset = ((ITextSelection) textEditor.getSelectionProvider().getSelection()).getOffset();
                String name = nameAt(document, offset);
                IJavaProject javaProject = JavaCore.create(file.getProject());
                type = name.isEmpty() || !javaProject.exists() ? null : javaProject.findType(name.replace('$', '.'));
            }
            if (type != null) {
                JavaUI.openInEditor(type);
            } else {
                Display.getCurrent().beep();
            }
        } catch (CoreException | BadLocationException e) {
            SpringCore.log(e.getMessage(), e);
        }
    }

    /** The run of Java name characters, dots and dollars around the offset. */
    private static String nameAt(IDocument document, int offset) throws BadLocationException {
        int start = offset;
        int end = offset;
        while (start > 0 && isNamePart(document.getChar(start - 1))) {
            start--;
        }
        while (end < document.getLength() && isNamePart(document.getChar(end))) {
            end++;
        }
        return document.get(start, end - start);
    }

    private static boolean isNamePart(char c) {
        return Character.isJavaIdentifierPart(c) && !Character.isIdentifierIgnorable(c) || c == '.';
    }
}
