package com.privavik.eclipse.springhibernate.wizard;

import com.privavik.eclipse.core.portability.wizard.DialogField;
import com.privavik.eclipse.core.portability.wizard.LayoutUtil;
import com.privavik.eclipse.core.portability.wizard.SelectionButtonDialogField;
import com.privavik.eclipse.core.portability.wizard.StatusInfo;
import com.privavik.eclipse.core.portability.wizard.StringButtonDialogField;
import com.privavik.eclipse.core.portability.wizard.StringDialogField;
import com.privavik.eclipse.core.ui.wizard.NewCoreWizardPage;
import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.hibernate.ui.DriverDetailsPage.DriverProfile;
import com.privavik.eclipse.springhibernate.Messages;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.springframework.ide.eclipse.beans.core.BeansCorePlugin;
import org.springframework.ide.eclipse.beans.core.model.IBean;
import org.springframework.ide.eclipse.beans.core.model.IBeansConfig;
import org.springframework.ide.eclipse.beans.core.model.IBeansProject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The data source page: a BasicDataSource bean (driver class, URL, user name, password),
 * optionally wrapped in a UserCredentialsDataSourceAdapter bean, and the JDBC driver's jar files
 * to copy into the project. With the adapter, the adapter bean takes the page's id and the data
 * source, its target, the id with "Target" appended.
 */
public class NewSpringDatasourceWizardPage extends NewCoreWizardPage {

	public static final String BASIC_DATA_SOURCE = "org.apache.commons.dbcp.BasicDataSource"; //$NON-NLS-1$

	public static final String CREDENTIALS_ADAPTER = "org.springframework.jdbc.datasource.UserCredentialsDataSourceAdapter"; //$NON-NLS-1$

	private static final String TARGET = "targetDataSource"; //$NON-NLS-1$

	private final IJavaProject javaProject;

	/** The data source bean being edited, or null. */
	private final Element dsTarget;

	/** The adapter bean being edited, or null. */
	private final Element ucdsElement;

	private final StringDialogField beanIdDF = new StringDialogField();

	private final StringDialogField driverDF = new StringDialogField();

	private final StringDialogField urlDF = new StringDialogField();

	private final StringDialogField userDF = new StringDialogField();

	private final StringDialogField passwordDF = new StringDialogField();

	private final SelectionButtonDialogField adapterDF = new SelectionButtonDialogField(SWT.CHECK);

	private final SelectionButtonDialogField copyDriversDF = new SelectionButtonDialogField(SWT.CHECK);

	private final StringButtonDialogField driverJarsDF = new StringButtonDialogField(getAdapter());

	/** The ids of the project's other beans, those the page does not edit. */
	private final Set otherBeanIds = new HashSet();

	/**
	 * A page for a new data source.
	 * 
	 * @param type the kind of data source; the page knows one, a BasicDataSource (1)
	 */
	public NewSpringDatasourceWizardPage(IJavaProject javaProject, int type) {
		this(javaProject, null);
	}

	/**
	 * A page filled from editElement: a data source bean, or the adapter bean wrapping one. The
	 * page finds the other bean of the pair in the same document.
	 */
	public NewSpringDatasourceWizardPage(IJavaProject javaProject, Element editElement) {
		super("datasource"); //$NON-NLS-1$
		this.javaProject = javaProject;
		setTitle(editElement == null ? Messages.NewSpringDatasourceWizardPage_title_New
				: Messages.NewSpringDatasourceWizardPage_title_Edit);
		setDescription(Messages.NewSpringDatasourceWizardPage_description);
		if (editElement == null) {
			dsTarget = null;
			ucdsElement = null;
		} else if (CREDENTIALS_ADAPTER.equals(editElement.getAttribute("class"))) { //$NON-NLS-1$
			ucdsElement = editElement;
			dsTarget = findBean(editElement.getOwnerDocument(), getProperty(editElement, TARGET));
		} else {
			dsTarget = editElement;
			ucdsElement = findAdapter(editElement.getOwnerDocument(), editElement.getAttribute("id")); //$NON-NLS-1$
		}
	}

	public void createControl(Composite parent) {
		Composite client = new Composite(parent, SWT.NONE);
		client.setLayout(new GridLayout(3, false));
		createField(client, beanIdDF, Messages.NewSpringDatasourceWizardPage_label_Bean_Id);
		createField(client, driverDF, Messages.NewSpringDatasourceWizardPage_label_Driver);
		createField(client, urlDF, Messages.NewSpringDatasourceWizardPage_label_Url);
		createField(client, userDF, Messages.NewSpringDatasourceWizardPage_label_User);
		createField(client, passwordDF, Messages.NewSpringDatasourceWizardPage_label_Password);
		passwordDF.getTextControl(null).setEchoChar('*');
		adapterDF.setLabelText(Messages.NewSpringDatasourceWizardPage_check_Adapter);
		adapterDF.doFillIntoGrid(client, 3);
		copyDriversDF.setLabelText(Messages.NewSpringDatasourceWizardPage_check_Copy_drivers);
		copyDriversDF.doFillIntoGrid(client, 3);
		driverJarsDF.setButtonLabel(Messages.NewSpringDatasourceWizardPage_button_Browse);
		createField(client, driverJarsDF, Messages.NewSpringDatasourceWizardPage_label_Driver_jars);
		copyDriversDF.attachDialogField(driverJarsDF);
		initBeanIds();
		initData();
		updateStatus(validate(), true);
		setControl(client);
	}

