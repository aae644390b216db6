/*
 * Tests the DataSource, Hibernate SessionFactory and combined wizards, plus Edit on existing
 * beans, by driving them through Drive.run. Each test creates a project with a beans.xml using
 * SpringTestProjects. It then builds a Runnable from a Beans-view action bound to that file and
 * passes one Step per dialog, in the order the dialogs open. After the action returns, read parses
 * the saved file, and bean and children compare what the wizard wrote. The project field links
 * each test, config() and the @After dispose, so a test must assign it before anything calls
 * config().
 */
package com.privavik.eclipse.springframework.wizards;

import static com.privavik.eclipse.springframework.wizards.BeanWizardsTest.children;
import static com.privavik.eclipse.springframework.wizards.BeanWizardsTest.inBeansView;
import static com.privavik.eclipse.springframework.wizards.Drive.*;
import static com.privavik.eclipse.springhibernate.Messages.*;
import static org.junit.Assert.*;

import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.hibernate.core.HibernateCore;
import com.privavik.eclipse.hibernate.core.HibernateProject;
import com.privavik.eclipse.springframework.Messages;
import com.privavik.eclipse.springframework.SpringTestProjects;
import com.privavik.eclipse.springframework.action.EditBeanAction;
import com.privavik.eclipse.springframework.action.NewSpringAction;
import com.privavik.eclipse.springframework.action.NewSpringDSSFAction;
import com.privavik.eclipse.springframework.action.NewSpringDataSourceAction;
import com.privavik.eclipse.springframework.action.NewSpringSessionFactoryAction;
import com.privavik.eclipse.springframework.wizards.Drive.Step;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.dialogs.DialogPage;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.After;
import org.junit.Test;
import org.w3c.dom.Document;

/**
 * The DataSource, Hibernate SessionFactory and DataSource + SessionFactory wizards as the Spring
 * Beans view's actions open them (behind the licence check: basicRun()), writing the user's XML.
 */
public class DataSourceWizardsTest {

	/**
	 * Assigned first in every test and read by config(); it stays null if project creation throws.
	 */
	private IProject project;

	/**
	 * Runs after every test, whether it passed or failed, and hands that test's project to
	 * SpringTestProjects.dispose.
	 */
	@After
	public void dispose() throws Exception {
		SpringTestProjects.dispose(project);
	}

	/**
	 * New DataSource with the adapter and the driver jar: both beans, the jar in the project, a
	 * URL longer than the formatter's lines written as typed.
	 */
	@Test
	public void newDataSource() throws Exception {
		// Longer than a formatter line, so the check at 93 can prove the value element holds the
		// whole URL in one unbroken text.
		String url = "jdbc:mysql://reports:3306/rpt?useSSL=false&serverTimezone=UTC";
		project = SpringTestProjects.create("newDataSource", SpringTestProjects.BEANS);
		File jar = jar("jdbc-driver");
		// A single step covers the only dialog; the driver jar is typed as a path, so no file
		// chooser opens.
		run(action(new NewSpringDataSourceAction(), "New DataSource"), shell -> {
			set(shell, NewSpringDatasourceWizardPage_label_Bean_Id, "dataSource");
			set(shell, NewSpringDatasourceWizardPage_label_Driver, "org.h2.Driver");
			set(shell, NewSpringDatasourceWizardPage_label_Url, url);
			set(shell, NewSpringDatasourceWizardPage_label_User, "sa");
			set(shell, NewSpringDatasourceWizardPage_label_Password, "secret");
			// press flips a check box, so each of these is pressed once, which turns on the
			// adapter and the driver copy that the assertions below expect.
			press(shell, NewSpringDatasourceWizardPage_check_Adapter);
			press(shell, NewSpringDatasourceWizardPage_check_Copy_drivers);
			set(shell, NewSpringDatasourceWizardPage_label_Driver_jars, jar.getPath());
			finish(shell);
		});
		// read refreshes and parses beans.xml from disk, so these checks see exactly what Finish
		// saved.
		Document doc = read(config());
		// With the adapter on, the pooled bean takes the typed id plus "Target" (dataSource
		// becomes dataSourceTarget), and the adapter takes the typed id itself.
		assertEquals("org.apache.commons.dbcp.BasicDataSource", bean(doc, "dataSourceTarget").getAttribute("class"));
		assertEquals("[<property name=driverClassName><value>org.h2.Driver</value></property>, "
				+ "<property name=url><value>" + url + "</value></property>, "
				+ "<property name=username><value>sa</value></property>, "
				+ "<property name=password><value>secret</value></property>]", children(bean(doc, "dataSourceTarget")));
		// Of the four value elements, item 1 belongs to the url property, the second one written.
		assertEquals(url, bean(doc, "dataSourceTarget").getElementsByTagName("value").item(1).getTextContent());
		assertEquals("org.springframework.jdbc.datasource.UserCredentialsDataSourceAdapter",
				bean(doc, "dataSource").getAttribute("class"));
		// The adapter's only property points to the pooled bean by reference.
		assertEquals("[<property name=targetDataSource><ref bean=dataSourceTarget/></property>]",
				children(bean(doc, "dataSource")));
		// The jar is copied to the project root under the temp file's name, which carries a
		// generated part, so the name comes from jar.getName().
		IFile copied = project.getFile(jar.getName());
		assertTrue(copied.exists());
		// The copy must also appear on the raw classpath as a plain library entry with no source
		// attachment.
		assertTrue(Arrays.asList(JavaCore.create(project).getRawClasspath())
				.contains(JavaCore.newLibraryEntry(copied.getFullPath(), null, null)));
	}

