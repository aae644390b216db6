package com.privavik.eclipse.springframework;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.texteditor.ITextEditor;
import org.springframework.ide.eclipse.core.SpringCore;

/** Workspace projects for the tests: a Java project with the Spring nature and one beans config. */
public final class SpringTestProjects {

    /** A config with two beans of class demo.Foo; foo's property "other" refers to bar. */
    public static final String BEANS = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<beans>\n"
            + "  <bean id=\"foo\" class=\"demo.Foo\">\n"
            + "    <property name=\"name\" value=\"x\"/>\n"
            + "    <property name=\"other\" ref=\"bar\"/>\n"
            + "  </bean>\n"
            + "  <bean id=\"bar\" class=\"demo.Foo\"/>\n"
            + "</beans>\n";

    private SpringTestProjects() {
    }

    /** Creates the project anew with src/demo/Foo.java and beans.xml (listed in .springBeans). */
    public static IProject create(String name, String beans) throws CoreException {
        IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
        if (project.exists()) {
            project.delete(true, true, null);
        }
        project.create(null);
        project.open(null);
        IProjectDescription description = project.getDescription();
        description.setNatureIds(new String[] { JavaCore.NATURE_ID, SpringCore.NATURE_ID });
        project.setDescription(description, null);
        project.getFolder("src").create(true, true, null);
        project.getFolder("src/demo").create(true, true, null);
        JavaCore.create(project).setRawClasspath(
                new IClasspathEntry[] { JavaCore.newSourceEntry(project.getFullPath().append("src")) },
                project.getFullPath().append("bin"), null);
        write(project.getFile("src/demo/Foo.java"), "package demo;\npublic class Foo {\n}\n");
        write(project.getFile("beans.xml"), beans);
        write(project.getFile(".springBeans"), "config=beans.xml\n");
        return project;
    }

    public static void write(IFile file, String text) throws CoreException {
        ByteArrayInputStream in = new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
        if (file.exists()) {
            file.setContents(in, IResource.FORCE, null);
        } else {
            file.create(in, IResource.FORCE, null);
        }
    }

    /** Runs the workspace's builders on what changed. */
    public static void build() throws CoreException {
        ResourcesPlugin.getWorkspace().build(IncrementalProjectBuilder.INCREMENTAL_BUILD, null);
    }

    /** The editor's context menu with the caret at offset, shown as a right-click shows it. */
    public static Menu popup(ITextEditor editor, int offset) {
        editor.selectAndReveal(offset, 0);
        Menu menu = editor.getAdapter(ITextViewer.class).getTextWidget().getMenu();
        menu.notifyListeners(SWT.Show, new Event());
        return menu;
    }

    /** The item of that text in the shown menu; with its submenu, if any, shown too. */
    public static MenuItem item(Menu menu, String text) {
        StringBuilder texts = new StringBuilder();
        for (MenuItem item : menu.getItems()) {
            String label = item.getText().replace("&", "").replaceAll("\t.*", "");
            if (label.equals(text)) {
                if (item.getMenu() != null) {
                    item.getMenu().notifyListeners(SWT.Show, new Event());
                }
                return item;
            }
            texts.append(label).append(", ");
        }
        throw new AssertionError("no " + text + " in " + texts);
    }

    /** Chooses the item of that text in the shown menu. */
    public static void choose(Menu menu, String text) {
        item(menu, text).notifyListeners(SWT.Selection, new Event());
    }

    /** The action behind the item of that text in the shown menu. */
    public static IAction action(Menu menu, String text) {
        return ((ActionContributionItem) item(menu, text).getData()).getAction();
    }

    /** Closes the editors and deletes the project. */
    public static void dispose(IProject project) throws CoreException {
        IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
        page.closeAllEditors(false);
        project.delete(true, true, null);
    }
}
