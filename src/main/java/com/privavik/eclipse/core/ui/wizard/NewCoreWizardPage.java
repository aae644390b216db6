package com.privavik.eclipse.core.ui.wizard;

import java.util.ArrayList;
import java.util.List;

import com.privavik.eclipse.core.portability.wizard.DialogField;
import com.privavik.eclipse.core.portability.wizard.IDialogFieldListener;
import com.privavik.eclipse.core.portability.wizard.IListAdapter;
import com.privavik.eclipse.core.portability.wizard.IStringButtonAdapter;
import com.privavik.eclipse.core.portability.wizard.ListDialogField;
import com.privavik.eclipse.core.portability.wizard.StatusInfo;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.wizard.WizardPage;

/**
 * Base of the wizard pages built of dialog fields. One adapter, {@link #getAdapter()}, listens to
 * all the page's fields and hands each event on to the page's hooks; {@link #updateStatus} shows a
 * status as the page's message and keeps the page incomplete while it is an error.
 */
public abstract class NewCoreWizardPage extends WizardPage {

	/** The status of a page with nothing to report. */
	public static final IStatus OK_STATUS = new StatusInfo();

	private final FieldAdapter adapter = new FieldAdapter();

	public NewCoreWizardPage(String pageName) {
		super(pageName);
	}

	/**
	 * The listener and adapter to give this page's fields: their events reach the
	 * dialogField... hooks.
	 */
	protected FieldAdapter getAdapter() {
		return adapter;
	}

	/** A field's value changed. */
	protected void dialogFieldChanged(DialogField field) {
	}

	/** The button of a string-button field was pressed. */
	protected void dialogFieldControlPressed(DialogField field) {
	}

	/** A button of a list field (other than remove, up and down) was pressed. */
	protected void dialogFieldCustomButtonPressed(DialogField field, int index) {
	}

	/** The selection of a list field changed. */
	protected void dialogFieldListSelectionChanged(DialogField field) {
	}

	/** An element of a list field was double-clicked. */
	protected void dialogFieldDoubleClicked(DialogField field) {
	}

	protected void updateStatus(IStatus status) {
		updateStatus(status, false);
	}

	/**
	 * Shows the status by its severity and lets the page complete unless it is an error.
	 * 
	 * @param initial true for the check made as the page is built: an error then only keeps the
	 *            page incomplete, so a new page does not open with an error
	 */
	protected void updateStatus(IStatus status, boolean initial) {
		setPageComplete(status.getSeverity() != IStatus.ERROR);
		String message = status.getMessage();
		if (message != null && message.length() == 0) {
			message = null;
		}
		switch (status.getSeverity()) {
		case IStatus.ERROR:
			setMessage(null);
			setErrorMessage(initial ? null : message);
			break;
		case IStatus.WARNING:
			setErrorMessage(null);
			setMessage(message, IMessageProvider.WARNING);
			break;
		case IStatus.INFO:
			setErrorMessage(null);
			setMessage(message, IMessageProvider.INFORMATION);
			break;
		default:
			setErrorMessage(null);
			setMessage(null);
		}
	}

	/** The one listener and adapter of a page's fields. */
	public class FieldAdapter implements IDialogFieldListener, IStringButtonAdapter, IListAdapter {

		public void dialogFieldChanged(DialogField field) {
			NewCoreWizardPage.this.dialogFieldChanged(field);
		}

		public void changeControlPressed(DialogField field) {
			dialogFieldControlPressed(field);
		}

		public void customButtonPressed(ListDialogField field, int index) {
			dialogFieldCustomButtonPressed(field, index);
		}

		public void selectionChanged(ListDialogField field) {
			dialogFieldListSelectionChanged(field);
		}

		public void doubleClicked(ListDialogField field) {
			dialogFieldDoubleClicked(field);
		}
	}

	/** The input of a folder tree rooted at one project. */
	public static class ProjectHolderAdapter {
		private final IProject project;

		public ProjectHolderAdapter(IProject project) {
			this.project = project;
		}

		public IProject getProject() {
			return project;
		}
	}

	/**
	 * The tree of a {@link ProjectHolderAdapter}: the project, then the members of each container.
	 */
	public static class ProjectHolderContentProvider implements ITreeContentProvider {
		private final ProjectHolderAdapter holder;

		public ProjectHolderContentProvider(ProjectHolderAdapter holder) {
			this.holder = holder;
		}

		public Object[] getElements(Object input) {
			if (input instanceof ProjectHolderAdapter) {
				IProject project = ((ProjectHolderAdapter) input).getProject();
				return project != null && project.isAccessible() ? new Object[] { project } : new Object[0];
			}
			return getChildren(input);
		}

		public Object[] getChildren(Object parent) {
			List<IResource> children = new ArrayList<>();
			if (parent instanceof IContainer && ((IContainer) parent).isAccessible()) {
				try {
					for (IResource member : ((IContainer) parent).members()) {
						children.add(member);
					}
				} catch (CoreException e) {
					// an unreadable folder shows as empty
				}
			}
			return children.toArray();
		}

		public Object getParent(Object element) {
			if (element instanceof IProject) {
				return holder;
			}
			return element instanceof IResource ? ((IResource) element).getParent() : null;
		}

		public boolean hasChildren(Object element) {
			return getChildren(element).length > 0;
		}

		public void dispose() {
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}
	}
}
