/*
 * Drives the Add Spring Capabilities and Spring IDE conversion action delegates against workspace
 * projects, then checks the natures, builders, build path entries, copied files and .springBeans
 * text they leave. Each modal wizard or dialog is answered by a timer that whenShell arms before
 * the blocking call, so the steps run on the UI thread inside the dialog's own event loop. An
 * error in such a step is kept in the static failure field and the shell is closed, so the
 * blocking call returns; the @After method then rethrows it. Widgets are found by their label
 * text, and SWT Selection events are fired on them directly.
 */
package com.privavik.eclipse.springframework.action;

import static com.privavik.eclipse.springframework.wizards.Drive.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.privavik.eclipse.springframework.wizards.Drive;
import com.privavik.eclipse.hibernate.core.HibernateCore;
import com.privavik.eclipse.j2eedt.core.J2EECore;
import com.privavik.eclipse.j2eedt.core.J2EEProjectUtil;
import com.privavik.eclipse.springframework.Messages;
import com.privavik.eclipse.springframework.SpringTestProjects;
import com.privavik.eclipse.springframework.SpringframeworkPlugin;
import com.privavik.eclipse.springframework.wizards.NewSpringSupportCreationWizard;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IJavaModelMarker;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;
import org.junit.After;
import org.junit.Test;
import org.springframework.ide.eclipse.beans.core.BeansCorePlugin;
import org.springframework.ide.eclipse.core.SpringCore;

/**
 * Add Spring Capabilities on Java projects and the conversion of Spring IDE projects, through the
 * actions as plugin.xml joins them, behind the licence check.
 */
public class SpringCapabilitiesTest {

    /**
     * The shell title by which whenShell recognises the wizard dialog.
     */
    private static final String TITLE = Messages.NewSpringSupportCreationWizard_title_Add_Spring_Capabilities;

    /**
     * Prefix of the library container ids and their preference keys: with "SPRING20_CORE" appended
     * it names the Spring 2 core container, and with ".tagLibraries" further it names the key of
     * that module's tag libraries.
     */
    private static final String CONTAINER = "melibrary.com.privavik.eclipse.springframework.";

    /**
     * Static, because the timer runnables are built in static helpers; it holds the last error
     * raised in a dialog step until failOnDialogFailure takes it.
     */
    private static Throwable failure;

    @Test
    public void conversionAddsTheSpringNatureAndKeepsTheSpringIDEProject() throws Exception {
        IProject project = SpringTestProjects.create("springide", SpringTestProjects.BEANS);
        // The Spring nature given by create has already put its builder into the build spec, so
        // the project starts as a plain Spring IDE project.
        assertTrue(hasBuilder(project, SpringCore.BUILDER_ID));
        IWorkbenchPart part = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
                .showView(IPageLayout.ID_PROJECT_EXPLORER);
        // The delegate is fed a part and a selection as the workbench would do; the anonymous
        // Action only records the enablement the delegate sets.
        ConvertSpringIDEToMyEclipse delegate = new ConvertSpringIDEToMyEclipse();
        IAction action = new Action() {
        };
        delegate.setActivePart(action, part);
        delegate.selectionChanged(action, new StructuredSelection(project));
        assertTrue(action.isEnabled());

        // the licence check refuses in run(): its message is shown and nothing changes
        whenShell("Licence", shell -> press(shell, "OK"));
        delegate.run(action);
        assertTrue(project.hasNature(SpringCore.NATURE_ID));

        // Reflection reaches the conversion past the licence check that run applies.
        basicRun(delegate);
        assertTrue(project.hasNature(SpringCore.NATURE_ID));
        assertTrue(hasBuilder(project, SpringCore.BUILDER_ID));
        assertTrue(project.hasNature(SpringframeworkPlugin.NATURE_ID));
        // The conversion keeps the existing .springBeans text unchanged, and the beans model still
        // sees its single config.
        assertEquals("config=beans.xml\n", read(project.getFile(".springBeans")));
        assertEquals(1, BeansCorePlugin.getModel().getProject(project).getConfigs().size());
        // Once converted, the project enables neither the conversion nor Add Spring Capabilities.
        delegate.selectionChanged(action, new StructuredSelection(project));
        assertFalse(action.isEnabled());
        new AddSpringCapabilitiesActionDelegate().selectionChanged(action, new StructuredSelection(project));
        assertFalse(action.isEnabled());
        // Reached only when every assertion passes; a leftover project is deleted by create on the
        // next run.
        SpringTestProjects.dispose(project);
    }

