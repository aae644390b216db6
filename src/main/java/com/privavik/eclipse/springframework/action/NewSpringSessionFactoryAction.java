/*
 * Menu action that opens the Hibernate SessionFactory wizard. All three constructors end in init,
 * which sets the label and icon. basicRun picks which wizard constructor to use by whether a DOM
 * model has been attached to the action.
 */
package com.privavik.eclipse.springframework.action;

import com.privavik.eclipse.core.ui.wizard.WizardUtil;
import com.privavik.eclipse.springframework.Messages;
import com.privavik.eclipse.springframework.SpringImages;
import com.privavik.eclipse.springframework.wizards.NewSpringSessionFactoryWizard;

import org.eclipse.jface.viewers.IInputProvider;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMModel;

public class NewSpringSessionFactoryAction extends NewSpringAction {

    public NewSpringSessionFactoryAction() {
        init();
    }
    
    public NewSpringSessionFactoryAction(IInputProvider provider) {
        super(provider);
        init();
    }

    public NewSpringSessionFactoryAction(IDOMModel model) {
        super(model);
        init();
    }
    
    private void init() {
        setText(Messages.NewSpringSessionFactoryAction_action_New_Hibernate_SessionFactory);
        setImageDescriptor(SpringImages.getImageDescriptor(SpringImages.SESSIONFACTORY_ACTION_ICON));
    }
    
    public void basicRun() {
        
        // See if this action has been associated with a model.  If it is not,
        // then launch the wizard with basic functionality
        IDOMModel model = getModel();
        if (model==null) {
            WizardUtil.launchWizard(new NewSpringSessionFactoryWizard(configNode));
        } else {
            // With a model attached, the wizard gets the Java project and that model, which the
            // markup generation needs. The third argument is passed as null.
            WizardUtil.launchWizard(new NewSpringSessionFactoryWizard(getJavaProject(),model,null));
        }
    }

}
