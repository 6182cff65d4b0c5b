/*
 * Handles the dialog's OK button by emptying the manager's error list, which lets addError accept
 * the next error, and then dismisses the dialog.
 */
package org.fenmevex.moml.core.framework;

import android.content.DialogInterface;

class ErrorDialogClickListener implements DialogInterface.OnClickListener {
    final ErrorDialogTask task;

    ErrorDialogClickListener(ErrorDialogTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        task.errorManager.errors.clear();
        dialog.dismiss();
    }
}
