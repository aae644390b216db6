package com.privavik.eclipse.core.portability.wizard;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Grid layout helpers for dialog fields.
 */
public final class LayoutUtil {

	private LayoutUtil() {
	}

	/** Lets a control (laid out with GridData) take the spare width of its row. */
	public static void setHorizontalGrabbing(Control control) {
		Object data = control.getLayoutData();
		if (data instanceof GridData) {
			((GridData) data).grabExcessHorizontalSpace = true;
		}
	}

	/**
	 * Lays the fields out in parent, one row each, on a grid as wide as the widest field. With
	 * labelOnTop each label takes a row of its own above the rest of its field.
	 */
	public static void doDefaultLayout(Composite parent, DialogField[] fields, boolean labelOnTop) {
		int nColumns = 1;
		for (DialogField field : fields) {
			nColumns = Math.max(nColumns, field.getNumberOfControls());
		}
		for (DialogField field : fields) {
			Control[] controls = field.doFillIntoGrid(parent, nColumns);
			if (labelOnTop && controls.length > 1) {
				((GridData) controls[0].getLayoutData()).horizontalSpan = nColumns;
				((GridData) controls[1].getLayoutData()).horizontalSpan++;
			}
		}
		GridLayout layout = new GridLayout(nColumns, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		parent.setLayout(layout);
	}
}
