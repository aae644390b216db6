package com.privavik.eclipse.springhibernate.configuration;

import com.privavik.eclipse.hibernate.util.JavaUtils;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMModel;
import org.eclipse.wst.xml.core.internal.provisional.format.FormatProcessorXML;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Helpers for the Spring configuration of a project.
 */
public final class SpringHibernateUtils {

    private SpringHibernateUtils() {
    }

    /**
     * The project-relative path of the project's first source folder, e.g. "src"; "" (the
     * project itself) when it has none.
     */
    public static String getFirstSourcePath(IProject project) {
        try {
            IJavaProject javaProject = JavaCore.create(project);
            for (IClasspathEntry entry : javaProject.getRawClasspath()) {
                if (entry.getEntryKind() == IClasspathEntry.CPE_SOURCE && project.getFullPath().isPrefixOf(entry.getPath())) {
                    return entry.getPath().removeFirstSegments(1).toString();
                }
            }
        } catch (JavaModelException e) {
            // no build path: the project itself
        }
        return ""; //$NON-NLS-1$
    }

    /**
     * Appends to the Spring config a session factory bean of the given id and class (a
     * LocalSessionFactoryBean) whose configLocation is the Hibernate config: "classpath:" and its
     * path on the class path, else "file:" and its project-relative path. The config is saved
     * unless an open editor holds it.
     */
    public static void createNewSessionFactory(IFile springConfig, String id, String className, IFile hibernateConfig) {
        SpringBeansConfigFile config = new SpringBeansConfigFile(springConfig, true);
        try {
            IDOMModel model = config.getXMLModel();
            if (model == null) {
                return;
            }
            IPath classPath = JavaUtils.getClassPathRelativePath(JavaCore.create(springConfig.getProject()), hibernateConfig);
            String location = classPath != null ? "classpath:" + classPath //$NON-NLS-1$
                    : "file:" + hibernateConfig.getProjectRelativePath(); //$NON-NLS-1$
            Document document = model.getDocument();
            Element bean = document.createElement("bean"); //$NON-NLS-1$
            bean.setAttribute("id", id); //$NON-NLS-1$
            bean.setAttribute("class", className); //$NON-NLS-1$
            Element property = document.createElement("property"); //$NON-NLS-1$
            property.setAttribute("name", "configLocation"); //$NON-NLS-1$ //$NON-NLS-2$
            Element value = document.createElement("value"); //$NON-NLS-1$
            value.appendChild(document.createTextNode(location));
            property.appendChild(value);
            bean.appendChild(property);
            model.beginRecording(config);
            document.getDocumentElement().appendChild(bean);
            new FormatProcessorXML().formatNode(bean);
            document.getDocumentElement().appendChild(document.createTextNode("\n")); //$NON-NLS-1$
            model.endRecording(config);
        } finally {
            config.release();
        }
    }
}
