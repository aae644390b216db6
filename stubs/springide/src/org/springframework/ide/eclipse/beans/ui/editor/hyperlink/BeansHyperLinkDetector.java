/*
 * Stands in for Spring IDE: hyperlinks of beans configs. A class attribute links to its Java type;
 * a bean reference (ref, bean, local, parent, ...) links to the definition of that bean, in the
 * same file or in another config of the project.
 */
package org.springframework.ide.eclipse.beans.ui.editor.hyperlink;

import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.hyperlink.IHyperlink;
import org.eclipse.jface.text.hyperlink.IHyperlinkDetector;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.wst.sse.core.StructuredModelManager;
import org.eclipse.wst.sse.core.internal.provisional.IStructuredModel;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMAttr;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMElement;
import org.springframework.ide.eclipse.beans.core.BeansCorePlugin;
import org.springframework.ide.eclipse.beans.core.internal.model.BeansConfig;
import org.springframework.ide.eclipse.beans.core.model.IBeansConfig;
import org.springframework.ide.eclipse.beans.core.model.IBeansProject;
import org.springframework.ide.eclipse.core.SpringCore;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

public class BeansHyperLinkDetector implements IHyperlinkDetector {

    public IHyperlink[] detectHyperlinks(ITextViewer viewer, IRegion region, boolean canShowMultipleHyperlinks) {
        IStructuredModel model = StructuredModelManager.getModelManager().getExistingModelForRead(viewer.getDocument());
        if (model == null) {
            return null;
        }
        try {
            Object node = model.getIndexedRegion(region.getOffset());
            if (!(node instanceof IDOMElement)) {
                return null;
            }
            NamedNodeMap attributes = ((IDOMElement) node).getAttributes();
            for (int i = 0; i < attributes.getLength(); i++) {
                IDOMAttr attribute = (IDOMAttr) attributes.item(i);
                String text = attribute.getValueRegionText();
                int start = attribute.getValueRegionStartOffset();
                if (text == null || region.getOffset() < start || region.getOffset() > start + text.length()) {
                    continue;
                }
                String value = attribute.getValue();
                IRegion link = new Region(start + Math.max(0, text.indexOf(value)), value.length());
                IFile file = ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(model.getBaseLocation()));
                Runnable open = null;
                if (attribute.getName().equals("class")) { //$NON-NLS-1$
                    open = typeOpener(file, value);
                } else if (BeansConfig.REF_ATTRIBUTES.contains(attribute.getName())) {
                    open = beanOpener(viewer, ((IDOMElement) node).getOwnerDocument(), file, value);
                }
                return open == null ? null : new IHyperlink[] { new Link(link, value, open) };
            }
            return null;
        } catch (CoreException e) {
            SpringCore.log(e.getMessage(), e);
            return null;
        } finally {
            model.releaseFromRead();
        }
    }

    private static Runnable typeOpener(IFile file, String className) throws CoreException {
        IJavaProject javaProject = JavaCore.create(file.getProject());
        IType type = javaProject.exists() ? javaProject.findType(className.replace('$', '.')) : null;
        return type == null ? null : () -> {
            try {
                JavaUI.openInEditor(type);
            } catch (CoreException e) {
                SpringCore.log(e.getMessage(), e);
            }
        };
    }

    private static Runnable beanOpener(ITextViewer viewer, Document document, IFile file, String name) {
        Element bean = BeansConfig.findBean(document, name);
        if (bean != null) {
            int offset = ((IDOMElement) bean).getStartOffset();
            int length = ((IDOMElement) bean).getStartEndOffset() - offset;
            return () -> {
                viewer.setSelectedRange(offset, length);
                viewer.revealRange(offset, length);
            };
        }
        IBeansProject project = BeansCorePlugin.getModel().getProject(file.getProject());
        for (IBeansConfig config : project == null ? List.<IBeansConfig>of() : project.getConfigs()) {
            IFile configFile = ((BeansConfig) config).getConfigFile();
            Document other = ((BeansConfig) config).getDocument();
            Element definition = other == null ? null : BeansConfig.findBean(other, name);
            if (definition != null && !configFile.equals(file)) {
                int line = BeansConfig.getLine(definition);
                return () -> openAtLine(configFile, line);
            }
        }
        return null;
    }

    private static void openAtLine(IFile file, int line) {
        try {
            ITextEditor editor = Adapters.adapt(IDE.openEditor(PlatformUI.getWorkbench()
                    .getActiveWorkbenchWindow().getActivePage(), file), ITextEditor.class);
            if (editor != null) {
                IDocument document = editor.getDocumentProvider().getDocument(editor.getEditorInput());
                editor.selectAndReveal(document.getLineOffset(Math.max(0, line - 1)), 0);
            }
        } catch (CoreException | BadLocationException e) {
            SpringCore.log(e.getMessage(), e);
        }
    }

    private static final class Link implements IHyperlink {

        private final IRegion region;
        private final String text;
        private final Runnable open;

        Link(IRegion region, String text, Runnable open) {
            this.region = region;
            this.text = text;
            this.open = open;
        }

        public IRegion getHyperlinkRegion() {
            return region;
        }

        public String getTypeLabel() {
            return null;
        }

        public String getHyperlinkText() {
            return text;
        }

        public void open() {
            open.run();
        }
    }
}
