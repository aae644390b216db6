package com.privavik.eclipse.j2eedt.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Changes to the natures and builders of projects.
 */
public final class J2EEProjectUtil {

    private J2EEProjectUtil() {
    }

    /** Adds to the project those of the natures it lacks, after the ones it has. */
    public static void addNatures(String[] natureIds, IProject project, IProgressMonitor monitor) throws CoreException {
        IProjectDescription description = project.getDescription();
        List<String> natures = new ArrayList<String>(Arrays.asList(description.getNatureIds()));
        for (String id : natureIds) {
            if (!natures.contains(id)) {
                natures.add(id);
            }
        }
        description.setNatureIds(natures.toArray(new String[natures.size()]));
        project.setDescription(description, monitor);
    }

    /** Takes the nature off the project, if it has it. */
    public static void removeNature(String natureId, IProject project, IProgressMonitor monitor) throws CoreException {
        IProjectDescription description = project.getDescription();
        List<String> natures = new ArrayList<String>(Arrays.asList(description.getNatureIds()));
        if (natures.remove(natureId)) {
            description.setNatureIds(natures.toArray(new String[natures.size()]));
            project.setDescription(description, monitor);
        }
    }

    /**
     * Takes every command of the builder off the description; the caller sets the description
     * on its project.
     */
    public static void removeBuilderCommand(IProjectDescription description, String builderId) {
        List<ICommand> commands = new ArrayList<ICommand>();
        for (ICommand command : description.getBuildSpec()) {
            if (!command.getBuilderName().equals(builderId)) {
                commands.add(command);
            }
        }
        description.setBuildSpec(commands.toArray(new ICommand[commands.size()]));
    }

    /** Whether the project is open and has the web nature. */
    public static boolean hasWebNature(IProject project) {
        try {
            return project != null && project.isOpen() && project.hasNature(J2EECore.WEB_NATURE_ID);
        } catch (CoreException e) {
            return false;
        }
    }
}
