/*
 * Shows the given text in a scrolling text widget that cannot be edited, inside a resizable dialog
 * that carries the given title.
 */
package com.privavik.eclipse.core.ui.dialog;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * A resizable window showing a text that cannot be edited, with a Close button.
 */
public class SimpleTextViewerDialog extends Dialog {

	private final String text;

	private final String title;

	public SimpleTextViewerDialog(Shell parent, String text, String title) {
		super(parent);
		this.text = text;
		this.title = title;
		// Adds SWT.RESIZE to the default shell style so the user can make the window larger.
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(title);
	}

	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		Text viewer = new Text(area, SWT.MULTI | SWT.READ_ONLY | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		viewer.setText(text);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		// Sets the starting text area to about 80 characters by 25 lines in the dialog font; the
		// grid data lets it grow with the window.
		gd.widthHint = convertWidthInCharsToPixels(80);
		gd.heightHint = convertHeightInCharsToPixels(25);
		viewer.setLayoutData(gd);
		return area;
	}

	protected void createButtonsForButtonBar(Composite parent) {
		// The only button uses OK_ID, so pressing Close ends the dialog with the OK return code.
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.CLOSE_LABEL, true);
	}
}
