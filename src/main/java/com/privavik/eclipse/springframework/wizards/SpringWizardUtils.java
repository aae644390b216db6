/*
 * Fills Spring bean wizards with default constructor arguments or properties read from a Java
 * type. The two public readers use ASTUtil to get parameter or property type names, may show
 * dialogs on the active workbench shell, and turn each type name into default XML generator data
 * through createPropertyData. Those entries are then wrapped as ConstructorArgData or
 * PropertyData. Each reader returns the caller's collection whenever the type cannot be resolved,
 * the user cancels or a Java model error is logged. The isSpring2Config overloads tell
 * schema-based configuration from DTD-based configuration by doctype, namespace or config file.
 */
package com.privavik.eclipse.springframework.wizards;

import com.privavik.eclipse.core.util.ASTUtil;
import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.springframework.Messages;
import com.privavik.eclipse.springframework.SpringframeworkPlugin;
import com.privavik.eclipse.springhibernate.configuration.SpringBeansConfigFile;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.ITypeHierarchy;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.ListDialog;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMModel;
import org.springframework.ide.eclipse.beans.ui.views.model.ConfigNode;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;

public final class SpringWizardUtils {
	/**
	 * boolean is kept out of this list because its default is "false" rather than "0".
	 */
	private static final Collection PRIMITIVES = Arrays.asList(new String[] {
			"byte", "char", "double", "float", "int", "long", "short" }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$

	/**
	 * Picks a default for one type name: "int" gives ValueData "0", "boolean" gives "false", and
	 * any other name is resolved in the project. Its supertypes are then tested for Map, then Set,
	 * then List, so a HashMap becomes an empty map collection. A type that matches none of these,
	 * or that cannot be resolved, gives NullData.
	 */
	private static SpringPropertiesDialog.IXMLGenerator createPropertyData(
			String type, IJavaProject project, IType mapType, IType setType,
			IType listType) throws JavaModelException {
		SpringPropertiesDialog.IXMLGenerator data;
		if (PRIMITIVES.contains(type)) {
			data = new SpringPropertiesDialog.ValueData(type, "0"); //$NON-NLS-1$
		} else if ("boolean".equals(type)) { //$NON-NLS-1$
			data = new SpringPropertiesDialog.ValueData(type, "false"); //$NON-NLS-1$
		} else {
			IType propType = project.findType(type);
			if (propType != null) {
				ITypeHierarchy hierarchy = propType.newSupertypeHierarchy(null);
				if (hierarchy.contains(mapType)) {
					data = new SpringPropertiesDialog.CollectionData(
							SpringPropertiesDialog.MAP_COLLECTION_TYPE,
							Collections.EMPTY_LIST);
				} else if (hierarchy.contains(setType)) {
					data = new SpringPropertiesDialog.CollectionData(
							SpringPropertiesDialog.SET_COLLECTION_TYPE,
							Collections.EMPTY_LIST);
				} else if (hierarchy.contains(listType)) {
					data = new SpringPropertiesDialog.CollectionData(
							SpringPropertiesDialog.LIST_COLLECTION_TYPE,
							Collections.EMPTY_LIST);
				} else {
					data = new SpringPropertiesDialog.NullData();
				}
			} else {
				data = new SpringPropertiesDialog.NullData();
			}
		}
		return data;

	}

	/**
	 * Returns a new argument list only when the class resolves, has visible constructors, one of
	 * them is chosen and the user agrees to replace any existing arguments; in every other case
	 * currentCtorParameters comes back unchanged.
	 */
	public static Collection getConstructorArguments(String clsName,
			IJavaProject project, Collection currentCtorParameters) {
		try {
			IType classType = project.findType(clsName);
			if (classType == null) {
				return currentCtorParameters;
			}
			Collection ctorParamTypes = ASTUtil.findConstructorArguments(
					classType);
			if (ctorParamTypes.isEmpty()) {
				MessageDialog.openInformation(getShell(),
						Messages.SpringWizardUtils_dialog_No_Constructor_Available,
						MessageFormat.format(
								Messages.SpringWizardUtils_message_class_have_not_visible_constructors,
								clsName));
				return currentCtorParameters;
			}
			Collection currentParams;
			// Each element of ctorParamTypes is itself a collection of parameter type names; with
			// a single constructor it is taken without asking.
			if (ctorParamTypes.size() == 1) {
				currentParams = (Collection) ctorParamTypes.iterator().next();
			} else {
				currentParams = pickConstructor(ctorParamTypes);
			}
			if (currentParams == null) {
				return currentCtorParameters;
			}
			// Confirmation is asked only when there are existing arguments that would be replaced.
			if (!currentCtorParameters.isEmpty()) {
				if (!MessageDialog.openConfirm(getShell(),
						Messages.SpringWizardUtils_messageDialog_New_Spring_Bean,
						Messages.SpringWizardUtils_message_Property_list_will_be_reseted_Do_you_want_to_continue)) {
					return currentCtorParameters;
				}
			}
			return createNewCtorArgumentsList(currentParams, project);
		} catch (JavaModelException ex) {
			SpringframeworkPlugin.getDefault().log(ex);
		}
		return currentCtorParameters;
	}

	/**
	 * Needs an active workbench window, so these helpers must run on the UI thread.
	 */
	private static Shell getShell() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
	}

