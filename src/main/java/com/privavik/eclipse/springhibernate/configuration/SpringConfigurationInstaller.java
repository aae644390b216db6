package com.privavik.eclipse.springhibernate.configuration;

import com.privavik.eclipse.j2eedt.core.J2EEProjectUtil;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.springframework.ide.eclipse.beans.core.BeansCorePlugin;
import org.springframework.ide.eclipse.beans.core.internal.model.BeansConfig;
import org.springframework.ide.eclipse.beans.core.internal.model.BeansProject;
import org.springframework.ide.eclipse.beans.core.model.IBeansConfig;
import org.springframework.ide.eclipse.core.SpringCore;

/**
 * Makes a project a Spring project: its Spring IDE nature and beans project, its config files and
 * config set, and the library files copied into it.
 */
public final class SpringConfigurationInstaller {

    private static final String PLUGIN_ID = "com.privavik.eclipse.springhibernate"; //$NON-NLS-1$

    /** A new config file for Spring 1.2: the beans DTD. */
    private static final String BEANS_1_2 = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" //$NON-NLS-1$
            + "<!DOCTYPE beans PUBLIC \"-//SPRING//DTD BEAN//EN\" \"http://www.springframework.org/dtd/spring-beans.dtd\">\n\n" //$NON-NLS-1$
            + "<beans>\n</beans>\n"; //$NON-NLS-1$

    /** A new config file for Spring 2.0: the beans schema. */
    private static final String BEANS_2_0 = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" //$NON-NLS-1$
            + "<beans xmlns=\"http://www.springframework.org/schema/beans\"\n" //$NON-NLS-1$
            + "\txmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"\n" //$NON-NLS-1$
            + "\txsi:schemaLocation=\"http://www.springframework.org/schema/beans " //$NON-NLS-1$
            + "http://www.springframework.org/schema/beans/spring-beans-2.0.xsd\">\n</beans>\n"; //$NON-NLS-1$

    private SpringConfigurationInstaller() {
    }

    /**
     * Gives the project the Spring IDE nature (which brings its builder), so that the beans model
     * has a beans project for it from now on.
     */
    public static IStatus installSpringProject(IProject project) {
        try {
            J2EEProjectUtil.addNatures(new String[] { SpringCore.NATURE_ID }, project, null);
        } catch (CoreException e) {
            return error("Cannot add the Spring IDE nature to " + project.getName(), e); //$NON-NLS-1$
        }
        return beansProject(project) != null ? Status.OK_STATUS
                : error("No Spring beans project for " + project.getName(), null); //$NON-NLS-1$
    }

    /**
     * Creates a new config file (its folders too) with the empty beans element of the Spring
     * version ("1.2" or "2.0"), or takes an existing one, and lists it among the configs of the
     * project's beans project. An existing file keeps its content unless overwrite is given for a
     * new one; no caller asks to open the file (open).
     */
    public static IStatus installConfigFile(IProject project, IFile file, boolean isNew, boolean overwrite,
            boolean open, String springVersion, IProgressMonitor monitor) {
        try {
            if (isNew) {
                InputStream content = new ByteArrayInputStream(("1.2".equals(springVersion) ? BEANS_1_2 : BEANS_2_0) //$NON-NLS-1$
                        .getBytes(StandardCharsets.UTF_8));
                if (!file.exists()) {
                    createFolders(file.getParent(), monitor);
                    file.create(content, true, monitor);
                } else if (overwrite) {
                    file.setContents(content, true, true, monitor);
                }
            }
            BeansProject beansProject = beansProject(project);
            if (beansProject == null) {
                return error("No Spring beans project for " + project.getName(), null); //$NON-NLS-1$
            }
            beansProject.addConfig(file.getProjectRelativePath().toString());
            beansProject.saveDescription();
            return Status.OK_STATUS;
        } catch (CoreException e) {
            return error("Cannot create the Spring bean configuration file " + file.getFullPath(), e); //$NON-NLS-1$
        }
    }

    /** Adds a config set of the given name holding every config of the project's beans project. */
    public static IStatus installInitialConfigSet(IProject project, String name) {
        BeansProject beansProject = beansProject(project);
        if (beansProject == null) {
            return error("No Spring beans project for " + project.getName(), null); //$NON-NLS-1$
        }
        List<String> paths = new ArrayList<String>();
        for (IBeansConfig config : beansProject.getConfigs()) {
            paths.add(((BeansConfig) config).getConfigFile().getProjectRelativePath().toString());
        }
        beansProject.addConfigSet(name, paths);
        beansProject.saveDescription();
        return Status.OK_STATUS;
    }

