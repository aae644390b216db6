package com.privavik.eclipse.hibernate.ui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;
import org.eclipse.ui.model.WorkbenchLabelProvider;

/**
 * Chooses files, folders or other locations of a project in a tree.
 */
public class HibernateLocationSelectionDialog extends ElementTreeSelectionDialog {

	/**
	 * A tree of the project's folders and files; the input is the IJavaProject or a container.
	 * 
	 * @param xmlOnly true to show only the XML files among the files
	 */
	public HibernateLocationSelectionDialog(Shell shell, boolean xmlOnly) {
		super(shell, new WorkbenchLabelProvider(), new ResourceContentProvider(xmlOnly));
	}

	public HibernateLocationSelectionDialog(Shell shell, ILabelProvider labelProvider,
			ITreeContentProvider contentProvider, ViewerFilter filter) {
		super(shell, labelProvider, contentProvider);
		addFilter(filter);
	}

	/** The folders and files of a container, or of a Java project's project. */
	private static class ResourceContentProvider implements ITreeContentProvider {
		private final boolean xmlOnly;

		ResourceContentProvider(boolean xmlOnly) {
			this.xmlOnly = xmlOnly;
		}

		public Object[] getElements(Object input) {
			return getChildren(input instanceof IJavaProject ? ((IJavaProject) input).getProject() : input);
		}

		public Object[] getChildren(Object element) {
			List children = new ArrayList();
			if (element instanceof IContainer && ((IContainer) element).isAccessible()) {
				try {
					IResource[] members = ((IContainer) element).members();
					for (int i = 0; i < members.length; i++) {
						if (!(members[i] instanceof IFile) || !xmlOnly || "xml".equalsIgnoreCase(members[i].getFileExtension())) { //$NON-NLS-1$
							children.add(members[i]);
						}
					}
				} catch (CoreException e) {
					// nothing to show
				}
			}
			return children.toArray();
		}

		public Object getParent(Object element) {
			return element instanceof IResource ? ((IResource) element).getParent() : null;
		}

		public boolean hasChildren(Object element) {
			return element instanceof IContainer;
		}
	}
}
