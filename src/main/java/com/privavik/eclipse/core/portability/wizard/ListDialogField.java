package com.privavik.eclipse.core.portability.wizard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * A label, a list (a table when columns are set) and a column of buttons. The remove, up and down
 * buttons, once their indexes are set, are handled here; the other buttons, the selection and
 * double clicks go to the {@link IListAdapter}. The elements are kept in the field.
 */
public class ListDialogField extends DialogField {

	/** Headers of a table's columns, and whether it draws lines between cells. */
	public static class ColumnsDescription {
		final String[] headers;

		final boolean drawLines;

		public ColumnsDescription(String[] headers, boolean drawLines) {
			this.headers = headers.clone();
			this.drawLines = drawLines;
		}
	}

	private final IListAdapter adapter;

	private final String[] buttonLabels;

	private final boolean[] buttonsEnabled;

	private final ILabelProvider labelProvider;

	private final List<Object> elements = new ArrayList<>();

	private List<Object> selected = new ArrayList<>();

	private ColumnsDescription columns;

	private int removeIndex = -1;

	private int upIndex = -1;

	private int downIndex = -1;

	private TableViewer viewer;

	private Composite buttonBox;

	private Button[] buttons;

	public ListDialogField(IListAdapter adapter, String[] buttonLabels, ILabelProvider labelProvider) {
		this.adapter = adapter;
		this.buttonLabels = buttonLabels == null ? new String[0] : buttonLabels.clone();
		this.labelProvider = labelProvider;
		buttonsEnabled = new boolean[this.buttonLabels.length];
		Arrays.fill(buttonsEnabled, true);
	}

	public void setTableColumns(ColumnsDescription columns) {
		this.columns = columns;
	}

	public void setRemoveButtonIndex(int index) {
		removeIndex = index;
	}

	public void setUpButtonIndex(int index) {
		upIndex = index;
	}

	public void setDownButtonIndex(int index) {
		downIndex = index;
	}

