/*
 * Writes info or debug messages to Android Log unconditionally and returns the result of
 * Log.println.
 */
package org.fenmevex.moml.core.framework;

import android.util.Log;

public class LogPrinter
{
	public static int printInfo(String tag, String msg)
	{
			return Log.println(Log.INFO, tag, msg);
	}
	
	public static int printDebug(String tag, String msg)
	{
			return Log.println(Log.DEBUG, tag, msg);
	}
	
}
