package com.privavik.eclipse.springhibernate.wizard;

import com.privavik.eclipse.core.portability.wizard.ComboDialogField;
import com.privavik.eclipse.core.util.Util;

import java.util.Arrays;

import org.eclipse.jdt.core.IJavaProject;

/**
 * A combo of Hibernate dialect labels (see HibernateUtils). A dialect it is set to that is not
 * among its items, such as a dialect class of the user's own read from a config, joins the items,
 * so a read-only combo shows it and it is kept.
 */
public class HibernateDialectDialogField extends ComboDialogField {

	/**
	 * @param project the project the session factory is for
	 * @param hibernate3 whether the project uses Hibernate 3 (else 2.1)
	 */
	public HibernateDialectDialogField(int style, IJavaProject project, boolean hibernate3) {
		super(style);
	}

	public void setTextWithoutUpdate(String text) {
		String[] items = getItems();
		if (!Util.isNullOrEmpty(text) && !Arrays.asList(items).contains(text)) {
			String[] more = Arrays.copyOf(items, items.length + 1);
			more[items.length] = text;
			setItems(more);
		}
		super.setTextWithoutUpdate(text);
	}
}