    /**
     * The files of the project folder (project-relative; "" or "/" is the project) that have the
     * name of one of the source files.
     */
    public static IFile[] findPathCollisions(IProject project, IPath folder, IPath[] sources) {
        IContainer container = container(project, folder);
        List<IFile> collisions = new ArrayList<IFile>();
        for (IPath source : sources) {
            IFile file = container.getFile(new org.eclipse.core.runtime.Path(source.lastSegment()));
            if (file.exists()) {
                collisions.add(file);
            }
        }
        return collisions.toArray(new IFile[collisions.size()]);
    }

    /**
     * Copies the source files (file-system paths) into the project folder, making it when missing.
     * A file already there is kept unless replace is given. With addToClasspath every jar or zip
     * file copied or kept there goes on the project's build path, after its entries.
     */
    public static IStatus installLibraries(IProject project, IPath folder, IPath[] sources, boolean replace,
            boolean addToClasspath, IProgressMonitor monitor) {
        SubMonitor sub = SubMonitor.convert(monitor, sources.length + 2);
        MultiStatus status = new MultiStatus(PLUGIN_ID, 0, "Cannot copy every library file into " + folder, null); //$NON-NLS-1$
        IContainer container = container(project, folder);
        List<IClasspathEntry> libraries = new ArrayList<IClasspathEntry>();
        try {
            createFolders(container, sub.split(1));
        } catch (CoreException e) {
            return error("Cannot create the folder " + folder, e); //$NON-NLS-1$
        }
        for (IPath source : sources) {
            IFile file = container.getFile(new org.eclipse.core.runtime.Path(source.lastSegment()));
            try (InputStream in = new FileInputStream(source.toFile())) {
                if (!file.exists()) {
                    file.create(in, true, sub.split(1));
                } else if (replace) {
                    file.setContents(in, true, true, sub.split(1));
                }
                String extension = file.getFileExtension();
                if ("jar".equalsIgnoreCase(extension) || "zip".equalsIgnoreCase(extension)) { //$NON-NLS-1$ //$NON-NLS-2$
                    libraries.add(JavaCore.newLibraryEntry(file.getFullPath(), null, null));
                }
            } catch (IOException e) {
                status.add(error("Cannot read " + source.toOSString(), e)); //$NON-NLS-1$
            } catch (CoreException e) {
                status.add(e.getStatus());
            }
        }
        if (addToClasspath && !libraries.isEmpty()) {
            try {
                IJavaProject javaProject = JavaCore.create(project);
                List<IClasspathEntry> entries = new ArrayList<IClasspathEntry>(Arrays.asList(javaProject.getRawClasspath()));
                List<IPath> paths = new ArrayList<IPath>();
                for (IClasspathEntry entry : entries) {
                    paths.add(entry.getPath());
                }
                for (IClasspathEntry library : libraries) {
                    if (!paths.contains(library.getPath())) {
                        entries.add(library);
                    }
                }
                javaProject.setRawClasspath(entries.toArray(new IClasspathEntry[entries.size()]), sub.split(1));
            } catch (CoreException e) {
                status.add(e.getStatus());
            }
        }
        return status.isOK() ? Status.OK_STATUS : status;
    }

    private static BeansProject beansProject(IProject project) {
        return (BeansProject) BeansCorePlugin.getModel().getProject(project);
    }

    /** The project folder of a project-relative path; the project itself for "" and "/". */
    private static IContainer container(IProject project, IPath folder) {
        IPath relative = folder.makeRelative();
        return relative.segmentCount() == 0 ? project : project.getFolder(relative);
    }

    /** Makes the container and the folders above it that are missing. */
    private static void createFolders(IContainer container, IProgressMonitor monitor) throws CoreException {
        if (container.getType() == IResource.FOLDER && !container.exists()) {
            createFolders(container.getParent(), monitor);
            ((IFolder) container).create(true, true, monitor);
        }
    }

    private static IStatus error(String message, Throwable e) {
        return new Status(IStatus.ERROR, PLUGIN_ID, message, e);
    }
}
