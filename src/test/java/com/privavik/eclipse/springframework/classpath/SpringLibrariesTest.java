/*
 * Exercises the Spring library support through the running workbench: the classpath variable for
 * the bundled data folder, the classpath containers named by ID plus a module key, the preference
 * pages that edit what those containers give, and the Add Library wizard page. Tests open dialogs
 * without blocking and drive SWT widgets directly, finding them with Drive.find and firing events
 * through select and press. They then check the result through JavaCore, the preference store or
 * the saved prefs file. Tests that change a container's stored jar list reset that preference to
 * its default at the end, since the store outlives the test.
 */
package com.privavik.eclipse.springframework.classpath;

import static com.privavik.eclipse.springframework.wizards.Drive.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.privavik.eclipse.springframework.wizards.Drive;
import com.privavik.eclipse.core.librarymgmt.Module;
import com.privavik.eclipse.core.librarymgmt.ModuleManager;
import com.privavik.eclipse.springframework.SpringframeworkPlugin;
import com.privavik.eclipse.springframework.preference.SpringLibrariesPreferencePage;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaModelMarker;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.internal.ui.wizards.buildpaths.ClasspathContainerDescriptor;
import org.eclipse.jdt.internal.ui.wizards.buildpaths.ClasspathContainerWizard;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.text.templates.persistence.TemplateStore;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.Test;

/** The Spring library modules: classpath variable, containers, preference pages, Add Library page. */
public class SpringLibrariesTest {

    /**
     * Prefix of container paths; adding a module key such as SPRING20_CORE names that module's
     * container, and the same string plus .classpath is the preference key for its jar list.
     */
    private static final String ID = "melibrary.com.privavik.eclipse.springframework.";

    /**
     * Name of the classpath variable; list items and stored preferences write jars as VAR/path,
     * which resolves against the variable's location.
     */
    private static final String VAR = SpringframeworkPlugin.MYECLIPSE_SPRING_DATA_HOME_VAR;

    @Test
    public void classpathVariablePointsAtTheDataFolderWithTheJars() {
        IPath home = JavaCore.getClasspathVariable(VAR);
        assertEquals(SpringframeworkPlugin.getDefault().getDataFolderLocation(), home);
        // The samples cover both version folders: jars and tag libraries for 1.2 and 2.0, and the
        // 2.0 README that the preference page opens.
        for (String file : new String[] { "1.2/spring-core.jar", "1.2/tld/spring.tld", "2.0/spring-webmvc.jar",
                "2.0/tld/spring-form.tld", "2.0/README.txt" }) {
            assertTrue(file, home.append(file).toFile().isFile());
        }
    }

    @Test
    public void springPreferencesShowTheModulesAndChangeWhatTheirContainersGive() throws Exception {
        IJavaProject project = javaProject("modules", JavaCore.newContainerEntry(new Path(ID + "SPRING20_CORE")));
        // Three entries is the default jar list of the Spring 2.0 core module before any
        // preference changes.
        assertEquals(3, JavaCore.getClasspathContainer(new Path(ID + "SPRING20_CORE"), project).getClasspathEntries().length);

        PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(null, SpringframeworkPlugin.ROOT_PREF_PAGE_ID, null, null);
        dialog.setBlockOnOpen(false);
        dialog.open();
        // The root page has one tab per Spring version, each with a module combo and lists of the
        // chosen module's jars and tag libraries.
        TabFolder versions = find(dialog.getShell(), TabFolder.class).get(0);
        assertEquals("Spring 1", versions.getItem(0).getText());
        Composite spring1 = (Composite) versions.getItem(0).getControl();
        Composite spring2 = (Composite) versions.getItem(1).getControl();
        assertEquals(Arrays.asList("Spring 1.2 Core Libraries", "Spring 1.2 AOP Libraries",
                "Spring 1.2 Persistence Libraries (JDBC, DAO, Hibernate)", "Spring 1.2 Web Libraries",
                "Spring 1.2 Remoting, Support and Mock Libraries"), Arrays.asList(find(spring1, Combo.class).get(0).getItems()));

        // select fires Modify and Selection, so the page switches its stacked lists to the chosen
        // module as a user choice would.
        select(find(spring2, Combo.class).get(0), "Spring 2.0 Web Libraries");
        List<org.eclipse.swt.widgets.List> shown = shownLists(spring2);
        assertEquals(Arrays.asList(VAR + "/2.0/spring-web.jar", VAR + "/2.0/spring-webmvc.jar"), Arrays.asList(shown.get(0).getItems()));
        assertEquals(Arrays.asList(VAR + "/2.0/tld/spring.tld", VAR + "/2.0/tld/spring-form.tld"), Arrays.asList(shown.get(1).getItems()));

        // The shells open before pressing View README are recorded so the README window is found
        // as the one new shell.
        Shell[] before = Display.getCurrent().getShells();
        press(spring2, "View README");
        List<Shell> readme = new ArrayList<Shell>(Arrays.asList(Display.getCurrent().getShells()));
        readme.removeAll(Arrays.asList(before));
        assertTrue(find(readme.get(0), Text.class).get(0).getText().startsWith("Spring 2.0 libraries"));
        readme.get(0).close();

        select(find(spring2, Combo.class).get(0), "Spring 2.0 Core Libraries");
        org.eclipse.swt.widgets.List jars = shownLists(spring2).get(0);
        // Index 2 is spring-context.jar; removing it leaves core and beans, so after Apply the
        // container gives two entries with beans second.
        jars.select(2);
        assertEquals(VAR + "/2.0/spring-context.jar", jars.getSelection()[0]);
        press(jars.getParent(), "Remove");
        press(dialog.getShell(), "Apply and Close");
        // After Apply and Close the dialog's shell is gone, so getShell returns null.
        assertTrue(dialog.getShell() == null);

        // The container is read again after Apply, so these entries show that saving the page
        // changed what the container gives the project.
        IClasspathEntry[] entries = JavaCore.getClasspathContainer(new Path(ID + "SPRING20_CORE"), project).getClasspathEntries();
        assertEquals(2, entries.length);
        assertEquals(JavaCore.getClasspathVariable(VAR).append("2.0/spring-beans.jar"), entries[1].getPath());
    }