	private void createField(Composite parent, StringDialogField field, String label) {
		field.setLabelText(label);
		field.doFillIntoGrid(parent, 3);
		LayoutUtil.setHorizontalGrabbing(field.getTextControl(null));
		field.setDialogFieldListener(getAdapter());
	}

	private void initData() {
		if (ucdsElement != null) {
			beanIdDF.setTextWithoutUpdate(ucdsElement.getAttribute("id")); //$NON-NLS-1$
			adapterDF.setSelection(true);
		} else if (dsTarget != null) {
			beanIdDF.setTextWithoutUpdate(dsTarget.getAttribute("id")); //$NON-NLS-1$
		}
		if (dsTarget != null) {
			driverDF.setTextWithoutUpdate(getProperty(dsTarget, "driverClassName")); //$NON-NLS-1$
			urlDF.setTextWithoutUpdate(getProperty(dsTarget, "url")); //$NON-NLS-1$
			userDF.setTextWithoutUpdate(getProperty(dsTarget, "username")); //$NON-NLS-1$
			passwordDF.setTextWithoutUpdate(getProperty(dsTarget, "password")); //$NON-NLS-1$
		}
	}

	private void initBeanIds() {
		IBeansProject project = BeansCorePlugin.getModel().getProject(javaProject.getProject());
		if (project != null) {
			for (Iterator configs = project.getConfigs().iterator(); configs.hasNext();) {
				for (Iterator beans = ((IBeansConfig) configs.next()).getBeans().iterator(); beans.hasNext();) {
					otherBeanIds.add(((IBean) beans.next()).getElementName());
				}
			}
		}
		if (dsTarget != null) {
			otherBeanIds.remove(dsTarget.getAttribute("id")); //$NON-NLS-1$
		}
		if (ucdsElement != null) {
			otherBeanIds.remove(ucdsElement.getAttribute("id")); //$NON-NLS-1$
		}
	}

	protected void dialogFieldChanged(DialogField field) {
		updateStatus(validate());
	}

	protected void dialogFieldControlPressed(DialogField field) {
		FileDialog dialog = new FileDialog(getShell(), SWT.OPEN | SWT.MULTI);
		dialog.setText(Messages.NewSpringDatasourceWizardPage_title_Driver_jars);
		dialog.setFilterExtensions(new String[] { "*.jar;*.zip" }); //$NON-NLS-1$
		if (dialog.open() != null) {
			String[] names = dialog.getFileNames();
			StringBuilder jars = new StringBuilder();
			for (int i = 0; i < names.length; i++) {
				jars.append(i == 0 ? "" : File.pathSeparator).append(new File(dialog.getFilterPath(), names[i])); //$NON-NLS-1$
			}
			driverJarsDF.setText(jars.toString());
		}
	}

	private IStatus validate() {
		IStatus status = validateRequiredBeanId(getBeanId(), null, Messages.NewSpringDatasourceWizardPage_text_DataSource);
		if (status == null && otherBeanIds.contains(getBeanId().trim())) {
			status = new StatusInfo(IStatus.ERROR, Util.format(Messages.NewSpringDatasourceWizardPage_error_duplicate_id, getBeanId().trim()));
		}
		return status == null ? OK_STATUS : status;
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

	/**
	 * The data source bean, and the adapter bean when it is wanted. An edited bean of the same
	 * class is copied, so what the page does not show (other properties, attributes) stays.
	 */
	public Element[] toXML(Document doc) {
		String id = Util.trimString(getBeanId());
		if (!isMultiElement()) {
			return new Element[] { dataSourceXML(doc, id) };
		}
		String targetId = ucdsElement != null && dsTarget != null ? dsTarget.getAttribute("id") : id + "Target"; //$NON-NLS-1$ //$NON-NLS-2$
		Element adapter = bean(doc, ucdsElement, id, CREDENTIALS_ADAPTER);
		setProperty(doc, adapter, TARGET, targetId, true);
		return new Element[] { dataSourceXML(doc, targetId), adapter };
	}

	private Element dataSourceXML(Document doc, String id) {
		Element ds = bean(doc, dsTarget, id, BASIC_DATA_SOURCE);
		setProperty(doc, ds, "driverClassName", getDriver(), false); //$NON-NLS-1$
		setProperty(doc, ds, "url", urlDF.getText(), false); //$NON-NLS-1$
		setProperty(doc, ds, "username", userDF.getText(), false); //$NON-NLS-1$
		setProperty(doc, ds, "password", passwordDF.getText(), false); //$NON-NLS-1$
		return ds;
	}

	/** A copy of the edited bean when it has the class, else a new bean; with id and class set. */
	private static Element bean(Document doc, Element edited, String id, String className) {
		Element bean = edited != null && className.equals(edited.getAttribute("class")) //$NON-NLS-1$
				? (Element) edited.cloneNode(true) : doc.createElement("bean"); //$NON-NLS-1$
		bean.setAttribute("id", id); //$NON-NLS-1$
		bean.setAttribute("class", className); //$NON-NLS-1$
		return bean;
	}

	/**
	 * Puts the property in place of one of that name, or at the end; an empty value removes it and
	 * one of the same value stays as it is written.
	 */
	private static void setProperty(Document doc, Element bean, String name, String value, boolean isReference) {
		Element old = getPropertyElement(bean, name);
		if (old != null && value.equals(getProperty(bean, name))) {
			return;
		}
		if (Util.isNullOrEmpty(value)) {
			if (old != null) {
				bean.removeChild(old);
			}
			return;
		}
		Element property = doc.createElement("property"); //$NON-NLS-1$
		property.setAttribute("name", name); //$NON-NLS-1$
		Element child = doc.createElement(isReference ? "ref" : "value"); //$NON-NLS-1$ //$NON-NLS-2$
		if (isReference) {
			child.setAttribute("bean", value); //$NON-NLS-1$
		} else {
			child.appendChild(doc.createTextNode(value));
		}
		property.appendChild(child);
		if (old != null) {
			bean.replaceChild(property, old);
		} else {
			bean.appendChild(property);
		}
	}

	private static Element getPropertyElement(Element bean, String name) {
		for (Node child = bean.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element && "property".equals(child.getNodeName()) //$NON-NLS-1$
					&& name.equals(((Element) child).getAttribute("name"))) { //$NON-NLS-1$
				return (Element) child;
			}
		}
		return null;
	}

