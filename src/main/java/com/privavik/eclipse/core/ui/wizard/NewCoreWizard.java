package com.privavik.eclipse.core.ui.wizard;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.osgi.framework.FrameworkUtil;

/**
 * Base of the wizards: Finish runs {@link #finishPage} through the wizard's container, in a
 * thread of its own only where {@link #canRunForked()} says so.
 */
public abstract class NewCoreWizard extends Wizard implements INewWizard {

	public void init(IWorkbench workbench, IStructuredSelection selection) {
	}

	/** Does the wizard's work. */
	protected abstract void finishPage(IProgressMonitor monitor) throws InterruptedException, CoreException;

	/**
	 * Whether finishPage may run outside the UI thread; false unless a wizard says so.
	 */
	protected boolean canRunForked() {
		return false;
	}

	/**
	 * Runs finishPage; a failure is logged and shown, and keeps the wizard open.
	 */
	public boolean performFinish() {
		try {
			getContainer().run(canRunForked(), false, monitor -> {
				try {
					finishPage(monitor == null ? new NullProgressMonitor() : monitor);
				} catch (CoreException e) {
					throw new InvocationTargetException(e);
				}
			});
			return true;
		} catch (InterruptedException e) {
			return false;
		} catch (InvocationTargetException e) {
			Throwable t = e.getTargetException();
			String bundle = FrameworkUtil.getBundle(NewCoreWizard.class).getSymbolicName();
			IStatus status = t instanceof CoreException ? ((CoreException) t).getStatus()
					: new Status(IStatus.ERROR, bundle, String.valueOf(t.getMessage()), t);
			Platform.getLog(FrameworkUtil.getBundle(NewCoreWizard.class)).log(
					new Status(IStatus.ERROR, bundle, getWindowTitle(), t));
			ErrorDialog.openError(getShell(), getWindowTitle(), null, status);
			return false;
		}
	}
}