	/**
	 * New Hibernate SessionFactory in a Hibernate 2.1 project: the session factory class of that
	 * version, the dialect from the chosen data source's driver, a property, the config file and
	 * mappings chosen in their dialogs.
	 */
	@Test
	public void newSessionFactory() throws Exception {
		// A data source bean with an HSQLDB driver is appended, so choosing it lets the page
		// derive the dialect.
		project = SpringTestProjects.create("newSessionFactory", SpringTestProjects.BEANS.replace("</beans>",
				"  <bean id=\"dataSource\" class=\"org.apache.commons.dbcp.BasicDataSource\">\n"
						+ "    <property name=\"driverClassName\" value=\"org.hsqldb.jdbcDriver\"/>\n  </bean>\n</beans>"));
		// The natures are copied into a new list so the existing ones are kept while the Hibernate
		// nature is added.
		IProjectDescription description = project.getDescription();
		List<String> natures = new ArrayList<>(Arrays.asList(description.getNatureIds()));
		natures.add(HibernateCore.NATURE_ID);
		description.setNatureIds(natures.toArray(new String[0]));
		project.setDescription(description, null);
		// Hibernate version 2.1 in project scope selects the older class and dialect package that
		// the assertions at 148 and 156 expect.
		new ProjectScope(project).getNode(HibernateCore.PLUGIN_ID).put(HibernateProject.VERSION, "2.1");
		// src/com comes before src/com/acme because a folder can only be created under an existing
		// parent.
		project.getFolder("src/com").create(true, true, null);
		project.getFolder("src/com/acme").create(true, true, null);
		// A mapping file and a config file for the choosers to find under src.
		SpringTestProjects.write(project.getFile("src/com/acme/Item.hbm.xml"), "<hibernate-mapping/>");
		SpringTestProjects.write(project.getFile("src/hibernate.cfg.xml"), "<hibernate-configuration/>");
		// The jar is placed inside the project and added to the classpath so the mapping chooser
		// can offer it.
		IFile mappings = project.getFile("mappings.jar");
		mappings.create(new java.io.FileInputStream(jar("mappings")), true, null);
		IJavaProject javaProject = JavaCore.create(project);
		List<IClasspathEntry> entries = new ArrayList<>(Arrays.asList(javaProject.getRawClasspath()));
		entries.add(JavaCore.newLibraryEntry(mappings.getFullPath(), null, null));
		javaProject.setRawClasspath(entries.toArray(new IClasspathEntry[0]), null);

		// The steps run in order: the wizard; the Browse chooser for the config file; the property
		// dialog from the first table's Add; then the mapping chooser from the second table's Add.
		// Each later dialog is opened by a press inside the first step.
		run(action(new NewSpringSessionFactoryAction(), "New Hibernate SessionFactory"), shell -> {
			set(shell, Messages.NewSpringSessionFactoryWizardPage_dialogField_Bean_Id, "sessionFactory");
			set(shell, Messages.NewSpringSessionFactoryWizardPage_combo_DataSourceId, "dataSource");
			// Choosing dataSource fills the dialect from that bean's driver class, here the HSQLDB
			// driver giving "HSQL".
			assertEquals("HSQL", ((Combo) field(shell, Messages.NewSpringSessionFactoryWizardPage_combo_DB_Dialect)).getText());
			// Referencing an existing file comes first, then Browse opens the second step's
			// chooser; the text then holds "file:" plus the project-relative path.
			press(shell, Messages.NewSpringSessionFactoryWizardPage_dialgField_Reference_existing_hibernate_config_file);
			press(shell, Messages.NewSpringSessionFactoryWizardPage_button_Browse);
			assertEquals("file:src/hibernate.cfg.xml", ((Text) field(shell, Messages.NewSpringSessionFactoryWizardPage_text_Hibernate_Config)).getText());
			// The first button beside the properties table opens the property dialog; the same
			// button beside the mappings table (next line) opens the mapping chooser with three
			// picks.
			press(find(find(shell, Table.class).get(0).getParent(), Button.class).get(0));
			press(find(find(shell, Table.class).get(1).getParent(), Button.class).get(0));
			finish(shell);
		}, select(new String[] { "src", "hibernate.cfg.xml" }), dialog -> {
			set(dialog, com.privavik.eclipse.hibernate.Messages.PropertyDialog_label_Property, "hibernate.show_sql");
			set(dialog, com.privavik.eclipse.hibernate.Messages.PropertyDialog_label_Value, "true");
			// OK adds the property as a second prop after hibernate.dialect.
			ok(dialog);
		},
				select(new String[] { "src", "com.acme", "Item.hbm.xml" }, new String[] { "src", "com.acme" },
						new String[] { "mappings.jar" }));
		// The three picks are split by kind. The .hbm.xml file goes to mappingResources as a
		// classpath path without src. The folder goes to mappingDirectoryLocations and the jar to
		// mappingJarLocations, both as "file:" project paths.
		assertEquals("[<property name=dataSource><ref bean=dataSource/></property>, "
				+ "<property name=configLocation><value>file:src/hibernate.cfg.xml</value></property>, "
				+ "<property name=hibernateProperties><props><prop key=hibernate.dialect>net.sf.hibernate.dialect.HSQLDialect</prop>"
				+ "<prop key=hibernate.show_sql>true</prop></props></property>, "
				+ "<property name=mappingResources><list><value>com/acme/Item.hbm.xml</value></list></property>, "
				+ "<property name=mappingDirectoryLocations><list><value>file:src/com/acme</value></list></property>, "
				+ "<property name=mappingJarLocations><list><value>file:mappings.jar</value></list></property>]",
				children(bean(read(config()), "sessionFactory")));
		assertEquals("org.springframework.orm.hibernate.LocalSessionFactoryBean",
				bean(read(config()), "sessionFactory").getAttribute("class"));
	}

