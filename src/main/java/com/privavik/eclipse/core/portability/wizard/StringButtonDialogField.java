/*
 * Lays out a label, a one-line text field and a push button as one row of three controls. The
 * label and text come from StringDialogField, and the button is created once with the stored label
 * and the field's enable state. Each press calls changeControlPressed, which hands this field to
 * the adapter given at construction.
 */
package com.privavik.eclipse.core.portability.wizard;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * A label, a text field and a button (e.g. Browse...) whose presses go to an
 * {@link IStringButtonAdapter}.
 */
public class StringButtonDialogField extends StringDialogField {

	private final IStringButtonAdapter adapter;

	private String buttonLabel = ""; //$NON-NLS-1$

	private Button button;

	public StringButtonDialogField(IStringButtonAdapter adapter) {
		this.adapter = adapter;
	}

	public void setButtonLabel(String label) {
		buttonLabel = label == null ? "" : label; //$NON-NLS-1$
		// Before the button exists the label is only stored; getChangeControl puts it on the
		// button when it creates it.
		if (isOkToUse(button)) {
			button.setText(buttonLabel);
		}
	}

	public Control[] doFillIntoGrid(Composite parent, int nColumns) {
		Label label = getLabelControl(parent);
		label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		Text text = getTextControl(parent);
		GridData gd = new GridData(SWT.FILL, SWT.CENTER, false, false);
		// The label and the button take one column each and the text fills the rest: 4 columns
		// give the text a span of 2. With 2 columns or fewer the span is still 1.
		gd.horizontalSpan = Math.max(1, nColumns - 2);
		text.setLayoutData(gd);
		Button b = getChangeControl(parent);
		b.setLayoutData(buttonData(b));
		return new Control[] { label, text, b };
	}

	protected int getNumberOfControls() {
		return 3;
	}

	/**
	 * Returns the button, creating it in parent on the first call.
	 */
	public Button getChangeControl(Composite parent) {
		if (button == null) {
			button = new Button(parent, SWT.PUSH);
			button.setFont(parent.getFont());
			button.setText(buttonLabel);
			button.setEnabled(isEnabled());
			button.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					changeControlPressed();
				}
			});
		}
		return button;
	}

	/** What the button does: hands the press on to the adapter. */
	public void changeControlPressed() {
		// With a null adapter a press does nothing.
		if (adapter != null) {
			adapter.changeControlPressed(this);
		}
	}

	protected void updateEnableState() {
		super.updateEnableState();
		if (isOkToUse(button)) {
			button.setEnabled(isEnabled());
		}
	}
}
