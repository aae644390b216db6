/*
 * Drives the Spring bean and property wizards end to end against one shared Java project with the
 * Java and Spring natures, holding the classes Foo and Bar. Each test writes its own config listed
 * in .springBeans and selects the config or a node in the Spring Beans view through inBeansView.
 * It hands the node to an action and runs basicRun under Drive.run, whose steps fill the wizard
 * and any dialogs it opens. Results are read from the saved file, or from the editor's DOM model
 * when an editor is open, and compact and children flatten elements into strings with sorted
 * attributes. After each test all editors are closed without saving.
 */
package com.privavik.eclipse.springframework.wizards;

import static com.privavik.eclipse.springframework.wizards.Drive.*;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import com.privavik.eclipse.jsf.contentassist.JavaCompletionProcessor;
import com.privavik.eclipse.springframework.Messages;
import com.privavik.eclipse.springframework.action.EditBeanAction;
import com.privavik.eclipse.springframework.action.NewPropertyAction;
import com.privavik.eclipse.springframework.action.NewSpringBeanAction;
import com.privavik.eclipse.springframework.SpringTestProjects;
import com.privavik.eclipse.springframework.wizards.Drive.Step;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Constructor;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.DropTargetListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.ResourceTransfer;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMModel;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.eclipse.swt.widgets.Text;
import org.springframework.ide.eclipse.beans.ui.views.model.BeanNode;
import org.springframework.ide.eclipse.beans.ui.views.model.ProjectNode;
import org.springframework.ide.eclipse.beans.ui.views.BeansView;
import org.springframework.ide.eclipse.core.SpringCore;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The bean and property wizards as their actions open them, writing into the user's Spring XML.
 */
public class BeanWizardsTest {

	/**
	 * Foo has a no-argument and a two-argument constructor, setters for name and count,
	 * no-argument methods init, close and create, and a static factory newFoo; the tests use these
	 * for the constructor picker, properties, init method, lookup method and content assist.
	 */
	static final String FOO = "package com.example;\n"
			+ "public class Foo {\n"
			+ "  public Foo() {}\n"
			+ "  public Foo(String name, int size) {}\n"
			+ "  public void setName(String name) {}\n"
			+ "  public void setCount(int count) {}\n"
			+ "  public void init() {}\n"
			+ "  public void close() {}\n"
			+ "  public Object create() { return null; }\n"
			+ "  public static Foo newFoo() { return null; }\n"
			+ "}\n";

	/**
	 * Built once for the class; files and .springBeans lines pile up across tests, so each test
	 * writes a config under its own name.
	 */
	static IJavaProject project;

	@BeforeClass
	public static void setUp() throws Exception {
		project = project("beans", "com.example.Foo", FOO, "com.example.Bar", "package com.example;\n"
				+ "public class Bar {\n"
				+ "  public Bar(String name, java.util.List items) {}\n"
				+ "  public void setSize(int size) {}\n"
				+ "}\n");
		IProjectDescription description = project.getProject().getDescription();
		// Both natures are set together since setNatureIds replaces the whole list; the Spring
		// nature sits next to Java so the project's configs can be listed in the Beans view.
		description.setNatureIds(new String[] { JavaCore.NATURE_ID, SpringCore.NATURE_ID });
		project.getProject().setDescription(description, null);
	}

	/** A config file listed in the project's beans description. */
	static IFile config(String name, String text) throws Exception {
		// Each call appends one config= line to .springBeans, creating the file on first use;
		// calling twice with one name adds the line twice.
		IFile file = file(project, name, text);
		IFile description = project.getProject().getFile(".springBeans");
		String line = "config=" + name + "\n";
		if (description.exists()) {
			description.appendContents(new ByteArrayInputStream(line.getBytes("UTF-8")), true, false, null);
		} else {
			description.create(new ByteArrayInputStream(line.getBytes("UTF-8")), true, null);
		}
		return file;
	}