	/** New DataSource and SessionFactory: the second page refers to the first and its driver's dialect. */
	@Test
	public void newDataSourceAndSessionFactory() throws Exception {
		// No Hibernate version is set here, and the expected class below is the hibernate3 one.
		project = SpringTestProjects.create("newDSSF", SpringTestProjects.BEANS);
		run(action(new NewSpringDSSFAction(), "New DataSource and SessionFactory"), shell -> {
			set(shell, NewSpringDatasourceWizardPage_label_Bean_Id, "myDataSource");
			set(shell, NewSpringDatasourceWizardPage_label_Driver, "org.postgresql.Driver");
			// Next moves to the session factory page, whose dialect combo follows the first page's
			// driver: the PostgreSQL driver gives "PostgreSQL".
			button(shell, IDialogConstants.NEXT_ID);
			assertEquals("PostgreSQL", ((Combo) field(shell, Messages.NewSpringSessionFactoryWizardPage_combo_DB_Dialect)).getText());
			set(shell, Messages.NewSpringSessionFactoryWizardPage_dialogField_Bean_Id, "mySessionFactory");
			finish(shell);
		});
		Document doc = read(config());
		// Only the driver was typed, so it is the only property written.
		assertEquals("[<property name=driverClassName><value>org.postgresql.Driver</value></property>]",
				children(bean(doc, "myDataSource")));
		assertEquals("org.springframework.orm.hibernate3.LocalSessionFactoryBean",
				bean(doc, "mySessionFactory").getAttribute("class"));
		assertEquals("[<property name=dataSource><ref bean=myDataSource/></property>, "
				+ "<property name=hibernateProperties><props><prop key=hibernate.dialect>org.hibernate.dialect.PostgreSQLDialect</prop></props></property>]",
				children(bean(doc, "mySessionFactory")));
	}

