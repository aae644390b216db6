package com.privavik.eclipse.springframework.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.privavik.eclipse.springframework.SpringTestProjects;
import com.privavik.eclipse.springframework.SpringframeworkPlugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;
import org.springframework.ide.eclipse.core.SpringCore;

/**
 * Add Spring Capabilities on Java projects and the conversion of Spring IDE projects, through the
 * actions as plugin.xml joins them, behind the licence check.
 */
public class SpringCapabilitiesTest {

    @Test
    public void conversionSwapsTheSpringIDENatureAndBuilderForTheSpringNature() throws Exception {
        IProject project = SpringTestProjects.create("springide", SpringTestProjects.BEANS);
        assertTrue(hasBuilder(project, SpringCore.BUILDER_ID));
        IWorkbenchPart part = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
                .showView(IPageLayout.ID_PROJECT_EXPLORER);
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

        Method basicRun = ConvertSpringIDEToMyEclipse.class.getDeclaredMethod("basicRun");
        basicRun.setAccessible(true);
        basicRun.invoke(delegate);
        assertFalse(project.hasNature(SpringCore.NATURE_ID));
        assertFalse(hasBuilder(project, SpringCore.BUILDER_ID));
        assertTrue(project.hasNature(SpringframeworkPlugin.NATURE_ID));
        delegate.selectionChanged(action, new StructuredSelection(project));
        assertFalse(action.isEnabled());
        SpringTestProjects.dispose(project);
    }

    private static boolean hasBuilder(IProject project, String id) throws Exception {
        for (ICommand command : project.getDescription().getBuildSpec()) {
            if (command.getBuilderName().equals(id)) {
                return true;
            }
        }
        return false;
    }

    /** Runs then on the UI thread once a shell of the title shows (e.g. from a modal dialog). */
    private static void whenShell(String title, Consumer<Shell> then) {
        Display display = Display.getCurrent();
        display.timerExec(100, new Runnable() {
            public void run() {
                for (Shell shell : display.getShells()) {
                    if (shell.isVisible() && title.equals(shell.getText())) {
                        then.accept(shell);
                        return;
                    }
                }
                display.timerExec(100, this);
            }
        });
    }

    private static void press(Composite parent, String label) {
        for (Button button : find(parent, Button.class)) {
            if (button.getText().replace("&", "").equals(label)) {
                button.notifyListeners(SWT.Selection, new Event());
                return;
            }
        }
        throw new AssertionError("no button " + label);
    }

    private static <T extends Control> List<T> find(Control control, Class<T> type) {
        List<T> result = new ArrayList<T>();
        if (type.isInstance(control)) {
            result.add(type.cast(control));
        }
        if (control instanceof Composite) {
            for (Control child : ((Composite) control).getChildren()) {
                result.addAll(find(child, type));
            }
        }
        return result;
    }
}
