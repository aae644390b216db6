package com.privavik.eclipse.springframework.classpath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.privavik.eclipse.core.librarymgmt.Module;
import com.privavik.eclipse.core.librarymgmt.ModuleManager;
import com.privavik.eclipse.springframework.SpringframeworkPlugin;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaModelMarker;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.internal.ui.wizards.buildpaths.ClasspathContainerDescriptor;
import org.eclipse.jdt.internal.ui.wizards.buildpaths.ClasspathContainerWizard;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.text.templates.persistence.TemplateStore;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.Test;

/** The Spring library modules: classpath variable, containers, preference pages, Add Library page. */
public class SpringLibrariesTest {

    private static final String ID = "melibrary.com.privavik.eclipse.springframework.";

    private static final String VAR = SpringframeworkPlugin.MYECLIPSE_SPRING_DATA_HOME_VAR;

    @Test
    public void classpathVariablePointsAtTheDataFolderWithTheJars() {
        IPath home = JavaCore.getClasspathVariable(VAR);
        assertEquals(SpringframeworkPlugin.getDefault().getDataFolderLocation(), home);
        for (String file : new String[] { "1.2/spring-core.jar", "1.2/tld/spring.tld", "2.0/spring-webmvc.jar",
                "2.0/tld/spring-form.tld", "2.0/README.txt" }) {
            assertTrue(file, home.append(file).toFile().isFile());
        }
    }

    @Test
    public void modulesKnowTheirVersionRequiredModulesAndTagLibraries() throws Exception {
        SpringframeworkPlugin plugin = SpringframeworkPlugin.getDefault();
        Module[] spring2 = ModuleManager.getModules(plugin, "2.0");
        assertEquals(5, spring2.length);
        Module persistence = spring2[2];
        assertEquals("Spring_2_Persistence", persistence.getId());
        assertEquals(Arrays.asList(spring2[0], spring2[1]), Arrays.asList(ModuleManager.getRequiredModules(persistence)));
        assertEquals(0, ModuleManager.getRequiredModules(spring2[0]).length);
        assertEquals(0, persistence.getMeTldClasspathEntries().length);
        String[] tlds = spring2[3].getMeTldClasspathEntries();
        assertEquals(JavaCore.getClasspathVariable(VAR).append("2.0/tld/spring-form.tld").toOSString(),
                ModuleManager.expandTldCPVar(tlds[1]));
        assertEquals("/opt/tags/x.tld", ModuleManager.expandTldCPVar("/opt/tags/x.tld"));
    }
}
