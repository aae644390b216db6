/*
 * Action labelled for the Spring Beans view: setEditor stores an editor, and run marks that editor
 * active and then calls the inherited run with this action.
 */
package com.privavik.eclipse.springframework.action;

import com.privavik.eclipse.springframework.Messages;
import com.privavik.eclipse.springframework.SpringImages;

import org.eclipse.ui.IEditorPart;
import org.springframework.ide.eclipse.beans.ui.actions.ShowInView;

public final class ShowInViewAction extends ShowInView {

    /**
     * Null until setEditor is called; run passes whatever is stored.
     */
    private IEditorPart part;

    public ShowInViewAction() {
        setText(Messages.ShowInViewAction_action_Show_In_Spring_Beans_View);
        setImageDescriptor(SpringImages
                .getImageDescriptor(SpringImages.SHOW_IN_VIEW_ACTION));
    }

    public void setEditor(IEditorPart part) {
        this.part = part;
    }

    public void run() {
        setActiveEditor(this, part);
        super.run(this);
    }

}
