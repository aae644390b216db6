/*
 * Supplies the cell text for a three-column table of constructor arguments whose rows are
 * ConstructorArgData objects. Column 0 shows the argument's index and type. Columns 1 and 2 show
 * the Spring type and value, but only when the row's data implements IColumnLabelProvider;
 * otherwise they are empty. No images are supplied.
 */
package com.privavik.eclipse.springframework.wizards;

import com.privavik.eclipse.core.util.Util;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class ConstructorArgLabelProvider extends LabelProvider implements
		ITableLabelProvider {

	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	public String getColumnText(Object element, int columnIndex) {
		SpringPropertiesDialog.ConstructorArgData cad = (SpringPropertiesDialog.ConstructorArgData) element;
		SpringPropertiesDialog.IXMLGenerator generator = cad.data;
		SpringPropertiesDialog.IColumnLabelProvider labelProvider = generator instanceof SpringPropertiesDialog.IColumnLabelProvider ? (SpringPropertiesDialog.IColumnLabelProvider) generator
				: null;
		switch (columnIndex) {
		case 0:
			// An empty or null index shows the type alone; index "0" with type "java.lang.String"
			// gives "0: java.lang.String". Column indexes other than 0 to 2 get null.
			return Util.isNullOrEmpty(cad.index) ?
					cad.type : new StringBuffer(cad.index).append(": ").append(cad.type).toString();
		case 1:
			return labelProvider != null ? labelProvider.getSpringType() : "";
		case 2:
			return labelProvider != null ? labelProvider.getValue() : "";
		}
		return null;
	}
}