    @Test
    public void librariesAndBeanTemplatesPagesKeepTheirValues() throws Exception {
        IJavaProject project = javaProject("libraries", JavaCore.newContainerEntry(new Path(ID + "MYECLIPSE_SPRING12_CORE")));
        assertEquals(3, JavaCore.getClasspathContainer(new Path(ID + "MYECLIPSE_SPRING12_CORE"), project).getClasspathEntries().length);
        PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(null,
                "com.privavik.eclipse.springframework.preference.SpringLibrariesPreferencePage", null, null);
        dialog.setBlockOnOpen(false);
        dialog.open();
        // The Libraries page, opened by its own id, lists the Spring 1.2 core jars directly, with
        // no version tabs.
        org.eclipse.swt.widgets.List jars = find(dialog.getShell(), org.eclipse.swt.widgets.List.class).get(0);
        assertEquals(VAR + "/1.2/spring-context.jar", jars.getItem(2));
        jars.select(2);
        press(jars.getParent(), "Remove");
        press(dialog.getShell(), "Apply and Close");
        IClasspathEntry[] entries = JavaCore.getClasspathContainer(new Path(ID + "MYECLIPSE_SPRING12_CORE"), project).getClasspathEntries();
        assertEquals(2, entries.length);
        assertEquals(JavaCore.getClasspathVariable(VAR).append("1.2/spring-beans.jar"), entries[1].getPath());

        dialog = PreferencesUtil.createPreferenceDialogOn(null,
                "com.privavik.eclipse.springframework.port.BeanTemplatePreferencePage", null, null);
        dialog.setBlockOnOpen(false);
        dialog.open();
        // New... opens a modal edit dialog, so filling it in is queued with asyncExec to run once
        // that dialog's event loop starts; it types a name and a pattern and presses OK.
        Display.getCurrent().asyncExec(() -> {
            Shell edit = Display.getCurrent().getActiveShell();
            find(edit, Text.class).get(0).setText("dataSourceBean");
            find(edit, StyledText.class).get(0).setText("<bean id=\"${id}\" class=\"${class}\"/>");
            press(edit, "OK");
        });
        press(dialog.getShell(), "New...");
        press(dialog.getShell(), "Apply and Close");

        // The plugin's instance preferences are read from disk to show that Apply and Close
        // flushed both pages' values.
        String saved = new String(Files.readAllBytes(ResourcesPlugin.getWorkspace().getRoot().getLocation()
                .append(".metadata/.plugins/org.eclipse.core.runtime/.settings/com.privavik.eclipse.springframework.prefs")
                .toFile().toPath()));
        // Jars in a stored list are joined by the path separator, which the properties format
        // writes as backslash colon, so this expects a colon separator.
        assertTrue(saved, saved.contains(ID + "MYECLIPSE_SPRING12_CORE.classpath=" + VAR + "/1.2/spring-core.jar\\:" + VAR + "/1.2/spring-beans.jar\n"));
        assertTrue(saved, saved.contains("dataSourceBean"));
        TemplateStore store = SpringframeworkPlugin.getDefault().getTemplateStore();
        assertEquals("<bean id=\"${id}\" class=\"${class}\"/>", store.findTemplate("dataSourceBean").getPattern());
        // Resetting the key restores the module's default jars so later tests see three entries
        // again.
        SpringframeworkPlugin.getDefault().getPreferenceStore().setToDefault(ID + "MYECLIPSE_SPRING12_CORE.classpath");
    }

