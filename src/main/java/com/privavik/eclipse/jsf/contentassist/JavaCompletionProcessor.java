/*
 * Types are proposed only through the subject-control variant of computeCompletionProposals; the
 * text-viewer and context-information methods all return null. Each call first resets
 * errorMessage, then either returns proposals or leaves a reason there. The content-assist
 * framework reads that reason through getErrorMessage after the call.
 */
package com.privavik.eclipse.jsf.contentassist;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.core.CompletionProposal;
import org.eclipse.jdt.core.CompletionRequestor;
import org.eclipse.jdt.core.Flags;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.Signature;
import org.eclipse.jdt.core.eval.IEvaluationContext;
import org.eclipse.jdt.internal.ui.JavaPluginImages;
import org.eclipse.jdt.internal.ui.JavaUIMessages;
import org.eclipse.jdt.internal.ui.text.java.JavaCompletionProposal;
import org.eclipse.jface.contentassist.IContentAssistSubjectControl;
import org.eclipse.jface.contentassist.ISubjectControlContentAssistProcessor;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.text.contentassist.IContextInformationValidator;

/**
 * Proposes Java type names for a text field: the text before the caret is completed as a type
 * reference in the provider's evaluation context (a Java project's classpath), and a chosen
 * proposal replaces the field's text with the fully qualified name.
 */
public class JavaCompletionProcessor implements ISubjectControlContentAssistProcessor {

	/**
	 * Gives the evaluation context the types are looked up in.
	 */
	public interface IContextProvider {
		IEvaluationContext getContext();

		boolean hasContext();
	}

	private final IContextProvider contextProvider;

	private String errorMessage;

	public JavaCompletionProcessor(IContextProvider contextProvider) {
		this.contextProvider = contextProvider;
	}

	public ICompletionProposal[] computeCompletionProposals(IContentAssistSubjectControl control, int offset) {
		// Starts as the "no completions" text and is cleared only when at least one proposal is
		// found. An empty result therefore reports that text, and a failed lookup replaces it with
		// the exception message.
		errorMessage = JavaUIMessages.JavaEditor_codeassist_noCompletions;
		// Without a context nothing can be looked up, so null is returned and the "no completions"
		// message stays.
		if (!contextProvider.hasContext()) {
			return null;
		}
		final String text = control.getDocument().get();
		// Only the text before the caret is completed, with surrounding blanks trimmed. For
		// example, " java.util.Li" with the caret at its end becomes "java.util.Li", completed at
		// position 12.
		final String prefix = text.substring(0, offset).trim();
		final List<JavaCompletionProposal> proposals = new ArrayList<>();
		try {
			contextProvider.getContext().codeComplete(prefix, prefix.length(), new CompletionRequestor() {
				public void accept(CompletionProposal proposal) {
					// Packages, methods and other proposal kinds are dropped; only type references
					// become proposals.
					if (proposal.getKind() != CompletionProposal.TYPE_REF) {
						return;
					}
					String name = new String(Signature.toCharArray(proposal.getSignature()));
					int dot = name.lastIndexOf('.');
					// "java.util.List" shows as "List - java.util", and a name without a dot is
					// shown unchanged.
					String display = dot < 0 ? name : name.substring(dot + 1) + " - " + name.substring(0, dot); //$NON-NLS-1$
					String image = Flags.isInterface(proposal.getFlags()) ? JavaPluginImages.IMG_OBJS_INTERFACE
							: JavaPluginImages.IMG_OBJS_CLASS;
					// Offset 0 with the full text length makes a chosen proposal replace the whole
					// field, not just the prefix.
					proposals.add(new JavaCompletionProposal(name, 0, text.length(), JavaPluginImages.get(image),
							display, proposal.getRelevance()));
				}
			});
		} catch (JavaModelException e) {
			errorMessage = e.getMessage();
			return null;
		}
		// Higher relevance comes first, and ties are ordered by display string. For example,
		// relevance 5 sorts before 3, and two at 3 go alphabetically.
		proposals.sort((a, b) -> b.getRelevance() != a.getRelevance() ? b.getRelevance() - a.getRelevance()
				: a.getDisplayString().compareTo(b.getDisplayString()));
		if (!proposals.isEmpty()) {
			errorMessage = null;
		}
		return proposals.toArray(new ICompletionProposal[proposals.size()]);
	}

	public IContextInformation[] computeContextInformation(IContentAssistSubjectControl control, int offset) {
		return null;
	}

	public ICompletionProposal[] computeCompletionProposals(ITextViewer viewer, int offset) {
		return null;
	}

	public IContextInformation[] computeContextInformation(ITextViewer viewer, int offset) {
		return null;
	}

	/**
	 * Typing '.' opens the proposals, as when a package name is followed by its separator.
	 */
	public char[] getCompletionProposalAutoActivationCharacters() {
		return new char[] { '.' };
	}

	public char[] getContextInformationAutoActivationCharacters() {
		return null;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public IContextInformationValidator getContextInformationValidator() {
		return null;
	}
}
