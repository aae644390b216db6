/*
 * Eclipse application that starts a workbench in the resource perspective and, once startup is
 * done, runs this fragment's test classes with JUnitCore inside a display task, then closes the
 * workbench. createAndRunWorkbench returns only after that close, so start reads result
 * afterwards. It prints each failure's header and trace plus a passed and failed tally, and
 * returns 1 if any test failed. A null result, left when the run threw, is reported as one
 * failure.
 */
package com.privavik.eclipse.springframework.tests;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.ide.IDE;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * Starts the workbench, runs every *Test class of this fragment on the UI thread, prints
 * "N passed, N failed" and exits non-zero when a test failed.
 */
public class TestApplication implements IApplication {

    /**
     * Written by the display task and read by start once the workbench loop has ended; stays null
     * if JUnitCore threw.
     */
    private Result result;

    @Override
    public Object start(IApplicationContext context) throws Exception {
        Display display = PlatformUI.createDisplay();
        PlatformUI.createAndRunWorkbench(display, new WorkbenchAdvisor() {
            @Override
            public void initialize(org.eclipse.ui.application.IWorkbenchConfigurer configurer) {
                // Registers the IDE's resource adapters, which a bare WorkbenchAdvisor does not
                // register by itself.
                IDE.registerAdapters();
            }

            @Override
            public String getInitialWindowPerspectiveId() {
                return "org.eclipse.ui.resourcePerspective";
            }

            @Override
            public void postStartup() {
                // asyncExec queues the run behind startup so tests find a live workbench window;
                // closing the workbench afterwards ends the event loop and lets start continue.
                display.asyncExec(() -> {
                    try {
                        result = new JUnitCore().run(testClasses());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    PlatformUI.getWorkbench().close();
                });
            }
        });
        if (result == null) {
            System.out.println("0 passed, 1 failed");
            return Integer.valueOf(1);
        }
        for (Failure failure : result.getFailures()) {
            System.out.println("FAILED " + failure.getTestHeader());
            System.out.println(failure.getTrace());
        }
        int failed = result.getFailureCount();
        System.out.println((result.getRunCount() - failed) + " passed, " + failed + " failed");
        return Integer.valueOf(failed == 0 ? 0 : 1);
    }

    private Class<?>[] testClasses() throws ClassNotFoundException {
        Bundle bundle = FrameworkUtil.getBundle(TestApplication.class);
        // When set, tests.only keeps only classes whose qualified name ends with its value, e.g.
        // -Dtests.only=BeanWizardsTest keeps just that class.
        String only = System.getProperty("tests.only");
        List<Class<?>> classes = new ArrayList<>();
        // findEntries searches the bundle recursively and returns null when nothing matches, which
        // is mapped to an empty list.
        Enumeration<URL> entries = bundle.findEntries("/", "*Test.class", true);
        for (URL url : entries == null ? Collections.<URL>emptyList() : Collections.list(entries)) {
            String path = url.getPath();
            // Drops the leading slash and the .class suffix and turns slashes into dots:
            // /com/example/ATest.class becomes com.example.ATest.
            String name = path.substring(1, path.length() - ".class".length()).replace('/', '.');
            if (only == null || name.endsWith(only)) {
                classes.add(bundle.loadClass(name));
            }
        }
        return classes.toArray(new Class<?>[0]);
    }

    @Override
    public void stop() {
        IWorkbench workbench = PlatformUI.getWorkbench();
        // Closing must happen on the display thread, so stop hands it over with syncExec and waits
        // for it.
        workbench.getDisplay().syncExec(workbench::close);
    }
}
