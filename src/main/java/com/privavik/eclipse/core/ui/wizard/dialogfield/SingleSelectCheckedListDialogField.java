package com.privavik.eclipse.core.ui.wizard.dialogfield;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.privavik.eclipse.core.portability.wizard.IListAdapter;
import com.privavik.eclipse.core.portability.wizard.ListDialogField;

import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A list of check boxes in which one element at a time is selected and any number are checked.
 * The checked elements are kept in the field.
 */
public class SingleSelectCheckedListDialogField extends ListDialogField {

	private final Set<Object> checked = new HashSet<>();

	public SingleSelectCheckedListDialogField(IListAdapter adapter, String[] buttonLabels, ILabelProvider labelProvider) {
		super(adapter, buttonLabels, labelProvider);
	}

	protected TableViewer createTableViewer(Composite parent) {
		CheckboxTableViewer viewer = CheckboxTableViewer.newCheckList(parent,
				SWT.SINGLE | SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		viewer.addCheckStateListener(e -> changeChecked(e.getElement(), e.getChecked()));
		return viewer;
	}

	public Control getListControl(Composite parent) {
		Control control = super.getListControl(parent);
		((CheckboxTableViewer) getViewer()).setCheckedElements(checked.toArray());
		return control;
	}

	/** The checked elements, in list order. */
	public List getCheckedElements() {
		List<Object> result = new ArrayList<>();
		for (Object element : getElements()) {
			if (checked.contains(element)) {
				result.add(element);
			}
		}
		return result;
	}

	/** Checks exactly these elements and tells the listener. */
	public void setCheckedElements(Collection elements) {
		checked.clear();
		if (elements != null) {
			checked.addAll(elements);
		}
		elementsChanged();
	}

	public boolean isChecked(Object element) {
		return checked.contains(element);
	}

	/** Checks or clears one element; a change tells the listener. */
	public void setChecked(Object element, boolean check) {
		if (getViewer() != null && !getViewer().getTable().isDisposed()) {
			((CheckboxTableViewer) getViewer()).setChecked(element, check);
		}
		changeChecked(element, check);
	}

	private void changeChecked(Object element, boolean check) {
		if (check ? checked.add(element) : checked.remove(element)) {
			dialogFieldChanged();
		}
	}

	protected void elementsChanged() {
		checked.retainAll(getElements());
		super.elementsChanged();
		if (getViewer() != null && !getViewer().getTable().isDisposed()) {
			((CheckboxTableViewer) getViewer()).setCheckedElements(checked.toArray());
		}
	}
}
