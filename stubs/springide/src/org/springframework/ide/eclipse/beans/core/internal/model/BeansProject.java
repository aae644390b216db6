/*
 * Stands in for Spring IDE: a Spring project of the beans model. Its description is the plain
 * text file .springBeans at the project's root, one "key=value" a line:
 *   version=<the project's Spring version>
 *   config=<project-relative path of a beans XML file>   (a line for each config)
 * It is read again whenever the file has changed.
 */
package org.springframework.ide.eclipse.beans.core.internal.model;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.springframework.ide.eclipse.beans.core.model.IBeansConfig;
import org.springframework.ide.eclipse.beans.core.model.IBeansProject;
import org.springframework.ide.eclipse.core.SpringCore;

public class BeansProject implements IBeansProject {

    public static final String DESCRIPTION_FILE = ".springBeans"; //$NON-NLS-1$

    private final IProject project;
    private final List<String> configPaths = new ArrayList<>();
    private final Map<String, BeansConfig> configs = new HashMap<>();
    private String springVersion;
    private long stamp = Long.MIN_VALUE;

    public BeansProject(IProject project) {
        this.project = project;
    }

    public IProject getProject() {
        return project;
    }

    public synchronized Collection<IBeansConfig> getConfigs() {
        readDescription();
        List<IBeansConfig> result = new ArrayList<>();
        for (String path : configPaths) {
            IFile file = project.getFile(path);
            if (file.exists()) {
                result.add(configs.computeIfAbsent(path, p -> new BeansConfig(file)));
            }
        }
        return result;
    }

    public synchronized void setSpringVersion(String springVersion) {
        readDescription();
        this.springVersion = springVersion;
    }

    /** Writes the description file. */
    public synchronized void saveDescription() {
        readDescription();
        StringBuilder text = new StringBuilder();
        if (springVersion != null) {
            text.append("version=").append(springVersion).append('\n'); //$NON-NLS-1$
        }
        for (String path : configPaths) {
            text.append("config=").append(path).append('\n'); //$NON-NLS-1$
        }
        IFile file = project.getFile(DESCRIPTION_FILE);
        InputStream in = new ByteArrayInputStream(text.toString().getBytes(StandardCharsets.UTF_8));
        try {
            if (file.exists()) {
                file.setContents(in, IResource.FORCE | IResource.KEEP_HISTORY, null);
            } else {
                file.create(in, IResource.FORCE, null);
            }
            stamp = BeansConfig.stamp(file);
        } catch (CoreException e) {
            SpringCore.log(e.getMessage(), e);
        }
    }

    private void readDescription() {
        IFile file = project.getFile(DESCRIPTION_FILE);
        long current = BeansConfig.stamp(file);
        if (current == stamp) {
            return;
        }
        stamp = current;
        configPaths.clear();
        springVersion = null;
        if (!file.exists()) {
            return;
        }
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(file.getContents(true), StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null;) {
                int equals = line.indexOf('=');
                String key = equals < 0 ? "" : line.substring(0, equals).trim(); //$NON-NLS-1$
                String value = line.substring(equals + 1).trim();
                if (key.equals("version")) { //$NON-NLS-1$
                    springVersion = value;
                } else if (key.equals("config") && !configPaths.contains(value)) { //$NON-NLS-1$
                    configPaths.add(value);
                }
            }
        } catch (IOException | CoreException e) {
            SpringCore.log(e.getMessage(), e);
        }
    }
}
