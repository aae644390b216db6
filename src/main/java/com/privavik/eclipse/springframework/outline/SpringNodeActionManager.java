/*
 * Fills the outline's right-click menu for Spring config nodes. A bean element gets an edit
 * action, a separator, the new-element actions from SpringContentOutlineConfiguration, another
 * separator and a new-property action. The edit action is left out when isSpring2Config reports
 * the element. A property element gets the edit action under the same test plus a separator, and
 * any other node gets only a separator. At document level the new-element actions are placed ahead
 * of the inherited add-child entries. The inherited delete action gets the workbench delete icon.
 */
package com.privavik.eclipse.springframework.outline;

import com.privavik.eclipse.springframework.action.EditBeanAction;
import com.privavik.eclipse.springframework.action.NewPropertyAction;
import com.privavik.eclipse.springframework.wizards.SpringWizardUtils;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.wst.sse.core.internal.provisional.IStructuredModel;
import org.eclipse.wst.xml.ui.internal.actions.AbstractNodeActionManager;
import org.eclipse.wst.xml.ui.internal.contentoutline.XMLNodeActionManager;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SpringNodeActionManager extends XMLNodeActionManager {

    /**
     * @param viewer viewer whose input is the structured model
     */
    public SpringNodeActionManager(Viewer viewer) {
        // The viewer's input is cast to a structured model, so a viewer with any other input fails
        // with a ClassCastException here.
        super((IStructuredModel) viewer.getInput(), viewer);
    }

	protected void contributeEditActions(IMenuManager manager, Node node) {
		// a text node takes its parent's type but is no element: it gets the default entries
		int type = node instanceof Element ? SpringTagUtils.getTagType(node) : SpringTagUtils.UNKNOWN_TAG_TYPE;
		switch(type) {
			case SpringTagUtils.BEAN_TAG_TYPE : 
				// The cast is safe because type can only be BEAN_TAG_TYPE when node is an Element,
				// as fixed by the test above.
				if(!SpringWizardUtils.isSpring2Config((Element)node)) {
					// fViewer is the viewer inherited from the superclass, passed on so the action
					// can work on that viewer's model.
					contributeAction(manager, new EditBeanAction(fViewer, (Element)node));
				} 
				manager.add(new Separator());
				// The new-element actions come between two separators, keeping them apart from
				// editing above and the new-property action below.
				addNewBeanActions(manager);
				manager.add(new Separator());
				contributeAction(manager, new NewPropertyAction(fViewer, (Element)node));
				break;
			case SpringTagUtils.PROPERTY_TAG_TYPE : 
				if(!SpringWizardUtils.isSpring2Config((Element)node)) {
					contributeAction(manager, new EditBeanAction(fViewer, (Element)node));
				}
				manager.add(new Separator());
				break;
			default :
				manager.add(new Separator());
				break;
		}
	}

	protected void contributeAddDocumentChildActions(IMenuManager manager, Document targetNode, int targetPosition, int targetInsertEnd) {
		// The Spring actions go first and the inherited document-level entries follow the
		// separator, because super is called last.
		addNewBeanActions(manager);
		manager.add(new Separator());
		super.contributeAddDocumentChildActions(manager, targetNode, targetPosition, targetInsertEnd);
	}

	private void addNewBeanActions(IMenuManager manager) {
		// A fresh set of actions is built on each menu fill through the shared factory, bound to
		// this manager's viewer.
		final List actions = SpringContentOutlineConfiguration.getNewActions(fViewer);
		Iterator it = actions.iterator();
		while(it.hasNext()) {
			// The raw list holds only the actions getNewActions adds, so each entry is cast to
			// Action for contributeAction.
			final Action action = (Action) it.next();
			contributeAction(manager, action);
		}
	}

	protected Action createDeleteAction(List selectedNodes) {
		// The superclass result is cast to DeleteAction, so the inherited factory must keep
		// returning that type.
		final AbstractNodeActionManager.DeleteAction deleteAction = (AbstractNodeActionManager.DeleteAction) super.createDeleteAction(selectedNodes);
		// Only the image changes; the delete behaviour built by the superclass is kept as is.
		deleteAction.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_DELETE));
		return deleteAction;
	}
}
