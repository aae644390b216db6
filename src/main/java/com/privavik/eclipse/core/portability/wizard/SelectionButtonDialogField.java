package com.privavik.eclipse.core.portability.wizard;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A check box or radio button carrying the label text. Fields attached to it are enabled only
 * while it is selected.
 */
public class SelectionButtonDialogField extends DialogField {

	private final int style;

	private boolean selected;

	private Button button;

	private final List<DialogField> attached = new ArrayList<>();

	/**
	 * @param style SWT.CHECK or SWT.RADIO
	 */
	public SelectionButtonDialogField(int style) {
		this.style = style;
	}

	public Control[] doFillIntoGrid(Composite parent, int nColumns) {
		Button b = getSelectionButton(parent);
		GridData gd = new GridData(SWT.FILL, SWT.CENTER, false, false);
		gd.horizontalSpan = Math.max(1, nColumns);
		b.setLayoutData(gd);
		return new Control[] { b };
	}

	/**
	 * Returns the button, creating it in parent on the first call.
	 */
	public Button getSelectionButton(Composite parent) {
		if (button == null) {
			button = new Button(parent, style);
			button.setFont(parent.getFont());
			button.setText(getLabelText());
			button.setSelection(selected);
			button.setEnabled(isEnabled());
			button.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					changeValue(button.getSelection());
				}
			});
		}
		return button;
	}

	public void setLabelText(String text) {
		super.setLabelText(text);
		if (isOkToUse(button)) {
			button.setText(getLabelText());
		}
	}

	/** Enables field only while this button is selected. */
	public void attachDialogField(DialogField field) {
		attached.add(field);
		field.setEnabled(selected);
	}

	public boolean isSelected() {
		return selected;
	}

	/** Selects or clears the button; a change updates the attached fields and tells the listener. */
	public void setSelection(boolean selected) {
		if (isOkToUse(button)) {
			button.setSelection(selected);
		}
		changeValue(selected);
	}

	private void changeValue(boolean newValue) {
		if (selected == newValue) {
			return;
		}
		selected = newValue;
		for (DialogField field : attached) {
			field.setEnabled(selected);
		}
		dialogFieldChanged();
	}

	protected void updateEnableState() {
		super.updateEnableState();
		if (isOkToUse(button)) {
			button.setEnabled(isEnabled());
		}
	}
}
