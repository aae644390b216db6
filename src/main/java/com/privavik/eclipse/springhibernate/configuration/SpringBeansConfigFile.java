package com.privavik.eclipse.springhibernate.configuration;

import java.util.StringTokenizer;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.wst.sse.core.StructuredModelManager;
import org.eclipse.wst.sse.core.internal.provisional.IStructuredModel;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMModel;
import org.osgi.framework.FrameworkUtil;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A Spring beans config file as the shared XML model of the structured model manager: the very
 * model an open editor of the file works on, so the nodes it returns can be changed or replaced in
 * it. {@link #release()} hands the model back; a model changed for edit is then saved to the file
 * unless another holder (an open editor) still shares it, which keeps it dirty for the user.
 */
public class SpringBeansConfigFile {

	private final IFile file;

	private final boolean forEdit;

	private final boolean save;

	private IDOMModel model;

	/**
	 * @param forEdit true to change the model; release then saves it where no editor shares it
	 */
	public SpringBeansConfigFile(IFile file, boolean forEdit) {
		this(file, forEdit, forEdit);
	}

	/**
	 * @param save whether release saves the changes of an edit model that nobody else shares
	 */
	public SpringBeansConfigFile(IFile file, boolean forEdit, boolean save) {
		this.file = file;
		this.forEdit = forEdit;
		this.save = save;
	}

	/**
	 * The file's XML model, loaded on first use; null when the file cannot be read as XML.
	 */
	public IDOMModel getXMLModel() {
		if (model == null) {
			try {
				IStructuredModel m = forEdit ? StructuredModelManager.getModelManager().getModelForEdit(file)
						: StructuredModelManager.getModelManager().getModelForRead(file);
				if (m instanceof IDOMModel) {
					model = (IDOMModel) m;
				} else if (m != null) {
					release(m);
				}
			} catch (Exception e) {
				log(e);
			}
		}
		return model;
	}

	/**
	 * The first bean element whose id, or one of whose names, is the given one; null when none.
	 */
	public Node getBeanXMLNode(String id) {
		IDOMModel m = getXMLModel();
		if (m == null || id == null) {
			return null;
		}
		NodeList beans = m.getDocument().getElementsByTagName("bean"); //$NON-NLS-1$
		for (int i = 0; i < beans.getLength(); i++) {
			Element bean = (Element) beans.item(i);
			if (id.equals(bean.getAttribute("id"))) { //$NON-NLS-1$
				return bean;
			}
			StringTokenizer names = new StringTokenizer(bean.getAttribute("name"), ",; "); //$NON-NLS-1$ //$NON-NLS-2$
			while (names.hasMoreTokens()) {
				if (id.equals(names.nextToken())) {
					return bean;
				}
			}
		}
		return null;
	}

	/**
	 * The property element of the given name in the given bean; null when either is missing.
	 */
	public Node getPropertyNode(String bean, String property) {
		Node beanNode = getBeanXMLNode(bean);
		if (beanNode == null) {
			return null;
		}
		NodeList children = beanNode.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child instanceof Element && "property".equals(child.getNodeName()) //$NON-NLS-1$
					&& ((Element) child).getAttribute("name").equals(property)) { //$NON-NLS-1$
				return child;
			}
		}
		return null;
	}

	/**
	 * Hands the model back to the model manager, first saving a changed edit model that no open
	 * editor shares. The model may be loaded again afterwards.
	 */
	public void release() {
		if (model == null) {
			return;
		}
		try {
			if (forEdit && save && model.isDirty() && !model.isSharedForEdit()) {
				model.save();
			}
		} catch (Exception e) {
			log(e);
		} finally {
			release(model);
			model = null;
		}
	}

	private void release(IStructuredModel m) {
		if (forEdit) {
			m.releaseFromEdit();
		} else {
			m.releaseFromRead();
		}
	}

	private static void log(Throwable e) {
		Platform.getLog(FrameworkUtil.getBundle(SpringBeansConfigFile.class)).log(
				Status.error(String.valueOf(e.getMessage()), e));
	}
}
