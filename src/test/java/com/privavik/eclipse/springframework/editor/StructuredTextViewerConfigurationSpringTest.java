/*
 * Checks the Spring source viewer configuration for beans.xml. The file's content type resolves to
 * the plugin's Spring config type, and the SSE ExtendedConfigurationBuilder returns the Spring
 * configuration for it. Its hyperlink detectors, gathered while hyperlinks are enabled, resolve a
 * class attribute to the Java type's editor and a bean reference to the referenced bean's
 * definition. The preference is restored in a finally block so later tests see the default. link
 * tries the detectors in order and returns the first hyperlink found at an offset.
 */
package com.privavik.eclipse.springframework.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.hyperlink.IHyperlink;
import org.eclipse.jface.text.hyperlink.IHyperlinkDetector;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.editors.text.EditorsUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.texteditor.AbstractDecoratedTextEditorPreferenceConstants;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.wst.sse.ui.internal.ExtendedConfigurationBuilder;
import org.junit.After;
import org.junit.Test;

import com.privavik.eclipse.springframework.SpringTestProjects;

/** Ctrl-click in a beans config: a class opens its Java type, a ref its bean (plugin.xml joins the configuration). */
public class StructuredTextViewerConfigurationSpringTest {

    /**
     * Editor preference switching hyperlinks on and off; flipping it changes how many detectors
     * getHyperlinkDetectors returns.
     */
    private static final String HYPERLINKS = AbstractDecoratedTextEditorPreferenceConstants.EDITOR_HYPERLINKS_ENABLED;

    private IProject project;

    @Test
    public void classOpensTypeAndRefSelectsBean() throws Exception {
        project = SpringTestProjects.create("hyperlinks", SpringTestProjects.BEANS);
        IFile config = project.getFile("beans.xml");
        String contentType = config.getContentDescription().getContentType().getId();
        assertEquals("com.privavik.eclipse.springframework.springconfig", contentType);
        StructuredTextViewerConfigurationSpring configuration = (StructuredTextViewerConfigurationSpring)
                ExtendedConfigurationBuilder.getInstance().getConfiguration(
                        ExtendedConfigurationBuilder.SOURCEVIEWERCONFIGURATION, contentType);

        IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
        ITextEditor editor = IDE.openEditor(page, config).getAdapter(ITextEditor.class);
        ISourceViewer viewer = (ISourceViewer) editor.getAdapter(ITextViewer.class);
        // Taken while hyperlinks are still enabled, so this array keeps every detector used for
        // the two links below.
        IHyperlinkDetector[] detectors = configuration.getHyperlinkDetectors(viewer);
        // with hyperlinks turned off the XML detectors are null: the Spring one stays
        EditorsUI.getPreferenceStore().setValue(HYPERLINKS, false);
        try {
            assertEquals(1, configuration.getHyperlinkDetectors(viewer).length);
        } finally {
            EditorsUI.getPreferenceStore().setToDefault(HYPERLINKS);
        }

        // Offsets come from the fixture text and are moved two characters in so the empty region
        // lies inside the value: indexOf("demo.Foo") + 2 lands on the "m" of demo, and for
        // "\"bar\"" it skips the quote and lands inside the id.
        link(detectors, viewer, SpringTestProjects.BEANS.indexOf("demo.Foo") + 2).open();
        IEditorPart javaEditor = page.getActiveEditor();
        assertEquals(project.getFile("src/demo/Foo.java"), javaEditor.getEditorInput().getAdapter(IFile.class));

        // Opening the type made the Java editor active; the config editor is activated again so
        // the ref link acts on its viewer and the selection can be read back.
        page.activate(editor);
        link(detectors, viewer, SpringTestProjects.BEANS.indexOf("\"bar\"") + 2).open();
        // The selection must start at the bar bean's opening tag, showing the ref led to the
        // definition and not back to the reference.
        assertEquals(SpringTestProjects.BEANS.indexOf("<bean id=\"bar\""), viewer.getSelectedRange().x);
    }

    /**
     * Returns the first link of the first detector that reports any for an empty region at offset;
     * if none does, the assertion fails with the offset, so the trailing null is never returned.
     */
    private static IHyperlink link(IHyperlinkDetector[] detectors, ITextViewer viewer, int offset) {
        for (IHyperlinkDetector detector : detectors) {
            IHyperlink[] links = detector.detectHyperlinks(viewer, new Region(offset, 0), false);
            if (links != null) {
                return links[0];
            }
        }
        assertTrue("no hyperlink at " + offset, false);
        return null;
    }

    @After
    public void tearDown() throws CoreException {
        SpringTestProjects.dispose(project);
    }
}