	/**
	 * Edit on a data source wrapped in an adapter and on a session factory: the pages open filled
	 * from the XML, Finish rewrites the beans where they are and keeps what the page left alone.
	 */
	@Test
	public void editDataSourceAndSessionFactory() throws Exception {
		// The beans use the value and ref attribute forms. The pool also has destroy-method and
		// maxActive, which the page never shows; the final assertion checks they survive.
		project = SpringTestProjects.create("editDataSource", "<beans>\n"
				+ "  <bean id=\"pool\" class=\"org.apache.commons.dbcp.BasicDataSource\" destroy-method=\"close\">\n"
				+ "    <property name=\"driverClassName\" value=\"org.h2.Driver\"/>\n"
				+ "    <property name=\"url\" value=\"jdbc:h2:mem:a\"/>\n"
				+ "    <property name=\"maxActive\" value=\"5\"/>\n  </bean>\n"
				+ "  <bean id=\"dataSource\" class=\"org.springframework.jdbc.datasource.UserCredentialsDataSourceAdapter\">\n"
				+ "    <property name=\"targetDataSource\" ref=\"pool\"/>\n  </bean>\n"
				+ "  <bean id=\"sessionFactory\" class=\"org.springframework.orm.hibernate3.LocalSessionFactoryBean\">\n"
				+ "    <property name=\"dataSource\" ref=\"dataSource\"/>\n"
				+ "    <property name=\"hibernateProperties\"><props>\n"
				+ "      <prop key=\"hibernate.dialect\">org.hibernate.dialect.H2Dialect</prop>\n"
				+ "      <prop key=\"hibernate.show_sql\">true</prop></props></property>\n"
				+ "    <property name=\"mappingResources\"><list><value>com/acme/Item.hbm.xml</value></list></property>\n"
				+ "  </bean>\n</beans>\n");
		// Edit on the pooled bean opens the page under the adapter's id, dataSource, with the
		// pool's own driver and url.
		run(edit("pool"), shell -> {
			assertEquals("dataSource", ((Text) field(shell, NewSpringDatasourceWizardPage_label_Bean_Id)).getText());
			assertEquals("org.h2.Driver", ((Text) field(shell, NewSpringDatasourceWizardPage_label_Driver)).getText());
			assertEquals("jdbc:h2:mem:a", ((Text) field(shell, NewSpringDatasourceWizardPage_label_Url)).getText());
			set(shell, NewSpringDatasourceWizardPage_label_Url, "jdbc:h2:mem:b");
			finish(shell);
		});
		// The dialect prop fills the combo, so the properties table starts with show_sql.
		run(edit("sessionFactory"), shell -> {
			assertEquals("dataSource", ((Combo) field(shell, Messages.NewSpringSessionFactoryWizardPage_combo_DataSourceId)).getText());
			assertEquals("H2", ((Combo) field(shell, Messages.NewSpringSessionFactoryWizardPage_combo_DB_Dialect)).getText());
			List<Table> lists = find(shell, Table.class);
			// Row 0's two columns, key and value.
			assertEquals("hibernate.show_sql true", lists.get(0).getItem(0).getText(0) + " " + lists.get(0).getItem(0).getText(1));
			assertEquals("com/acme/Item.hbm.xml", lists.get(1).getItem(0).getText());
			set(shell, Messages.NewSpringSessionFactoryWizardPage_dialogField_Bean_Id, "mySessionFactory");
			finish(shell);
		});
		Document doc = read(config());
		// Order and untouched forms are kept. Only the edited url is rewritten in element form,
		// maxActive stays, and the session factory keeps its props and mappings under the new id.
		assertEquals("[<bean class=org.apache.commons.dbcp.BasicDataSource destroy-method=close id=pool>"
				+ "<property name=driverClassName value=org.h2.Driver/><property name=url><value>jdbc:h2:mem:b</value></property>"
				+ "<property name=maxActive value=5/></bean>, "
				+ "<bean class=org.springframework.jdbc.datasource.UserCredentialsDataSourceAdapter id=dataSource>"
				+ "<property name=targetDataSource ref=pool/></bean>, "
				+ "<bean class=org.springframework.orm.hibernate3.LocalSessionFactoryBean id=mySessionFactory>"
				+ "<property name=dataSource><ref bean=dataSource/></property>"
				+ "<property name=hibernateProperties><props><prop key=hibernate.dialect>org.hibernate.dialect.H2Dialect</prop>"
				+ "<prop key=hibernate.show_sql>true</prop></props></property>"
				+ "<property name=mappingResources><list><value>com/acme/Item.hbm.xml</value></list></property></bean>]",
				children(doc.getDocumentElement()));
	}

