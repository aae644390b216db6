package com.privavik.eclipse.j2eedt.core;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;

/**
 * A nature that only marks a project as of a kind (the web, Spring and Hibernate natures): it adds
 * no builder and needs no configuring.
 */
public class ProjectNature implements IProjectNature {

    private IProject project;

    public void configure() {
    }

    public void deconfigure() {
    }

    public IProject getProject() {
        return project;
    }

    public void setProject(IProject project) {
        this.project = project;
    }
}
