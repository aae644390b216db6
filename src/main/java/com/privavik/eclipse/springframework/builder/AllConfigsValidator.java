/*
 * Project builder step that revalidates every Spring bean config of the file's project, not only
 * the file passed in. build looks up the beans project and loops over its configs, checking for
 * cancellation before each one. validateConfig clears the config's old markers and resets it. It
 * then either records the config's load error as a marker or runs the full validator.
 */
package com.privavik.eclipse.springframework.builder;

import java.util.Iterator;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.springframework.ide.eclipse.beans.core.BeanDefinitionException;
import org.springframework.ide.eclipse.beans.core.BeansCorePlugin;
import org.springframework.ide.eclipse.beans.core.BeansCoreUtils;
import org.springframework.ide.eclipse.beans.core.internal.model.BeansConfig;
import org.springframework.ide.eclipse.beans.core.internal.model.BeansConfigValidator;
import org.springframework.ide.eclipse.beans.core.internal.model.BeansModelUtils;
import org.springframework.ide.eclipse.beans.core.model.IBeansProject;
import org.springframework.ide.eclipse.core.project.IProjectBuilder;

public final class AllConfigsValidator implements IProjectBuilder {

    public void build(IFile resource, IProgressMonitor monitor) {
        monitor.beginTask(BeansCorePlugin.getFormattedMessage(
                "BeansProjectValidator.validateFile", //$NON-NLS-1$
                resource.getFullPath().toString()), IProgressMonitor.UNKNOWN);
        // The task total is UNKNOWN, so these worked ticks only show activity, not a measured
        // fraction.
        monitor.worked(1);

        final IBeansProject beansProject = BeansCorePlugin.getModel()
                .getProject(resource.getProject());
        // A project with no beans model is skipped, but done is still called.
        if (beansProject != null) {
            for (Iterator childItr = beansProject.getConfigs()
                    .iterator(); childItr.hasNext();) {
                if (monitor.isCanceled()) {
                    throw new OperationCanceledException();
                }
                validateConfig(monitor, (BeansConfig) childItr.next());
            }
        }
        monitor.done();
    }

    private void validateConfig(IProgressMonitor monitor, BeansConfig config) {
        // Markers are removed before reset so problems from the previous pass do not linger. The
        // reset then makes getException reflect the current state of the file.
        BeansCoreUtils.deleteProblemMarkers(config.getConfigFile());
        // Reset validated config in order to force an update
        config.reset();
        final BeanDefinitionException exception = config.getException();
        // A load error yields one error-severity marker at the exception's line, and the validator
        // is not run for that config.
        if (exception != null) {
            BeansModelUtils.createProblemMarker(config, exception.getMessage(),
                    IMarker.SEVERITY_ERROR, exception.getLineNumber(),
                    IMarker.PRIORITY_NORMAL);
        }
        else {
            monitor.worked(1);
            BeansConfigValidator validator = new BeansConfigValidator();
            validator.validate(config, monitor);
        }
    }

}
