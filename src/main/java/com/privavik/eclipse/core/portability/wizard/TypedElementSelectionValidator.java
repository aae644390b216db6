package com.privavik.eclipse.core.portability.wizard;

/**
 * Accepts a selection only of elements of the given types (and of one element unless multiple).
 */
public class TypedElementSelectionValidator extends org.eclipse.jdt.internal.ui.wizards.TypedElementSelectionValidator {

	public TypedElementSelectionValidator(Class[] acceptedTypes, boolean allowMultipleSelection) {
		super(acceptedTypes, allowMultipleSelection);
	}
}