	/**
	 * The node of that bean (or, for null, of the config) selected in the Spring Beans view, whose
	 * context menu must offer the action.
	 */
	static Object inBeansView(IFile config, String bean, String action) throws Exception {
		BeansView view = (BeansView) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
				.showView(BeansView.VIEW_ID);
		// readAndDispatch returns false once no event is pending, so this empties the queue
		// without blocking.
		while (view.getSite().getShell().getDisplay().readAndDispatch()) {
			// the view refreshes after the workspace changed
		}
		// An empty bean name selects the config node itself.
		view.select(config, bean == null ? "" : bean);
		// The Beans view's tree is the one whose first item holds a ProjectNode; other trees in
		// the shell are passed over, and get throws if there is none.
		Menu menu = find((Composite) view.getSite().getShell(), Tree.class).stream()
				.filter(t -> t.getItemCount() > 0 && t.getItem(0).getData() instanceof ProjectNode).findFirst().get()
				.getMenu();
		// Show makes the menu build its items for the new selection before their labels are read.
		menu.notifyListeners(SWT.Show, new Event());
		List<String> offered = new ArrayList<>();
		for (MenuItem item : menu.getItems()) {
			offered.add(item.getText().replace("&", ""));
		}
		assertTrue(offered.toString(), offered.contains(action));
		// Returns the view's first selected element, which callers pass to an action's
		// selectionChanged.
		return ((IStructuredSelection) view.getSite().getSelectionProvider().getSelection()).getFirstElement();
	}

	@After
	public void closeEditors() {
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(false);
	}

	/** A Spring 2 config listed in the project's beans description, holding the bean helper. */
	static IFile spring2(String name) throws Exception {
		// Uses the beans schema namespace and no DOCTYPE, unlike DTD; beans written here get scope
		// where DTD configs get singleton.
		return config(name, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<beans xmlns=\"http://www.springframework.org/schema/beans\">\n"
				+ "  <bean id=\"helper\" class=\"com.example.Foo\"/>\n"
				+ "</beans>\n");
	}

	/** New Bean from the Beans view: every field of both pages ends up in the saved file. */
	@Test
	public void newBean() throws Exception {
		IFile xml = spring2("new.xml");
		NewSpringBeanAction action = new NewSpringBeanAction();
		// The config node, not a bean, is selected, so New Bean adds a bean to this file.
		action.selectionChanged(action, new StructuredSelection(inBeansView(xml, null, "New Bean")));
		run(action::basicRun, shell -> {
			set(shell, "Bean id:", "foo");
			set(shell, "Name:", "alias");
			set(shell, "Bean class:", "com.example.Foo");
			set(shell, "Parent bean id:", "helper");
			set(shell, "Scope:", "prototype");
			set(shell, "Lazy init:", "true");
			set(shell, "Autowire:", "byName");
			set(shell, "Dependency check:", "all");
			set(shell, "Depends on bean ids:", "helper");
			set(shell, "Init method:", "init");
			set(shell, "Destroy method:", "close");
			// Opens the constructor dialog answered by the second step, where row 1 yields the
			// String and int constructor-arg elements checked below.
			press(shell, "Pick Constructor...");
			// The fourth button of the Properties list adds the class's properties; the result
			// holds count as int 0 and name as null.
			press(listButton(shell, "Properties:", 3));
			// Next moves to the second page, which holds the lookup and replaced method lists.
			button(shell, IDialogConstants.NEXT_ID);
			press(listButton(shell, "Lookup methods:", 0));
			press(listButton(shell, "Replaced methods:", 0));
			finish(shell);
		}, constructors -> {
			Table table = find(constructors, Table.class).get(0);
			table.setSelection(1);
			table.notifyListeners(SWT.Selection, new Event());
			ok(constructors);
		}, lookup -> {
			set(lookup, "Method:", "create");
			set(lookup, "Bean:", "helper");
			ok(lookup);
		}, replaced -> {
			set(replaced, "Method:", "init");
			set(replaced, "Bean:", "helper");
			press(listButton(replaced, "Argument list:", 0));
			ok(replaced);
		}, argument -> {
			set(argument, "Type:", "java.lang.String");
			ok(argument);
		});
		Element bean = bean(read(xml), "foo");
		// abstract=false is expected although no field set it.
		String[][] attributes = { { "name", "alias" }, { "class", "com.example.Foo" }, { "parent", "helper" },
				{ "abstract", "false" }, { "scope", "prototype" }, { "lazy-init", "true" }, { "autowire", "byName" },
				{ "dependency-check", "all" }, { "depends-on", "helper" }, { "init-method", "init" },
				{ "destroy-method", "close" } };
		for (String[] a : attributes) {
			assertEquals(a[0], a[1], bean.getAttribute(a[0]));
		}
		// Constructor arguments get typed defaults, null for String and 0 for int, and count is
		// expected ahead of name although Foo declares setName first.
		assertEquals("[<constructor-arg index=0 type=java.lang.String><null/></constructor-arg>, "
				+ "<constructor-arg index=1 type=int><value type=int>0</value></constructor-arg>, "
				+ "<property name=count><value type=int>0</value></property>, <property name=name><null/></property>, "
				+ "<lookup-method bean=helper name=create/>, "
				+ "<replaced-method name=init replacer=helper><arg-type match=java.lang.String/></replaced-method>]",
				children(bean));
	}

