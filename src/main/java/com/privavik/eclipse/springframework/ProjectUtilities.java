package com.privavik.eclipse.springframework;

import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.j2eedt.core.J2EEProjectUtil;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;

/**
 * Utility methods for altering the natures of projects.  
 */
public final class ProjectUtilities {

    /**
     * Installs the Spring framework nature into a project.
     * 
     * @param project   The project to install the nature into.
     * @param pm        The progress monitor to report progress to.
     * @return          An error/status object containing the success
     *                  of the nature addition operation.
     */
    public static IStatus installNature(IProject project, IProgressMonitor pm) {
        // Stays the OK status unless adding the nature throws; only a CoreException changes what
        // is returned.
        IStatus status = Util.getOKStatus();
        
        IProgressMonitor monitor = new SubProgressMonitor(pm, 10);
        try {
            J2EEProjectUtil.addNatures(new String[] { SpringframeworkPlugin.NATURE_ID }, project, monitor);                    
        } catch (CoreException e) {
            status = new Status(Status.ERROR, SpringframeworkPlugin.PLUGIN_ID, 0, 
                    Util.format(Messages.ProjectUtilities_error_Error_adding_Spring_nature_to_project, project.getName()), e);                    
        } finally {
            // Runs on failure too, so the 10 ticks taken from pm are always reported as finished.
            monitor.done();        
        }
        
        return status;
    }
    
    /**
     * Holds only static helpers and is never instantiated.
     */
    private ProjectUtilities() {
    }

    /**
     * Checks if a specified project is a Spring project.
     * 
     * @param project - specified project.
     * @return        <b>true</b> if the specified project is a Spring
     *                project.
     */
    public static boolean isSpringProject(IProject project) {
        try {
            // A closed or missing project makes hasNature throw; that case counts as not a Spring
            // project.
            return project.hasNature(SpringframeworkPlugin.NATURE_ID);
        } catch (CoreException e) {
            return false;
        }
    }
}
