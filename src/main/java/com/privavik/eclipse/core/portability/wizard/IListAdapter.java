package com.privavik.eclipse.core.portability.wizard;

/**
 * Told of the buttons, selection and double clicks of a {@link ListDialogField}. The remove, up and
 * down buttons are handled by the field itself and never reach customButtonPressed.
 */
public interface IListAdapter {

	void customButtonPressed(ListDialogField field, int index);

	void selectionChanged(ListDialogField field);

	void doubleClicked(ListDialogField field);
}
