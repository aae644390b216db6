/*
 * Opens the beans.xml of a fresh test project in its editor and checks its context menu twice.
 * With the caret in a bean's indentation, the menu must offer Open Java Type and a Spring submenu
 * holding New Bean. With the caret inside a class name, Open Java Type must make Foo.java the
 * active editor.
 */
package com.privavik.eclipse.springframework.action;

import static com.privavik.eclipse.springframework.SpringTestProjects.choose;
import static com.privavik.eclipse.springframework.SpringTestProjects.item;
import static com.privavik.eclipse.springframework.SpringTestProjects.popup;
import static org.junit.Assert.assertEquals;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.texteditor.ITextEditor;
import org.junit.After;
import org.junit.Test;

import com.privavik.eclipse.springframework.SpringTestProjects;

/**
 * The Source page's context menu offers Open Java Type and the Spring submenu, also with the
 * caret in the whitespace of a bean; Open Java Type on a bean's class opens that class.
 */
public class OpenJavaTypeActionTest {

    private IProject project;

    @Test
    public void opensTheClassAtTheCaret() throws Exception {
        project = SpringTestProjects.create("opentype", SpringTestProjects.BEANS);
        IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
        ITextEditor editor = IDE.openEditor(page, project.getFile("beans.xml")).getAdapter(ITextEditor.class);
        // The offset of four spaces plus "<property" is the start of foo's first property line, in
        // the bean's whitespace; item throws an AssertionError naming the labels it saw when an
        // entry is missing.
        Menu menu = popup(editor, SpringTestProjects.BEANS.indexOf("    <property"));
        item(item(menu, "Spring").getMenu(), "New Bean");
        item(menu, "Open Java Type");

        // The offset indexOf("demo.Foo") + 6 puts the caret between "demo.F" and "oo", inside the
        // first class attribute's value.
        choose(popup(editor, SpringTestProjects.BEANS.indexOf("demo.Foo") + 6), "Open Java Type");

        assertEquals(project.getFile("src/demo/Foo.java"), page.getActiveEditor().getEditorInput().getAdapter(IFile.class));
    }

    /**
     * Runs after a failed test too, so the project is deleted and create can make it again next
     * time.
     */
    @After
    public void tearDown() throws CoreException {
        SpringTestProjects.dispose(project);
    }
}
