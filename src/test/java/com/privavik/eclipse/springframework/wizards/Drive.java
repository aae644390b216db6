/*
 * Drives the modal dialogs that wizards open and builds the projects and documents the tests
 * check. run schedules a repeating timer on the UI display before starting the action. Each modal
 * dialog spins a nested event loop, so the timer keeps firing and hands each newly shown Window
 * shell to the next Step. field, set, press and button find controls by label text, button text or
 * dialog button id, walking the widget tree with find. They send the SWT events listeners expect,
 * because setting values in code sends none for those widgets. project, file and read set up and
 * parse workspace files.
 */
package com.privavik.eclipse.springframework.wizards;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jface.contentassist.ISubjectControlContentAssistProcessor;
import org.eclipse.jface.contentassist.TextContentAssistSubjectAdapter;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * Drives the modal dialogs the bean and property wizards open, and makes the Java project they
 * work on.
 */
public final class Drive {

	/** What a test does in one dialog. */
	public interface Step {
		/**
		 * Gets the dialog's shell; anything thrown is recorded by run and fails the test.
		 */
		void on(Shell shell) throws Exception;
	}

	/**
	 * Runs action, which opens modal dialogs; each new dialog, in the order they open (a step may
	 * open the next one), gets the next step. A failing step closes its dialog and fails the test.
	 */
	public static void run(Runnable action, Step... steps) throws Exception {
		// Must run on the UI thread: off it, Display.getCurrent returns null.
		Display display = Display.getCurrent();
		// Shells already open, such as the workbench window, are marked seen so they are never
		// driven as dialogs.
		Set<Shell> seen = new HashSet<>(Arrays.asList(display.getShells()));
		LinkedList<Step> queue = new LinkedList<>(Arrays.asList(steps));
		// One-element arrays act as mutable holders shared with the anonymous poll.
		Throwable[] failure = new Throwable[1];
		boolean[] done = new boolean[1];
		// The 30-second deadline is counted from the start of run, not per dialog.
		long deadline = System.currentTimeMillis() + 30000;
		Runnable poll = new Runnable() {
			public void run() {
				// Once the action has returned, the poll stops rescheduling itself.
				if (done[0]) {
					return;
				}
				// Rescheduled before the step runs, because a step that opens a nested modal
				// dialog blocks inside on() until it closes; the next tick must still fire to
				// drive that dialog.
				display.timerExec(50, this);
				for (Shell shell : display.getShells()) {
					// At most one new dialog is handled per tick: seen.add is false for shells
					// already driven, and the return ends the tick.
					if (shell.isVisible() && shell.getData() instanceof Window && seen.add(shell)) {
						try {
							if (queue.isEmpty()) {
								throw new AssertionError("unexpected dialog " + shell.getText());
							}
							queue.removeFirst().on(shell);
						} catch (Throwable t) {
							fail(t);
							if (!shell.isDisposed()) {
								shell.close();
							}
						}
						return;
					}
				}
				// Past the deadline, every shell with a parent (the dialogs) is closed, while
				// parentless top-level shells are left open.
				if (System.currentTimeMillis() > deadline) {
					fail(new AssertionError("dialogs still open or never opened"));
					for (Shell shell : display.getShells()) {
						if (!shell.isDisposed() && shell.getParent() != null) {
							shell.close();
						}
					}
				}
			}

			// Only the first failure is kept. Clearing the queue makes any later dialog fail as
			// unexpected and be closed.
			private void fail(Throwable t) {
				if (failure[0] == null) {
					failure[0] = t;
				}
				queue.clear();
			}
		};
		// Scheduled before action.run, because the action blocks in its modal loop until the
		// dialogs close.
		display.timerExec(50, poll);
		try {
			action.run();
		} finally {
			done[0] = true;
		}
		if (failure[0] instanceof Exception) {
			throw (Exception) failure[0];
		} else if (failure[0] != null) {
			throw (Error) failure[0];
		}
		// Steps left over mean fewer dialogs opened than the test expected.
		assertTrue("dialogs left undriven: " + queue.size(), queue.isEmpty());
	}

