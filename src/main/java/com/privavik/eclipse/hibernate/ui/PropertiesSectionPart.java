package com.privavik.eclipse.hibernate.ui;

import com.privavik.eclipse.hibernate.Messages;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Hibernate configuration properties.
 */
public class PropertiesSectionPart {

	private PropertiesSectionPart() {
	}

	/** Edits one Hibernate property, a key and its value; both stay readable after it closed. */
	public static class PropertyDialog extends TitleAreaDialog {
		private String key;

		private String value;

		private Text keyText;

		private Text valueText;

		/**
		 * @param project the project the property belongs to
		 * @param key the key to start with, or null
		 * @param value the value to start with, or null
		 */
		public PropertyDialog(Shell shell, IProject project, String key, String value) {
			super(shell);
			this.key = key;
			this.value = value;
		}

		protected Control createDialogArea(Composite parent) {
			Composite area = (Composite) super.createDialogArea(parent);
			Composite client = new Composite(area, SWT.NONE);
			client.setLayoutData(new GridData(GridData.FILL_BOTH));
			client.setLayout(new GridLayout(2, false));
			keyText = createText(client, Messages.PropertyDialog_label_Property, key);
			valueText = createText(client, Messages.PropertyDialog_label_Value, value);
			return area;
		}

		private static Text createText(Composite parent, String label, String text) {
			new Label(parent, SWT.NONE).setText(label);
			Text field = new Text(parent, SWT.BORDER);
			field.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			field.setText(text == null ? "" : text); //$NON-NLS-1$
			return field;
		}

		protected void okPressed() {
			key = keyText.getText().trim();
			value = valueText.getText();
			super.okPressed();
		}

		public String getPropertyKey() {
			return key;
		}

		public String getPropertyValue() {
			return value;
		}
	}
}
