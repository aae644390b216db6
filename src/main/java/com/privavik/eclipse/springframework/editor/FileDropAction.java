/*
 * Opens the new-bean wizard when a single Java source or class file is dropped on the Spring
 * config editor. The dropped file's type is found, then looked up again by fully qualified name in
 * the Java project of the file being edited. That project's type and the editor's DOM model are
 * handed to the wizard. isSupportedData runs the same single-file and type test before the drop is
 * offered, and run hands the transfer data to the static dropResource, which can also be called
 * directly. Java model errors are logged and reported as a failed drop.
 */
package com.privavik.eclipse.springframework.editor;

import com.privavik.eclipse.core.ui.wizard.WizardUtil;
import com.privavik.eclipse.springframework.SpringframeworkPlugin;
import com.privavik.eclipse.springframework.wizards.NewSpringBeanWizard;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.jdt.core.IClassFile;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.wst.sse.core.internal.provisional.IStructuredModel;
import org.eclipse.wst.sse.ui.internal.AbstractDropAction;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMModel;

public class FileDropAction extends AbstractDropAction {

	@Override
	public boolean run(DropTargetEvent dropData, IEditorPart editorPart) {
		// The transfer data is cast to a resource array, so the drop target must be fed a resource
		// transfer.
		return dropResource((IResource[])dropData.data, editorPart);
	}

	public static boolean dropResource(IResource[] resources, IEditorPart editorPart) {
		try {
			// Only a drop of exactly one resource is handled: null, empty or multi-file drops
			// return false before any type lookup.
			if(resources == null || resources.length != 1) {
				return false;
			}
			
			IType fileType = getTypeInFile(resources[0]);
			if(fileType == null) {
				return false;
			}
			
			IEditorInput input = editorPart.getEditorInput();
			IJavaProject javaProject = null;
			IFile iFile = (IFile)input.getAdapter(IResource.class);
			// An editor input that does not adapt to a workspace file gives no project, so no
			// wizard opens, yet the method still returns true below.
			javaProject = iFile == null ? null : JavaCore.create(iFile.getProject());
			if(javaProject != null) {
				// The type is resolved again through the edited file's project, not taken from the
				// dropped file, so a type outside this project's classpath yields null and no
				// wizard.
				IType beanType = javaProject.findType(fileType.getFullyQualifiedName());
				if(beanType != null) {
					IDOMModel model = (IDOMModel)editorPart.getAdapter(IStructuredModel.class);					
					NewSpringBeanWizard beanWizard = new NewSpringBeanWizard(javaProject, model, null);
					beanWizard.setBeanClass(beanType);
					WizardUtil.launchWizard(beanWizard);
				}				
			}
			return true;
		} catch (JavaModelException e) {
			SpringframeworkPlugin.getDefault().log(e);
			return false;
		}
	}

    private static IType getTypeInFile(IResource dropData) {
		if(dropData instanceof IFile) {
			IFile inputIFile = (IFile)dropData;
    			// The extension test is case-sensitive: a file ending in .JAVA matches neither
    			// branch and gives null.
    			if("java".equals(inputIFile.getProjectRelativePath().getFileExtension())) {
				ICompilationUnit icu = JavaCore.createCompilationUnitFrom(inputIFile);
				if(icu != null) {
					// The primary type is the one named like the file; a file declaring only other
					// types gives null.
					return icu.findPrimaryType();
				}
    			}
    			else if("class".equals(inputIFile.getProjectRelativePath().getFileExtension())) {
    				IClassFile clsFile = JavaCore.createClassFileFrom(inputIFile);
    				if(clsFile != null) {
    					// IClassFile.getType is a handle-only method in 4.26 and throws nothing.
    					return clsFile.getType();
    				}
    			}
			
		}
		return null;
	}

	@Override
	public boolean isSupportedData(Object data) {
		IResource[] resources = (IResource[])data;
		// Uses the same one-resource and type test as dropResource, so a drop is offered only when
		// run could resolve a type.
		if(resources.length != 1) {
			return false;
		}
		if(getTypeInFile(resources[0]) != null) {
			return true;
		}
		return false;
	}


}
