/*
 * Stands in for Spring IDE: a builder of Spring projects, contributed to the extension point
 * org.springframework.ide.eclipse.builders.
 */
package org.springframework.ide.eclipse.core.project;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;

public interface IProjectBuilder {

    /** Called by the Spring project builder for each added or changed file of the project. */
    void build(IFile file, IProgressMonitor monitor);
}