	/** The control that follows the label of the given text. */
	static Control field(Composite root, String label) {
		Label found = null;
		for (Label l : find(root, Label.class)) {
			// Among labels with that text the first is kept, unless a later visible one replaces
			// an invisible pick. For example, a label on a hidden wizard page gives way to one on
			// the shown page.
			if (label.equals(l.getText()) && (found == null || l.isVisible() && !found.isVisible())) {
				found = l;
			}
		}
		if (found == null) {
			throw new AssertionError("no field " + label);
		}
		return next(found);
	}

	static Control next(Control control) {
		List<Control> siblings = Arrays.asList(control.getParent().getChildren());
		// The field is the label's next sibling in its parent's child order; a label that comes
		// last throws IndexOutOfBoundsException.
		return siblings.get(siblings.indexOf(control) + 1);
	}

	/** Types into the text or combo of the labelled field. */
	public static void set(Composite root, String label, String value) {
		Control c = field(root, label);
		if (c instanceof Text) {
			((Text) c).setText(value);
		} else {
			Combo combo = (Combo) c;
			// A read-only combo can only take a value from its items, so the value is selected by
			// index instead of typed.
			if ((combo.getStyle() & SWT.READ_ONLY) != 0) {
				combo.select(Arrays.asList(combo.getItems()).indexOf(value));
			} else {
				combo.setText(value);
			}
			// Modify is sent by hand so the page's listeners react even after select, which sends
			// none.
			combo.notifyListeners(SWT.Modify, new Event());
		}
	}

	/** Clicks the shown button of that text (check boxes and radios turn on). */
	static void press(Composite root, String text) {
		for (Button b : find(root, Button.class)) {
			// Mnemonic ampersands are removed before comparing, and hidden buttons are skipped.
			if (text.equals(b.getText().replace("&", "")) && b.isVisible()) {
				press(b);
				return;
			}
		}
		throw new AssertionError("no button " + text);
	}

	static void press(Button b) {
		// A disabled button fails the test instead of being clicked silently.
		assertTrue(b.getText() + " is off", b.isEnabled());
		if ((b.getStyle() & SWT.RADIO) != 0) {
			// as a click does: the radio that was on is turned off and told too
			for (Button other : find(b.getParent(), Button.class)) {
				if (other != b && other.getSelection()) {
					other.setSelection(false);
					other.notifyListeners(SWT.Selection, new Event());
				}
			}
			b.setSelection(true);
		} else if ((b.getStyle() & SWT.CHECK) != 0) {
			// A check box toggles, so pressing it twice turns it off again.
			b.setSelection(!b.getSelection());
		}
		// Selection is sent for every kind of button, since setSelection alone notifies nothing.
		b.notifyListeners(SWT.Selection, new Event());
	}

	/** The i-th button (0 Add, 1 Edit, ...) of the list field with that label. */
	static Button listButton(Composite root, String label, int i) {
		// The control after the list field is the composite holding its buttons, in the order
		// given above.
		return find((Composite) next(field(root, label)), Button.class).get(i);
	}

	static Table table(Composite root, String label) {
		return (Table) field(root, label);
	}

	/** Presses the dialog button of that id (IDialogConstants), which must be on. */
	static void button(Shell shell, int id) {
		for (Button b : find(shell, Button.class)) {
			// JFace dialog buttons carry their id as Integer data, which identifies Finish, Next
			// and OK regardless of label.
			if (Integer.valueOf(id).equals(b.getData())) {
				press(b);
				return;
			}
		}
		throw new AssertionError("no button " + id);
	}

	public static void finish(Shell shell) {
		button(shell, IDialogConstants.FINISH_ID);
	}

	static void ok(Shell shell) {
		button(shell, IDialogConstants.OK_ID);
	}

