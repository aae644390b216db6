/*
 * Base title-area dialog that keeps its OK button and message in step with the status from
 * validate(). Each dialogFieldChanged call revalidates, shows any error or warning in the title
 * area, and disables OK only on an error. Subclasses supply validate() and getData(). invokeDialog
 * opens a dialog to add or edit an element of a list field and writes the result back.
 */
package com.privavik.eclipse.springframework.wizards;

import com.privavik.eclipse.core.portability.wizard.DialogField;
import com.privavik.eclipse.core.portability.wizard.IDialogFieldListener;
import com.privavik.eclipse.core.portability.wizard.ListDialogField;
import com.privavik.eclipse.core.ui.wizard.NewCoreWizardPage;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public abstract class SpringCommonDialog extends TitleAreaDialog implements
		IDialogFieldListener {
	protected Object editData;

	public SpringCommonDialog(Shell parentShell) {
		super(parentShell);
	}

	public void setEditData(Object editData) {
		this.editData = editData;
	}

	/**
	 * The message given through the one-argument setMessage, restored whenever validation finds no
	 * error or warning.
	 */
	private String defMessage;

	public void setMessage(String newMessage) {
		super.setMessage(newMessage);
		defMessage = newMessage;
	}

	private void setComplete(boolean complete) {
		Button okButton = getButton(IDialogConstants.OK_ID);
		// The button exists only once the button bar is built, so status updates that arrive
		// earlier change nothing.
		if (okButton != null)
			okButton.setEnabled(complete);
	}

	protected void updateStatus(IStatus status) {
		switch (status.getSeverity()) {
		case IStatus.ERROR:
			// The two-argument setMessage is not overridden here, so showing a status message
			// leaves defMessage intact.
			setMessage(status.getMessage(), IMessageProvider.ERROR);
			break;
		case IStatus.WARNING:
			setMessage(status.getMessage(), IMessageProvider.WARNING);
			break;
		default:
			setMessage(defMessage, IMessageProvider.NONE);
		}

		// Warnings still leave OK enabled, and only an ERROR severity disables it.
		setComplete(status.getSeverity() != IStatus.ERROR);
	}

	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);

		// The OK button first exists here, after the superclass has created it, so its starting
		// state comes from a fresh validation.
		setComplete(validate().isOK());
		setMessage(defMessage, IMessageProvider.NONE);
	}

	protected IStatus validate() {
		// The default accepts everything, and subclasses override this to check their own fields.
		return NewCoreWizardPage.OK_STATUS;
	}

	public void dialogFieldChanged(DialogField field) {
		updateStatus(validate());
	}

	public static void invokeDialog(SpringCommonDialog dlg,
			ListDialogField listDialogField, boolean isEdit) {
		Object editData = null;
		if (isEdit) {
			editData = NewSpringWizardPage.getSelectedElement(listDialogField);
			// Editing with nothing selected returns without opening the dialog.
			if (editData == null)
				return;
		}
		dlg.setEditData(editData);
		// Cancelling leaves the list unchanged. On OK, a new element is appended, or in edit mode
		// the selected element is replaced by the dialog's data.
		if (dlg.open() == InputDialog.OK) {
			if (!isEdit)
				listDialogField.addElement(dlg.getData());
			else
				listDialogField.replaceElement(editData, dlg.getData());
		}
	}

	protected abstract Object getData();
}
