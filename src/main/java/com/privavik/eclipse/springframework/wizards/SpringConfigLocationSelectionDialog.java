package com.privavik.eclipse.springframework.wizards;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.internal.ui.wizards.TypedViewerFilter;
import org.eclipse.jdt.ui.JavaElementLabelProvider;
import org.eclipse.jdt.ui.JavaElementSorter;
import org.eclipse.jdt.ui.StandardJavaElementContentProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;
import org.springframework.ide.eclipse.core.SpringCoreUtils;

/**
 * Tree dialog for choosing a location among Java elements. In file mode the type filter also
 * passes other Java elements and files; otherwise it passes only package roots, packages, projects
 * and folders.
 */
public class SpringConfigLocationSelectionDialog extends
		ElementTreeSelectionDialog {
	private boolean fileSelector;

	public SpringConfigLocationSelectionDialog(Shell parent,
			boolean processFiles) {
		this(parent, new JavaElementLabelProvider(
				JavaElementLabelProvider.SHOW_DEFAULT),
				new StandardJavaElementContentProvider(), processFiles);
	}

	public SpringConfigLocationSelectionDialog(Shell parent,
			ILabelProvider labelProvider,
			ITreeContentProvider contentProvider, boolean processFiles) {
		super(parent, labelProvider, contentProvider);
		fileSelector = processFiles;
		setSorter(new JavaElementSorter());
		// The boolean argument only picks the filter constructor, which decides between the
		// file and the default type lists.
		if (processFiles)
			addFilter(new SpringTypedViewerFilter(processFiles));
		else
			addFilter(new SpringTypedViewerFilter());
	}

	protected void okPressed() {
		// Only file mode closes through the default OK handling. Otherwise the chosen location is
		// given back as its resource.
		if (fileSelector) {
			super.okPressed();
		} else {
			computeResult();
			Object result = getFirstResult();
			IResource resource = (result instanceof IJavaElement)?((IJavaElement)result).getResource():(IResource)result;
			setSelectionResult(new Object[] { resource });
			setReturnCode(OK);
			close();
		}
	}

	/**
	 * Types passed when not selecting files.
	 */
	private static Class[] defaultFilterTypes() {
		Class[] filterTypes = new Class[4];
		filterTypes[0] = IPackageFragmentRoot.class;
		filterTypes[1] = IPackageFragment.class;
		filterTypes[2] = IJavaProject.class;
		filterTypes[3] = IFolder.class;
		return filterTypes;
	}

	/**
	 * File mode adds IJavaElement and IFile to the four default types.
	 */
	private static Class[] fileFilterTypes() {
		Class[] filterTypes = new Class[6];
		filterTypes[0] = IPackageFragmentRoot.class;
		filterTypes[1] = IPackageFragment.class;
		filterTypes[2] = IJavaProject.class;
		filterTypes[3] = IJavaElement.class;
		filterTypes[4] = IFolder.class;
		filterTypes[5] = IFile.class;
		return filterTypes;
	}

	private class SpringTypedViewerFilter extends TypedViewerFilter {
		public SpringTypedViewerFilter() {
			super(defaultFilterTypes());
		}

		public SpringTypedViewerFilter(boolean processFiles) {
			super(fileFilterTypes());
		}

		/**
		 * Projects and package roots are also IJavaElements, so they must be tested before the
		 * general IJavaElement branch, which would hide anything that is not a package or a type.
		 */
		public boolean select(Viewer viewer, Object parent, Object element) {
			try {
				if (element instanceof IJavaProject) {
					// Show only projects that are not Spring projects
					return !SpringCoreUtils
							.isSpringProject(((IJavaProject) element)
									.getProject());
				} else if (element instanceof IPackageFragmentRoot) {
					// Show only source folders, not archive roots
					IPackageFragmentRoot root = (IPackageFragmentRoot) element;
					// A root whose kind cannot be read is hidden.
					try {
						if (root.getKind() == IPackageFragmentRoot.K_SOURCE)
							return true;
						return false;
					} catch (JavaModelException mex) {
						return false;
					}
				} else if (element instanceof IJavaElement) {
					// Of the remaining Java elements, show only packages and types
					int kind = ((IJavaElement) element).getElementType();
					return kind == IJavaElement.PACKAGE_FRAGMENT || kind == IJavaElement.TYPE;
				}
			} catch (Exception ex) {
				// Ignore errors and call default implementation
			}
			// Non-Java elements such as folders and files, and elements whose checks threw, are
			// decided by the type list alone.
			return super.select(viewer, parent, element);
		}
	}
}