	public Control[] doFillIntoGrid(Composite parent, int nColumns) {
		Label label = getLabelControl(parent);
		label.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false));
		Control list = getListControl(parent);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, false, true);
		gd.horizontalSpan = Math.max(1, nColumns - 2);
		gd.heightHint = ((Table) list).getItemHeight() * 6;
		GC gc = new GC(list);
		gd.widthHint = (int) gc.getFontMetrics().getAverageCharacterWidth() * 40;
		gc.dispose();
		list.setLayoutData(gd);
		Composite box = getButtonBox(parent);
		box.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		return new Control[] { label, list, box };
	}

	protected int getNumberOfControls() {
		return 3;
	}

	/**
	 * Returns the list (a Table), creating it in parent on the first call.
	 */
	public Control getListControl(Composite parent) {
		if (viewer == null) {
			viewer = createTableViewer(parent);
			Table table = viewer.getTable();
			table.setFont(parent.getFont());
			if (columns != null) {
				TableLayout layout = new TableLayout();
				for (String header : columns.headers) {
					layout.addColumnData(new ColumnWeightData(1, true));
					new TableColumn(table, SWT.NONE).setText(header);
				}
				table.setLayout(layout);
				table.setHeaderVisible(true);
				table.setLinesVisible(columns.drawLines);
			}
			viewer.setContentProvider(ArrayContentProvider.getInstance());
			if (labelProvider != null) {
				viewer.setLabelProvider(labelProvider);
			}
			viewer.setInput(elements);
			viewer.setSelection(new StructuredSelection(selected));
			viewer.addSelectionChangedListener(e -> {
				selected = new ArrayList<Object>(((IStructuredSelection) e.getSelection()).toList());
				updateButtonState();
				if (adapter != null) {
					adapter.selectionChanged(this);
				}
			});
			viewer.addDoubleClickListener(e -> {
				if (adapter != null) {
					adapter.doubleClicked(this);
				}
			});
			table.setEnabled(isEnabled());
		}
		return viewer.getTable();
	}

	/** Makes the viewer of the list. */
	protected TableViewer createTableViewer(Composite parent) {
		return new TableViewer(parent, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
	}

	protected TableViewer getViewer() {
		return viewer;
	}

	/**
	 * Returns the composite of buttons, creating it in parent on the first call.
	 */
	public Composite getButtonBox(Composite parent) {
		if (buttonBox == null) {
			buttonBox = new Composite(parent, SWT.NONE);
			GridLayout layout = new GridLayout();
			layout.marginWidth = 0;
			layout.marginHeight = 0;
			buttonBox.setLayout(layout);
			buttons = new Button[buttonLabels.length];
			for (int i = 0; i < buttonLabels.length; i++) {
				final int index = i;
				Button b = new Button(buttonBox, SWT.PUSH);
				b.setFont(parent.getFont());
				b.setText(buttonLabels[i]);
				b.setLayoutData(buttonData(b));
				b.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						buttonPressed(index);
					}
				});
				buttons[i] = b;
			}
			updateButtonState();
		}
		return buttonBox;
	}

	private void buttonPressed(int index) {
		if (index == removeIndex) {
			List<Object> remaining = new ArrayList<>(elements);
			remaining.removeAll(selected);
			setElements(remaining);
		} else if (index == upIndex) {
			move(-1);
		} else if (index == downIndex) {
			move(1);
		} else if (adapter != null) {
			adapter.customButtonPressed(this, index);
		}
	}

	/** Moves the selected elements one place up (-1) or down (1), when all of them can move. */
	private void move(int step) {
		if (!canMove(step)) {
			return;
		}
		List<Object> moved = new ArrayList<>(elements);
		int start = step < 0 ? 0 : moved.size() - 1;
		for (int i = start; i >= 0 && i < moved.size(); i -= step) {
			Object element = moved.get(i);
			if (selected.contains(element)) {
				moved.set(i, moved.get(i + step));
				moved.set(i + step, element);
			}
		}
		List<Object> keep = selected;
		setElements(moved);
		selectElements(new StructuredSelection(keep));
	}

	private boolean canMove(int step) {
		if (selected.isEmpty()) {
			return false;
		}
		Object end = elements.get(step < 0 ? 0 : elements.size() - 1);
		return !selected.contains(end);
	}

	/** Sets whether the button at index may be used. */
	public void enableButton(int index, boolean enable) {
		if (index >= 0 && index < buttonsEnabled.length) {
			buttonsEnabled[index] = enable;
			updateButtonState();
		}
	}

	private void updateButtonState() {
		if (buttons == null) {
			return;
		}
		for (int i = 0; i < buttons.length; i++) {
			boolean enable = isEnabled() && buttonsEnabled[i];
			if (i == removeIndex) {
				enable &= !selected.isEmpty();
			} else if (i == upIndex) {
				enable &= canMove(-1);
			} else if (i == downIndex) {
				enable &= canMove(1);
			}
			if (isOkToUse(buttons[i])) {
				buttons[i].setEnabled(enable);
			}
		}
	}

	/** A copy of the elements. */
	public List getElements() {
		return new ArrayList<>(elements);
	}

	public void setElements(Collection elements) {
		this.elements.clear();
		if (elements != null) {
			this.elements.addAll(elements);
		}
		selected.retainAll(this.elements);
		elementsChanged();
	}

	public void addElement(Object element) {
		elements.add(element);
		elementsChanged();
	}

	public void addElements(Collection elements) {
		this.elements.addAll(elements);
		elementsChanged();
	}

	/** Puts newElement where oldElement was, selected if the old one was. */
	public void replaceElement(Object oldElement, Object newElement) {
		int index = elements.indexOf(oldElement);
		if (index < 0) {
			return;
		}
		elements.set(index, newElement);
		int selectedIndex = selected.indexOf(oldElement);
		if (selectedIndex >= 0) {
			selected.set(selectedIndex, newElement);
		}
		elementsChanged();
	}

	/** Removes every element. */
	public void removeAllElements() {
		setElements(null);
	}

	/** Shows the elements anew and tells the listener. */
	protected void elementsChanged() {
		if (viewer != null && isOkToUse(viewer.getTable())) {
			viewer.refresh();
			viewer.setSelection(new StructuredSelection(selected));
		}
		updateButtonState();
		dialogFieldChanged();
	}

	public List getSelectedElements() {
		return new ArrayList<>(selected);
	}

	/** Selects the elements of selection (an empty or not structured one selects none). */
	public void selectElements(ISelection selection) {
		List<Object> wanted = new ArrayList<>();
		if (selection instanceof IStructuredSelection) {
			wanted.addAll(((IStructuredSelection) selection).toList());
			wanted.retainAll(elements);
		}
		selected = wanted;
		if (viewer != null && isOkToUse(viewer.getTable())) {
			viewer.setSelection(new StructuredSelection(wanted), true);
		}
		updateButtonState();
	}

	protected void updateEnableState() {
		super.updateEnableState();
		if (viewer != null && isOkToUse(viewer.getTable())) {
			viewer.getTable().setEnabled(isEnabled());
		}
		updateButtonState();
	}
}
