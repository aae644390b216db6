/*
 * Stands in for Spring IDE: checks a beans config. Each bean's class must be a type of the
 * project's Java model, and each reference must name a bean (or alias) of the project's configs.
 * Problems become markers on the config's file.
 */
package org.springframework.ide.eclipse.beans.core.internal.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.springframework.ide.eclipse.beans.core.BeansCorePlugin;
import org.springframework.ide.eclipse.beans.core.model.IBeansConfig;
import org.springframework.ide.eclipse.beans.core.model.IBeansProject;
import org.springframework.ide.eclipse.core.SpringCore;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BeansConfigValidator {

    public void validate(BeansConfig config, IProgressMonitor monitor) {
        Document document = config.getDocument();
        if (document == null) {
            return;
        }
        IProject project = config.getConfigFile().getProject();
        IBeansProject beansProject = BeansCorePlugin.getModel().getProject(project);
        Collection<IBeansConfig> configs = beansProject == null
                ? List.of(config) : beansProject.getConfigs();
        Set<String> known = new HashSet<>();
        for (IBeansConfig other : configs) {
            Document doc = ((BeansConfig) other).getDocument();
            if (doc != null) {
                known.addAll(beanNames(doc));
            }
        }
        IJavaProject javaProject = JavaCore.create(project);
        for (Element element : BeansConfig.elements(document)) {
            String name = BeansConfig.localName(element);
            String className = element.getAttribute("class"); //$NON-NLS-1$
            if (name.equals("bean") && !className.isEmpty() && javaProject.exists() //$NON-NLS-1$
                    && !typeExists(javaProject, className)) {
                problem(config, element, "BeansConfigValidator.classNotFound", className); //$NON-NLS-1$
            }
            for (String attribute : BeansConfig.REF_ATTRIBUTES) {
                String ref = element.getAttribute(attribute);
                // <ref parent=".."/> names a bean of a parent factory, outside these configs
                boolean parentFactory = name.equals("ref") && attribute.equals("parent"); //$NON-NLS-1$ //$NON-NLS-2$
                if (!ref.isEmpty() && !parentFactory && !known.contains(ref)) {
                    problem(config, element, "BeansConfigValidator.beanNotFound", ref); //$NON-NLS-1$
                }
            }
        }
    }

    /** The ids, names and aliases of the beans (and other top-level elements) of a document. */
    private static Collection<String> beanNames(Document document) {
        List<String> names = new ArrayList<>();
        for (Element element : BeansConfig.elements(document)) {
            String name = BeansConfig.localName(element);
            if (name.equals("alias")) { //$NON-NLS-1$
                names.add(element.getAttribute("alias")); //$NON-NLS-1$
            } else if (name.equals("bean") || element.getParentNode() == document.getDocumentElement()) { //$NON-NLS-1$
                names.addAll(BeansConfig.getNames(element));
            }
        }
        return names;
    }

    private static boolean typeExists(IJavaProject javaProject, String className) {
        try {
            return javaProject.findType(className.replace('$', '.')) != null;
        } catch (JavaModelException e) {
            SpringCore.log(e.getMessage(), e);
            return true;
        }
    }

    private static void problem(BeansConfig config, Element element, String key, String arg) {
        BeansModelUtils.createProblemMarker(config, BeansCorePlugin.getFormattedMessage(key, arg),
                IMarker.SEVERITY_ERROR, BeansConfig.getLine(element), IMarker.PRIORITY_NORMAL);
    }
}
