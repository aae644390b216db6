/*
 * Drives a text editor on a generated Spring bean config and checks the problem markers left after
 * each build. The test opens beans.xml and then alternates between saving edited text through
 * save, which replaces the whole document and builds, and reading markers back through markers as
 * one sorted string. The project is kept in a field so tearDown can dispose of it after every
 * test.
 */
package com.privavik.eclipse.springframework.builder;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.texteditor.ITextEditor;
import org.junit.After;
import org.junit.Test;
import org.springframework.ide.eclipse.beans.core.BeansCorePlugin;

import com.privavik.eclipse.springframework.SpringTestProjects;

/** Saving a config in its editor runs the Spring builder, which runs AllConfigsValidator (plugin.xml). */
public class AllConfigsValidatorTest {

    /**
     * Set at the start of the test so tearDown can dispose of it even when an assertion fails
     * midway.
     */
    private IProject project;

    @Test
    public void marksUnknownClassesRefsAndMalformedLinesUntilFixed() throws Exception {
        project = SpringTestProjects.create("validator", SpringTestProjects.BEANS);
        IFile config = project.getFile("beans.xml");
        SpringTestProjects.build();
        assertEquals("", markers(config));
        ITextEditor editor = IDE.openEditor(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage(), config)
                .getAdapter(ITextEditor.class);

        save(editor, SpringTestProjects.BEANS.replace("class=\"demo.Foo\">", "class=\"demo.Missing\">")
                .replace("ref=\"bar\"", "ref=\"nobody\""));
        assertEquals("3: Class 'demo.Missing' not found; 5: Referenced bean 'nobody' not found", markers(config));

        save(editor, SpringTestProjects.BEANS);
        assertEquals("", markers(config));

        save(editor, SpringTestProjects.BEANS.replace("value=\"x\"/>", "value=\"x\">"));
        // The regex drops everything from the first colon, so only the line number is compared.
        assertEquals("6", markers(config).replaceAll(":.*", ""));

        // a fixed Java class clears the marker of a config that did not change
        SpringTestProjects.write(config, SpringTestProjects.BEANS.replace("demo.Foo\">", "demo.Bar\">"));
        // This build records the missing-class marker for demo.Bar before that class exists.
        SpringTestProjects.build();
        SpringTestProjects.write(project.getFile("src/demo/Bar.java"), "package demo;\npublic class Bar {\n}\n");
        SpringTestProjects.build();
        assertEquals("", markers(config));
    }

    /** Types the text into the editor, saves it and lets the builders run. */
    private static void save(ITextEditor editor, String text) throws CoreException {
        // Replacing the whole document makes the saved file equal text exactly.
        editor.getDocumentProvider().getDocument(editor.getEditorInput()).set(text);
        editor.doSave(null);
        SpringTestProjects.build();
    }

    private static String markers(IFile config) throws CoreException {
        // A marker without a line reads -1 and one without a message reads empty; no markers join
        // to the empty string, which the test treats as no problems.
        return Arrays.stream(config.findMarkers(BeansCorePlugin.PROBLEM_MARKER, true, IResource.DEPTH_ZERO))
                .map(m -> m.getAttribute(IMarker.LINE_NUMBER, -1) + ": " + m.getAttribute(IMarker.MESSAGE, ""))
                .sorted().collect(Collectors.joining("; "));
    }

    @After
    public void tearDown() throws CoreException {
        SpringTestProjects.dispose(project);
    }
}
