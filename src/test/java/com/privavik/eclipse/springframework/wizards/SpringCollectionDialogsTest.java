/*
 * Opens the props and map entry dialogs without blocking and types a value before any key, to see
 * the empty-key error and a disabled OK. It then fills in the key, presses OK and turns the
 * dialog's data into an XML string to compare. Both tests go through enter, which differs only in
 * the text indexes and the expected message.
 */
package com.privavik.eclipse.springframework.wizards;

import static com.privavik.eclipse.springframework.wizards.Drive.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.StringWriter;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;
import org.w3c.dom.Document;

import com.privavik.eclipse.springframework.Messages;

/** The props and map entry dialogs: the XML they give back for a key and value, the empty-key error. */
public class SpringCollectionDialogsTest {

	/**
	 * An empty createControl lets this page own the dialogs without building widgets; one instance
	 * serves both tests.
	 */
	private static final NewSpringWizardPage PAGE = new NewSpringWizardPage("page", "title", "description", null) {
		public void createControl(Composite parent) {
		}
	};

	@Test
	public void propsDialog() throws Exception {
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		SpringPropsDialog dialog = new SpringPropsDialog(shell, "Prop", "message", PAGE, null);
		// In the props dialog the key is the first text and the value the second.
		assertEquals("<prop key=\"k\">v</prop>", enter(dialog, 0, 1, Messages.SpringPropsDialog_message_Key_is_Empty));
	}

	@Test
	public void mapDialog() throws Exception {
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		SpringMapDialog dialog = new SpringMapDialog(shell, "Entry", "message", PAGE, null);
		// In the map dialog the value is the third text, index 2, so the key and value texts are
		// not adjacent.
		assertEquals("<entry key=\"k\" value=\"v\"/>", enter(dialog, 0, 2, Messages.SpringMapDialog_message_Key_is_empty));
	}

	/** Enters a value alone (the dialog shows the error, OK off), then the key; OK; the data's XML. */
	private static String enter(TitleAreaDialog dialog, int key, int value, String emptyKey) throws Exception {
		// Non-blocking, so the texts can be filled in while the dialog is open.
		dialog.setBlockOnOpen(false);
		dialog.open();
		List<Text> texts = find(dialog.getShell(), Text.class);
		texts.get(value).setText("v");
		// The key is still empty when the value is typed, so the dialog must already show the
		// empty-key message.
		assertEquals(emptyKey, dialog.getMessage());
		assertFalse(Drive.enabled(dialog.getShell(), IDialogConstants.OK_ID));
		texts.get(key).setText("k");
		Drive.ok(dialog.getShell());
		Object data = dialog instanceof SpringPropsDialog ? ((SpringPropsDialog) dialog).getData()
				: ((SpringMapDialog) dialog).getData();
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		// toXML builds its element in the given document; appending it as the root makes the whole
		// output that one element.
		doc.appendChild(((SpringPropertiesDialog.IXMLGenerator) data).toXML(doc, null));
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		// Without the declaration the output is just the element, for example <prop
		// key="k">v</prop>.
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		StringWriter out = new StringWriter();
		transformer.transform(new DOMSource(doc), new StreamResult(out));
		return out.toString();
	}
}
