/*
 * Counts finished downloads for an UpdateManager in list mode. Messages 31 and 33 both count, but
 * only 33 sends message 1 to ProgressActivity when it has a context. Each count is broadcast with
 * progress, total and a file path. When the count reaches total, version info is updated and
 * saved, and 34 goes to the callback handler.
 */
package org.fenmevex.moml.core.framework;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class UpdateProgressHandler extends Handler {
    final UpdateManager updateManager;

    UpdateProgressHandler(UpdateManager updateManager) {
        this.updateManager = updateManager;
    }

    @Override
    public void handleMessage(Message msg)
    {
        if ((msg.what != 33) && (msg.what != 31)) {
            return;
        }
        this.updateManager.completedCount += 1;
        if ((ProgressActivity.getContext() != null) && (msg.what == 33))
            ProgressActivity.getHandler().sendEmptyMessage(1);
        Context appContext = this.updateManager.context.getMomlView().getContext().getApplicationContext();
        Intent intent = new Intent("org.fenmevex.moml.framework.UPDATEINFO_PROGRESS");
        intent.putExtra("progress", this.updateManager.completedCount);
        intent.putExtra("total", this.updateManager.total);
        // The path comes from the connector at position completedCount - 1, not from the message;
        // for example, the second message of three reports connectors.get(1).
        intent.putExtra("filePath", ((Connector)this.updateManager.connectors.get(this.updateManager.completedCount - 1)).getPath());
        if (this.updateManager.completedCount == this.updateManager.total) {
            // if completed all files
            GatedLog.logDebug("MOMLUpdateManager", "m_hGetMultiRes --------------- Get All Resource");
            this.updateManager.context.getResFileManager().getResVersionManager().updateVersionInfoAll(this.updateManager.handler);

            this.updateManager.context.getResFileManager().getResVersionManager().saveVersionInfo();
            this.updateManager.callbackHandler.sendEmptyMessage(34);
            intent.putExtra("isCompleted", true);
        } else {
            intent.putExtra("isCompleted", false);
        }
        appContext.sendBroadcast(intent);
    }
}