	/**
	 * With the file open in the Spring config editor, New Bean from both Spring submenus of its
	 * Source page (the page's own and its contributor's) and from the Beans view write into the
	 * editor, which is left dirty, and the file on disk stays as it was.
	 */
	@Test
	public void newBeanIntoOpenEditor() throws Exception {
		IFile xml = spring2("open.xml");
		IEditorPart editor = IDE.openEditor(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage(), xml);
		IDOMModel model = editor.getAdapter(IDOMModel.class);
		List<IAction> newBean = new ArrayList<>();
		// The Source page's popup holds two Spring submenus; each is shown so its items exist
		// before New Bean is looked up in it.
		for (MenuItem item : SpringTestProjects.popup(editor.getAdapter(ITextEditor.class), 0).getItems()) {
			if (item.getText().equals("Spring")) {
				item.getMenu().notifyListeners(SWT.Show, new Event());
				newBean.add(SpringTestProjects.action(item.getMenu(), "New Bean"));
			}
		}
		// One New Bean per Spring submenu, the page's own and the contributor's.
		assertEquals(2, newBean.size());
		run(((NewSpringBeanAction) newBean.get(0))::basicRun, shell -> {
			set(shell, "Bean id:", "made");
			// Factory bean mode replaces the class field by factory bean id and method, so made
			// must come out without a class attribute.
			press(shell, "Factory bean");
			set(shell, "Factory bean id:", "helper");
			set(shell, "Factory method:", "create");
			finish(shell);
		});
		run(((NewSpringBeanAction) newBean.get(1))::basicRun, shell -> {
			set(shell, "Bean id:", "menu");
			set(shell, "Bean class:", "com.example.Bar");
			finish(shell);
		});
		NewSpringBeanAction fromView = new NewSpringBeanAction();
		fromView.selectionChanged(fromView, new StructuredSelection(inBeansView(xml, null, "New Bean")));
		run(fromView::basicRun, shell -> {
			set(shell, "Bean id:", "plain");
			set(shell, "Bean class:", "com.example.Foo");
			finish(shell);
		});
		// All three wizards wrote into the open editor's model, so the editor is dirty and every
		// new bean is read from the model.
		assertTrue(editor.isDirty());
		Element made = bean(model.getDocument(), "made");
		assertEquals("helper", made.getAttribute("factory-bean"));
		assertEquals("create", made.getAttribute("factory-method"));
		assertFalse(made.hasAttribute("class"));
		assertEquals("com.example.Foo", bean(model.getDocument(), "plain").getAttribute("class"));
		assertEquals("com.example.Bar", bean(model.getDocument(), "menu").getAttribute("class"));
		// Only helper is on disk because nothing was saved.
		assertEquals(1, read(xml).getElementsByTagName("bean").getLength());
	}

