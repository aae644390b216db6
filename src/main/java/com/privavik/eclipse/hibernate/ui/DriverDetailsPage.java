package com.privavik.eclipse.hibernate.ui;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;

/**
 * JDBC driver details: the driver a data source uses and its installation into a project.
 */
public class DriverDetailsPage {

	private DriverDetailsPage() {
	}

	/** A JDBC driver: its class and the jar files (file system paths) that hold it. */
	public static class DriverProfile {
		private final String driverClass;

		private final String[] jarPaths;

		public DriverProfile(String driverClass, String[] jarPaths) {
			this.driverClass = driverClass;
			this.jarPaths = jarPaths;
		}

		public String getDriverClass() {
			return driverClass;
		}

		public String[] getJarPaths() {
			return jarPaths;
		}
	}

	/**
	 * Copies the driver's jar files into the project's root folder (a jar of that name already
	 * there is kept) and puts them on the build path of a Java project.
	 */
	public static void installJdbcDriverLibs(IProject project, DriverProfile profile) throws CoreException {
		IJavaProject javaProject = JavaCore.create(project);
		boolean java = project.hasNature(JavaCore.NATURE_ID);
		List entries = java ? new java.util.ArrayList(Arrays.asList(javaProject.getRawClasspath())) : null;
		String[] jars = profile.getJarPaths();
		for (int i = 0; i < jars.length; i++) {
			File jar = new File(jars[i]);
			IFile file = project.getFile(jar.getName());
			if (!file.exists()) {
				try (InputStream in = new FileInputStream(jar)) {
					file.create(in, true, null);
				} catch (IOException e) {
					throw new CoreException(new Status(IStatus.ERROR, "com.privavik.eclipse.hibernate", e.getMessage(), e)); //$NON-NLS-1$
				}
			}
			IClasspathEntry entry = JavaCore.newLibraryEntry(file.getFullPath(), null, null);
			if (java && !entries.contains(entry)) {
				entries.add(entry);
			}
		}
		if (java) {
			javaProject.setRawClasspath((IClasspathEntry[]) entries.toArray(new IClasspathEntry[entries.size()]), null);
		}
	}
}
