package com.privavik.eclipse.springframework.editor;

import org.eclipse.wst.sse.core.internal.document.IDocumentCharsetDetector;
import org.eclipse.wst.sse.core.internal.document.IDocumentLoader;
import org.eclipse.wst.sse.core.internal.provisional.IModelLoader;
import org.eclipse.wst.xml.core.internal.encoding.XMLDocumentCharsetDetector;
import org.eclipse.wst.xml.core.internal.encoding.XMLDocumentLoader;
import org.eclipse.wst.xml.core.internal.modelhandler.ModelHandlerForXML;
import org.eclipse.wst.xml.core.internal.modelhandler.XMLModelLoader;

/**
 * Model handler for the Spring config content type. It reuses the XML charset detector, document
 * loader and model loader, so Spring files are handled as XML. As an XML model handler it gets the
 * XML editor's model adapters too (the outline's nodes, the DTD's content model).
 */
public class ModelHandlerForSpring extends ModelHandlerForXML {

	private static String ModelHandlerID = "com.privavik.eclipse.springframework.editor.modelhandlerforspring"; //$NON-NLS-1$

	static String AssociatedContentTypeID = "com.privavik.eclipse.springframework.springconfig"; //$NON-NLS-1$

	public ModelHandlerForSpring() {
		super();

		setId(ModelHandlerID);
		setAssociatedContentTypeId(AssociatedContentTypeID);
	}

	/**
	 * Each getter returns a new instance on every call.
	 */
	public IDocumentCharsetDetector getEncodingDetector() {
		return new XMLDocumentCharsetDetector();
	}

	public IModelLoader getModelLoader() {
		return new XMLModelLoader();
	}

	public IDocumentLoader getDocumentLoader() {
		return new XMLDocumentLoader();
	}


}
