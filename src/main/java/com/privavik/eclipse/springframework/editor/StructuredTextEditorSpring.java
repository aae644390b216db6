/*
 * Source page of the Spring config editor that adds Spring entries to its text context menu: an
 * open-Java-type action and a Spring submenu of four new-element actions. createActions builds the
 * submenu from the DOM model the editor adapts to at that moment, and every action keeps that
 * model. addContextMenuActions appends both entries to the additions group each time the menu is
 * filled, so it relies on createActions having run first. The private helpers map the selection
 * start to the DOM node under it and walk up to the nearest bean or property element.
 */
package com.privavik.eclipse.springframework.editor;

import com.privavik.eclipse.springframework.Messages;
import com.privavik.eclipse.springframework.action.NewSpringBeanAction;
import com.privavik.eclipse.springframework.action.NewSpringDSSFAction;
import com.privavik.eclipse.springframework.action.NewSpringDataSourceAction;
import com.privavik.eclipse.springframework.action.NewSpringSessionFactoryAction;
import com.privavik.eclipse.springframework.action.OpenJavaTypeAction;
import com.privavik.eclipse.springframework.outline.SpringTagUtils;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.wst.sse.core.internal.provisional.IStructuredModel;
import org.eclipse.wst.sse.ui.StructuredTextEditor;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMModel;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Source editor adding open type and Spring "new" actions to the context menu
 */
public class StructuredTextEditorSpring extends StructuredTextEditor {

	/**
	 * Built at field initialization, bound to this editor, and reused on every menu fill.
	 */
	private final IAction openType = new OpenJavaTypeAction(this);
	private MenuManager newMenu;
	
    protected void createActions() {
        super.createActions();
		// newMenu stays null until this runs, and addContextMenuActions adds it to the menu
		// without a check.
		newMenu = new MenuManager(Messages.StructuredTextEditorSpring_menu_Spring); 
		// Fetched once here; the four actions hold this model rather than looking it up again when
		// they run.
		final IDOMModel model = getEditorModel();
		newMenu.add(new NewSpringBeanAction(model));
		newMenu.add(new NewSpringDataSourceAction(model));
		newMenu.add(new NewSpringSessionFactoryAction(model));
		newMenu.add(new NewSpringDSSFAction(model));
    }

    private IDOMModel getEditorModel() {
		return (IDOMModel)getAdapter(IStructuredModel.class);
    }
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.wst.sse.ui.StructuredTextEditor#addContextMenuActions(org.eclipse.jface.action.IMenuManager)
	 */
	protected void addContextMenuActions(IMenuManager menu) {

		super.addContextMenuActions(menu);
		// The separator sets the Spring entries apart from the inherited ones within the same
		// additions group.
		menu.appendToGroup(IWorkbenchActionConstants.MB_ADDITIONS, new Separator());

		menu.appendToGroup(IWorkbenchActionConstants.MB_ADDITIONS, openType);
		menu.appendToGroup(IWorkbenchActionConstants.MB_ADDITIONS, newMenu);
	}

	public void editorContextMenuAboutToShow(IMenuManager menu) {
		super.editorContextMenuAboutToShow(menu);
		getBeanOrPropertyNode();
	}

	private Element getBeanOrPropertyNode() {
		int type;
		Node node = getCursorNode();
		// Climbs parent links until a bean or property element is met. If the document root is
		// passed with no match, node ends as null and the null cast below returns null.
		while(node != null) {
			type = SpringTagUtils.getTagType(node);
			// a text node takes its parent's type: the walk goes on to that element
			if(node instanceof Element && (type == SpringTagUtils.BEAN_TAG_TYPE || type == SpringTagUtils.PROPERTY_TAG_TYPE)) {
				break;
			}
			node = node.getParentNode();
		}
		return (Element)node;
	}

	private Node getCursorNode() {
		IDOMModel model = getEditorModel();
		// The x of the selected range is the selection start, or the caret offset when nothing is
		// selected. getIndexedRegion returns the model region covering that offset, which in a DOM
		// model is a node.
		int start = getSourceViewer().getSelectedRange().x;
		return (Node)model.getIndexedRegion(start);
	}

}
