package com.privavik.eclipse.springframework.editor;

import java.lang.reflect.Field;

import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.wst.sse.core.internal.provisional.IStructuredModel;
import org.eclipse.wst.sse.ui.StructuredTextEditor;
import org.eclipse.wst.xml.ui.internal.tabletree.XMLMultiPageEditorPart;

/**
 * Spring config xml editor, differs from default XMLMultiPageEditor by
 * using a Spring-specific source page
 */
public class SpringConfigEditor extends XMLMultiPageEditorPart {
	public static final String ID = "com.privavik.eclipse.springframework.springconfigeditor"; //$NON-NLS-1$

	private IStructuredModel last;

    /**
	 * SpringConfigEditor constructor.
	 */
	public SpringConfigEditor() {
		super();
	}

    /**
     * Factory method for creating source page
     * 
     * @see org.eclipse.wst.xml.ui.internal.tabletree.XMLMultiPageEditorPart#createTextEditor()
     */
    protected StructuredTextEditor createTextEditor() {
    	// The source page is the Spring-specific editor, which adds the open-type action and the
    	// Spring "new" submenu to the context menu.
    	return new StructuredTextEditorSpring();
    }

    /**
     * WTP 3.x makes the source page in a private createTextEditor that the method above cannot
     * override: the page made there is replaced by this class's before the pages are created.
     */
    public void init(IEditorSite site, IEditorInput input) throws PartInitException {
        super.init(site, input);
        try {
            Field sourcePage = XMLMultiPageEditorPart.class.getDeclaredField("fTextEditor"); //$NON-NLS-1$
            sourcePage.setAccessible(true);
            StructuredTextEditor editor = createTextEditor();
            editor.setEditorPart(this);
            sourcePage.set(this, editor);
        } catch (ReflectiveOperationException e) {
            throw new PartInitException(e.toString());
        }
    }

}
