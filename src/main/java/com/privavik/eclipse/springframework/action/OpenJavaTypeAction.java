/*
 * Editor context-menu action for opening a Java type: it keeps the editor it was created for and,
 * on each run, registers that editor as active before handing off to the inherited run(IAction).
 */
package com.privavik.eclipse.springframework.action;

import com.privavik.eclipse.springframework.Messages;
import com.privavik.eclipse.springframework.SpringImages;

import org.eclipse.ui.IEditorPart;
import org.springframework.ide.eclipse.beans.ui.actions.OpenJavaType;

public class OpenJavaTypeAction extends OpenJavaType {

    private final IEditorPart part;
    
    public OpenJavaTypeAction(IEditorPart part) {
        this.part = part;
        setText(Messages.OpenJavaTypeAction_action_Open_Java_Type);
        setImageDescriptor(SpringImages
                .getImageDescriptor(SpringImages.OPEN_TYPE_ACTION));
    }

    public void run() {
        setActiveEditor(this, part);
        super.run(this);
    }
    
}
