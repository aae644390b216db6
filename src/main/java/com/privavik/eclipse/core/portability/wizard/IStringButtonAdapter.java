package com.privavik.eclipse.core.portability.wizard;

/**
 * Told when the button beside a {@link StringButtonDialogField} is pressed.
 */
public interface IStringButtonAdapter {

	void changeControlPressed(DialogField field);
}
