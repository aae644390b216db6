/*
 * Stands in for Spring IDE: a Spring project of the beans model.
 */
package org.springframework.ide.eclipse.beans.core.model;

import java.util.Collection;

import org.eclipse.core.resources.IProject;

public interface IBeansProject {

    IProject getProject();

    /** The project's beans configs whose files exist. */
    Collection<IBeansConfig> getConfigs();
}
