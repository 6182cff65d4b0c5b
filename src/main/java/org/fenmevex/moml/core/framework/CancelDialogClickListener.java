/*
 * Dialog click handler bound to a resource manager: the positive button does nothing, while any
 * other button (negative or neutral) makes the manager renew all resources.
 */
package org.fenmevex.moml.core.framework;

import android.content.DialogInterface;

class CancelDialogClickListener implements DialogInterface.OnClickListener {
    final BaseResourceManager manager;

    CancelDialogClickListener(BaseResourceManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        if (which == DialogInterface.BUTTON_POSITIVE) {
            return;
        }

        manager.renewAllResources();
    }
}
