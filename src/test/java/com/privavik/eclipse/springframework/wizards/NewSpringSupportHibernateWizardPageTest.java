/*
 * Drives the Hibernate wizard page inside a live, non-blocking wizard dialog on the workbench's
 * active shell. It changes the widgets the way a user would and checks completeness and the error
 * message after each step. It then presses Finish through a small dialog subclass and reads the
 * page's getters only after the dialog has closed.
 */
package com.privavik.eclipse.springframework.wizards;

import static com.privavik.eclipse.springframework.wizards.Drive.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.privavik.eclipse.springframework.Messages;

import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

/**
 * The Hibernate page of Add Spring Capabilities: the session factory id is required only while a
 * session factory is to be made, and the values stay readable after Finish closed the dialog.
 */
public class NewSpringSupportHibernateWizardPageTest {

	/** A wizard dialog whose Finish the test can press. */
	private static class Dialog extends WizardDialog {
		Dialog(Wizard wizard) {
			super(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
			// Without this, open() would spin its event loop until the dialog closed, and the test
			// could never reach the widgets.
			setBlockOnOpen(false);
		}

		void finish() {
			// finishPressed is protected in WizardDialog, so this exposes it to finish as the
			// Finish button would.
			finishPressed();
		}
	}

	@Test
	public void sessionFactoryIdIsRequiredOnlyWhileCreatingOne() {
		NewSpringSupportHibernateWizardPage page = new NewSpringSupportHibernateWizardPage();
		page.setSpringConfigItems(new String[] { "WebRoot/WEB-INF/applicationContext.xml", "src/beans.xml" });
		Wizard wizard = new Wizard() {
			public void addPages() {
				addPage(page);
			}

			public boolean performFinish() {
				return true;
			}
		};
		Dialog dialog = new Dialog(wizard);
		dialog.open();
		try {
			// Relies on widget order: the first button is the create-session-factory check and the
			// first text is the id field.
			Button create = find(page.getControl(), Button.class).get(0);
			Text id = find(page.getControl(), Text.class).get(0);
			// the page opens incomplete but without an error
			assertFalse(page.isPageComplete());
			assertNull(page.getErrorMessage());

			// setText fires the text's modify listeners, so the page revalidates without a
			// separate event.
			id.setText("sessionFactory");
			assertTrue(page.isPageComplete());
			id.setText("");
			assertFalse(page.isPageComplete());
			assertEquals(Messages.NewSpringSupportHibernateWizardPage_message_SessionFactory_id_is_empty,
					page.getErrorMessage());

			// setSelection alone sends no selection event, which is why click also notifies the
			// listeners.
			click(create, false);
			assertTrue(page.isPageComplete());
			assertNull(page.getErrorMessage());
			assertFalse(id.isEnabled());
			assertFalse(page.createSessionFactory());

			click(create, true);
			id.setText("mySessionFactory");
			dialog.finish();
			assertEquals(Window.OK, dialog.getReturnCode());
		} finally {
			// A successful Finish already closed the dialog and left the shell null; this closes
			// it only when an earlier assertion failed.
			if (dialog.getShell() != null) {
				dialog.close();
			}
		}
		// Read after close, these show the page kept its values once its widgets were gone.
		assertTrue(page.createSessionFactory());
		assertEquals("mySessionFactory", page.getSessionFactoryId());
		// With no choice made, the first of the config items given is the one returned.
		assertEquals("WebRoot/WEB-INF/applicationContext.xml", page.getConfigFile());
	}

	private static void click(Button button, boolean selected) {
		button.setSelection(selected);
		button.notifyListeners(SWT.Selection, new Event());
	}
}
