package com.privavik.eclipse.springframework.action;

import static org.junit.Assert.assertEquals;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.texteditor.ITextEditor;
import org.junit.After;
import org.junit.Test;

import com.privavik.eclipse.springframework.SpringTestProjects;

/** Open Java Type with the caret on a bean's class opens that class. */
public class OpenJavaTypeActionTest {

    private IProject project;

    @Test
    public void opensTheClassAtTheCaret() throws Exception {
        project = SpringTestProjects.create("opentype", SpringTestProjects.BEANS);
        IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
        ITextEditor editor = IDE.openEditor(page, project.getFile("beans.xml")).getAdapter(ITextEditor.class);
        editor.selectAndReveal(SpringTestProjects.BEANS.indexOf("demo.Foo") + 6, 0);

        new OpenJavaTypeAction(editor).run();

        assertEquals(project.getFile("src/demo/Foo.java"), page.getActiveEditor().getEditorInput().getAdapter(IFile.class));
    }

    @After
    public void tearDown() throws CoreException {
        SpringTestProjects.dispose(project);
    }
}