	/**
	 * Opening of a DTD-based config holding helper; tests append their beans and the closing tag.
	 */
	static final String DTD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<!DOCTYPE beans PUBLIC \"-//SPRING//DTD BEAN//EN\" \"spring-beans.dtd\">\n<beans>\n"
			+ "  <bean id=\"helper\" class=\"com.example.Foo\"/>\n";

	/**
	 * Edit on beans of the Beans view: the pages open filled from the XML (a plain bean, a factory
	 * bean) and Finish replaces the bean in place.
	 */
	@Test
	public void editBean() throws Exception {
		IFile xml = config("edit.xml", DTD
				+ "  <bean id=\"edited\" class=\"com.example.Foo\" singleton=\"false\" lazy-init=\"true\" init-method=\"init\">\n"
				+ "    <constructor-arg index=\"0\"><value>n</value></constructor-arg>\n"
				+ "    <property name=\"name\" value=\"x\"/>\n"
				+ "    <property name=\"count\"><ref local=\"helper\"/></property>\n"
				+ "  </bean>\n"
				+ "  <bean id=\"made\" factory-bean=\"helper\" factory-method=\"create\"/>\n"
				+ "</beans>\n");
		EditBeanAction edit = new EditBeanAction();
		// Selecting the edited bean opens Edit with its pages filled from the XML.
		edit.selectionChanged(edit, new StructuredSelection(inBeansView(xml, "edited", "Edit")));
		run(edit::basicRun, shell -> {
			assertEquals("com.example.Foo", ((Text) field(shell, "Bean class:")).getText());
			// A button labelled Default must be selected; the first such button in the shell is
			// the one checked.
			assertTrue(((Button) find(shell, Button.class).stream().filter(b -> "Default".equals(b.getText()))
					.findFirst().get()).getSelection());
			assertFalse(((Button) field(shell, "Singleton:")).getSelection());
			assertEquals("true", ((Combo) field(shell, "Lazy init:")).getText());
			// rows gives name, kind and value of each property, so the nested ref local shows as
			// "count ref local <helper>".
			assertEquals("name value x | count ref local <helper>", rows(table(shell, "Properties:")));
			assertEquals(1, table(shell, "Arguments:").getItemCount());
			set(shell, "Init method:", "close");
			finish(shell);
		});
		// The action is reused; this selectionChanged points it at the factory bean.
		edit.selectionChanged(edit, new StructuredSelection(inBeansView(xml, "made", "Edit")));
		run(edit::basicRun, shell -> {
			assertEquals("helper", ((Combo) field(shell, "Factory bean id:")).getText());
			assertEquals("create", ((Text) field(shell, "Factory method:")).getText());
			finish(shell);
		});
		org.w3c.dom.Document doc = read(xml);
		Element edited = bean(doc, "edited");
		List<String> ids = new ArrayList<>();
		for (int i = 0; i < doc.getElementsByTagName("bean").getLength(); i++) {
			ids.add(((Element) doc.getElementsByTagName("bean").item(i)).getAttribute("id"));
		}
		// The order of ids shows Finish replaced edited where it stood rather than appending it.
		assertEquals("[helper, edited, made]", ids.toString());
		// Finish spells out defaults (abstract, autowire, dependency-check) and turns the value
		// attribute of name into a nested value element.
		assertEquals("<bean abstract=false autowire=default class=com.example.Foo dependency-check=default id=edited "
				+ "init-method=close lazy-init=true singleton=false>"
				+ "<constructor-arg index=0><value>n</value></constructor-arg>"
				+ "<property name=name><value>x</value></property>"
				+ "<property name=count><ref local=helper/></property></bean>", compact(edited));
		assertEquals("<bean abstract=false autowire=default dependency-check=default factory-bean=helper "
				+ "factory-method=create id=made lazy-init=default singleton=true/>", compact(bean(doc, "made")));
	}

