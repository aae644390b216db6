/*
 * Stands in for Spring IDE: the outline of beans configs, WTP's XML outline.
 */
package org.springframework.ide.eclipse.beans.ui.editor.outline;

import org.eclipse.wst.xml.ui.views.contentoutline.XMLContentOutlineConfiguration;

public class BeansContentOutlineConfiguration extends XMLContentOutlineConfiguration {
}
