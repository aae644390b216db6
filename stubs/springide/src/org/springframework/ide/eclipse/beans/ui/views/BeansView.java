/*
 * Stands in for Spring IDE: the Spring Beans view, a tree of the workspace's Spring projects, their
 * configs, beans and properties, refreshed when the workspace changes. Its context menu takes
 * object contributions on the node classes.
 */
package org.springframework.ide.eclipse.beans.ui.views;

import java.util.Arrays;
import java.util.Objects;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.ViewPart;
import org.springframework.ide.eclipse.beans.core.BeansCorePlugin;
import org.springframework.ide.eclipse.beans.ui.views.model.AbstractNode;
import org.springframework.ide.eclipse.beans.ui.views.model.ConfigNode;
import org.springframework.ide.eclipse.beans.ui.views.model.ProjectNode;

public class BeansView extends ViewPart {

    public static final String VIEW_ID = "org.springframework.ide.eclipse.beans.ui.views.beansView"; //$NON-NLS-1$

    private TreeViewer viewer;

    private final IResourceChangeListener listener = (IResourceChangeEvent event) ->
            PlatformUI.getWorkbench().getDisplay().asyncExec(() -> {
                if (!viewer.getControl().isDisposed()) {
                    viewer.refresh();
                }
            });

    public void createPartControl(Composite parent) {
        viewer = new TreeViewer(parent);
        viewer.setContentProvider(new ITreeContentProvider() {
            public Object[] getElements(Object input) {
                return Arrays.stream(ResourcesPlugin.getWorkspace().getRoot().getProjects())
                        .map(project -> BeansCorePlugin.getModel().getProject(project))
                        .filter(Objects::nonNull).map(ProjectNode::new).toArray();
            }

            public Object[] getChildren(Object node) {
                return ((AbstractNode) node).getChildren();
            }

            public Object getParent(Object node) {
                return ((AbstractNode) node).getParent();
            }

            public boolean hasChildren(Object node) {
                return getChildren(node).length > 0;
            }
        });
        viewer.setLabelProvider(new LabelProvider() {
            public Image getImage(Object node) {
                String key = node instanceof ProjectNode ? IDE.SharedImages.IMG_OBJ_PROJECT
                        : node instanceof ConfigNode ? ISharedImages.IMG_OBJ_FILE : ISharedImages.IMG_OBJ_ELEMENT;
                return PlatformUI.getWorkbench().getSharedImages().getImage(key);
            }
        });
        viewer.setInput(ResourcesPlugin.getWorkspace().getRoot());
        MenuManager menu = new MenuManager();
        menu.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
        viewer.getControl().setMenu(menu.createContextMenu(viewer.getControl()));
        getSite().registerContextMenu(menu, viewer);
        getSite().setSelectionProvider(viewer);
        ResourcesPlugin.getWorkspace().addResourceChangeListener(listener, IResourceChangeEvent.POST_CHANGE);
    }

    /** Selects and shows the named bean of the config, or the config when there is no such bean. */
    public void select(IFile config, String beanName) {
        for (Object project : ((ITreeContentProvider) viewer.getContentProvider()).getElements(null)) {
            for (AbstractNode configNode : ((AbstractNode) project).getChildren()) {
                if (((ConfigNode) configNode).getConfigFile().equals(config)) {
                    Object selected = configNode;
                    for (AbstractNode bean : configNode.getChildren()) {
                        if (bean.getName().equals(beanName)) {
                            selected = bean;
                        }
                    }
                    viewer.setSelection(new StructuredSelection(selected), true);
                    return;
                }
            }
        }
    }

    public void setFocus() {
        viewer.getControl().setFocus();
    }

    public void dispose() {
        ResourcesPlugin.getWorkspace().removeResourceChangeListener(listener);
        super.dispose();
    }
}
