package com.privavik.eclipse.springhibernate;

import static org.junit.Assert.*;

import com.privavik.eclipse.hibernate.core.HibernateCore;
import com.privavik.eclipse.hibernate.core.HibernateProject;
import com.privavik.eclipse.hibernate.ui.DriverDetailsPage;
import com.privavik.eclipse.hibernate.util.HibernateUtils;
import com.privavik.eclipse.springhibernate.wizard.NewSpringDatasourceWizardPage;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ScratchTest {
	@Test
	public void scratch() throws Exception {
		IProject p = ResourcesPlugin.getWorkspace().getRoot().getProject("scratch");
		p.create(null);
		p.open(null);
		IProjectDescription d = p.getDescription();
		d.setNatureIds(new String[] { JavaCore.NATURE_ID, HibernateCore.NATURE_ID });
		p.setDescription(d, null);
		System.out.println("descriptor " + ResourcesPlugin.getWorkspace().getNatureDescriptor(HibernateCore.NATURE_ID));
		System.out.println("enabled " + p.isNatureEnabled(HibernateCore.NATURE_ID));
		assertTrue(HibernateCore.hasHibernateNature(p));
		new ProjectScope(p).getNode(HibernateCore.PLUGIN_ID).put(HibernateProject.VERSION, "2.1");
		assertEquals("2.1", HibernateCore.getHibernateProject(p).getVersion());
		System.out.println(java.util.Arrays.asList(HibernateUtils.getHibernateDialects(p)));
		IJavaProject jp = JavaCore.create(p);
		jp.setRawClasspath(new IClasspathEntry[] { JavaCore.newSourceEntry(p.getFullPath()) }, null);
		File jar = File.createTempFile("driver", ".jar");
		Files.write(jar.toPath(), new byte[] { 1, 2 });
		DriverDetailsPage.installJdbcDriverLibs(p, new DriverDetailsPage.DriverProfile("x", new String[] { jar.getPath() }));
		assertTrue(p.getFile(jar.getName()).exists());
		System.out.println(java.util.Arrays.asList(jp.getRawClasspath()));

		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(
				("<beans><bean id='ds' class='org.apache.commons.dbcp.BasicDataSource' destroy-method='close'>"
						+ "<property name='url' value='jdbc:x'/><property name='maxActive'><value>5</value></property>"
						+ "<property name='driverClassName'><value>org.h2.Driver</value></property></bean>"
						+ "<bean id='a' class='org.springframework.jdbc.datasource.UserCredentialsDataSourceAdapter'><property name='targetDataSource'><ref local='ds'/></property></bean></beans>").getBytes()));
		Element ds = (Element) doc.getElementsByTagName("bean").item(0);
		NewSpringDatasourceWizardPage page = new NewSpringDatasourceWizardPage(jp, ds);
		Wizard w = new Wizard() {
			public void addPages() { addPage(page); }
			public boolean performFinish() { return true; }
		};
		WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), w);
		dialog.setBlockOnOpen(false);
		dialog.open();
		List<Text> texts = find(page.getControl());
		for (Text t : texts) System.out.println("text: " + t.getText());
		texts.get(3).setText("sa");
		Element[] out = page.toXML(doc);
		for (Element e : out) System.out.println(org.eclipse.core.runtime.Platform.getBundle("org.eclipse.core.runtime") == null ? "" : toString(e));
		assertEquals("a", page.getBeanId());
		assertTrue(page.isMultiElement());
		texts.get(0).setText("");
		System.out.println("error: " + page.getErrorMessage() + " complete " + page.isPageComplete());
		dialog.close();
	}

	static String toString(Element e) throws Exception {
		javax.xml.transform.Transformer t = javax.xml.transform.TransformerFactory.newInstance().newTransformer();
		java.io.StringWriter sw = new java.io.StringWriter();
		t.transform(new javax.xml.transform.dom.DOMSource(e), new javax.xml.transform.stream.StreamResult(sw));
		return sw.toString();
	}

	static List<Text> find(Control c) {
		List<Text> l = new ArrayList<>();
		if (c instanceof Text) l.add((Text) c);
		if (c instanceof Composite) for (Control ch : ((Composite) c).getChildren()) l.addAll(find(ch));
		return l;
	}
}
