package com.privavik.eclipse.core.portability.wizard;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * A label and a row of check boxes or radio buttons. A radio group starts with its first button
 * selected.
 */
public class SelectionButtonDialogFieldGroup extends DialogField {

	private final int buttonStyle;

	private final String[] labels;

	private final int nColumns;

	private final boolean[] selections;

	private Button[] buttons;

	private Composite group;

	/**
	 * @param buttonStyle SWT.CHECK or SWT.RADIO
	 * @param labels one text per button
	 * @param nColumns the number of buttons in a row
	 */
	public SelectionButtonDialogFieldGroup(int buttonStyle, String[] labels, int nColumns) {
		this.buttonStyle = buttonStyle;
		this.labels = labels.clone();
		this.nColumns = Math.max(1, nColumns);
		selections = new boolean[labels.length];
		if ((buttonStyle & SWT.RADIO) != 0 && labels.length > 0) {
			selections[0] = true;
		}
	}

	public Control[] doFillIntoGrid(Composite parent, int nColumns) {
		Label label = getLabelControl(parent);
		label.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false));
		Composite buttonsGroup = getSelectionButtonsGroup(parent);
		GridData gd = new GridData(SWT.FILL, SWT.CENTER, false, false);
		gd.horizontalSpan = Math.max(1, nColumns - 1);
		buttonsGroup.setLayoutData(gd);
		return new Control[] { label, buttonsGroup };
	}

	protected int getNumberOfControls() {
		return 2;
	}

	/**
	 * Returns the composite holding the buttons (with a GridLayout), creating it in parent on the
	 * first call.
	 */
	public Composite getSelectionButtonsGroup(Composite parent) {
		if (group == null) {
			group = new Composite(parent, SWT.NONE);
			GridLayout layout = new GridLayout(Math.min(nColumns, Math.max(1, labels.length)), true);
			layout.marginWidth = 0;
			layout.marginHeight = 0;
			group.setLayout(layout);
			buttons = new Button[labels.length];
			for (int i = 0; i < labels.length; i++) {
				final int index = i;
				Button b = new Button(group, buttonStyle);
				b.setFont(parent.getFont());
				b.setText(labels[i]);
				b.setSelection(selections[i]);
				b.setEnabled(isEnabled());
				b.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
				b.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						changeValue(index, buttons[index].getSelection());
					}
				});
				buttons[i] = b;
			}
		}
		return group;
	}

	public boolean isSelected(int index) {
		return index >= 0 && index < selections.length && selections[index];
	}

	/** Selects or clears one button; a change tells the listener. */
	public void setSelection(int index, boolean selected) {
		if (index < 0 || index >= selections.length) {
			return;
		}
		if (buttons != null && isOkToUse(buttons[index])) {
			buttons[index].setSelection(selected);
		}
		changeValue(index, selected);
	}

	private void changeValue(int index, boolean selected) {
		if (selections[index] == selected) {
			return;
		}
		selections[index] = selected;
		dialogFieldChanged();
	}

	protected void updateEnableState() {
		super.updateEnableState();
		if (buttons != null) {
			for (Button b : buttons) {
				if (isOkToUse(b)) {
					b.setEnabled(isEnabled());
				}
			}
		}
	}
}
