/*
 * Builds Spring bean XML from a wizard and either appends it to a beans configuration DOM model or
 * swaps it in for an existing element. In create mode, finishPage asks subclasses for elements
 * through toXML and appends each one under refElement, or under the document root when refElement
 * is null. It then formats each appended element. In edit mode, addPages runs setupEditor, which
 * opens the node's config file and picks the target through getEditElement; finishPage then
 * replaces that target with the first element toXML returns. Edits are bracketed by
 * beginRecording/endRecording on the model, and dispose releases any config file this wizard
 * opened.
 */
package com.privavik.eclipse.springframework.wizards;

import com.privavik.eclipse.core.ui.wizard.NewCoreWizard;
import com.privavik.eclipse.springhibernate.configuration.SpringBeansConfigFile;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.wst.sse.core.internal.format.IStructuredFormatProcessor;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMDocument;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMModel;
import org.eclipse.wst.xml.core.internal.provisional.format.FormatProcessorXML;
import org.springframework.ide.eclipse.beans.ui.views.model.ConfigNode;
import org.springframework.ide.eclipse.core.SpringCore;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public abstract class NewSpringWizard extends NewCoreWizard {

	protected IJavaProject javaProject;

	/**
	 * Either supplied by the second constructor or loaded lazily from configFile by getModel or by
	 * the edit branch of finishPage.
	 */
	protected IDOMModel model;

	/**
	 * In create mode this is the parent that receives new elements, with null meaning the document
	 * root; in edit mode it is the element to be replaced.
	 */
	protected Element refElement;

	protected ConfigNode configNode;

	/**
	 * Chooses between appending and replacing in finishPage; it must be set before addPages for
	 * setupEditor to load the element to edit.
	 */
	protected boolean editor;

	protected Object editData;

	/**
	 * Opened only when working from configNode, and released in dispose.
	 */
	protected SpringBeansConfigFile configFile;

	protected boolean spring2Config;

	/**
	 * @param configNode
	 * @param title
	 */
	public NewSpringWizard(ConfigNode configNode, String title) {
		super();
		// javaProject and model stay null here; getJavaProject and getModel later derive them from
		// configNode.
		this.configNode = configNode;
		setWindowTitle(title);
	}

	/**
	 * @param javaProject
	 * @param model
	 * @param element
	 * @param title
	 */
	public NewSpringWizard(IJavaProject javaProject, IDOMModel model, Element element, String title) {
		super();
		// configNode stays null on this path, so the config-file code in setupEditor and getModel
		// is skipped as long as model is non-null.
		this.javaProject = javaProject;
		this.model = model;
		refElement = element;
		setWindowTitle(title);
	}

	public void setEditor(boolean editor) {
		this.editor = editor;
	}

	public void addPages() {
		super.addPages();
		// Runs after the pages exist, so refElement is set before canFinish is first consulted.
		setupEditor();
	}

	protected void setupEditor() {
		// Only editing without a supplied model needs the config file; with a model, refElement
		// from the constructor is used as the target.
		if (editor && model == null) {
			IFile file = configNode.getConfigFile();
			configFile = new SpringBeansConfigFile(file, true);
			refElement = getEditElement();
		}
	}

	/**
	 * Subclasses return the element being edited; this default of null keeps Finish disabled in
	 * edit mode.
	 */
	protected Element getEditElement() {
		return null;
	}

	/**
	 * In edit mode a failed lookup leaves no element to replace, so Finish stays off.
	 */
	public boolean canFinish() {
		return super.canFinish() && !(editor && refElement == null);
	}

	/**
	 * Hands back the config file, which saves the changes where no editor holds the file.
	 */
	public void dispose() {
		super.dispose();
		if (configFile != null)
			configFile.release();
	}

	/**
	 * Loads the model at most once, reusing the config file opened by setupEditor when there is
	 * one.
	 */
	protected IDOMModel getModel() {
		if (model == null) {
			if (configFile == null)
				configFile = new SpringBeansConfigFile(configNode.getConfigFile(), true);
			model = configFile.getXMLModel();
		}
		return model;
	}

	protected void finishPage(IProgressMonitor monitor) throws InterruptedException, CoreException {
		if (!editor) {
			model = getModel();
			// The recording bracket is keyed on this wizard and must be closed by the matching
			// endRecording call below.
			model.beginRecording(this);
			IDOMDocument doc = model.getDocument();
			Element[] roots = toXML(doc);
			Element root = refElement != null ? refElement : getDocumentRoot(doc);
			for (int i = 0; i < roots.length; i++) {
				root.appendChild(roots[i]);
				// Each element is formatted right after it is attached, so only the new content is
				// reformatted.
				format(roots[i]);
			}
			model.endRecording(this);
		} else {
			// Without a supplied model, setupEditor has opened configFile; only element 0 of toXML
			// is used, and any other elements are ignored.
			if (model == null)
				model = configFile.getXMLModel();
			model.beginRecording(this);
			IDOMDocument doc = model.getDocument();
			Element element = toXML(doc)[0];
			// replaceChild keeps the new element at the old element's position among its siblings.
			refElement.getParentNode().replaceChild(element, refElement);
			format(element);
			model.endRecording(this);
		}
	}

	/**
	 * An empty document gets a new "beans" root element, so the first generated bean still has a
	 * parent.
	 */
	private Element getDocumentRoot(Document doc) {
		Element root = doc.getDocumentElement();
		if (root == null) {
			root = doc.createElement("beans");
			doc.appendChild(root);
		}
		return root;
	}

	/**
	 * Formatting errors are logged and swallowed, leaving the inserted element unformatted. Text
	 * stays as written: the formatter leaves the content of xml:space="preserve" elements alone,
	 * so elements holding text carry it while it runs.
	 */
	protected void format(Element element) {
		try {
			preserveText(element, true);
			try {
				IStructuredFormatProcessor processor = new FormatProcessorXML();
				processor.formatNode(element);
			} finally {
				preserveText(element, false);
			}
		} catch (Exception ex) {
			SpringCore.log(ex.getMessage(), ex);
		}
	}

	/**
	 * Recurses through descendants and marks only the element that directly holds non-blank text.
	 * For example, <value>abc</value> gets xml:space="preserve" while formatting runs, and the
	 * attribute is removed afterwards. Text that is only whitespace does not count.
	 */
	private static void preserveText(Element element, boolean preserve) {
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				preserveText((Element) node, preserve);
			} else if (node.getNodeType() == Node.TEXT_NODE && node.getNodeValue().trim().length() > 0) {
				if (preserve)
					element.setAttribute("xml:space", "preserve");
				else
					element.removeAttribute("xml:space");
			}
		}
	}

	/**
	 * Subclasses build the new elements here; the edit branch of finishPage reads index 0, so edit
	 * mode needs at least one element.
	 */
	protected Element[] toXML(Document doc) {
		return null;
	}

	protected IJavaProject getJavaProject() {
		if (javaProject == null) {
			// Derived from the project behind configNode when no project was passed in.
			javaProject = JavaCore.create(configNode.getProjectNode().getProject().getProject());
		}
		return javaProject;
	}

}
