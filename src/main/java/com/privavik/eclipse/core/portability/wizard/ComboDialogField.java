package com.privavik.eclipse.core.portability.wizard;

import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * A label and a combo box. The text and the index of the chosen item are kept in the field.
 */
public class ComboDialogField extends DialogField {

	private final int style;

	private String[] items = new String[0];

	private String text = ""; //$NON-NLS-1$

	private int selectionIndex = -1;

	private Combo combo;

	private final ModifyListener modifyListener = e -> {
		text = combo.getText();
		selectionIndex = combo.getSelectionIndex();
		dialogFieldChanged();
	};

	/**
	 * @param style the SWT style of the combo, e.g. SWT.DROP_DOWN | SWT.READ_ONLY
	 */
	public ComboDialogField(int style) {
		this.style = style;
	}

	public Control[] doFillIntoGrid(Composite parent, int nColumns) {
		Label label = getLabelControl(parent);
		label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		Combo c = getComboControl(parent);
		GridData gd = new GridData(SWT.FILL, SWT.CENTER, false, false);
		gd.horizontalSpan = Math.max(1, nColumns - 1);
		c.setLayoutData(gd);
		return new Control[] { label, c };
	}

	protected int getNumberOfControls() {
		return 2;
	}

	/**
	 * Returns the combo, creating it in parent on the first call.
	 */
	public Combo getComboControl(Composite parent) {
		if (combo == null) {
			combo = new Combo(parent, style);
			combo.setFont(parent.getFont());
			combo.setItems(items);
			showText();
			combo.setEnabled(isEnabled());
			combo.addModifyListener(modifyListener);
		}
		return combo;
	}

	/** Shows the field's text in the combo, choosing the item of that index when there is one. */
	private void showText() {
		if (selectionIndex >= 0 && selectionIndex < items.length) {
			combo.select(selectionIndex);
		} else {
			combo.setText(text);
		}
	}

	/** Replaces the items; a text that names one of them selects it. */
	public void setItems(String[] items) {
		this.items = items == null ? new String[0] : items.clone();
		selectionIndex = Arrays.asList(this.items).indexOf(text);
		if (isOkToUse(combo)) {
			combo.removeModifyListener(modifyListener);
			combo.setItems(this.items);
			showText();
			combo.addModifyListener(modifyListener);
		}
	}

	/** The items; an empty array before any are set. */
	public String[] getItems() {
		return items.clone();
	}

	/** Chooses the item at index and tells the listener. */
	public void selectItem(int index) {
		if (index < 0 || index >= items.length) {
			return;
		}
		setTextWithoutUpdate(items[index]);
		selectionIndex = index;
		dialogFieldChanged();
	}

	/** The index of the chosen item, -1 when the text names none. */
	public int getSelectionIndex() {
		return selectionIndex;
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
		selectionIndex = Arrays.asList(items).indexOf(this.text);
		if (isOkToUse(combo)) {
			combo.removeModifyListener(modifyListener);
			showText();
			combo.addModifyListener(modifyListener);
		}
	}

	protected void updateEnableState() {
		super.updateEnableState();
		if (isOkToUse(combo)) {
			combo.setEnabled(isEnabled());
		}
	}
}
