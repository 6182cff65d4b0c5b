/*
 * Forwards info, debug and error messages to Android Log only while TransitionFlags.debugEnabled
 * is set, and each method returns 0 whether or not it logged.
 */
package org.fenmevex.moml.core.framework;

import android.util.Log;

public class GatedLog
{
	public static int logInfo(String tag, String msg)
	{
		if (TransitionFlags.debugEnabled)
		{
			Log.i(tag, msg);
		}

		return 0;
	}

	public static int logDebug(String tag, String msg)
	{
		if (TransitionFlags.debugEnabled)
		{
			Log.d(tag, msg);
		}

		return 0;
	}

	public static int logError(String tag, String msg)
	{
		if (TransitionFlags.debugEnabled)
		{
			Log.e(tag, msg);
		}

		return 0;
	}

}
