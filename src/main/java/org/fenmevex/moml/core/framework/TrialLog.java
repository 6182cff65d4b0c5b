package org.fenmevex.moml.core.framework;

import android.util.Log;

/**
 * Notes in the log that a trial build is running.
 */
public class TrialLog {
	public static void report(String tag, String message) {
		Log.i("MOML" + tag, message);
	}
}
