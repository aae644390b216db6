/*
 * Maps Spring bean-definition content to the editable data objects the wizard dialogs use. One
 * overload dispatches on the tag name of a DOM element and lets each data class read itself from
 * that element. The other dispatches on the runtime type of a parsed Spring value and passes the
 * element along for the types that need it. MapData's parsing calls back into the element overload
 * for child elements, so nested entries, collections and beans recurse through here.
 */
package com.privavik.eclipse.springframework.wizards;

import java.util.Properties;

import com.privavik.eclipse.springframework.wizards.SpringMapDialog.MapData;
import com.privavik.eclipse.springframework.wizards.SpringPropertiesDialog.CollectionData;
import com.privavik.eclipse.springframework.wizards.SpringPropertiesDialog.ConstructorArgData;
import com.privavik.eclipse.springframework.wizards.SpringPropertiesDialog.InnerBeanData;
import com.privavik.eclipse.springframework.wizards.SpringPropertiesDialog.NullData;
import com.privavik.eclipse.springframework.wizards.SpringPropertiesDialog.PropertyData;
import com.privavik.eclipse.springframework.wizards.SpringPropertiesDialog.RefData;
import com.privavik.eclipse.springframework.wizards.SpringPropertiesDialog.UnknownData;
import com.privavik.eclipse.springframework.wizards.SpringPropertiesDialog.ValueData;
import com.privavik.eclipse.springframework.wizards.SpringPropsDialog.PropData;

import org.springframework.beans.factory.config.RuntimeBeanReference;
import org.springframework.beans.factory.config.TypedStringValue;
import org.springframework.beans.factory.support.ManagedList;
import org.springframework.beans.factory.support.ManagedMap;
import org.springframework.beans.factory.support.ManagedSet;
import org.springframework.ide.eclipse.beans.core.internal.parser.ExtendedBeanDefinitionHolder;
import org.w3c.dom.Element;

public class SpringObjectFactory {

	/**
	 * Tag names are compared exactly, so a prefixed name such as one with a namespace prefix falls
	 * through to UnknownData; this overload never returns null.
	 */
	public static Object getDialogEditableObject(Element ne) {
		String tagName = ne.getNodeName();
		if ("null".equals(tagName)) { //$NON-NLS-1$
			return new NullData();
		}

		else {
			// ref and idref both map to RefData.
			if ("ref".equals(tagName) || "idref".equals(tagName)) { //$NON-NLS-1$ //$NON-NLS-2$
				RefData data = new RefData();
				data.initFromXML(ne);
				return data;
			}

			else
			if ("value".equals(tagName)) { //$NON-NLS-1$
				ValueData data = new ValueData();
				data.initFromXML(ne);
				return data;
			}

			else
			if ("list".equals(tagName) || "set".equals(tagName) || //$NON-NLS-1$ //$NON-NLS-2$
					"map".equals(tagName) || "props".equals(tagName)) { //$NON-NLS-1$ //$NON-NLS-2$
				CollectionData data = new CollectionData();
				data.initFromXML(ne);
				return data;
			}

			else
			if ("entry".equals(tagName)) { //$NON-NLS-1$
				MapData data = new MapData();
				data.initFromXML(ne);
				return data;
			}

			else
			if ("prop".equals(tagName)) { //$NON-NLS-1$
				PropData data = new PropData();
				data.initFromXML(ne);
				return data;
			}

			else
			if ("property".equals(tagName)) { //$NON-NLS-1$
				PropertyData data = new PropertyData();
				data.initFromXML(ne);
				return data;
			}

			else
			if ("constructor-arg".equals(tagName)) { //$NON-NLS-1$
				ConstructorArgData data = new ConstructorArgData();
				data.initFromXML(ne);
				return data;
			}

			else
			if ("bean".equals(tagName)) { //$NON-NLS-1$
				// InnerBeanData reads the element in its constructor rather than through
				// initFromXML.
				return new InnerBeanData(ne);
			}			
			else
			if ("lookup-method".equals(tagName)) {
				NewSpringBeanAdvancedWizardPage.LookupData data = new NewSpringBeanAdvancedWizardPage.LookupData();
				data.initFromXML(ne);
				return data;
			}
			else
			if ("replaced-method".equals(tagName)) {
				NewSpringBeanAdvancedWizardPage.ReplacedData data = new NewSpringBeanAdvancedWizardPage.ReplacedData();
				data.initFromXML(ne);
				return data;
			}
			else
				return new UnknownData(ne);
		}
	}
	
	/**
	 * A null value becomes NullData, but an unrecognised type returns null, so callers must check.
	 * A RuntimeBeanReference is read back from the element e rather than from obj, while a
	 * TypedStringValue is read from obj alone.
	 */
	public static Object getDialogEditableObject(Object obj, Element e) {
		if (obj == null) {
			return new NullData();
		}
		else 
		if (obj instanceof RuntimeBeanReference) {
			RefData data = new RefData();
			data.initFromXML(e);
			return data;
		}
		else
		if (obj instanceof TypedStringValue) {
			ValueData data = new ValueData();
			data.initFromObject((TypedStringValue) obj);
			return data;
		}
		else
		if (obj instanceof ManagedSet || obj instanceof ManagedList || obj instanceof ManagedMap || obj instanceof Properties) {
			CollectionData data = new CollectionData();
			data.initFromObject(obj, e);
			return data;
		}
		else
		if (obj instanceof ExtendedBeanDefinitionHolder) {
			return new InnerBeanData((ExtendedBeanDefinitionHolder) obj, e);
		}
		return null;
	}	
}
