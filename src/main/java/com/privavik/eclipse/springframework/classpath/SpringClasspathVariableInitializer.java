/*
 * Supplies the value of a JDT classpath variable when JDT asks for it. Only
 * MYECLIPSE_SPRING_DATA_HOME is handled: it is bound to the plugin's data folder location. Any
 * JavaModelException is logged rather than thrown.
 */
package com.privavik.eclipse.springframework.classpath;

import com.privavik.eclipse.j2eedt.core.J2EECore;
import com.privavik.eclipse.springframework.SpringframeworkPlugin;

import org.eclipse.jdt.core.ClasspathVariableInitializer;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;

/**
 * {@link ClasspathVariableInitializer} implementation that initializes 
 * classpath variables for MyEclipse Spring Toolsuite
 */
public class SpringClasspathVariableInitializer extends
        ClasspathVariableInitializer {

    public void initialize(String variable) {
        try {
            // Any other variable name falls through and is left unset.
            if ("MYECLIPSE_SPRING_DATA_HOME".equals(variable)) {
                // The trailing null is the progress monitor argument, so no progress is reported.
                JavaCore
                        .setClasspathVariable(
                                variable,
                                SpringframeworkPlugin
                                        .getDefault()
                                        .getDataFolderLocation(),
                                null);
            }
        }
        catch (JavaModelException e) {
            J2EECore.getDefault().log(
                    "Error initializing Classpath variable " + variable,
                    e);
        }
    }
}
