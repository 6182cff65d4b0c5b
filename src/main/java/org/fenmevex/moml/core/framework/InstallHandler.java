/*
 * Drives the install flow for a resource manager through handler messages. After a connection (1)
 * it parses version info 1 and then 0, with itself as the reply target. A result of -1 finishes
 * the update through the listener, and a successful parse (21) starts the full resource update.
 */
package org.fenmevex.moml.core.framework;

import android.os.Handler;
import android.os.Message;

class InstallHandler extends Handler {
    final BaseResourceManager manager;

    InstallHandler(BaseResourceManager manager) {
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        GatedLog.logInfo("MOMLResFileManager", "m_hInstall : msg.what : " + msg.what);

        switch (msg.what) {
        case 1:
            GatedLog.logInfo("MOMLResFileManager", "m_hInstall : connect complate");
            manager.resVersionManager.parseVersionInfo(manager.installHandler, 1);
            manager.resVersionManager.parseVersionInfo(manager.installHandler, 0);
            break;
        case -1:
            if (manager.listener != null) {
                manager.updating = false;
                manager.listener.onUpdateComplete();
            }
            break;
        case 21:
            GatedLog.logInfo("MOMLResFileManager", "m_hInstall : parsing complate");
            // Parse replies carry the parsed file name in obj; only the update-info file triggers
            // allResourceUpdate, so the reply for the other file is ignored.
            if (msg.obj
                    .equals(manager.resVersionInfo.getUpdateInfoFileName()) == false)
                break;
            manager.allResourceUpdate();
            break;
        }
    }
}
