package com.privavik.eclipse.springframework.editor;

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

}
