package org.fenmevex.moml.framework.pub.core;

import org.fenmevex.moml.core.framework.GatedLog;

/**
 * Receives the log lines that scripts write through app.log and device.log.
 */
public class MOMLLogHandler {
	public static void notifyLog(String objName, String tag, String msg) {
		GatedLog.logDebug(tag, objName + ": " + msg);
	}
}