    @Test
    public void aLibraryPageLeftUnchangedDoesNotUndoTheOtherPage() throws Exception {
        IJavaProject project = javaProject("bothpages", JavaCore.newContainerEntry(new Path(ID + "MYECLIPSE_SPRING12_CORE")));
        PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(null, SpringframeworkPlugin.ROOT_PREF_PAGE_ID, null, null);
        dialog.setBlockOnOpen(false);
        dialog.open();
        // The first tab's visible jar list belongs to the Spring 1.2 core module, the first item
        // of its combo.
        org.eclipse.swt.widgets.List jars = shownLists((Composite) find(dialog.getShell(), TabFolder.class).get(0).getItem(0).getControl()).get(0);
        jars.select(1);
        assertEquals(VAR + "/1.2/spring-beans.jar", jars.getSelection()[0]);
        press(jars.getParent(), "Remove");
        // the Libraries page is shown too, with the list as stored, and left as it is
        dialog.getTreeViewer().setSelection(new StructuredSelection(dialog.getPreferenceManager().find(
                SpringframeworkPlugin.ROOT_PREF_PAGE_ID + "/com.privavik.eclipse.springframework.preference.SpringLibrariesPreferencePage")));
        assertTrue(dialog.getSelectedPage() instanceof SpringLibrariesPreferencePage);
        press(dialog.getShell(), "Apply and Close");

        String key = ID + "MYECLIPSE_SPRING12_CORE.classpath";
        // The stored value keeps core and context, so only the root page's removal of beans was
        // saved.
        assertEquals(VAR + "/1.2/spring-core.jar" + File.pathSeparator + VAR + "/1.2/spring-context.jar",
                SpringframeworkPlugin.getDefault().getPreferenceStore().getString(key));
        assertEquals(2, JavaCore.getClasspathContainer(new Path(ID + "MYECLIPSE_SPRING12_CORE"), project).getClasspathEntries().length);
        SpringframeworkPlugin.getDefault().getPreferenceStore().setToDefault(key);
    }

    @Test
    public void addLibraryOffersTheMissingSpringContainersAndFinishAddsThem() throws Exception {
        // The project has no Spring containers, so the wizard offers all ten modules.
        IJavaProject project = javaProject("addlibrary");
        ClasspathContainerWizard wizard = new ClasspathContainerWizard(springDescriptor(), project, project.getRawClasspath());
        WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
        dialog.setBlockOnOpen(false);
        dialog.open();
        Table table = find(dialog.getShell(), Table.class).get(0);
        assertEquals(10, table.getItemCount());
        TableItem web = table.getItem(3);
        assertEquals("Spring 1.2 Web Libraries", web.getText());
        // setChecked alone sends no event, so a Selection event with detail CHECK is sent by hand
        // to let the page react as to a click.
        web.setChecked(true);
        Event check = new Event();
        check.item = web;
        check.detail = SWT.CHECK;
        table.notifyListeners(SWT.Selection, check);
        assertTrue("the core module comes with any other", table.getItem(0).getChecked());
        press(dialog.getShell(), "Finish");

        // Finish only collects the entries, read back with getNewEntries, which the test appends
        // to the raw classpath itself.
        List<IClasspathEntry> entries = new ArrayList<IClasspathEntry>(Arrays.asList(project.getRawClasspath()));
        entries.addAll(Arrays.asList(wizard.getNewEntries()));
        project.setRawClasspath(entries.toArray(new IClasspathEntry[0]), null);
        IFile source = project.getProject().getFile("src/a/A.java");
        project.getProject().getFolder("src/a").create(true, true, null);
        // The source uses classes from both the core and the web module, so compiling it without
        // problems shows the added containers supply both.
        source.create(new ByteArrayInputStream(("package a; public class A { org.springframework.beans.factory.BeanFactory f;"
                + " String s = org.springframework.web.util.HtmlUtils.htmlEscape(\"<\"); }").getBytes()), true, null);
        project.getProject().build(IncrementalProjectBuilder.FULL_BUILD, null);
        IMarker[] problems = project.getProject().findMarkers(IJavaModelMarker.JAVA_MODEL_PROBLEM_MARKER, true, IResource.DEPTH_INFINITE);
        assertEquals(Arrays.toString(problems), 0, problems.length);
        assertTrue(project.getProject().getFile("bin/a/A.class").exists());
        List<IPath> jars = new ArrayList<IPath>();
        // Passing true skips unresolvable entries and expands containers and variables to the
        // actual jar paths.
        for (IClasspathEntry entry : project.getResolvedClasspath(true)) {
            jars.add(entry.getPath());
        }
        assertTrue(jars.toString(), jars.contains(JavaCore.getClasspathVariable(VAR).append("1.2/spring-webmvc.jar")));

        wizard = new ClasspathContainerWizard(springDescriptor(), project, project.getRawClasspath());
        dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
        dialog.setBlockOnOpen(false);
        dialog.open();
        table = find(dialog.getShell(), Table.class).get(0);
        // With core and web already on the classpath the wizard offers the remaining eight, so AOP
        // is now first.
        assertEquals(8, table.getItemCount());
        assertEquals("Spring 1.2 AOP Libraries", table.getItem(0).getText());
        dialog.close();
    }

