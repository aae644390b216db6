/*
 * Offers completion of method names from one Java type inside a dialog text control. setParameters
 * stores the type and filters, then rebuilds the method list at once. computeCompletionProposals
 * matches that list against the text left of the cursor. Only the subject-control entry point does
 * work; the text-viewer and context-information methods return null.
 */
package com.privavik.eclipse.springframework.wizards;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.internal.ui.JavaUIMessages;
import org.eclipse.jdt.internal.ui.text.java.JavaCompletionProposal;
import org.eclipse.jdt.ui.JavaElementLabelProvider;
import org.eclipse.jface.contentassist.IContentAssistSubjectControl;
import org.eclipse.jface.contentassist.ISubjectControlContentAssistProcessor;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.text.contentassist.IContextInformationValidator;

public class SpringMethodContentAssistProcessor implements ISubjectControlContentAssistProcessor {
	
	/**
	 * Cached filtered methods, rebuilt on every setParameters call.
	 */
	private ArrayList methods = new ArrayList();
	private IType type;
	private int maxParams;
	private int flags;
	private String fErrorMessage;
	private static JavaElementLabelProvider labelProvider = new JavaElementLabelProvider();
	
	public void setParameters(IType type) {
		this.type = type;
		updateProposals();
	}
	
	/**
	 * flags and maxParams are stored before setParameters(type) so the rebuild uses them; the
	 * one-argument form reuses the last values, which start at 0.
	 */
	public void setParameters(IType type, int flags, int maxParams) {
		this.flags = flags;
		this.maxParams = maxParams;
		setParameters(type);		
	}
	
	private void updateProposals() {
		methods.clear();
		if (type == null)
			return;
		
		try {
			IMethod[] mts = type.getMethods();
			for (int i = 0; i < mts.length; i++) {
				if (!mts[i].isConstructor()) {
					// check parameters count
					String[] pars = mts[i].getParameterNames();
					// Methods with more parameters than maxParams are dropped, so with the default
					// of 0 only no-argument methods remain.
					if (pars.length > maxParams)
						continue;
					
					// check flags
					int mf = mts[i].getFlags();
					// Every bit in flags must be set on the method; public plus static keeps only
					// public static methods, and 0 keeps all of them.
					if ((mf & flags) != flags)
						continue;
					
					methods.add(mts[i]);
				}
			}
		}
		catch (JavaModelException e) {
			// On a model error the list keeps whatever was added before the failure.
			e.printStackTrace();
		}
	}
	
	public ICompletionProposal[] computeCompletionProposals(
			IContentAssistSubjectControl control, int offset) {
		if (methods.size() == 0)
			return null;
		
		String text = control.getDocument().get();
		
		ArrayList list= new ArrayList();
		// Only the text before the cursor forms the prefix, yet each proposal replaces the whole
		// document from 0 to its length.
		String prefix = text.substring(0, offset);
		
		for (Iterator iterator = methods.iterator(); iterator.hasNext();) {
			IMethod method = (IMethod) iterator.next();
			String m = method.getElementName();
			if (m.length() == 0)
				continue;
			if (m.startsWith(prefix)) {
				list.add(new JavaCompletionProposal(m,
						0, text.length(), labelProvider.getImage(method),
					labelProvider.getText(method), 0));	
			}			
		}
		
		// Kept for getErrorMessage when nothing matched.
		fErrorMessage = list.size() > 0 ? null : JavaUIMessages.JavaEditor_codeassist_noCompletions; 

		return (ICompletionProposal[]) list.toArray(new ICompletionProposal[list.size()]);
	}

	public IContextInformation[] computeContextInformation(
			IContentAssistSubjectControl contentAssistSubjectControl,
			int documentOffset) {
		return null;
	}

	public ICompletionProposal[] computeCompletionProposals(
			ITextViewer viewer, int documentOffset) {
		return null;
	}

	public IContextInformation[] computeContextInformation(ITextViewer viewer,
			int documentOffset) {
		return null;
	}

	public char[] getCompletionProposalAutoActivationCharacters() {
		return null;
	}

	public char[] getContextInformationAutoActivationCharacters() {
		return null;
	}

	public String getErrorMessage() {
		return fErrorMessage;
	}

	public IContextInformationValidator getContextInformationValidator() {
		return null;
	}

}
