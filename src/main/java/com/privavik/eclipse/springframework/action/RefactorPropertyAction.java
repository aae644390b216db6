/*
 * Menu entry that forwards its run to a RefactorPropertyElementAction, passing itself as the
 * action argument.
 */
package com.privavik.eclipse.springframework.action;

import com.privavik.eclipse.springframework.Messages;
import com.privavik.eclipse.springframework.SpringImages;

import org.eclipse.jface.action.Action;
import org.springframework.ide.eclipse.beans.ui.editor.actions.RefactorPropertyElementAction;

public class RefactorPropertyAction extends Action {

    private RefactorPropertyElementAction delegate;

    public RefactorPropertyAction() {
        setText(Messages.RefactorPropertyAction_action_Refactor_property_element);
        setImageDescriptor(SpringImages.getImageDescriptor(SpringImages.REF_ICON));
    }

    /**
     * delegate is null until setDelegate is called, so run throws NullPointerException if it is
     * invoked before a delegate is attached.
     */
    public void run() {
        delegate.run(this);
    }

    public void setDelegate(RefactorPropertyElementAction delegate) {
        this.delegate = delegate;
    }

}