	/**
	 * Joins columns 0 to 2 of each row with spaces and the rows with " | ", e.g. "name value x |
	 * count ref local <helper>".
	 */
	static String rows(Table table) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < table.getItemCount(); i++) {
			rows.add(table.getItem(i).getText(0) + " " + table.getItem(i).getText(1) + " " + table.getItem(i).getText(2));
		}
		return String.join(" | ", rows);
	}

	/**
	 * Edit on properties of the Beans view: a value attribute, a ref attribute and a map's entries
	 * are read back into the page, and Finish writes the property in place.
	 */
	@Test
	public void editProperty() throws Exception {
		IFile xml = config("editprops.xml", DTD
				+ "  <bean id=\"holder\" class=\"com.example.Foo\">\n"
				+ "    <property name=\"name\" value=\"x\"/>\n"
				+ "    <property name=\"count\" ref=\"helper\"/>\n"
				+ "    <property name=\"map\"><map><entry key=\"k\" value=\"v\"/><entry key=\"r\" value-ref=\"helper\"/></map></property>\n"
				+ "  </bean>\n</beans>\n");
		// The holder node only supplies its property children, which editProperty picks by name.
		BeanNode holder = (BeanNode) inBeansView(xml, "holder", "Edit");
		editProperty(holder, "name", shell -> {
			assertEquals("value", ((Combo) field(shell, "Spring type:")).getText());
			assertEquals("x", ((Text) field(shell, "Value:")).getText());
			set(shell, "Value:", "y");
			finish(shell);
		});
		editProperty(holder, "count", shell -> {
			assertEquals("ref", ((Combo) field(shell, "Spring type:")).getText());
			assertEquals("helper", ((Text) field(shell, "Reference:")).getText());
			finish(shell);
		});
		editProperty(holder, "map", shell -> {
			Table entries = table(shell, "Map elements:");
			// A map entry is shown as "entry: key = value".
			assertEquals("entry: k = v", entries.getItem(0).getText());
			entries.setSelection(0);
			entries.notifyListeners(SWT.Selection, new Event());
			// With the first entry selected, the second button of the Map elements list opens the
			// entry dialog answered by the next step.
			press(listButton(shell, "Map elements:", 1));
			finish(shell);
		}, entry -> {
			List<Text> texts = find(entry, Text.class);
			// Hidden text fields are dropped so index 0 is the key and index 1 the value.
			texts.removeIf(t -> !t.isVisible());
			assertEquals("k", texts.get(0).getText());
			assertEquals("v", texts.get(1).getText());
			texts.get(1).setText("w");
			ok(entry);
		});
		// Finish rewrites attributes as nested elements: value becomes a value element, ref=helper
		// becomes ref bean=helper, and value-ref in an entry becomes a nested ref.
		assertEquals("[<property name=name><value>y</value></property>, <property name=count><ref bean=helper/></property>, "
				+ "<property name=map><map><entry key=k value=w/><entry key=r><ref bean=helper/></entry></map></property>]",
				children(bean(read(xml), "holder")));
	}

	/**
	 * Selects the property child of bean whose name matches and runs Edit with steps; get throws
	 * if the bean has no such property.
	 */
	private static void editProperty(BeanNode bean, String name, Step... steps) throws Exception {
		EditBeanAction edit = new EditBeanAction();
		edit.selectionChanged(edit, new StructuredSelection(Arrays.stream(bean.getChildren())
				.filter(p -> p.getName().equals(name)).findFirst().get()));
		run(edit::basicRun, steps);
	}

	/**
	 * Edit keeps Finish off, after its warning, when the bean is no longer in the file, and edits a
	 * property selected after a bean, not that bean.
	 */
	@Test
	public void editFaults() throws Exception {
		IFile xml = config("gone.xml", DTD + "  <bean id=\"gone\" class=\"com.example.Foo\">\n"
				+ "    <property name=\"name\" value=\"x\"/>\n  </bean>\n</beans>\n");
		BeanNode gone = (BeanNode) inBeansView(xml, "gone", "Edit");
		EditBeanAction edit = new EditBeanAction();
		edit.selectionChanged(edit, new StructuredSelection(gone));
		// The second selectionChanged replaces the first, so the wizard opens on the property,
		// titled as the property page.
		edit.selectionChanged(edit, new StructuredSelection(gone.getChildren()[0]));
		run(edit::basicRun, shell -> {
			// JFace windows keep themselves as their shell's data, which is how the dialog and its
			// page are reached.
			assertEquals(Messages.EditBeanAction_wizard_Edit_Property, ((WizardDialog) shell.getData()).getCurrentPage().getTitle());
			shell.close();
		});
		// The file is rewritten without the bean while the old node stays in hand, so Edit finds
		// no bean to fill from.
		xml.setContents(new ByteArrayInputStream((DTD + "</beans>\n").getBytes("UTF-8")), true, false, null);
		edit.selectionChanged(edit, new StructuredSelection(gone));
		// The first step dismisses the warning; the second checks that Finish stays disabled even
		// with the id typed back.
		run(edit::basicRun, warning -> ok(warning), shell -> {
			set(shell, "Bean id:", "gone");
			assertFalse(enabled(shell, IDialogConstants.FINISH_ID));
			shell.close();
		});
	}

	/**
	 * Add Property on a bean of the Beans view, once for each value kind of the property page:
	 * each writes its XML into the saved file.
	 */
	@Test
	public void addPropertyOfEveryKind() throws Exception {
		IFile xml = spring2("props.xml");
		// Each addProperty runs a fresh Add Property on helper, and the properties are appended in
		// call order, as the list below expects.
		BeanNode helper = (BeanNode) inBeansView(xml, "helper", "Add Property");
		addProperty(helper, "value", "value", shell -> set(shell, "Value:", "v"));
		addProperty(helper, "bean", "ref", shell -> set(shell, "Reference:", "helper"));
		// Local and Parent switch the reference written to local= or parent= instead of bean=.
		addProperty(helper, "local", "ref", shell -> {
			press(shell, "Local");
			set(shell, "Reference:", "helper");
		});
		addProperty(helper, "parent", "ref", shell -> {
			press(shell, "Parent");
			set(shell, "Reference:", "helper");
		});
		// For idref, Local writes idref local= in place of the bean form.
		addProperty(helper, "idref", "idref", shell -> {
			press(shell, "Local");
			set(shell, "Reference:", "helper");
		});
		// The null kind needs no input beyond name and type.
		addProperty(helper, "null", "null", shell -> {
		});
		// Collection kinds open an element dialog from the first button of their list, answered by
		// the extra step.
		addProperty(helper, "list", "list", shell -> press(listButton(shell, "List elements:", 0)), item -> {
			set(item, "Spring type:", "value");
			set(item, "Value:", "a");
			finish(item);
		});
		addProperty(helper, "set", "set", shell -> press(listButton(shell, "Set elements:", 0)), item -> {
			set(item, "Reference:", "helper");
			finish(item);
		});
		addProperty(helper, "map", "map", shell -> press(listButton(shell, "Map elements:", 0)), entry -> {
			List<Text> texts = find(entry, Text.class);
			texts.removeIf(t -> !t.isVisible());
			texts.get(0).setText("k");
			texts.get(1).setText("v");
			ok(entry);
		});
		addProperty(helper, "props", "props", shell -> press(listButton(shell, "Prop elements:", 0)), prop -> {
			set(prop, "Key:", "k");
			set(prop, "Value:", "v");
			ok(prop);
		});
		Element bean = bean(read(xml), "helper");
		assertEquals("[<property name=value><value>v</value></property>, "
				+ "<property name=bean><ref bean=helper/></property>, <property name=local><ref local=helper/></property>, "
				+ "<property name=parent><ref parent=helper/></property>, "
				+ "<property name=idref><idref local=helper/></property>, <property name=null><null/></property>, "
				+ "<property name=list><list><value>a</value></list></property>, "
				+ "<property name=set><set><ref bean=helper/></set></property>, "
				+ "<property name=map><map><entry key=k value=v/></map></property>, "
				+ "<property name=props><props><prop key=k>v</prop></props></property>]", children(bean));
	}

	/** Add Property on the bean, choosing that Spring type and filling the page with fill. */
	private static void addProperty(BeanNode bean, String name, String type, Step fill, Step... nested)
			throws Exception {
		NewPropertyAction action = new NewPropertyAction();
		action.selectionChanged(action, new StructuredSelection(bean));
		// The main page's step comes first and the nested steps after it, so the dialog that fill
		// opens is answered before finish runs.
		Step[] steps = new Step[nested.length + 1];
		steps[0] = shell -> {
			set(shell, "Name:", name);
			set(shell, "Spring type:", type);
			fill.on(shell);
			finish(shell);
		};
		// Nested steps shift by one behind the main page's step.
		System.arraycopy(nested, 0, steps, 1, nested.length);
		run(action::basicRun, steps);
	}

	/**
	 * Dropping a Java file of the project on the open config (as the Project Explorer drops
	 * resources) opens New Bean with the class, its properties and its constructor's arguments
	 * filled in; Finish writes them into the editor.
	 */
	@Test
	public void dropJavaFile() throws Exception {
		IFile xml = spring2("drop.xml");
		IEditorPart editor = IDE.openEditor(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage(), xml);
		StyledText text = editor.getAdapter(ITextViewer.class).getTextWidget();
		DropTarget target = (DropTarget) text.getData(DND.DROP_TARGET_KEY);
		// SWT's DNDEvent is package-private, so it is made by reflection and wrapped in a
		// DropTargetEvent that goes straight to the text widget's drop listeners.
		Class<?> dndEvent = Class.forName("org.eclipse.swt.dnd.DNDEvent");
		Constructor<?> newDndEvent = dndEvent.getDeclaredConstructor();
		newDndEvent.setAccessible(true);
		Event dnd = (Event) newDndEvent.newInstance();
		dnd.widget = target;
		DropTargetEvent drop = (DropTargetEvent) DropTargetEvent.class.getConstructor(dndEvent).newInstance(dnd);
		// Carries the resource as a resource drag would, naming Bar.java in the project.
		drop.data = new IResource[] { project.getProject().getFile("src/com/example/Bar.java") };
		drop.dataTypes = ResourceTransfer.getInstance().getSupportedTypes();
		drop.currentDataType = drop.dataTypes[0];
		drop.detail = drop.operations = DND.DROP_COPY;
		run(() -> {
			for (DropTargetListener listener : target.getDropListeners()) {
				listener.drop(drop);
			}
		}, shell -> {
			assertEquals("com.example.Bar", ((Text) field(shell, "Bean class:")).getText());
			// Bar's two-argument constructor and its single setter give two argument rows and one
			// property row.
			assertEquals(2, table(shell, "Arguments:").getItemCount());
			assertEquals(1, table(shell, "Properties:").getItemCount());
			set(shell, "Bean id:", "bar");
			finish(shell);
		});
		// The List argument is written with no value, while String gets null and int gets 0.
		assertEquals("[<constructor-arg index=0 type=java.lang.String><null/></constructor-arg>, "
				+ "<constructor-arg index=1 type=java.util.List/>, <property name=size><value type=int>0</value></property>]",
				children(bean(editor.getAdapter(IDOMModel.class).getDocument(), "bar")));
	}

	/**
	 * New Bean keeps Finish off, with the page's error, while the id or a static factory's class
	 * or method is missing.
	 */
	@Test
	public void missingIdOrClass() throws Exception {
		IFile xml = spring2("missing.xml");
		NewSpringBeanAction action = new NewSpringBeanAction();
		action.selectionChanged(action, new StructuredSelection(inBeansView(xml, null, "New Bean")));
		run(action::basicRun, shell -> {
			IWizardPage page = ((WizardDialog) shell.getData()).getCurrentPage();
			// Finish starts off while the id and class are empty.
			assertFalse(enabled(shell, IDialogConstants.FINISH_ID));
			set(shell, "Bean class:", "com.example.Foo");
			// A class alone still leaves an error, as the id is missing.
			assertNotNull(page.getErrorMessage());
			assertFalse(enabled(shell, IDialogConstants.FINISH_ID));
			set(shell, "Bean id:", "foo");
			assertNull(page.getErrorMessage());
			assertTrue(enabled(shell, IDialogConstants.FINISH_ID));
			// Static factory mode brings errors back, first for the missing factory class, then
			// for the missing method.
			press(shell, "Static factory method");
			assertEquals(Messages.NewSpringWizardPage_error_Class_not_specified, page.getErrorMessage());
			assertFalse(enabled(shell, IDialogConstants.FINISH_ID));
			set(shell, "Factory class:", "com.example.Foo");
			assertEquals(Messages.NewSpringBeanWizardPage_error_Static_factory_method_is_empty, page.getErrorMessage());
			set(shell, "Static field:", "newFoo");
			assertTrue(enabled(shell, IDialogConstants.FINISH_ID));
			shell.close();
		});
		// Closing without Finish leaves only helper in the file.
		assertEquals(1, read(xml).getElementsByTagName("bean").getLength());
	}

	/**
	 * Content assist on the bean page proposes the project's types for the bean class and the
	 * class's methods without parameters for the init method.
	 */
	@Test
	public void contentAssist() throws Exception {
		NewSpringBeanAction action = new NewSpringBeanAction();
		action.selectionChanged(action, new StructuredSelection(inBeansView(spring2("assist.xml"), null, "New Bean")));
		run(action::basicRun, shell -> {
			NewSpringBeanWizardPage page = (NewSpringBeanWizardPage) ((WizardDialog) shell.getData()).getCurrentPage();
			Text type = (Text) field(shell, "Bean class:");
			type.setText("com.example.F");
			// The type processor works from the page's contextProvider; each proposal reads as
			// simple name and package.
			assertEquals("[Foo - com.example]", proposals(new JavaCompletionProcessor(page.contextProvider), type).toString());
			type.setText("com.example.Foo");
			Text init = (Text) field(shell, "Init method:");
			init.setText("c");
			// The init method processor is stored on the text under its class's toString key;
			// typing c yields close() and create(), both without parameters.
			assertEquals("[close(), create()]", proposals((SpringMethodContentAssistProcessor)
					init.getData(SpringMethodContentAssistProcessor.class.toString()), init).toString());
			shell.close();
		});
	}

	/** The child elements of a bean, each written compactly: <tag a=v ...>children</tag>. */
	static String children(Element bean) {
		// Only element children are kept; text and whitespace between them are skipped.
		List<String> lines = new ArrayList<>();
		for (Node n = bean.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				lines.add(compact(n));
			}
		}
		return lines.toString();
	}

	/**
	 * Flattens a node: text is trimmed, and an element prints its tag, its attributes sorted by
	 * name through the TreeMap, then its children; e.g. <ref local="helper"/> becomes <ref
	 * local=helper/>.
	 */
	static String compact(Node node) {
		if (!(node instanceof Element)) {
			return node.getNodeValue() == null ? "" : node.getNodeValue().trim();
		}
		StringBuilder b = new StringBuilder("<").append(node.getNodeName());
		TreeMap<String, String> attributes = new TreeMap<>();
		for (int i = 0; i < node.getAttributes().getLength(); i++) {
			attributes.put(node.getAttributes().item(i).getNodeName(), node.getAttributes().item(i).getNodeValue());
		}
		attributes.forEach((k, v) -> b.append(' ').append(k).append('=').append(v));
		StringBuilder inner = new StringBuilder();
		for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling()) {
			inner.append(compact(n));
		}
		// An element whose children all flatten to nothing, such as whitespace-only text, is
		// written self-closing.
		return inner.length() == 0 ? b.append("/>").toString()
				: b.append('>').append(inner).append("</").append(node.getNodeName()).append('>').toString();
	}
}
