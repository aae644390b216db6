/*
 * Supplies the Spring editor's hyperlink detectors: the Spring IDE beans detector first, then each
 * detector the XML configuration returns that is not already listed.
 */
package com.privavik.eclipse.springframework.editor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.hyperlink.IHyperlinkDetector;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.wst.xml.ui.StructuredTextViewerConfigurationXML;
import org.springframework.ide.eclipse.beans.ui.editor.hyperlink.BeansHyperLinkDetector;

/**
 * Extends StructuredTextViewerConfiguration to add hyperlink support to editor
 */
public class StructuredTextViewerConfigurationSpring extends StructuredTextViewerConfigurationXML {

	public IHyperlinkDetector[] getHyperlinkDetectors(ISourceViewer sourceViewer) {
		// The beans detector goes in before the inherited ones, so it leads the returned array.
		List extendedHyperlinkDetAndXML = new ArrayList(0);
		extendedHyperlinkDetAndXML.add(new BeansHyperLinkDetector());
		IHyperlinkDetector parentHyperlinks[] = super.getHyperlinkDetectors(sourceViewer);
		// A null array from the superclass is tolerated and leaves only the beans detector.
		for(int i=0; parentHyperlinks != null && i < parentHyperlinks.length; i++) {
			// contains compares with equals, so a detector equal to one already listed is added
			// once.
			if(!extendedHyperlinkDetAndXML.contains(parentHyperlinks[i])) {
				extendedHyperlinkDetAndXML.add(parentHyperlinks[i]);
			}
		}
		return (IHyperlinkDetector[]) extendedHyperlinkDetAndXML.toArray(new IHyperlinkDetector[0]);
	}

}
