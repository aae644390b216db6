/*
 * Opens beans.xml with the Outline view showing and checks the Spring entries of the Outline
 * tree's context menu, first with nothing selected, then with the first bean element selected. It
 * then runs the Edit action from that menu through the bean wizard. offered sets the selection,
 * fires Show on the menu and keeps only labels found in SPRING, in menu order. After Finish the
 * first bean is fetched again from the editor's DOM model and its new init method, class and
 * property children are checked.
 */
package com.privavik.eclipse.springframework.outline;

import static com.privavik.eclipse.springframework.SpringTestProjects.action;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.IPage;
import org.eclipse.ui.views.contentoutline.ContentOutline;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMModel;
import org.junit.After;
import org.junit.Test;
import org.w3c.dom.Element;

import com.privavik.eclipse.springframework.SpringTestProjects;
import com.privavik.eclipse.springframework.action.EditBeanAction;
import com.privavik.eclipse.springframework.wizards.Drive;

/**
 * The Outline of a config lists its beans; its menu offers Edit, Add Property and the New actions
 * on a bean, the New actions on the document, and Edit writes the bean back into the editor.
 */
public class SpringContentOutlineConfigurationTest {

    /**
     * Labels counted as Spring entries; offered ignores everything else on the menu. Indexes 2 to
     * 5 are the four New actions, the only ones expected with an empty selection.
     */
    private static final List<String> SPRING = Arrays.asList("Edit", "Add Property", "New Bean", "New DataSource",
            "New Hibernate SessionFactory", "New DataSource and SessionFactory");

    private IProject project;

    @Test
    public void menusOnABeanAndTheDocument() throws Exception {
        project = SpringTestProjects.create("outline", SpringTestProjects.BEANS);
        IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
        IEditorPart editor = IDE.openEditor(page, project.getFile("beans.xml"));
        // Showing the Outline makes that view active, so the editor is activated again before its
        // outline page is used.
        IPage outline = ((ContentOutline) page.showView(IPageLayout.ID_OUTLINE)).getCurrentPage();
        page.activate(editor);
        Tree tree = (Tree) outline.getControl();
        IDOMModel model = editor.getAdapter(IDOMModel.class);
        Element foo = (Element) model.getDocument().getElementsByTagName("bean").item(0);

        assertEquals(SPRING.subList(2, 6).toString(), offered(outline, null));
        // On a bean the menu order differs from SPRING, with Add Property last, because offered
        // keeps the order of the menu, not of the list.
        assertEquals("[Edit, New Bean, New DataSource, New Hibernate SessionFactory, New DataSource and SessionFactory, "
                + "Add Property]", offered(outline, foo));
        // The tree's second root item holds the bean as its first child, labelled by tag and id.
        assertEquals("bean id=foo", tree.getItem(1).getItem(0).getText());

        // The menu still holds the items built by the last offered call, made with foo selected,
        // so this Edit acts on foo.
        EditBeanAction edit = (EditBeanAction) action(tree.getMenu(), "Edit");
        Drive.run(edit::basicRun, shell -> {
            Drive.set(shell, "Init method:", "start");
            Drive.finish(shell);
        });
        // Looked up again in the model so the assertions read the document as it stands after the
        // wizard finished.
        foo = (Element) model.getDocument().getElementsByTagName("bean").item(0);
        assertEquals("start", foo.getAttribute("init-method"));
        assertEquals("demo.Foo", foo.getAttribute("class"));
        // Finish must keep the class and write two property elements alongside the new init
        // method.
        assertEquals(2, foo.getElementsByTagName("property").getLength());
    }

    /** The Spring entries of the Outline's menu with node (null: nothing) selected. */
    private static String offered(IPage outline, Object node) {
        ((ISelectionProvider) outline).setSelection(node == null ? StructuredSelection.EMPTY : new StructuredSelection(node));
        Menu menu = ((Tree) outline.getControl()).getMenu();
        // The menu's items are built for the current selection on Show; without this event
        // getItems could still hold entries from a previous selection.
        menu.notifyListeners(SWT.Show, new Event());
        List<String> offered = new ArrayList<>();
        for (MenuItem item : menu.getItems()) {
            // Mnemonic ampersands are stripped so a label such as "&Edit" matches the plain name
            // in SPRING.
            if (SPRING.contains(item.getText().replace("&", ""))) {
                offered.add(item.getText().replace("&", ""));
            }
        }
        return offered.toString();
    }

    @After
    public void tearDown() throws CoreException {
        SpringTestProjects.dispose(project);
    }
}
