/*
 * Stands in for Spring IDE: the Spring project nature, which adds the Spring project builder.
 */
package org.springframework.ide.eclipse.core.internal.project;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.runtime.CoreException;
import org.springframework.ide.eclipse.core.SpringCore;

/**
 * configure appends the Spring builder command only when absent; deconfigure removes all such
 * commands. Each saves the description only on change, and needs setProject called first.
 */
public class SpringNature implements IProjectNature {

    private IProject project;

    public void configure() throws CoreException {
        IProjectDescription description = project.getDescription();
        List<ICommand> commands = new ArrayList<>(Arrays.asList(description.getBuildSpec()));
        if (commands.stream().noneMatch(c -> SpringCore.BUILDER_ID.equals(c.getBuilderName()))) {
            ICommand command = description.newCommand();
            command.setBuilderName(SpringCore.BUILDER_ID);
            commands.add(command);
            description.setBuildSpec(commands.toArray(new ICommand[0]));
            project.setDescription(description, null);
        }
    }

    public void deconfigure() throws CoreException {
        IProjectDescription description = project.getDescription();
        List<ICommand> commands = new ArrayList<>(Arrays.asList(description.getBuildSpec()));
        if (commands.removeIf(c -> SpringCore.BUILDER_ID.equals(c.getBuilderName()))) {
            description.setBuildSpec(commands.toArray(new ICommand[0]));
            project.setDescription(description, null);
        }
    }

    public IProject getProject() {
        return project;
    }

    public void setProject(IProject project) {
        this.project = project;
    }
}
