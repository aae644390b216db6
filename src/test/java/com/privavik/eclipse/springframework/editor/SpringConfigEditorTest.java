/*
 * Opens the beans.xml of a fresh fixture project through the IDE's editor lookup. It checks that
 * the Spring config editor was chosen and that its text editor adapter is the Spring structured
 * editor. It then checks that its page folder has Design first and Source second. The Design tab
 * is selected and announced by hand before its tree is read. The project made by the test is
 * disposed in tearDown.
 */
package com.privavik.eclipse.springframework.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.texteditor.ITextEditor;
import org.junit.After;
import org.junit.Test;

import com.privavik.eclipse.springframework.SpringTestProjects;
import com.privavik.eclipse.springframework.wizards.Drive;

/** A beans config opens in the Spring config editor: a Design page and the Spring Source page. */
public class SpringConfigEditorTest {

    private IProject project;

    @Test
    public void opensWithDesignAndSpringSourcePages() throws Exception {
        project = SpringTestProjects.create("configeditor", SpringTestProjects.BEANS);
        IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
        IEditorPart editor = IDE.openEditor(page, project.getFile("beans.xml"));
        assertEquals(SpringConfigEditor.ID, editor.getSite().getId());
        assertTrue(editor.getAdapter(ITextEditor.class) instanceof StructuredTextEditorSpring);

        CTabFolder pages = null;
        // The editor's shell can hold several tab folders; only one with exactly two items whose
        // first is titled Design is taken, and the last such match wins.
        for (CTabFolder folder : Drive.find(editor.getSite().getShell(), CTabFolder.class)) {
            if (folder.getItemCount() == 2 && "Design".equals(folder.getItem(0).getText())) {
                pages = folder;
            }
        }
        assertEquals("Source", pages.getItem(1).getText());
        // SWT's setSelection does not notify listeners, so a Selection event carrying the Design
        // item is sent by hand to let the page react as it would to a click.
        Event event = new Event();
        event.item = pages.getItem(0);
        pages.setSelection(0);
        pages.notifyListeners(SWT.Selection, event);
        // The first Tree under the Design item's control is the design view; its second top-level
        // item must be the beans element.
        Tree design = Drive.find(pages.getItem(0).getControl(), Tree.class).get(0);
        assertEquals("beans", design.getItem(1).getText());
    }

    @After
    public void tearDown() throws CoreException {
        SpringTestProjects.dispose(project);
    }
}
