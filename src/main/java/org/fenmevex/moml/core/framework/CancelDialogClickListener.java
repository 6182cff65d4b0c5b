package org.fenmevex.moml.core.framework;

import android.content.DialogInterface;

class CancelDialogClickListener implements DialogInterface.OnClickListener {
    final ResourceManager2 manager;

    CancelDialogClickListener(ResourceManager2 manager) {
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
