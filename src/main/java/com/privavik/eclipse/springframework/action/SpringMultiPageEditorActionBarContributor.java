package com.privavik.eclipse.springframework.action;

import com.privavik.eclipse.springframework.Messages;
import com.privavik.eclipse.springframework.outline.SpringTagUtils;
import com.privavik.eclipse.springframework.wizards.SpringWizardUtils;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.wst.sse.ui.StructuredTextEditor;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMModel;
import org.eclipse.wst.xml.ui.internal.tabletree.SourcePageActionContributor;
import org.eclipse.wst.xml.ui.internal.tabletree.XMLMultiPageEditorActionBarContributor;
import org.springframework.ide.eclipse.beans.ui.editor.actions.RefactorPropertyElementAction;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Replaces the source page contributor of the XML multi-page editor with one that adds Spring
 * actions to the source page popup menu.
 */
public class SpringMultiPageEditorActionBarContributor
        extends XMLMultiPageEditorActionBarContributor {

    private final static Separator SEP = new Separator();

    public SpringMultiPageEditorActionBarContributor() {
        super();
        // Assigned after super(), so the inherited field holds the Spring contributor instead of
        // the default one.
        sourceViewerActionContributor = new SpringSourcePageActionContributor();
    }

    public class SpringSourcePageActionContributor
            extends SourcePageActionContributor {

        /**
         * These actions are created once per contributor and reused for every popup. Only their
         * model and editor are refreshed in contributeToPopupMenu.
         */
        private NewSpringBeanAction newSpringBeanAction = new NewSpringBeanAction();
        private NewSpringDataSourceAction newSpringDataSourceAction = new NewSpringDataSourceAction();
        private NewSpringSessionFactoryAction newSpringSessionFactoryAction = new NewSpringSessionFactoryAction();
        private NewSpringDSSFAction newSpringDSSFAction = new NewSpringDSSFAction();
        private ShowInViewAction showInViewAction = new ShowInViewAction();

        public void contributeToPopupMenu(IMenuManager menu) {
            // The active editor part is the multi-page editor; its Source page is the
            // StructuredTextEditor.
            StructuredTextEditor editor = (StructuredTextEditor) getTextEditor(getActiveEditorPart());

            // Get the Model for the JavaProject so that we could perform
            // actions on its elements
            IDOMModel model = editor.getAdapter(IDOMModel.class);

            // Refactoring context menu
            addRefactorMenu(editor, menu);
            menu.add(SEP);
            MenuManager springMgr = new MenuManager(
                    Messages.SpringMultiPageEditorActionBarContributor_menu_Spring);
            springMgr.add(newSpringBeanAction);
            springMgr.add(newSpringDataSourceAction);
            springMgr.add(newSpringSessionFactoryAction);
            springMgr.add(newSpringDSSFAction);
            // OpenJavaTypeAction keeps its editor in a final field, so a new one is made for each
            // menu.
            springMgr.add(new OpenJavaTypeAction(editor));
            menu.add(springMgr);
            menu.add(SEP);
            addEditAction(editor, model, menu);
            menu.add(showInViewAction);

            // Set the model in the following so that they will be
            // enabled/disabled. Also the model is necessary for
            // the generation of the markup.
            newSpringBeanAction.setModel(model);
            newSpringDataSourceAction.setModel(model);
            newSpringSessionFactoryAction.setModel(model);
            newSpringDSSFAction.setModel(model);
            // Refresh the editor, so Show In View acts on the editor whose menu is open.
            showInViewAction.setEditor(editor);
            super.contributeToPopupMenu(menu);
        }

        /**
         * Adds the Refactor submenu only when the action is enabled after the delegate has seen
         * the current selection.
         */
        private void addRefactorMenu(StructuredTextEditor editor,
                IMenuManager menu) {
            ISelection selection = editor.getSelectionProvider().getSelection();

            RefactorPropertyAction refactorAction = new RefactorPropertyAction();

            RefactorPropertyElementAction delegate = new RefactorPropertyElementAction();
            delegate.selectionChanged(refactorAction, selection);
            // The delegate and editor are wired only for an enabled action. A disabled one is
            // dropped with the menu.
            if (refactorAction.isEnabled()) {
                refactorAction.setDelegate(delegate);
                delegate.setActiveEditor(refactorAction, editor);
                menu.add(SEP);
                MenuManager refactorMgr = new MenuManager(
                        Messages.SpringMultiPageEditorActionBarContributor_menu_Refactor);
                refactorMgr.add(refactorAction);
                menu.add(refactorMgr);
            }
        }

        /**
         * Adds an edit action for the nearest enclosing bean or property element. Adds nothing
         * for Spring 2 configs, non-structured selections or non-node selections.
         */
        private void addEditAction(StructuredTextEditor editor, IDOMModel model,
                IMenuManager menu) {

            ISelection selection = editor.getSelectionProvider().getSelection();
            if (selection instanceof IStructuredSelection) {
                Object sel = ((IStructuredSelection) selection).getFirstElement();
                if (sel instanceof Node) {
                    if (SpringWizardUtils.isSpring2Config(model)) {
                        // For now we won't offer the Spring 2.0.x element edit
                        // action
                        return;
                    }

                    // Walk up to the nearest bean or property node
                    Node n = (Node) sel;
                    do {
                        int tagType = SpringTagUtils.getTagType(n);
                        if (tagType == SpringTagUtils.BEAN_TAG_TYPE || tagType == SpringTagUtils.PROPERTY_TAG_TYPE) {
                            break;
                        }
                        n = n.getParentNode();
                    } while (n != null);

                    // If the walk passes the root without a match, n is null and nothing is added.
                    // A matching node that is not an Element is skipped too.
                    if (n instanceof Element) {
                        menu.add(new EditBeanAction(model, (Element) n));
                        menu.add(SEP);
                    }
                }
            }
        }

    }
}
