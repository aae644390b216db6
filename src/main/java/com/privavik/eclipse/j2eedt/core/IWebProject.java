package com.privavik.eclipse.j2eedt.core;

import org.eclipse.core.runtime.IPath;

/**
 * A web project: a project with the web nature ({@link J2EECore#WEB_NATURE_ID}).
 */
public interface IWebProject {

    /** The project-relative path of the web root folder, e.g. "WebRoot". */
    IPath getWebRootPath();
}
