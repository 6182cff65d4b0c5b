/*
 * Drives application start-up for a resource manager through handler messages. After connecting
 * (1) it parses version info 1 and then 0 and waits for the replies. When the update-info file
 * parses (21), the server list is merged before all resources are renewed. When it fails to parse
 * (20), the manager falls back to installApplication. Replies for other files are ignored.
 */
package org.fenmevex.moml.core.framework;

import android.os.Handler;
import android.os.Message;

class StartAppHandler extends Handler {
    final BaseResourceManager manager;

    StartAppHandler(BaseResourceManager manager) {
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        GatedLog.logInfo("MOMLResFileManager", "m_hStartApp() : msg.what : " + msg.what);

        switch (msg.what) {
        case 1:
            GatedLog.logInfo("MOMLResFileManager", "m_hStartApp : connect complate");
            manager.resVersionManager.parseVersionInfo(manager.startHandler, 1);
            manager.resVersionManager.parseVersionInfo(manager.startHandler, 0);
            break;
        case 21:
            GatedLog.logInfo("MOMLResFileManager", "m_hStartApp : parsing complate");
            if (msg.obj.equals(manager.resVersionInfo
                    .getUpdateInfoFileName()) == false)
                return;

            manager.resVersionManager.mergeServerList();
            manager.renewAllResources();
            break;
        case 20:
            if (msg.obj.equals(manager.resVersionInfo
                    .getUpdateInfoFileName()) == false)
                break;
            manager.installApplication();
            break;
        }
    }
}