    /** Run as a window action: no part is given, the window from init serves. */
    @Test
    public void conversionRunsAsAWindowAction() throws Exception {
        IProject project = SpringTestProjects.create("springidewindow", SpringTestProjects.BEANS);
        ConvertSpringIDEToMyEclipse delegate = new ConvertSpringIDEToMyEclipse();
        IAction action = new Action() {
        };
        // No setActivePart call is made here: the delegate has only the window passed to init.
        delegate.init(PlatformUI.getWorkbench().getActiveWorkbenchWindow());
        delegate.selectionChanged(action, new StructuredSelection(project));
        basicRun(delegate);
        assertTrue(project.hasNature(SpringframeworkPlugin.NATURE_ID));
        SpringTestProjects.dispose(project);
    }

    @Test
    public void addSpring20CoreToTheBuildPathWithANewConfig() throws Exception {
        // Drive.project, unlike SpringTestProjects.create, gives a project without the Spring
        // nature, which is why the action starts enabled.
        IJavaProject project = Drive.project("spring20");
        AddSpringCapabilitiesActionDelegate delegate = new AddSpringCapabilitiesActionDelegate();
        IAction action = new Action() {
        };
        delegate.selectionChanged(action, new StructuredSelection(project));
        assertTrue(action.isEnabled());
        // the defaults: Spring 2, its core module, added to the build path; src/applicationContext.xml
        whenShell(TITLE, shell -> {
            press(shell, "Next >");
            press(shell, "Finish");
        });
        // Blocks in the wizard's modal loop; the timer armed just above presses its buttons.
        delegate.basicRun();

        IProject p = project.getProject();
        assertTrue(p.hasNature(SpringframeworkPlugin.NATURE_ID));
        assertTrue(p.hasNature(SpringCore.NATURE_ID));
        // The Spring 2 core module must appear in the raw build path as a classpath container
        // entry named CONTAINER plus "SPRING20_CORE".
        assertTrue(Arrays.asList(project.getRawClasspath()).contains(JavaCore.newContainerEntry(new Path(CONTAINER + "SPRING20_CORE"))));
        // A class naming BeanFactory compiles without Java problem markers only if the container
        // really supplies the Spring jars; the markers are printed as the failure message.
        SpringTestProjects.write(p.getFile("src/A.java"),
                "public class A { org.springframework.beans.factory.BeanFactory f; }");
        p.build(IncrementalProjectBuilder.FULL_BUILD, null);
        IMarker[] problems = p.findMarkers(IJavaModelMarker.JAVA_MODEL_PROBLEM_MARKER, true, IResource.DEPTH_INFINITE);
        assertEquals(Arrays.toString(problems), 0, problems.length);
        // The new config uses the Spring 2.0 schema, and .springBeans records the version line
        // before the config's path.
        assertTrue(read(p.getFile("src/applicationContext.xml")).contains("spring-beans-2.0.xsd\">"));
        String description = read(p.getFile(".springBeans"));
        assertTrue(description, description.contains("version=2.0\nconfig=src/applicationContext.xml\n"));
        // The delegate has already turned the action off after running; a new selection keeps it
        // off now that the project has the Spring nature.
        assertFalse(action.isEnabled());
        delegate.selectionChanged(action, new StructuredSelection(project));
        assertFalse(action.isEnabled());
        SpringTestProjects.dispose(p);
    }

