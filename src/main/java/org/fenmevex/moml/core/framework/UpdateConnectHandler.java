/*
 * On message code 21, writes the manager's serverList to the version info file path and logs
 * completion; other codes are ignored. serverList is read when the message arrives, so whatever
 * the list holds then is written.
 */
package org.fenmevex.moml.core.framework;

import android.os.Handler;
import android.os.Message;

class UpdateConnectHandler extends Handler
{
	final VersionManager manager;
	
	UpdateConnectHandler(VersionManager versionManager)
	{
		manager = versionManager;
	}
		
	@Override
	public void handleMessage(Message msg)
	{
		if((msg.what == 21)) 
		{
			ResVersionListParser.writeVersionFile(manager.serverList, manager.context.getResFileManager().getResVersionInfo().getVersionInfoFilePath());
    		GatedLog.logInfo(VersionManager.LOGGING_MARK,"m_hConnector : connect complate");
		}
	}

};