	/**
	 * Indices are handed out in parameter order starting at "0"; for (java.lang.String, int),
	 * String gets index "0" with NullData, and int gets index "1" with ValueData "0". Map, Set and
	 * List are looked up once per call rather than once per parameter.
	 */
	private static Collection createNewCtorArgumentsList(Collection paramsTypes, IJavaProject project) throws JavaModelException {
		Collection result = new ArrayList(paramsTypes.size());
		IType mapType = project.findType(Map.class.getName());
		IType setType = project.findType(Set.class.getName());
		IType listType = project.findType(List.class.getName());
		int ctorArgCount = 0;
		for (Iterator iterator = paramsTypes.iterator(); iterator.hasNext();) {
			String cls = (String) iterator.next();
			SpringPropertiesDialog.IXMLGenerator ctorArgData = createPropertyData(cls, project,
					mapType, setType, listType);
			result.add(new SpringPropertiesDialog.ConstructorArgData(String.valueOf(ctorArgCount++),
					cls, ctorArgData));
		}
		return result;
	}

	/**
	 * Shows a constructor as its parameter types joined by ", ", for example "String, int", or as
	 * the no-arguments message when it has no parameters.
	 */
	private static final class CtorLabelProvider extends LabelProvider {
		public String getText(Object element) {
			if (((Collection) element).isEmpty()) {
				return Messages.SpringWizardUtils_message_No_arguments;
			}
			Collection arguments = (Collection) element;
			Iterator itt = arguments.iterator();
			StringBuffer text = new StringBuffer((String) itt.next());
			while (itt.hasNext()) {
				text.append(", ").append(itt.next()); //$NON-NLS-1$
			}
			return text.toString();
		}
	}

	/**
	 * Preselects the first constructor and returns the first selected parameter collection, or
	 * null when the dialog is not closed with OK.
	 */
	private static Collection pickConstructor(final Collection ctorParamTypes) {
		ListDialog dlg = new ListDialog(getShell());
		dlg.setLabelProvider(new CtorLabelProvider());
		dlg.setContentProvider(new ArrayContentProvider());
		dlg.setInput(ctorParamTypes.toArray());
		dlg.setMessage(Messages.SpringWizardUtils_message_Select_constructor);
		dlg.setTitle(Messages.SpringWizardUtils_title_New_Spring_Bean);
		List firstCtor = Collections.singletonList(ctorParamTypes
				.iterator().next());
		dlg.setInitialElementSelections(firstCtor);
		if (dlg.open() == Window.OK) {
			return (Collection) dlg.getResult()[0];
		}
		return null;
	}

	/**
	 * Keeps the existing entries first and in order, then appends one PropertyData for each class
	 * property whose name is not already present. For existing [a] and class properties {a: int,
	 * b: boolean}, the result is [a, b] with b defaulting to "false". An empty property map only
	 * triggers an information dialog and still returns the existing entries.
	 */
	public static Collection getExistingProperties(final String clsName,
			final IJavaProject project, final List existingProperties) {
		try {
			if (Util.isNullOrEmpty(clsName) || (project == null)) {
				return existingProperties;
			}
			IType classType = project.findType(clsName);
			if (classType == null) {
				return existingProperties;
			}
			Map newProperties = ASTUtil.findProperties(classType);
			if (newProperties.isEmpty()) {
				MessageDialog.openInformation(getShell(),							
						Messages.SpringWizardUtils_message_No_Properties_Available,
						MessageFormat
								.format(
										Messages.SpringWizardUtils_message_class_has_no_visible_properties,
										clsName));
			}
			// Every element of existingProperties must be a PropertyData, or this cast fails.
			for (Iterator itt = existingProperties.iterator(); itt.hasNext();) {
				SpringPropertiesDialog.PropertyData property = (SpringPropertiesDialog.PropertyData) (itt
						.next());
				newProperties.remove(property.name);
			}
			
			IType mapType = project.findType(Map.class.getName());
			IType setType = project.findType(Set.class.getName());
			IType listType = project.findType(List.class.getName());
				
			Collection result = new ArrayList(existingProperties.size()
					+ newProperties.size());
			result.addAll(existingProperties);
			for (Iterator itt = newProperties.keySet().iterator(); itt
					.hasNext();) {
				String name = (String) itt.next();
				SpringPropertiesDialog.IXMLGenerator propertyData = createPropertyData(
						(String) newProperties.get(name), project,
						mapType, setType, listType);
				result.add(new SpringPropertiesDialog.PropertyData(
						name, propertyData));
			}
			return result;
		} catch (CoreException ex) {
			SpringframeworkPlugin.getDefault().log(ex);
			return existingProperties;
		}
	}

	/**
	 * A document without a doctype counts as schema-based; a doctype counts as the old style only
	 * when its public id is the Spring bean DTD.
	 */
	public static boolean isSpring2Config(final IDOMModel springModel) {
		DocumentType doctype = springModel.getDocument().getDoctype();
		if (doctype != null) {
			return !"-//SPRING//DTD BEAN//EN".equals(doctype.getPublicId()); //$NON-NLS-1$
		}
		return true;
	}

	/**
	 * Checks the element's own namespace only, so a beans element without the beans schema
	 * namespace gives false.
	 */
	public static boolean isSpring2Config(Element element) {
		return "http://www.springframework.org/schema/beans".equals(element //$NON-NLS-1$
				.getNamespaceURI());
	}
	
	/**
	 * Opens the config file's XML model, checks it through the IDOMModel overload and releases it;
	 * gives false when no model can be loaded.
	 */
	public static boolean isSpring2Config(final ConfigNode configNode) {
		boolean result = false;

		IFile configFile = configNode.getConfigFile();
		SpringBeansConfigFile xmlFile = new SpringBeansConfigFile(configFile, false, false);
		IDOMModel springModel = xmlFile.getXMLModel();

		if (springModel != null) {
			result = isSpring2Config(springModel);
		}

		xmlFile.release();

		return result;
	}

	private SpringWizardUtils() {
	}
}
