/*
 * Stands in for Spring IDE: the editor action that selects the caret's bean (the top-level bean
 * around the caret) in the Spring Beans view.
 */
package org.springframework.ide.eclipse.beans.ui.actions;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.wst.sse.core.StructuredModelManager;
import org.eclipse.wst.sse.core.internal.provisional.IStructuredModel;
import org.springframework.ide.eclipse.beans.core.internal.model.BeansConfig;
import org.springframework.ide.eclipse.beans.ui.views.BeansView;
import org.springframework.ide.eclipse.core.SpringCore;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ShowInView extends Action implements IEditorActionDelegate {

    private IEditorPart editor;

    public void setActiveEditor(IAction action, IEditorPart targetEditor) {
        editor = targetEditor;
    }

    public void selectionChanged(IAction action, ISelection selection) {
    }

    public void run(IAction action) {
        ITextEditor textEditor = Adapters.adapt(editor, ITextEditor.class);
        IFile file = textEditor == null ? null : textEditor.getEditorInput().getAdapter(IFile.class);
        if (file == null) {
            return;
        }
        IDocument document = textEditor.getDocumentProvider().getDocument(textEditor.getEditorInput());
        int offset = ((ITextSelection) textEditor.getSelectionProvider().getSelection()).getOffset();
        String beanName = null;
        IStructuredModel model = StructuredModelManager.getModelManager().getExistingModelForRead(document);
        if (model != null) {
            try {
                for (Node node = (Node) model.getIndexedRegion(offset); node != null; node = node.getParentNode()) {
                    Node parent = node.getParentNode();
                    if (node instanceof Element && BeansConfig.localName(node).equals("bean") //$NON-NLS-1$
                            && parent != null && parent == node.getOwnerDocument().getDocumentElement()) {
                        beanName = BeansConfig.getBeanName((Element) node);
                    }
                }
            } finally {
                model.releaseFromRead();
            }
        }
        try {
            ((BeansView) editor.getSite().getPage().showView(BeansView.VIEW_ID)).select(file, beanName);
        } catch (PartInitException e) {
            SpringCore.log(e.getMessage(), e);
        }
    }
}
