/*
 * Stands in for Spring IDE: a beans config, one XML file of bean definitions, read from the file
 * itself (again whenever the file has changed). Each element read keeps its line as user data
 * "line". The static helpers work on any DOM, the editor's too.
 */
package org.springframework.ide.eclipse.beans.core.internal.model;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.springframework.ide.eclipse.beans.core.BeanDefinitionException;
import org.springframework.ide.eclipse.beans.core.internal.parser.ExtendedBeanDefinitionHolder;
import org.springframework.ide.eclipse.beans.core.model.IBean;
import org.springframework.ide.eclipse.beans.core.model.IBeanProperty;
import org.springframework.ide.eclipse.beans.core.model.IBeansConfig;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class BeansConfig implements IBeansConfig {

    /** The attributes whose value names another bean. */
    public static final Set<String> REF_ATTRIBUTES = Set.of("ref", "bean", "local", "parent", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            "factory-bean", "key-ref", "value-ref"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

    private final IFile file;
    private long stamp = Long.MIN_VALUE;
    private Document document;
    private BeanDefinitionException exception;

    public BeansConfig(IFile file) {
        this.file = file;
    }

    public IFile getConfigFile() {
        return file;
    }

    /** Forgets what was read, so that the file is read again. */
    public synchronized void reset() {
        stamp = Long.MIN_VALUE;
    }

    /** Why the file cannot be read, or null. */
    public synchronized BeanDefinitionException getException() {
        read();
        return exception;
    }

    /** The file's elements, or null when it cannot be read. */
    public synchronized Document getDocument() {
        read();
        return document;
    }

    public Collection<IBean> getBeans() {
        List<IBean> beans = new ArrayList<>();
        Document doc = getDocument();
        if (doc != null) {
            for (Element child : children(doc.getDocumentElement(), "bean")) { //$NON-NLS-1$
                beans.add(new Bean(child));
            }
        }
        return beans;
    }

    private void read() {
        long current = stamp(file);
        if (current == stamp) {
            return;
        }
        stamp = current;
        document = null;
        exception = null;
        try (InputStream in = file.getContents(true)) {
            document = parse(in);
        } catch (SAXParseException e) {
            exception = new BeanDefinitionException(e.getMessage(), e.getLineNumber());
        } catch (SAXException | IOException | CoreException | ParserConfigurationException e) {
            exception = new BeanDefinitionException(e.getMessage(), -1);
        }
    }

    private static Document parse(InputStream in)
            throws SAXException, IOException, ParserConfigurationException {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.newSAXParser().parse(in, new DefaultHandler() {
            private Locator locator;
            private Node current = doc;

            public void setDocumentLocator(Locator locator) {
                this.locator = locator;
            }

            public InputSource resolveEntity(String publicId, String systemId) {
                // DTDs are not fetched: the beans are read without them
                return new InputSource(new StringReader("")); //$NON-NLS-1$
            }

            public void startElement(String uri, String localName, String qName, Attributes attributes) {
                Element element = doc.createElementNS(uri.isEmpty() ? null : uri, qName);
                for (int i = 0; i < attributes.getLength(); i++) {
                    element.setAttribute(attributes.getQName(i), attributes.getValue(i));
                }
                element.setUserData("line", Integer.valueOf(locator.getLineNumber()), null); //$NON-NLS-1$
                current = current.appendChild(element);
            }

            public void endElement(String uri, String localName, String qName) {
                current = current.getParentNode();
            }

            public void characters(char[] ch, int start, int length) {
                current.appendChild(doc.createTextNode(new String(ch, start, length)));
            }
        });
        return doc;
    }

    /** A value that changes whenever the file changes. */
    static long stamp(IFile file) {
        return 31 * file.getModificationStamp() + file.getLocalTimeStamp();
    }

    /** The line an element was read from, or -1. */
    public static int getLine(Element element) {
        Object line = element.getUserData("line"); //$NON-NLS-1$
        return line instanceof Integer ? ((Integer) line).intValue() : -1;
    }

    /** The element's name without its namespace prefix. */
    public static String localName(Node node) {
        String name = node.getNodeName();
        return name.substring(name.indexOf(':') + 1);
    }

    /** The element and every element below it, in document order. */
    public static List<Element> elements(Node node) {
        List<Element> result = new ArrayList<>();
        if (node instanceof Element) {
            result.add((Element) node);
        }
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
            result.addAll(elements(child));
        }
        return result;
    }

    /** The child elements of that name. */
    public static List<Element> children(Element parent, String name) {
        List<Element> result = new ArrayList<>();
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element && localName(child).equals(name)) {
                result.add((Element) child);
            }
        }
        return result;
    }

    /** The id and names of an element ("" attributes count as absent). */
    public static List<String> getNames(Element element) {
        List<String> names = new ArrayList<>();
        if (!element.getAttribute("id").isEmpty()) { //$NON-NLS-1$
            names.add(element.getAttribute("id")); //$NON-NLS-1$
        }
        for (String name : element.getAttribute("name").split("[,; ]+")) { //$NON-NLS-1$ //$NON-NLS-2$
            if (!name.isEmpty()) {
                names.add(name);
            }
        }
        return names;
    }

    /** The bean's id, else its first name, else its class and the count of such beans before it. */
    public static String getBeanName(Element bean) {
        List<String> names = getNames(bean);
        if (!names.isEmpty()) {
            return names.get(0);
        }
        String className = bean.getAttribute("class"); //$NON-NLS-1$
        int count = 0;
        for (Node other = bean.getPreviousSibling(); other != null; other = other.getPreviousSibling()) {
            if (other instanceof Element && localName(other).equals("bean") //$NON-NLS-1$
                    && getNames((Element) other).isEmpty()
                    && className.equals(((Element) other).getAttribute("class"))) { //$NON-NLS-1$
                count++;
            }
        }
        return className + "#" + count; //$NON-NLS-1$
    }

    /** The bean element named so in the document, or null. */
    public static Element findBean(Document document, String name) {
        for (Element element : elements(document)) {
            if (localName(element).equals("bean") && getNames(element).contains(name)) { //$NON-NLS-1$
                return element;
            }
        }
        return null;
    }

    /** A bean of the config. */
    public static class Bean implements IBean {

        private final Element element;

        public Bean(Element element) {
            this.element = element;
        }

        public String getElementName() {
            return getBeanName(element);
        }

        public String getClassName() {
            return element.getAttribute("class"); //$NON-NLS-1$
        }

        public List<Property> getProperties() {
            List<Property> properties = new ArrayList<>();
            for (Element child : children(element, "property")) { //$NON-NLS-1$
                properties.add(new Property(child));
            }
            return properties;
        }

        public IBeanProperty getProperty(String name) {
            for (Property property : getProperties()) {
                if (property.getElementName().equals(name)) {
                    return property;
                }
            }
            return null;
        }
    }

    /** A property of a bean. */
    public static class Property implements IBeanProperty {

        private final Element element;

        public Property(Element element) {
            this.element = element;
        }

        public String getElementName() {
            return element.getAttribute("name"); //$NON-NLS-1$
        }

        public Object getValue() {
            if (element.hasAttribute("value")) { //$NON-NLS-1$
                return element.getAttribute("value"); //$NON-NLS-1$
            }
            for (Element child : children(element, "value")) { //$NON-NLS-1$
                return child.getTextContent().trim();
            }
            for (Element child : children(element, "bean")) { //$NON-NLS-1$
                return new ExtendedBeanDefinitionHolder(getBeanName(child), child.getAttribute("class")); //$NON-NLS-1$
            }
            return null;
        }
    }
}