    @Test
    public void modulesKnowTheirVersionRequiredModulesAndTagLibraries() throws Exception {
        SpringframeworkPlugin plugin = SpringframeworkPlugin.getDefault();
        Module[] spring2 = ModuleManager.getModules(plugin, "2.0");
        assertEquals(5, spring2.length);
        // The 2.0 modules come in a fixed order: core at index 0, persistence at 2 needing indices
        // 0 and 1, and the tag library module at 3.
        Module persistence = spring2[2];
        assertEquals("Spring_2_Persistence", persistence.getId());
        assertEquals(Arrays.asList(spring2[0], spring2[1]), Arrays.asList(ModuleManager.getRequiredModules(persistence)));
        assertEquals(0, ModuleManager.getRequiredModules(spring2[0]).length);
        assertEquals(0, persistence.getMeTldClasspathEntries().length);
        String[] tlds = spring2[3].getMeTldClasspathEntries();
        // expandTldCPVar turns a VAR-prefixed tag library entry into an OS path under the data
        // folder and leaves any other path as given.
        assertEquals(JavaCore.getClasspathVariable(VAR).append("2.0/tld/spring-form.tld").toOSString(),
                ModuleManager.expandTldCPVar(tlds[1]));
        assertEquals("/opt/tags/x.tld", ModuleManager.expandTldCPVar("/opt/tags/x.tld"));
    }

    /** The Add Library choice that plugin.xml registers for the Spring libraries page. */
    private static ClasspathContainerDescriptor springDescriptor() {
        for (ClasspathContainerDescriptor descriptor : ClasspathContainerDescriptor.getDescriptors()) {
            // Descriptors are matched by page class name, the name plugin.xml registers, so a
            // mismatch there fails with an AssertionError.
            if (descriptor.getPageClass().equals(SpringCoreLibraryWizardPage.class.getName())) {
                return descriptor;
            }
        }
        throw new AssertionError("no Spring libraries page");
    }

    /** A Java project with a source folder src, the JRE and the given entries. */
    private static IJavaProject javaProject(String name, IClasspathEntry... more) throws Exception {
        IJavaProject project = Drive.project(name);
        List<IClasspathEntry> entries = new ArrayList<IClasspathEntry>(Arrays.asList(project.getRawClasspath()));
        // Appending keeps the base project's JRE and src entries ahead of the given containers.
        entries.addAll(Arrays.asList(more));
        project.setRawClasspath(entries.toArray(new IClasspathEntry[0]), null);
        return project;
    }

    /** Lists shown in the module stacks under the parent: the jars, then the tag libraries. */
    private static List<org.eclipse.swt.widgets.List> shownLists(Composite parent) {
        List<org.eclipse.swt.widgets.List> result = new ArrayList<org.eclipse.swt.widgets.List>();
        for (org.eclipse.swt.widgets.List list : find(parent, org.eclipse.swt.widgets.List.class)) {
            // Each module's lists sit in a composite that is one page of a StackLayout; only the
            // top page is the shown module, so lists of hidden modules are dropped.
            if (((StackLayout) list.getParent().getParent().getLayout()).topControl == list.getParent()) {
                result.add(list);
            }
        }
        // Exactly two lists are expected for the shown module, jars then tag libraries, in widget
        // order.
        assertEquals(2, result.size());
        return result;
    }

    private static void select(Combo combo, String item) {
        combo.select(Arrays.asList(combo.getItems()).indexOf(item));
        // Combo.select fires no events, so Modify and Selection are sent by hand for the page's
        // listeners.
        combo.notifyListeners(SWT.Modify, new Event());
        combo.notifyListeners(SWT.Selection, new Event());
    }

    private static void press(Composite parent, String label) {
        for (Button button : find(parent, Button.class)) {
            // Mnemonic ampersands are stripped so a label like &Remove matches; the first matching
            // button found is pressed.
            if (button.getText().replace("&", "").equals(label)) {
                button.notifyListeners(SWT.Selection, new Event());
                return;
            }
        }
        throw new AssertionError("no button " + label);
    }
}
