package com.privavik.eclipse.core.portability.wizard;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * A separator line (or an empty row) across the grid.
 */
public class Separator extends DialogField {

	private final int style;

	private Label separator;

	/**
	 * @param style the SWT style of the label, e.g. SWT.SEPARATOR | SWT.HORIZONTAL
	 */
	public Separator(int style) {
		this.style = style;
	}

	public Control[] doFillIntoGrid(Composite parent, int nColumns) {
		if (separator == null) {
			separator = new Label(parent, style);
		}
		GridData gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd.horizontalSpan = Math.max(1, nColumns);
		separator.setLayoutData(gd);
		return new Control[] { separator };
	}
}
