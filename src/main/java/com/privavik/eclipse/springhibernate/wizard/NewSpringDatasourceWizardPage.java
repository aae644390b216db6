package com.privavik.eclipse.springhibernate.wizard;

import com.privavik.eclipse.core.portability.wizard.StatusInfo;
import com.privavik.eclipse.core.ui.wizard.NewCoreWizardPage;
import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.springhibernate.Messages;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.swt.widgets.Composite;
import org.w3c.dom.Element;

/**
 * The data source page: a BasicDataSource bean, optionally wrapped in a
 * UserCredentialsDataSourceAdapter bean.
 */
public class NewSpringDatasourceWizardPage extends NewCoreWizardPage {

	private final IJavaProject javaProject;

	/** The bean being edited, or null for a new data source. */
	private final Element editElement;

	/**
	 * A page for a new data source.
	 * 
	 * @param type the kind of data source; the page knows one, a BasicDataSource (1)
	 */
	public NewSpringDatasourceWizardPage(IJavaProject javaProject, int type) {
		this(javaProject, null);
	}

	/** A page filled from editElement, a data source bean or the adapter bean wrapping one. */
	public NewSpringDatasourceWizardPage(IJavaProject javaProject, Element editElement) {
		super("datasource"); //$NON-NLS-1$
		this.javaProject = javaProject;
		this.editElement = editElement;
	}

	public void createControl(Composite parent) {
	}

	/**
	 * Checks that a bean can be referred to: an id, or else a name, is given.
	 * 
	 * @param id the bean's id
	 * @param name the bean's name attribute, or null where the page has no name field
	 * @param label what the bean is called in the message, e.g. "Bean"
	 * @return null when valid, else an error status naming the label
	 */
	public static IStatus validateRequiredBeanId(String id, String name, String label) {
		if (!Util.isNullOrEmpty(Util.trimString(id)) || !Util.isNullOrEmpty(Util.trimString(name))) {
			return null;
		}
		return new StatusInfo(IStatus.ERROR, Util.format(Messages.NewSpringDatasourceWizardPage_error_id_is_empty, label));
	}
}
