package com.privavik.eclipse.core.ui.util;

import org.eclipse.swt.widgets.Display;

/**
 * Runs code on the display (UI) thread.
 */
public final class SWTUtil {

	private SWTUtil() {
	}

	/** Runs r on the display thread and returns when it is done. */
	public static void invokeOnDisplayThread(Runnable r) {
		Display display = Display.getDefault();
		if (display.getThread() == Thread.currentThread()) {
			r.run();
		} else {
			display.syncExec(r);
		}
	}

	/** Queues r to run later on the display thread. */
	public static void postOnDisplayQueue(Runnable r) {
		Display.getDefault().asyncExec(r);
	}
}
