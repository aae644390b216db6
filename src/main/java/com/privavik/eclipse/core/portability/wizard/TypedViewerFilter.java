package com.privavik.eclipse.core.portability.wizard;

/**
 * A viewer filter that lets through only the elements of the given types.
 */
public class TypedViewerFilter extends org.eclipse.jdt.internal.ui.wizards.TypedViewerFilter {

	public TypedViewerFilter(Class[] acceptedTypes) {
		super(acceptedTypes);
	}
}
