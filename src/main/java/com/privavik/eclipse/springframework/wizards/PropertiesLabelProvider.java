/*
 * Supplies the text for a three-column properties table. Each row element is a PropertyData: its
 * name fills the first column, and its attached data, when that implements IColumnLabelProvider,
 * supplies the Spring type and the value for the other columns. No column has an image. Two
 * private helpers map each IXMLGenerator kind to a value string and a type name.
 */
package com.privavik.eclipse.springframework.wizards;

import com.privavik.eclipse.springframework.wizards.SpringPropertiesDialog.CollectionData;
import com.privavik.eclipse.springframework.wizards.SpringPropertiesDialog.IColumnLabelProvider;
import com.privavik.eclipse.springframework.wizards.SpringPropertiesDialog.IXMLGenerator;
import com.privavik.eclipse.springframework.wizards.SpringPropertiesDialog.NullData;
import com.privavik.eclipse.springframework.wizards.SpringPropertiesDialog.PropertyData;
import com.privavik.eclipse.springframework.wizards.SpringPropertiesDialog.RefData;
import com.privavik.eclipse.springframework.wizards.SpringPropertiesDialog.ValueData;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class PropertiesLabelProvider extends LabelProvider implements
		ITableLabelProvider {

	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	public String getColumnText(Object element, int columnIndex) {
		// Rows must be PropertyData objects, and any other element fails this cast with a
		// ClassCastException.
		PropertyData data = (PropertyData) element;
		// Data that is not an IColumnLabelProvider, null included, leaves both the type and value
		// columns empty.
		IColumnLabelProvider labelProvider = data.data instanceof IColumnLabelProvider ? (IColumnLabelProvider) data.data
				: null;
		switch (columnIndex) {
		case 0:
			return data.name;
		case 1:
			return labelProvider != null ? labelProvider.getSpringType()
					: ""; //$NON-NLS-1$
		// Every index other than 0 and 1 shows the value, so a table with more columns repeats it.
		default:
			return labelProvider != null ? labelProvider.getValue() : ""; //$NON-NLS-1$
		}
	}

	private String getValue(IXMLGenerator data) {
		if (data instanceof CollectionData) {
			CollectionData collectionData = (CollectionData) data;
			// A collection is shown by its entry count, so one holding 3 entries reads "size = 3".
			StringBuffer formatedCollectionSize = new StringBuffer("size = "); //$NON-NLS-1$
			formatedCollectionSize.append(collectionData.data.size());
			return formatedCollectionSize.toString();
		} else if (data instanceof RefData) {
			RefData refData = (RefData) data;
			return refData.bean;
		} else if (data instanceof NullData) {
			return "null"; //$NON-NLS-1$
		} else if (data instanceof PropertyData) {
			PropertyData propertyData = (PropertyData) data;
			return propertyData.name;
		} else if (data instanceof ValueData) {
			ValueData valueData = (ValueData) data;
			return valueData.value;
		}
		// Any kind not matched above, and null, gives an empty string.
		return ""; //$NON-NLS-1$
	}

	private String getDataType(IXMLGenerator data) {
		if (data instanceof CollectionData) {
			CollectionData collectionData = (CollectionData) data;
			// Collection type codes outside the four known constants fall through to the generic
			// "collection" label.
			switch (collectionData.collectionType) {
			case SpringPropertiesDialog.MAP_COLLECTION_TYPE:
				return "map"; //$NON-NLS-1$
			case SpringPropertiesDialog.LIST_COLLECTION_TYPE:
				return "list"; //$NON-NLS-1$
			case SpringPropertiesDialog.PROP_COLLECTION_TYPE:
				return "properties"; //$NON-NLS-1$
			case SpringPropertiesDialog.SET_COLLECTION_TYPE:
				return "set"; //$NON-NLS-1$
			default:
				return "collection"; //$NON-NLS-1$
			}
		} else if (data instanceof RefData) {
			RefData refData = (RefData) data;
			// The idRef flag picks between the two reference element names.
			return refData.idRef?"idref":"ref"; //$NON-NLS-1$ //$NON-NLS-2$
		} else if (data instanceof NullData) {
			return "null"; //$NON-NLS-1$
		} else if (data instanceof PropertyData) {
			PropertyData propertyData = (PropertyData) data;
			return propertyData.name;
		} else if (data instanceof ValueData) {
			return "value"; //$NON-NLS-1$
		}
		return ""; //$NON-NLS-1$
	}
}
