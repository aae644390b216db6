/*
 * Asks whether to create a Spring LocalSessionFactory bean that points to the project's Hibernate
 * configuration, and if so which Spring config file and bean id to use. A checkbox turns the
 * config combo and the id field on or off, and while it is checked the page is valid only with a
 * non-empty id. The creation wizard reads createSessionFactory, getConfigFile and
 * getSessionFactoryId when it finishes, and setSpringConfigItems fills the combo with candidate
 * config files.
 */
package com.privavik.eclipse.springframework.wizards;

import com.privavik.eclipse.core.portability.wizard.ComboDialogField;
import com.privavik.eclipse.core.portability.wizard.DialogField;
import com.privavik.eclipse.core.portability.wizard.SelectionButtonDialogField;
import com.privavik.eclipse.core.portability.wizard.StatusInfo;
import com.privavik.eclipse.core.portability.wizard.StringDialogField;
import com.privavik.eclipse.core.ui.wizard.NewCoreWizardPage;
import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.springframework.Messages;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

@SuppressWarnings("restriction")
public class NewSpringSupportHibernateWizardPage extends NewCoreWizardPage {
	private static final String PAGE_NAME = Messages.NewSpringSupportHibernateWizardPage_0;

	private SelectionButtonDialogField createRefDF;
	private ComboDialogField springConfigDF;	
	private StringDialogField sessionFactoryDF;
	
	public NewSpringSupportHibernateWizardPage() {
		super(PAGE_NAME);
			
		setTitle(Messages.NewSpringSupportHibernateWizardPage_title_Hibernate_Tools_for_Spring_Configuration_Support);
		setMessage(Messages.NewSpringSupportHibernateWizardPage_message_Specify_Hibernate_configuration_details);				
		
		// The combo is created in the constructor, unlike the other fields, so its items can be
		// set before createControl runs.
		springConfigDF = new ComboDialogField(SWT.DROP_DOWN | SWT.READ_ONLY);
	}
	

	@Override
	protected void dialogFieldControlPressed(DialogField field) {

	}


	@Override
	protected void dialogFieldCustomButtonPressed(DialogField field,
			int imageIndex) {

	}


	@Override
	protected void dialogFieldChanged(DialogField field) {
		// Toggling the checkbox turns both dependent fields on or off; every change, including
		// edits to the id, runs validation again.
		if (createRefDF == field ) {
			boolean createRef = createRefDF.isSelected();
			springConfigDF.setEnabled(createRef);
			sessionFactoryDF.setEnabled(createRef);
		} 
		updateStatus(validate());
	}


	@Override
	protected void dialogFieldListSelectionChanged(DialogField field) {
	}


	@Override
	protected void dialogFieldDoubleClicked(DialogField field) {

	}


	@Override
	public void createControl(Composite parent) {
		initializeDialogUnits(parent);

		Composite result = new Composite(parent, SWT.NONE);
		result.setLayout(new GridLayout(2, false));
		result.setLayoutData(new GridData(GridData.FILL_BOTH));

		Composite areaComposite = new Composite(result, SWT.NONE);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		areaComposite.setLayoutData(gd);
		areaComposite.setLayout(new GridLayout(2, false));

		// The checkbox fills one grid column, so the label beside it holds its text.
		createRefDF = new SelectionButtonDialogField(SWT.CHECK);
		createRefDF.doFillIntoGrid(areaComposite, 1);
		createRefDF.setDialogFieldListener(getAdapter());

		Label label = new Label(areaComposite, SWT.NONE);
		label.setText(Messages.NewSpringSupportHibernateWizardPage_label_Create_Spring_LocalSessionFactory_that_references);

		springConfigDF
				.setLabelText(Messages.NewSpringSupportHibernateWizardPage_dialogField_Spring_Config);
		springConfigDF.doFillIntoGrid(result, 2);

		sessionFactoryDF = new StringDialogField();
		sessionFactoryDF
				.setLabelText(Messages.NewSpringSupportHibernateWizardPage_dialogField_SessionFactory_id);
		sessionFactoryDF.doFillIntoGrid(result, 2);
		sessionFactoryDF.setDialogFieldListener(getAdapter());

		// The page starts checked with an empty id, so the first validation gives the empty-id
		// error until an id is typed.
		createRefDF.setSelection(true);

		updateStatus(validate(), true);

		setControl(result);
	}
	
	/**
	 * Only the session factory id is checked, and only while the checkbox is set; the combo
	 * selection is never checked.
	 */
	private IStatus validate() {
		IStatus result = OK_STATUS;

		if (createRefDF.isSelected()) {

			if (Util.isNullOrEmpty(sessionFactoryDF.getText())) {
				return new StatusInfo(
						IStatus.ERROR,
						Messages.NewSpringSupportHibernateWizardPage_message_SessionFactory_id_is_empty);
			}
		}
		return result;
	}	
	
	public void setSpringConfigItems(String[] items) {
		if (springConfigDF == null) {
			return;
		}
		// The items are replaced only when they differ, so passing the same list again keeps the
		// user's selection; a different list selects its first item.
		if (!areSameItems(items)) {
			springConfigDF.setItems(items);
			springConfigDF.selectItem(0);
		}
	}
	
	/**
	 * Compares element by element in order, so the same names in another order count as different.
	 */
	private boolean areSameItems(String[] items) {
		String[] currItems = springConfigDF.getItems();
		if (currItems.length != items.length) {
			return false;
		}
		if (currItems.length == items.length) {
			for (int i = 0; i < items.length; i++) {
				if (!currItems[i].equals(items[i])) {
					return false;
				}
			}
		} else {
			return true;
		}
		return true;
	} 
	
	public boolean createSessionFactory() {
		// The checkbox is null until createControl runs, so a page that was never shown reports
		// false.
		if (( null != createRefDF ) && createRefDF.isSelected()) {
			return true;
		} 
		return false;
	}
	
	public String getConfigFile() {
		return springConfigDF.getText();
	}
	
	public String getSessionFactoryId() {
		return sessionFactoryDF.getText();
	}	

}