	/**
	 * A property's value or referred bean: the value or ref attribute, else the text of its value
	 * element or the bean, local or parent of its ref element; "" when it has none.
	 */
	private static String getProperty(Element bean, String name) {
		Element property = getPropertyElement(bean, name);
		if (property == null) {
			return ""; //$NON-NLS-1$
		}
		if (property.hasAttribute("value") || property.hasAttribute("ref")) { //$NON-NLS-1$ //$NON-NLS-2$
			return property.hasAttribute("value") ? property.getAttribute("value") : property.getAttribute("ref"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		for (Node child = property.getFirstChild(); child != null; child = child.getNextSibling()) {
			if ("value".equals(child.getNodeName())) { //$NON-NLS-1$
				return Util.trimString(child.getTextContent());
			}
			if ("ref".equals(child.getNodeName())) { //$NON-NLS-1$
				Element ref = (Element) child;
				String[] kinds = { "bean", "local", "parent" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				for (int i = 0; i < kinds.length; i++) {
					if (ref.hasAttribute(kinds[i])) {
						return ref.getAttribute(kinds[i]);
					}
				}
			}
		}
		return ""; //$NON-NLS-1$
	}

	private static Element findBean(Document doc, String id) {
		NodeList beans = doc.getElementsByTagName("bean"); //$NON-NLS-1$
		for (int i = 0; i < beans.getLength(); i++) {
			Element bean = (Element) beans.item(i);
			if (!Util.isNullOrEmpty(id) && id.equals(bean.getAttribute("id"))) { //$NON-NLS-1$
				return bean;
			}
		}
		return null;
	}

	/** The adapter bean whose target is the bean of that id, or null. */
	private static Element findAdapter(Document doc, String id) {
		NodeList beans = doc.getElementsByTagName("bean"); //$NON-NLS-1$
		for (int i = 0; i < beans.getLength(); i++) {
			Element bean = (Element) beans.item(i);
			if (CREDENTIALS_ADAPTER.equals(bean.getAttribute("class")) && !Util.isNullOrEmpty(id) //$NON-NLS-1$
					&& id.equals(getProperty(bean, TARGET))) {
				return bean;
			}
		}
		return null;
	}

	/** The edited data source bean, or null. */
	public Element getDSTarget() {
		return dsTarget;
	}

	/** The edited adapter bean, or null. */
	public Element getUCDSElement() {
		return ucdsElement;
	}

	/** True when the page gives two beans: the data source wrapped in an adapter. */
	public boolean isMultiElement() {
		return adapterDF.isSelected();
	}

	public boolean copyJdbcDrivers() {
		return copyDriversDF.isSelected();
	}

	/** The JDBC driver the page describes: its class and its jar files. */
	public DriverProfile getProfile() {
		String jars = Util.trimString(driverJarsDF.getText());
		return new DriverProfile(getDriver(), jars.length() == 0 ? new String[0] : jars.split(File.pathSeparator));
	}

	/** The id other beans refer to: the adapter's when there is one, else the data source's. */
	public String getBeanId() {
		return beanIdDF.getText();
	}

	public String getDriver() {
		return Util.trimString(driverDF.getText());
	}

	public IJavaProject getJavaProject() {
		return javaProject;
	}
}
