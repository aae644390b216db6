/*
 * Chooses Show In Spring Beans View with the caret on foo's "other" property, then reads the
 * view's selection and its fully expanded tree as text. It then rewrites beans.xml with bar
 * renamed to baz and pumps the UI event loop until the view shows the new bean. The wait is
 * bounded by a five-second deadline.
 */
package com.privavik.eclipse.springframework.action;

import static com.privavik.eclipse.springframework.SpringTestProjects.choose;
import static com.privavik.eclipse.springframework.SpringTestProjects.popup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.texteditor.ITextEditor;
import org.junit.After;
import org.junit.Test;
import org.springframework.ide.eclipse.beans.ui.views.BeansView;
import org.springframework.ide.eclipse.beans.ui.views.model.BeanNode;

import com.privavik.eclipse.springframework.SpringTestProjects;

/**
 * Show In Spring Beans View, on the Source page's context menu, selects the caret's bean; the view
 * lists configs, beans and properties.
 */
public class ShowInViewActionTest {

    private IProject project;

    @Test
    public void selectsTheCaretsBeanInTheBeansView() throws Exception {
        project = SpringTestProjects.create("showin", SpringTestProjects.BEANS);
        IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
        ITextEditor editor = IDE.openEditor(page, project.getFile("beans.xml")).getAdapter(ITextEditor.class);

        // The caret lands on the opening quote of "other", inside foo's property, so foo is the
        // bean the view must select.
        choose(popup(editor, SpringTestProjects.BEANS.indexOf("\"other\"")), "Show In Spring Beans View");

        BeansView view = (BeansView) page.findView(BeansView.VIEW_ID);
        TreeViewer viewer = (TreeViewer) view.getSite().getSelectionProvider();
        BeanNode bean = (BeanNode) ((IStructuredSelection) viewer.getSelection()).getFirstElement();
        assertEquals("foo", bean.getName());
        assertEquals(project.getFile("beans.xml"), bean.getConfigNode().getConfigFile());
        viewer.expandAll();
        // In tree's format, sibling labels are joined by commas and the children of an expanded
        // item follow it in braces: the project holds the config, which holds both beans, and only
        // foo has properties.
        assertEquals("showin{beans.xml{foo [demo.Foo]{name,other},bar [demo.Foo]}}", tree(viewer.getTree().getItems()));

        SpringTestProjects.write(project.getFile("beans.xml"), SpringTestProjects.BEANS.replace("id=\"bar\"", "id=\"baz\""));
        // The view refreshes through events on this thread, so they are dispatched here until baz
        // shows or the 5000 ms deadline passes. The assertion below then reports a timeout.
        long end = System.currentTimeMillis() + 5000;
        while (!tree(viewer.getTree().getItems()).contains("baz") && System.currentTimeMillis() < end) {
            // readAndDispatch returns false when no event is pending; the short sleep keeps the
            // loop from spinning.
            if (!Display.getCurrent().readAndDispatch()) {
                Thread.sleep(10);
            }
        }
        assertTrue(tree(viewer.getTree().getItems()).contains("baz [demo.Foo]"));
    }

    /**
     * Items without children, or collapsed, add only their label; for example, an expanded config
     * with two leaf beans gives "beans.xml{foo,bar}".
     */
    private static String tree(TreeItem[] items) {
        StringBuilder text = new StringBuilder();
        for (TreeItem item : items) {
            text.append(text.length() > 0 ? "," : "").append(item.getText());
            if (item.getItemCount() > 0 && item.getExpanded()) {
                text.append('{').append(tree(item.getItems())).append('}');
            }
        }
        return text.toString();
    }

    @After
    public void tearDown() throws CoreException {
        SpringTestProjects.dispose(project);
    }
}
