/*
 * Classifies Spring bean-definition XML nodes by element name and offers small DOM and project
 * lookups. A static table, filled once at class load, maps each known tag name to an int code.
 * getTagType and isTypeOf read that table: elements are matched by node name and text nodes take
 * their parent's code. Any other node, or null, gets UNKNOWN_TAG_TYPE. The child helpers match
 * direct element children by exact node name. getJavaProject takes the project from the first
 * segment of a model's base location.
 */
package com.privavik.eclipse.springframework.outline;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMModel;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SpringTagUtils {

	/**
	 * 999 lies outside the sequential codes 0 through 16, so it cannot collide with a known tag.
	 */
	public static final int UNKNOWN_TAG_TYPE = 999;
	/**
	 * Each code is the previous one plus one, so inserting a constant in the middle renumbers
	 * every later code. The codes serve as switch case labels and must stay distinct.
	 */
	public static final int BEAN_TAG_TYPE = 0;
	public static final int CONSTRUCTOR_TAG_TYPE = BEAN_TAG_TYPE + 1;
	public static final int PROPERTY_TAG_TYPE = CONSTRUCTOR_TAG_TYPE + 1;
	public static final int LOOKUP_METHOD_TAG_TYPE = PROPERTY_TAG_TYPE + 1;
	public static final int REPLACED_METHOD_TAG_TYPE = LOOKUP_METHOD_TAG_TYPE + 1;
	public static final int REF_TAG_TYPE = REPLACED_METHOD_TAG_TYPE + 1;
	public static final int IDREF_TAG_TYPE = REF_TAG_TYPE + 1;
	public static final int NULL_TAG_TYPE = IDREF_TAG_TYPE + 1;
	public static final int VALUE_TAG_TYPE = NULL_TAG_TYPE + 1;
	public static final int LIST_TAG_TYPE = VALUE_TAG_TYPE + 1;
	public static final int SET_TAG_TYPE = LIST_TAG_TYPE + 1;
	public static final int MAP_TAG_TYPE = SET_TAG_TYPE + 1;
	public static final int PROPS_TAG_TYPE = MAP_TAG_TYPE + 1;
	public static final int ENTRY_TAG_TYPE = PROPS_TAG_TYPE + 1;
	public static final int PROP_TAG_TYPE = ENTRY_TAG_TYPE + 1;
	public static final int BEANS_TAG_TYPE = PROP_TAG_TYPE + 1;
	public static final int ARG_TYPE_TAG_TYPE = BEANS_TAG_TYPE + 1;

	public static final String BEAN_TAG = "bean"; //$NON-NLS-1$
	public static final String CONSTRUCTOR_TAG = "constructor-arg"; //$NON-NLS-1$
	public static final String PROPERTY_TAG = "property"; //$NON-NLS-1$
	public static final String LOOKUP_METHOD_TAG = "lookup-method"; //$NON-NLS-1$
	public static final String REPLACED_METHOD_TAG = "replaced-method"; //$NON-NLS-1$
	public static final String REF_TAG = "ref"; //$NON-NLS-1$
	public static final String IDREF_TAG = "idref"; //$NON-NLS-1$
	public static final String NULL_TAG = "null"; //$NON-NLS-1$
	public static final String VALUE_TAG = "value"; //$NON-NLS-1$
	public static final String LIST_TAG = "list"; //$NON-NLS-1$
	public static final String SET_TAG = "set"; //$NON-NLS-1$
	public static final String MAP_TAG = "map"; //$NON-NLS-1$
	public static final String PROPS_TAG = "props"; //$NON-NLS-1$
	public static final String ENTRY_TAG = "entry"; //$NON-NLS-1$
	public static final String PROP_TAG = "prop"; //$NON-NLS-1$
	public static final String BEANS_TAG = "beans"; //$NON-NLS-1$
	public static final String ARG_TYPE_TAG = "arg-type"; //$NON-NLS-1$

	/**
	 * Keys are tag names and values are boxed codes. The map is filled only in the static block
	 * and only read afterwards.
	 */
	private static HashMap elementMap = new HashMap();
	
	static {
		// A new tag needs both its name and code constants and an entry here; without the entry,
		// getTagType reports it as unknown.
		elementMap.put(BEAN_TAG, new Integer(BEAN_TAG_TYPE));
		elementMap.put(CONSTRUCTOR_TAG, new Integer(CONSTRUCTOR_TAG_TYPE));
		elementMap.put(PROPERTY_TAG, new Integer(PROPERTY_TAG_TYPE));
		elementMap.put(LOOKUP_METHOD_TAG, new Integer(LOOKUP_METHOD_TAG_TYPE));
		elementMap.put(REPLACED_METHOD_TAG, new Integer(REPLACED_METHOD_TAG_TYPE));
		elementMap.put(REF_TAG, new Integer(REF_TAG_TYPE));
		elementMap.put(IDREF_TAG,new Integer(IDREF_TAG_TYPE));
		elementMap.put(NULL_TAG,new Integer(NULL_TAG_TYPE));
		elementMap.put(VALUE_TAG,new Integer(VALUE_TAG_TYPE));
		elementMap.put(LIST_TAG,new Integer(LIST_TAG_TYPE));
		elementMap.put(SET_TAG, new Integer(SET_TAG_TYPE));
		elementMap.put(MAP_TAG, new Integer(MAP_TAG_TYPE));
		elementMap.put(PROPS_TAG, new Integer(PROPS_TAG_TYPE));
		elementMap.put(ENTRY_TAG,new Integer(ENTRY_TAG_TYPE));
		elementMap.put(PROP_TAG,new Integer(PROP_TAG_TYPE));
		elementMap.put(BEANS_TAG, new Integer(BEANS_TAG_TYPE));
		elementMap.put(ARG_TYPE_TAG, new Integer(ARG_TYPE_TAG_TYPE));
	}

	public static int getTagType(Node node) {
		int type = UNKNOWN_TAG_TYPE;

		if (node == null)
			return type;

		if (node.getNodeType() == Node.TEXT_NODE) {
			// A text node is classified by its parent: text inside a value element gives
			// VALUE_TAG_TYPE, which is 8.
			type = getTagType(node.getParentNode());
		} else if (node.getNodeType() == Node.ELEMENT_NODE) {
			// getNodeName returns the qualified name, so a prefixed tag such as beans:bean misses
			// the table and stays UNKNOWN_TAG_TYPE.
			Integer integer = (Integer) elementMap.get(node.getNodeName());
			if (integer != null) {
				type = integer.intValue();
			}
		}

		return type;
	}

	/**
	 * True only when getTagType returns exactly theType, so passing UNKNOWN_TAG_TYPE also matches
	 * null nodes and unknown names.
	 */
	public static boolean isTypeOf(Node node, int theType) {
		int type = getTagType(node);
		if (type == theType) {
			return true;
		}
		return false;
	}

	/**
	 * Only direct children are checked, not deeper descendants. The result is an empty list, never
	 * null, when nothing matches.
	 */
	public static List getChildElementsByTagName(Element element, String name) {
		ArrayList children = new ArrayList();
		NodeList childList = element.getChildNodes();
		if (childList != null) {
			for (int i = 0; i < childList.getLength(); i++) {
				Node child = childList.item(i);
				if (child.getNodeType() == Node.ELEMENT_NODE && name.equals(child.getNodeName())) {
					children.add(child);
				}
			}
		} else {
			return children;
		}
		return children;
	}

	/**
	 * Returns the first match in document order among direct children, or null when no child
	 * element has that name.
	 */
	public static Element getFirstChildElementByTagName(Element element, String name) {
		NodeList childList = element.getChildNodes();
		if (childList != null) {
			for (int i = 0; i < childList.getLength(); i++) {
				Node child = childList.item(i);
				if (child.getNodeType() == Node.ELEMENT_NODE && name.equals(child.getNodeName())) {
					return (Element)child;
				}
			}
		} else {
			return null;
		}
		return null;
	}
	
	public static IJavaProject getJavaProject(IDOMModel model) {

		IJavaProject javaProject = null;
		if (model != null) {
			// The base location is parsed as a path; for a base location of /shop/conf/beans.xml,
			// segment 0 is shop.
			IPath location = new Path(model.getBaseLocation());
			// A location of one segment or fewer has no file below a project, so null is returned.
			if (location.segmentCount() > 1) {
				IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(location.segment(0));
				// JavaCore.create returns a handle without checking that the project exists or has
				// the Java nature.
				javaProject = JavaCore.create(project);
			}
		}
		return javaProject;
	}
}
