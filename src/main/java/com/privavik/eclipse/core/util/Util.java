package com.privavik.eclipse.core.util;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.text.MessageFormat;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Small helpers of the plug-ins.
 */
public final class Util {

	private Util() {
	}

	public static IStatus getOKStatus() {
		return Status.OK_STATUS;
	}

	/** Puts arg in place of {0} in pattern. */
	public static String format(String pattern, String arg) {
		return MessageFormat.format(pattern, arg);
	}

	public static boolean isNullOrEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNullOrEmpty(Object[] array) {
		return array == null || array.length == 0;
	}

	/** s without leading and trailing white space; "" for null. */
	public static String trimString(String s) {
		return s == null ? "" : s.trim(); //$NON-NLS-1$
	}

	/** The one of a and b with the higher severity (a when equal). */
	public static IStatus mostSevere(IStatus a, IStatus b) {
		if (a == null) {
			return b;
		}
		return b != null && b.getSeverity() > a.getSeverity() ? b : a;
	}

	/** The active shell, else the active workbench window's shell, else null. */
	public static Shell getActiveShell() {
		Display display = Display.getCurrent();
		Shell shell = display != null ? display.getActiveShell() : null;
		if (shell == null && PlatformUI.isWorkbenchRunning()) {
			IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			if (window == null && PlatformUI.getWorkbench().getWorkbenchWindowCount() > 0) {
				window = PlatformUI.getWorkbench().getWorkbenchWindows()[0];
			}
			shell = window != null ? window.getShell() : null;
		}
		return shell;
	}

	public static IWorkspaceRoot getWorkspaceRoot() {
		return ResourcesPlugin.getWorkspace().getRoot();
	}

	/**
	 * The resource of the first element of a structured selection (the element itself or what it
	 * adapts to, e.g. a Java project's project), or null.
	 */
	public static IResource extractSelection(ISelection selection) {
		if (!(selection instanceof IStructuredSelection)) {
			return null;
		}
		Object element = ((IStructuredSelection) selection).getFirstElement();
		return element == null ? null : Adapters.adapt(element, IResource.class);
	}

	/** The Java project of a project; null for null. */
	public static IJavaProject getJavaProject(IProject project) {
		return project == null ? null : JavaCore.create(project);
	}

	/**
	 * Selects the selection anew in the part (the active part when null), so that the actions
	 * depending on it work out their state again.
	 */
	public static void reselectProject(IWorkbenchPart part, IAction action, ISelection selection) {
		if (part == null && PlatformUI.isWorkbenchRunning()) {
			IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			part = window != null && window.getActivePage() != null ? window.getActivePage().getActivePart() : null;
		}
		ISelectionProvider provider = part != null ? part.getSite().getSelectionProvider() : null;
		if (provider != null && selection != null) {
			provider.setSelection(StructuredSelection.EMPTY);
			provider.setSelection(selection);
		}
	}

	/** The file-system folder of a plug-in's files. */
	public static IPath getPluginOSPath(Plugin plugin) {
		try {
			URL root = FileLocator.toFileURL(plugin.getBundle().getEntry("/")); //$NON-NLS-1$
			return new Path(new File(root.getPath()).getAbsolutePath());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
