/*
 * Handles resource-fetch result codes for a resource manager: codes 21 and 33 are only logged.
 * Code 34, which UpdateProgressHandler sends to its callback handler once every file is counted,
 * ends the update.
 */
package org.fenmevex.moml.core.framework;

import android.os.Handler;
import android.os.Message;

class GetResourceHandler extends Handler {
    final BaseResourceManager manager;

    GetResourceHandler(BaseResourceManager manager) {
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 21:
            GatedLog.logInfo("MOMLResFileManager", "m_hGetRes : compare complate");
            break;
        case 33:
            GatedLog.logInfo("MOMLResFileManager", "m_hGetRes : get resource complate : resource : " + (String) msg.obj);
            break;
        case 34:
            // The updating flag is cleared only when a listener is set; with no listener it keeps
            // its value.
            if (manager.listener != null) {
                manager.updating = false;
                manager.listener.onUpdateComplete();
            }

            ProgressActivity context = (ProgressActivity) ProgressActivity.getContext();
            if (context != null) {
                ProgressActivity.getHandler().sendEmptyMessage(110);
            }
            break;
        }
    }
}
