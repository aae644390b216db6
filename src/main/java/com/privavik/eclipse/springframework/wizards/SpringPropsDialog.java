/*
 * Lets the user enter or edit one key/value pair and hands it back as a PropData that can write
 * and read a Spring prop XML element. createDialogArea builds the key and value fields through the
 * owning wizard page, registers the dialog as their listener and prefills them from editData.
 * validate accepts the input only when both fields are non-empty, and getData packs the current
 * field texts into a new PropData. PropData writes the pair as a prop element with a key attribute
 * and text content, and initFromXML reads such an element back.
 */
package com.privavik.eclipse.springframework.wizards;

import com.privavik.eclipse.core.portability.wizard.IDialogFieldListener;
import com.privavik.eclipse.core.portability.wizard.LayoutUtil;
import com.privavik.eclipse.core.portability.wizard.StatusInfo;
import com.privavik.eclipse.core.portability.wizard.StringDialogField;
import com.privavik.eclipse.core.ui.wizard.NewCoreWizardPage;
import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.springframework.Messages;

import java.text.MessageFormat;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wst.xml.core.internal.document.TextImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SpringPropsDialog extends SpringCommonDialog implements
    IDialogFieldListener {

  private static final String WINDOW_TITLE = Messages.SpringPropsDialog_title_Prop_Wizard;

  private String title;

  private String message;

  /**
   * Entry being edited; null means a new entry, so both fields start empty.
   */
  private PropData editData;

  private NewSpringWizardPage springWizardPage;

  private StringDialogField keyDF;

  private StringDialogField valueDF;

  public SpringPropsDialog(final Shell parentShell, final String title,
      final String message,
      final NewSpringWizardPage springWizardPage, final PropData editData) {
    super(parentShell);
    this.title = title;
    this.message = message;
    this.springWizardPage = springWizardPage;
    this.editData = editData;
  }

  /**
   * Both fields must exist before initData runs, because initData writes straight into them.
   */
  protected Control createDialogArea(final Composite parent) {
    setTitle(title);
    setMessage(message);
    getShell().setText(WINDOW_TITLE);
    Composite panel = new Composite(parent, SWT.NONE);
    panel.setLayout(new GridLayout(2, false));
    panel.setLayoutData(new GridData(GridData.FILL_BOTH));
    keyDF = springWizardPage.getStringDialogField(panel,
        Messages.SpringPropsDialog_dialogField_Key, 2);
    LayoutUtil.setHorizontalGrabbing(keyDF.getTextControl(panel));
    keyDF.setDialogFieldListener(this);
    valueDF = springWizardPage.getStringDialogField(panel,
        Messages.SpringPropsDialog_dialogFiled_Value, 2);
    valueDF.setDialogFieldListener(this);
    initData();
    return panel;
  }

  private void initData() {
    if (editData != null) {
      keyDF.setText(editData.key);
      valueDF.setText(editData.value);
    }
  }

  /**
   * Builds a fresh PropData from the field texts and leaves editData untouched; the fields only
   * exist after createDialogArea has run.
   */
  public Object getData() {
    return new PropData(keyDF.getText(), valueDF.getText());
  }

  /**
   * One key/value entry; for key "a" and value "b", toXML produces the element prop with key "a"
   * and text "b".
   */
  public static class PropData implements
      SpringPropertiesDialog.IXMLGenerator {
    protected String key;

    protected String value;

    public PropData() {
    }

    public PropData(final String key, final String value) {
      this.key = key;
      this.value = value;
    }

    public String toString() {
      return MessageFormat.format(Messages.SpringPropsDialog_message_Prop, key,
          value);
    }

    /**
     * Only creates the element; the parent argument is not used here, so the caller must attach
     * the returned element itself.
     */
    public Element toXML(final Document document, final Element parent) {
      Element propElement = document.createElement("prop"); //$NON-NLS-1$
      NewSpringBeanWizardPage.addAttribute(propElement, "key", key); //$NON-NLS-1$
      propElement.appendChild(document.createTextNode(value));
      return propElement;
    }

    /**
     * Reverses toXML, but the value comes back trimmed, so a value "  b " round-trips as "b".
     */
    public void initFromXML(final Element element) {
      key = getStringAttribute(element, "key"); //$NON-NLS-1$
      value = getStringValue(element);
    }

    protected static String getStringAttribute(final Element element,
        final String name) {
      // Falls back to "" when getAttribute returns null, so key is never null after initFromXML.
      String attribute = element.getAttribute(name);
      return attribute != null ? attribute : ""; //$NON-NLS-1$
    }

    /**
     * Looks only at the first child and only when it is a WST TextImpl; any other first child,
     * such as an element or comment, gives "".
     */
    protected static String getStringValue(final Element element) {
      Node firstChild = element.getFirstChild();
      if (!(firstChild instanceof TextImpl)) {
        return ""; //$NON-NLS-1$
      }
      String nodeValue = ((TextImpl) firstChild).getNodeValue();
      return nodeValue != null ? nodeValue.trim() : ""; //$NON-NLS-1$
    }
  }

  /**
   * The key is checked first, so when both fields are empty only the key error is reported.
   */
  @Override
  protected IStatus validate() {
    IStatus status = NewCoreWizardPage.OK_STATUS;
    if (Util.isNullOrEmpty(keyDF.getText())) {
      status = new StatusInfo(IStatus.ERROR,
          Messages.SpringPropsDialog_message_Key_is_Empty);
    } else if (Util.isNullOrEmpty(valueDF.getText())) {
      status = new StatusInfo(IStatus.ERROR,
          Messages.SpringPropsDialog_message_Value_is_Empty);
    }
    return status;
  }

}