    @Test
    public void copySpring12JarsAndTagLibrariesIntoAWebProjectThenKeepOrReplace() throws Exception {
        IJavaProject project = Drive.project("web12");
        IProject p = project.getProject();
        // The web nature and WebRoot/WEB-INF/lib are set up first, so the wizard offers copying
        // into that folder.
        J2EEProjectUtil.addNatures(new String[] { J2EECore.WEB_NATURE_ID }, p, null);
        p.getFolder("WebRoot").create(true, true, null);
        p.getFolder("WebRoot/WEB-INF").create(true, true, null);
        p.getFolder("WebRoot/WEB-INF/lib").create(true, true, null);
        addSpringCapabilities(p, shell -> {
            copySpring12Web(shell);
            // Browse for the tag library folder opens on that folder
            whenShell(Messages.NewSpringSupportConfigWizardPage_title_Folder_selection, folders -> {
                assertEquals("WEB-INF", find(folders, Tree.class).get(0).getSelection()[0].getText());
                press(folders, "Cancel");
            });
            // Browse is pressed only inside the tag library group, because button would otherwise
            // take the first button of that label in the shell.
            for (Group group : find(shell, Group.class)) {
                if (group.getText().equals(Messages.NewSpringSupportLibraryWizardPage_text_Tag_LIbrary_Installation)) {
                    press(group, Messages.NewSpringSupportLibraryWizardPage_button_Browse);
                }
            }
            press(shell, "Next >");
            press(shell, "Finish");
        });

        // The five Spring 1.2 core and web jars must each be copied into WEB-INF/lib and added as
        // a library entry at that path.
        List<String> jars = Arrays.asList("spring-core.jar", "spring-beans.jar", "spring-context.jar", "spring-web.jar", "spring-webmvc.jar");
        for (String jar : jars) {
            assertTrue(jar, p.getFile("WebRoot/WEB-INF/lib/" + jar).exists());
            assertTrue(jar, Arrays.asList(project.getRawClasspath()).contains(
                    JavaCore.newLibraryEntry(p.getFullPath().append("WebRoot/WEB-INF/lib/" + jar), null, null)));
        }
        assertTrue(read(p.getFile("WebRoot/WEB-INF/spring.tld")).contains("<taglib"));
        // A Spring 1 config refers to the DTD, not to the 2.0 schema.
        assertTrue(read(p.getFile("src/applicationContext.xml")).contains("spring-beans.dtd"));

        // again, on files already there: replace the jars, keep the tag library
        SpringTestProjects.write(p.getFile("WebRoot/WEB-INF/lib/spring-core.jar"), "old");
        SpringTestProjects.write(p.getFile("WebRoot/WEB-INF/spring.tld"), "old");
        // Collects the label texts of each conflict dialog, in the order the dialogs appear.
        List<String> asked = new ArrayList<String>();
        // Both conflict dialogs share one title, so the second timer is armed only inside the
        // first handler, just before Replace answers the jar conflict.
        whenShell(Messages.NewSpringSupportCreationWizard_message_Conflicting_File_Resources, jarsShell -> {
            asked.add(labels(jarsShell));
            whenShell(Messages.NewSpringSupportCreationWizard_message_Conflicting_File_Resources, tldShell -> {
                asked.add(labels(tldShell));
                press(tldShell, Messages.NewSpringSupportCreationWizard_message_Keep_Existing);
            });
            press(jarsShell, Messages.NewSpringSupportCreationWizard_message_Replace);
        });
        // This wizard is opened without blocking and driven directly on its shell, so whenShell is
        // not needed for it.
        WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
                new NewSpringSupportCreationWizard(project));
        dialog.setBlockOnOpen(false);
        dialog.open();
        copySpring12Web(dialog.getShell());
        press(dialog.getShell(), "Next >");
        // Unselects the bean configuration file option for this second run, so the wizard finishes
        // from this page.
        click(button(dialog.getShell(), Messages.NewSpringSupportConfigWizardPage_dialogFieldGroup_Specify_new_or_existing_Spring_bean_configuration_file), false);
        press(dialog.getShell(), "Finish");
        // Exactly two conflicts are asked: the jar list (with spring-webmvc.jar among its names)
        // first, then spring.tld.
        assertEquals(2, asked.size());
        assertTrue(asked.get(0), asked.get(0).contains("spring-webmvc.jar"));
        assertTrue(asked.get(1), asked.get(1).contains("spring.tld"));
        // The replaced jar is larger than 100 bytes, against the 3 bytes of "old"; the kept tag
        // library still reads "old".
        assertTrue(p.getFile("WebRoot/WEB-INF/lib/spring-core.jar").getLocation().toFile().length() > 100);
        assertEquals("old", read(p.getFile("WebRoot/WEB-INF/spring.tld")));
        SpringTestProjects.dispose(p);
    }

    @Test
    public void theDefaultModuleBringsItsTagLibrariesToWebInf() throws Exception {
        IProject p = Drive.project("webdefault").getProject();
        J2EEProjectUtil.addNatures(new String[] { J2EECore.WEB_NATURE_ID }, p, null);
        // Points the core module's tag library preference at a file under the data home variable;
        // the finally block restores the default so later tests do not see it.
        IPreferenceStore store = SpringframeworkPlugin.getDefault().getPreferenceStore();
        String key = CONTAINER + "SPRING20_CORE.tagLibraries";
        store.setValue(key, SpringframeworkPlugin.MYECLIPSE_SPRING_DATA_HOME_VAR + "/2.0/tld/spring.tld");
        try {
            addSpringCapabilities(p, shell -> {
                // its tag library folder is open to change from the start
                for (Group group : find(shell, Group.class)) {
                    if (group.getText().equals(Messages.NewSpringSupportLibraryWizardPage_text_Tag_LIbrary_Installation)) {
                        assertTrue(find(group, Text.class).get(0).isEnabled());
                    }
                }
                press(shell, "Finish");
            });
        } finally {
            store.setToDefault(key);
        }
        // The test never created WebRoot, yet the tag library must end up in WebRoot/WEB-INF.
        assertTrue(p.getFile("WebRoot/WEB-INF/spring.tld").exists());
        SpringTestProjects.dispose(p);
    }

    @Test
    public void existingConfigsAreRegisteredWithAConfigSetAndKept() throws Exception {
        IProject p = Drive.project("existing").getProject();
        SpringTestProjects.write(p.getFile("src/a.xml"), SpringTestProjects.BEANS);
        SpringTestProjects.write(p.getFile("src/b.xml"), "<beans/>");
        addSpringCapabilities(p, shell -> {
            press(shell, "Next >");
            // The Existing radio goes on with the others switched off first, after which its file
            // selection dialog is expected.
            radio(shell, Messages.NewSpringSupportConfigWizardPage_radio_Existing);
            whenShell(Messages.NewSpringSupportConfigWizardPage_title_Spring_Bean_Configuration, files -> {
                try {
                    // The dialog object comes from shell.getData(), since a JFace window stores
                    // itself there. Its tree viewer is reached by reflection, and both configs are
                    // selected in one call with reveal on.
                    Method viewer = ElementTreeSelectionDialog.class.getDeclaredMethod("getTreeViewer");
                    viewer.setAccessible(true);
                    ((TreeViewer) viewer.invoke(files.getData())).setSelection(
                            new StructuredSelection(new Object[] { p.getFile("src/a.xml"), p.getFile("src/b.xml") }), true);
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
                press(files, "OK");
            });
            // Add turns the chosen configs into a config set, named "main" through the text field
            // next to its label.
            press(shell, Messages.NewSpringSupportConfigWizardPage_listItem_Add);
            text(shell, Messages.NewSpringSupportConfigWizardPage_text_Config_set_name).setText("main");
            press(shell, "Finish");
        });

        // Existing configs are registered without being rewritten: .springBeans lists the version,
        // each config, then the set with its paths joined by a comma.
        assertEquals(SpringTestProjects.BEANS, read(p.getFile("src/a.xml")));
        assertEquals("<beans/>", read(p.getFile("src/b.xml")));
        assertEquals("version=2.0\nconfig=src/a.xml\nconfig=src/b.xml\nconfigSet.main=src/a.xml,src/b.xml\n",
                read(p.getFile(".springBeans")));
        SpringTestProjects.dispose(p);
    }

    @Test
    public void hibernatePageWritesTheSessionFactoryIntoTheNewConfig() throws Exception {
        IProject p = Drive.project("hibernate").getProject();
        // The Hibernate nature makes the wizard show the Hibernate page, two Next presses on;
        // hibernate.cfg.xml sits at the root of the src source folder.
        J2EEProjectUtil.addNatures(new String[] { HibernateCore.NATURE_ID }, p, null);
        SpringTestProjects.write(p.getFile("src/hibernate.cfg.xml"), "<hibernate-configuration/>");
        addSpringCapabilities(p, shell -> {
            press(shell, "Next >");
            press(shell, "Next >");
            text(shell, Messages.NewSpringSupportHibernateWizardPage_dialogField_SessionFactory_id).setText("mySessionFactory");
            press(shell, "Finish");
        });

        IFile config = p.getFile("src/applicationContext.xml");
        // Waits up to 20 seconds for the session factory to reach the file, dispatching events and
        // sleeping the display when none are pending.
        long deadline = System.currentTimeMillis() + 20000;
        while (!read(config).contains("mySessionFactory") && System.currentTimeMillis() < deadline) {
            if (!Display.getCurrent().readAndDispatch()) {
                Display.getCurrent().sleep();
            }
        }
        // Collapsing every whitespace run to one space makes the check independent of the
        // formatter's line breaks and indentation.
        String xml = read(config).replaceAll("\\s+", " ");
        // As createNewSessionFactory builds it, the bean is the last child of beans and points at
        // "classpath:hibernate.cfg.xml", the config's path relative to the class path.
        assertTrue(xml, xml.contains("<bean id=\"mySessionFactory\" class=\"org.springframework.orm.hibernate3.LocalSessionFactoryBean\">"
                + " <property name=\"configLocation\"> <value>classpath:hibernate.cfg.xml</value> </property> </bean> </beans>"));
        SpringTestProjects.dispose(p);
    }

    @Test
    public void addSpringCapabilitiesIsOffForClosedNonJavaAndSpringProjects() throws Exception {
        IProject closed = Drive.project("closed").getProject();
        closed.close(null);
        IProject plain = ResourcesPlugin.getWorkspace().getRoot().getProject("plain");
        plain.create(null);
        plain.open(null);
        IProject spring = SpringTestProjects.create("spring", SpringTestProjects.BEANS);
        AddSpringCapabilitiesActionDelegate delegate = new AddSpringCapabilitiesActionDelegate();
        IAction action = new Action() {
        };
        // The action is re-enabled before each project, so a false left by the previous iteration
        // cannot make the check pass.
        for (IProject project : new IProject[] { closed, plain, spring }) {
            action.setEnabled(true);
            delegate.selectionChanged(action, new StructuredSelection(project));
            assertFalse(project.getName(), action.isEnabled());
        }
        for (IProject project : new IProject[] { closed, plain, spring }) {
            project.delete(true, true, null);
        }
    }

    /**
     * True when any command of the project's build spec names that builder.
     */
    private static boolean hasBuilder(IProject project, String id) throws Exception {
        for (ICommand command : project.getDescription().getBuildSpec()) {
            if (command.getBuilderName().equals(id)) {
                return true;
            }
        }
        return false;
    }

    /** Spring 1, its web module checked, jars copied (to the folders offered). */
    private static void copySpring12Web(Shell shell) {
        // setChecked fires no event, so a Selection event carrying the item and detail CHECK is
        // sent by hand, as a real check would.
        radio(shell, Messages.NewSpringSupportLibraryWizardPage_radio_spring_1);
        Table table = find(shell, Table.class).get(0);
        for (TableItem item : table.getItems()) {
            if (item.getText().equals("Spring 1.2 Web Libraries")) {
                item.setChecked(true);
                Event check = new Event();
                check.item = item;
                check.detail = SWT.CHECK;
                table.notifyListeners(SWT.Selection, check);
            }
        }
        radio(shell, Messages.NewSpringSupportLibraryWizardPage_message_Copy_checked_Library_contents_to_project_folder_TLDs_always_copied);
    }

    private static String read(IFile file) throws Exception {
        // getContents(true) reads the file even when the workspace is out of sync with the disk;
        // the bytes are decoded as UTF-8.
        try (InputStream in = file.getContents(true)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Clicks the radio button of the label, the others of its group going off first. */
    private static void radio(Composite parent, String label) {
        // setSelection on one radio does not turn off its siblings, so each selected sibling
        // button is clicked off first, as a real radio group would do.
        Button on = button(parent, label);
        for (Control sibling : on.getParent().getChildren()) {
            if (sibling != on && sibling instanceof Button && ((Button) sibling).getSelection()) {
                click((Button) sibling, false);
            }
        }
        click(on, true);
    }

    /** The text field next to the label. */
    private static Text text(Composite parent, String label) {
        // Relies on the text field being the label's next sibling in its parent's child order; any
        // other widget there fails the cast.
        for (Label l : find(parent, Label.class)) {
            if (l.getText().equals(label)) {
                List<Control> siblings = Arrays.asList(l.getParent().getChildren());
                return (Text) siblings.get(siblings.indexOf(l) + 1);
            }
        }
        throw new AssertionError("no field " + label);
    }

    /**
     * The texts of all labels in the shell, one per line, used to record what a dialog said.
     */
    private static String labels(Shell shell) {
        StringBuilder text = new StringBuilder();
        for (Label label : find(shell, Label.class)) {
            text.append(label.getText()).append('\n');
        }
        return text.toString();
    }

    /**
     * setSelection alone notifies no listener, so a Selection event follows it.
     */
    private static void click(Button button, boolean selected) {
        button.setSelection(selected);
        button.notifyListeners(SWT.Selection, new Event());
    }

    /** Runs Add Spring Capabilities on the project, its wizard driven by the given steps. */
    private static void addSpringCapabilities(IProject project, Consumer<Shell> wizard) {
        // The throwaway Action only receives the delegate's enablement; basicRun then blocks in
        // the wizard while the armed timer runs the steps.
        AddSpringCapabilitiesActionDelegate delegate = new AddSpringCapabilitiesActionDelegate();
        delegate.selectionChanged(new Action() {
        }, new StructuredSelection(project));
        whenShell(TITLE, wizard);
        delegate.basicRun();
    }

    /** Runs the conversion behind the licence check. */
    private static void basicRun(ConvertSpringIDEToMyEclipse delegate) throws Exception {
        // getDeclaredMethod and setAccessible reach basicRun directly; an error inside it arrives
        // wrapped in an InvocationTargetException.
        Method basicRun = ConvertSpringIDEToMyEclipse.class.getDeclaredMethod("basicRun");
        basicRun.setAccessible(true);
        basicRun.invoke(delegate);
    }

    /**
     * Runs then on the UI thread once a shell of the title shows (e.g. a modal dialog); when it
     * fails, the shell is closed and the test fails afterwards.
     */
    private static void whenShell(String title, Consumer<Shell> then) {
        // Must be called on the UI thread, since Display.getCurrent is null elsewhere. The timer
        // checks every 100 ms for a visible shell with exactly that title.
        Display display = Display.getCurrent();
        display.timerExec(100, new Runnable() {
            public void run() {
                for (Shell shell : display.getShells()) {
                    if (shell.isVisible() && title.equals(shell.getText())) {
                        try {
                            then.accept(shell);
                        } catch (Throwable t) {
                            // Closing the shell lets the blocked modal call return, so the test
                            // moves on to its @After method.
                            failure = t;
                            shell.close();
                        }
                        // Each call handles one shell and then stops; until a match is seen, the
                        // runnable reschedules itself.
                        return;
                    }
                }
                display.timerExec(100, this);
            }
        });
    }

    @After
    public void failOnDialogFailure() throws Throwable {
        // The field is cleared before rethrowing, so one dialog failure is not reported again by
        // the next test.
        Throwable t = failure;
        failure = null;
        if (t != null) {
            throw t;
        }
    }

    private static void press(Composite parent, String label) {
        button(parent, label).notifyListeners(SWT.Selection, new Event());
    }

    private static Button button(Composite parent, String label) {
        for (Button button : find(parent, Button.class)) {
            // Mnemonic ampersands are stripped, so "&Finish" matches "Finish"; the first match in
            // find's order wins.
            if (button.getText().replace("&", "").equals(label)) {
                return button;
            }
        }
        throw new AssertionError("no button " + label);
    }
}