	static boolean enabled(Shell shell, int id) {
		for (Button b : find(shell, Button.class)) {
			// Same lookup as button, reporting the enabled state without pressing.
			if (Integer.valueOf(id).equals(b.getData())) {
				return b.isEnabled();
			}
		}
		throw new AssertionError("no button " + id);
	}

	/** The display texts of what the processor proposes for the text, caret at its end. */
	static List<String> proposals(IContentAssistProcessor processor, Text text) {
		List<String> shown = new ArrayList<>();
		// The processor must also be an ISubjectControlContentAssistProcessor; a null result
		// counts as no proposals.
		ICompletionProposal[] proposals = ((ISubjectControlContentAssistProcessor) processor)
				.computeCompletionProposals(new TextContentAssistSubjectAdapter(text), text.getText().length());
		for (ICompletionProposal p : proposals == null ? new ICompletionProposal[0] : proposals) {
			shown.add(p.getDisplayString());
		}
		return shown;
	}

	public static <T extends Control> List<T> find(Control control, Class<T> type) {
		List<T> found = new ArrayList<>();
		// A depth-first, pre-order walk that includes the starting control, so matches come in
		// widget-tree order.
		if (type.isInstance(control)) {
			found.add(type.cast(control));
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				found.addAll(find(child, type));
			}
		}
		return found;
	}

	/**
	 * A Java project of that name with the JRE, a source folder holding the given classes
	 * ("com.example.Foo", source, ...), built.
	 */
	public static IJavaProject project(String name, String... classes) throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		project.create(null);
		project.open(null);
		IProjectDescription description = project.getDescription();
		// The nature list is replaced, so the project has the Java nature only, with src as the
		// source folder, bin as output and the default JRE.
		description.setNatureIds(new String[] { JavaCore.NATURE_ID });
		project.setDescription(description, null);
		project.getFolder("src").create(true, true, null);
		IJavaProject javaProject = JavaCore.create(project);
		javaProject.setRawClasspath(new IClasspathEntry[] { JavaCore.newSourceEntry(project.getFullPath().append("src")),
				JavaRuntime.getDefaultJREContainerEntry() }, project.getFullPath().append("bin"), null);
		// classes alternates qualified name and source, so an odd count fails on the last name.
		for (int i = 0; i < classes.length; i += 2) {
			IFile file = project.getFile("src/" + classes[i].replace('.', '/') + ".java");
			mkdirs(file.getParent());
			file.create(new ByteArrayInputStream(classes[i + 1].getBytes("UTF-8")), true, null);
		}
		return javaProject;
	}

	private static void mkdirs(IContainer folder) throws Exception {
		// Recurses up to an existing container and then creates folders downward; the project
		// itself exists, so the recursion stops there.
		if (!folder.exists()) {
			mkdirs(folder.getParent());
			((IFolder) folder).create(true, true, null);
		}
	}

	static IFile file(IJavaProject project, String name, String text) throws Exception {
		IFile file = project.getProject().getFile(name);
		// The name is relative to the project root; create fails if the file already exists.
		file.create(new ByteArrayInputStream(text.getBytes("UTF-8")), true, null);
		return file;
	}

	/** The file as saved on disk, parsed. */
	static Document read(IFile file) throws Exception {
		// The resource is refreshed from disk, but parsing reads the file's location directly, so
		// it sees the saved bytes.
		file.refreshLocal(IResource.DEPTH_ZERO, null);
		DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		// External entities and DTDs resolve to empty input, so parsing never fetches anything.
		builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
		return builder.parse(file.getLocation().toFile());
	}

	/** The bean element of that id in the document. */
	static Element bean(Document doc, String id) {
		// getElementsByTagName searches the whole tree, so nested beans count too, and the first
		// match in document order wins.
		org.w3c.dom.NodeList beans = doc.getElementsByTagName("bean");
		for (int i = 0; i < beans.getLength(); i++) {
			if (id.equals(((Element) beans.item(i)).getAttribute("id"))) {
				return (Element) beans.item(i);
			}
		}
		throw new AssertionError("no bean " + id);
	}

	private Drive() {
	}
}