	/** The data source page refuses a blank id and one another bean has, with its message. */
	@Test
	public void blankOrDuplicateId() throws Exception {
		project = SpringTestProjects.create("dataSourceId", SpringTestProjects.BEANS);
		run(action(new NewSpringDataSourceAction(), "New DataSource"), shell -> {
			// Drive.run only passes shells whose data is a Window; here it is the WizardDialog.
			DialogPage page = (DialogPage) ((WizardDialog) shell.getData()).getCurrentPage();
			// A fresh page has Finish off but shows no error yet.
			assertFalse(enabled(shell, IDialogConstants.FINISH_ID));
			assertNull(page.getErrorMessage());
			set(shell, NewSpringDatasourceWizardPage_label_Bean_Id, "bar");
			assertEquals(Util.format(NewSpringDatasourceWizardPage_error_duplicate_id, "bar"), page.getErrorMessage());
			assertFalse(enabled(shell, IDialogConstants.FINISH_ID));
			set(shell, NewSpringDatasourceWizardPage_label_Bean_Id, " ");
			assertEquals(Util.format(NewSpringDatasourceWizardPage_error_id_is_empty, NewSpringDatasourceWizardPage_text_DataSource),
					page.getErrorMessage());
			assertFalse(enabled(shell, IDialogConstants.FINISH_ID));
			set(shell, NewSpringDatasourceWizardPage_label_Bean_Id, "fresh");
			assertTrue(enabled(shell, IDialogConstants.FINISH_ID));
			// Closing the shell cancels the wizard; the count at 251 then shows nothing was
			// written.
			shell.close();
		});
		assertEquals(2, read(config()).getElementsByTagName("bean").getLength());
	}

	/**
	 * The config is beans.xml at the project root.
	 */
	private IFile config() {
		return project.getFile("beans.xml");
	}

	/** The action as the Beans view's menu offers it on the config. */
	private Runnable action(NewSpringAction action, String label) throws Exception {
		// The selection is the node inBeansView builds for the config with that menu label.
		// basicRun is returned unstarted so Drive.run can schedule its poll before the dialogs
		// block.
		action.selectionChanged(action, new StructuredSelection(inBeansView(config(), null, label)));
		return action::basicRun;
	}

	/** Edit on the bean in the Beans view. */
	private Runnable edit(String bean) throws Exception {
		EditBeanAction edit = new EditBeanAction();
		// Same as action, but the selected node is the named bean under the Edit label.
		edit.selectionChanged(edit, new StructuredSelection(inBeansView(config(), bean, "Edit")));
		return edit::basicRun;
	}

	/** A location dialog step: chooses the tree items at the given label paths, then OK. */
	private static Step select(String[]... paths) {
		// For each path, every name after the first is looked up among the previous item's
		// children. The item gets an SWT.Expand event first so a lazy tree fills them. A missing
		// name throws an AssertionError, which Drive.run records.
		return shell -> {
			Tree tree = find(shell, Tree.class).get(0);
			List<TreeItem> chosen = new ArrayList<>();
			for (String[] path : paths) {
				TreeItem[] level = tree.getItems();
				TreeItem item = null;
				for (String name : path) {
					if (item != null) {
						Event expand = new Event();
						expand.item = item;
						tree.notifyListeners(SWT.Expand, expand);
						item.setExpanded(true);
						level = item.getItems();
					}
					item = Arrays.stream(level).filter(i -> i.getText().equals(name)).findFirst()
							.orElseThrow(() -> new AssertionError("no item " + name));
				}
				chosen.add(item);
			}
			// setSelection sends no event, so a Selection event naming the first chosen item
			// follows, and the dialog's listeners see the choice before OK.
			tree.setSelection(chosen.toArray(new TreeItem[0]));
			Event selected = new Event();
			selected.item = chosen.get(0);
			tree.notifyListeners(SWT.Selection, selected);
			ok(shell);
		};
	}

	/** A jar file (one entry) outside the workspace. */
	private static File jar(String name) throws Exception {
		// The jar goes to a temp file deleted on JVM exit. It gets one manifest entry because
		// ZipOutputStream refuses to finish an archive with no entries.
		File jar = File.createTempFile(name, ".jar");
		jar.deleteOnExit();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(jar))) {
			out.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
			out.write("Manifest-Version: 1.0\n".getBytes("UTF-8"));
		}
		return jar;
	}
}
