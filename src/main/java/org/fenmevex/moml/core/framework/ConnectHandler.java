/*
 * Handler for VersionManager that logs a completion line on message code 21 and ignores every
 * other code.
 */
package org.fenmevex.moml.core.framework;

import android.os.Handler;
import android.os.Message;

class ConnectHandler extends Handler
{
	final VersionManager manager;
	
	ConnectHandler(VersionManager versionManager)
	{
		manager = versionManager;
	}
		
	@Override
	public void handleMessage(Message msg)
	{
		if((msg.what == 21)) 
			GatedLog.logInfo(VersionManager.LOGGING_MARK,"m_hConnector : connect complate");
		
	}

};
