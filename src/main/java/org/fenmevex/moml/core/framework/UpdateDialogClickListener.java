/*
 * Update-confirmation button handler: the positive button (id -1, DialogInterface.BUTTON_POSITIVE)
 * renews all resources, and any other button asks the manager for a further confirmation dialog.
 */
package org.fenmevex.moml.core.framework;

import android.content.DialogInterface;

class UpdateDialogClickListener implements DialogInterface.OnClickListener {
    final BaseResourceManager manager;

    UpdateDialogClickListener(BaseResourceManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        if (id == -1)
            manager.renewAllResources();
        else
            manager.confirmAllUpdateDialog(); // Request the confirm
    }
}
