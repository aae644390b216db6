package com.privavik.eclipse.core.portability.wizard;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * A label and a one-line text field.
 */
public class StringDialogField extends DialogField {

	private String text = ""; //$NON-NLS-1$

	private Text textControl;

	private final ModifyListener modifyListener = e -> {
		text = textControl.getText();
		dialogFieldChanged();
	};

	public Control[] doFillIntoGrid(Composite parent, int nColumns) {
		Label label = getLabelControl(parent);
		label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		Text t = getTextControl(parent);
		GridData gd = new GridData(SWT.FILL, SWT.CENTER, false, false);
		gd.horizontalSpan = Math.max(1, nColumns - 1);
		t.setLayoutData(gd);
		return new Control[] { label, t };
	}

	protected int getNumberOfControls() {
		return 2;
	}

	/**
	 * Returns the text widget, creating it in parent on the first call; later calls return the
	 * same widget whatever parent they pass.
	 */
	public Text getTextControl(Composite parent) {
		if (textControl == null) {
			textControl = new Text(parent, SWT.SINGLE | SWT.BORDER);
			textControl.setFont(parent.getFont());
			textControl.setText(text);
			textControl.setEnabled(isEnabled());
			textControl.addModifyListener(modifyListener);
		}
		return textControl;
	}

	public String getText() {
		return text;
	}

	/** Sets the text and tells the listener. */
	public void setText(String text) {
		setTextWithoutUpdate(text);
		dialogFieldChanged();
	}

	/** Sets the text without telling the listener. */
	public void setTextWithoutUpdate(String text) {
		this.text = text == null ? "" : text; //$NON-NLS-1$
		if (isOkToUse(textControl)) {
			textControl.removeModifyListener(modifyListener);
			textControl.setText(this.text);
			textControl.addModifyListener(modifyListener);
		}
	}

	protected void updateEnableState() {
		super.updateEnableState();
		if (isOkToUse(textControl)) {
			textControl.setEnabled(isEnabled());
		}
	}
}
