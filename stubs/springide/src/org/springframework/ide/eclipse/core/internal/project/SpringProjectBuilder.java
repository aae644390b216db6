/*
 * Stands in for Spring IDE: the builder of Spring projects. It hands each added or changed file
 * (every file on a full build) to each project builder contributed to the extension point
 * org.springframework.ide.eclipse.builders.
 */
package org.springframework.ide.eclipse.core.internal.project;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.SubMonitor;
import org.springframework.ide.eclipse.core.SpringCore;
import org.springframework.ide.eclipse.core.project.IProjectBuilder;

/**
 * Collects non-derived files, skipping derived folders: all on a full build or when no delta
 * exists, else only added or content-changed ones. Each contributed builder, instantiated anew per
 * build, then gets every file; its runtime exceptions are logged and skipped, while cancellation
 * stops the build.
 */
public class SpringProjectBuilder extends IncrementalProjectBuilder {

    protected IProject[] build(int kind, Map<String, String> args, IProgressMonitor monitor)
            throws CoreException {
        List<IFile> files = new ArrayList<>();
        IResourceDelta delta = kind == FULL_BUILD ? null : getDelta(getProject());
        if (delta == null) {
            getProject().accept(resource -> {
                if (resource instanceof IFile && !resource.isDerived()) {
                    files.add((IFile) resource);
                }
                return !resource.isDerived();
            });
        } else {
            delta.accept(child -> {
                IResource resource = child.getResource();
                if (resource instanceof IFile && !resource.isDerived()
                        && (child.getKind() == IResourceDelta.ADDED
                                || (child.getFlags() & IResourceDelta.CONTENT) != 0)) {
                    files.add((IFile) resource);
                }
                return !resource.isDerived();
            });
        }
        IConfigurationElement[] builders = Platform.getExtensionRegistry()
                .getConfigurationElementsFor(SpringCore.BUILDERS_EXTENSION_POINT);
        SubMonitor progress = SubMonitor.convert(monitor, builders.length * files.size());
        for (IConfigurationElement element : builders) {
            IProjectBuilder builder = (IProjectBuilder) element.createExecutableExtension("class"); //$NON-NLS-1$
            for (IFile file : files) {
                if (progress.isCanceled()) {
                    throw new OperationCanceledException();
                }
                try {
                    builder.build(file, progress.split(1));
                } catch (OperationCanceledException e) {
                    throw e;
                } catch (RuntimeException e) {
                    SpringCore.log(e.getMessage(), e);
                }
            }
        }
        return null;
    }
}
