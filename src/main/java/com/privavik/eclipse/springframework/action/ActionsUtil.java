/*
 * Tells the user that an action needs the Spring Beans view and offers to open it.
 * showInvalidViewMessage hands promptForView to SWTUtil's display queue. promptForView shows a
 * Yes/No warning on the active window's shell and, on Yes, opens BeansView in the active page,
 * logging a PartInitException if the view cannot be opened.
 */
package com.privavik.eclipse.springframework.action;

import com.privavik.eclipse.core.ui.util.SWTUtil;
import com.privavik.eclipse.springframework.Messages;
import com.privavik.eclipse.springframework.SpringframeworkPlugin;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.springframework.ide.eclipse.beans.ui.views.BeansView;

public final class ActionsUtil {
	public static void showInvalidViewMessage() {
		SWTUtil.postOnDisplayQueue( new Runnable(){
			public void run(){
				promptForView();
			}
		});
	}
	
	private static Shell getShell() {
		return getActiveWindow().getShell();
	}	
	
	private static IWorkbenchWindow getActiveWindow() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow();
	}	
	
	protected static void promptForView() {
		String message = Messages.ActionsUtil_message_This_action_should_be_invoked_from_the_Spring_Beans_view;
		MessageDialog dialog = new MessageDialog(
				getShell(),
				Messages.ActionsUtil_dialog_MyEclipse_Spring,
				null,
				message,
				MessageDialog.WARNING,
				new String[] { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL }, 0);
		// open returns the index of the button pressed, and index 0 is Yes. That is also the
		// default button passed above, so accepting the dialog with the default opens the view.
		if( dialog.open() == 0 ) {
			try {
				getActiveWindow().getActivePage().showView(BeansView.VIEW_ID);
			} catch (PartInitException e) {
				SpringframeworkPlugin.getDefault().log(e);
			}
		}
	}

}
