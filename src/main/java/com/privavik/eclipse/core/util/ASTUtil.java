package com.privavik.eclipse.core.util;

import java.beans.Introspector;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.jdt.core.Flags;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.ITypeHierarchy;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.Signature;

/**
 * What the Java model tells of a class: its constructors' and its bean properties' types, as
 * fully qualified names (primitives as "int", arrays with "[]").
 */
public final class ASTUtil {

	private ASTUtil() {
	}

	/**
	 * One ordered collection of parameter type names for each public constructor of a class, in
	 * declaration order; a class that declares none has its default constructor (an empty
	 * collection). Interfaces and enums have none.
	 */
	public static Collection findConstructorArguments(IType type) throws JavaModelException {
		List<Collection<String>> result = new ArrayList<>();
		if (!type.isClass()) {
			return result;
		}
		boolean declaresOne = false;
		for (IMethod method : type.getMethods()) {
			if (!method.isConstructor()) {
				continue;
			}
			declaresOne = true;
			if (Flags.isPublic(method.getFlags())) {
				List<String> parameters = new ArrayList<>();
				for (String signature : method.getParameterTypes()) {
					parameters.add(typeName(type, signature));
				}
				result.add(parameters);
			}
		}
		if (!declaresOne) {
			result.add(new ArrayList<String>());
		}
		return result;
	}

	/**
	 * The bean properties a class can be given: for each public, non-static one-argument setter
	 * (setXxx) of the class and its superclasses, the property name and its type name. The map is
	 * the caller's to change.
	 */
	public static Map findProperties(IType type) throws JavaModelException {
		Map<String, String> properties = new TreeMap<>();
		ITypeHierarchy hierarchy = type.newSupertypeHierarchy(null);
		for (IType t = type; t != null && !"java.lang.Object".equals(t.getFullyQualifiedName()); //$NON-NLS-1$
				t = hierarchy.getSuperclass(t)) {
			for (IMethod method : t.getMethods()) {
				String name = method.getElementName();
				int flags = method.getFlags();
				if (name.length() > 3 && name.startsWith("set") && method.getNumberOfParameters() == 1 //$NON-NLS-1$
						&& !method.isConstructor() && Flags.isPublic(flags) && !Flags.isStatic(flags)) {
					String property = Introspector.decapitalize(name.substring(3));
					if (!properties.containsKey(property)) {
						properties.put(property, typeName(t, method.getParameterTypes()[0]));
					}
				}
			}
		}
		return properties;
	}

	/** The qualified name of a type signature as seen from the type that declares it. */
	private static String typeName(IType declaringType, String signature) throws JavaModelException {
		String erased = Signature.getTypeErasure(signature);
		int dimensions = Signature.getArrayCount(erased);
		String element = Signature.getElementType(erased);
		String name;
		switch (Signature.getTypeSignatureKind(element)) {
		case Signature.BASE_TYPE_SIGNATURE:
			name = Signature.toString(element);
			break;
		case Signature.TYPE_VARIABLE_SIGNATURE:
			name = "java.lang.Object"; //$NON-NLS-1$
			break;
		default:
			name = Signature.toString(element).replace('$', '.');
			if (element.charAt(0) == Signature.C_UNRESOLVED) {
				String[][] resolved = declaringType.resolveType(name);
				if (resolved != null && resolved.length > 0) {
					name = resolved[0][0].length() == 0 ? resolved[0][1] : resolved[0][0] + '.' + resolved[0][1];
				}
			}
		}
		StringBuilder result = new StringBuilder(name);
		for (int i = 0; i < dimensions; i++) {
			result.append("[]"); //$NON-NLS-1$
		}
		return result.toString();
	}
}
