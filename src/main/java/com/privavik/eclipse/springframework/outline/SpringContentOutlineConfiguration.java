/*
 * Outline configuration for Spring config files, built on the Spring IDE beans outline. It
 * installs SpringNodeActionManager to fill the per-node menus. It also appends the four
 * new-element actions, after a separator, to the menu contributions inherited from the beans
 * outline. getNewActions is shared with SpringNodeActionManager, so the outline menu and the node
 * menus list the same actions in the same order.
 */
package com.privavik.eclipse.springframework.outline;

import com.privavik.eclipse.springframework.action.NewSpringBeanAction;
import com.privavik.eclipse.springframework.action.NewSpringDSSFAction;
import com.privavik.eclipse.springframework.action.NewSpringDataSourceAction;
import com.privavik.eclipse.springframework.action.NewSpringSessionFactoryAction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.IInputProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.wst.xml.ui.internal.contentoutline.XMLNodeActionManager;
import org.springframework.ide.eclipse.beans.ui.editor.outline.BeansContentOutlineConfiguration;

public class SpringContentOutlineConfiguration extends BeansContentOutlineConfiguration {

	/**
	 * Each call builds new action instances bound to the given viewer, so no action object is
	 * shared between menus or calls.
	 */
	public static List getNewActions(final IInputProvider viewer) {
		final List newActions = new ArrayList();
		newActions.add(new NewSpringBeanAction(viewer));
		newActions.add(new NewSpringDataSourceAction(viewer));
		newActions.add(new NewSpringSessionFactoryAction(viewer));
		newActions.add(new NewSpringDSSFAction(viewer));
		return newActions;
	}
	
	protected XMLNodeActionManager createNodeActionManager(TreeViewer viewer) {
		return new SpringNodeActionManager(viewer);
	}

	protected IContributionItem[] createMenuContributions(TreeViewer viewer) {

		final Collection contributionList = new LinkedList();

		// The inherited contributions come first; a null result from the superclass is skipped
		// rather than added.
		IContributionItem[] superContributions = super.createMenuContributions(viewer);
		if(superContributions != null) {
			contributionList.addAll(Arrays.asList(superContributions));
		}
		
		final List newActions = getNewActions(viewer);
		// The separator is added only when there are actions to set apart, so an empty list adds
		// nothing.
		if(!newActions.isEmpty()) {
			contributionList.add(new Separator());
		}
		Iterator it = newActions.iterator();
		while(it.hasNext()) {
			// Each raw list entry is cast to IAction and wrapped so it can sit in a contribution
			// array.
			contributionList.add(new ActionContributionItem((IAction)it.next()));
		}

		// The array is sized to the list, so toArray fills it in place in insertion order.
		return (IContributionItem[])contributionList.toArray(new IContributionItem[contributionList.size()]);
	}

}
