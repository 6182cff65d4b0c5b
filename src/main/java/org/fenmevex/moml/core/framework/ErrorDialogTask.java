/*
 * Shows the first queued error of an ErrorManager as an alert titled with the manager's tag.
 * Touching outside does not close it, and its OK button clears the queue. If building or showing
 * the dialog throws, for example on an empty list or a context that cannot host a dialog, the
 * failure is logged and the first entry is dropped so that later errors can be reported again.
 */
package org.fenmevex.moml.core.framework;

import android.app.AlertDialog;
import android.util.Log;

class ErrorDialogTask implements Runnable{
    final ErrorManager errorManager;

    ErrorDialogTask(ErrorManager errorManager) {
        this.errorManager = errorManager;
    }

    @Override
    public void run() {
        try {
            ErrorInfo errorInfo = (ErrorInfo) errorManager.errors.get(0);
            AlertDialog dialog = new AlertDialog.Builder(errorManager.context.getMomlView().getContext())
                    .create();
            dialog.setTitle(errorManager.TAG);
            dialog.setMessage(errorInfo.getErrorDesc() + " : " + "\n" + errorInfo.getErrorDetail());
            dialog.setButton("OK", new ErrorDialogClickListener(this));
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } catch(Exception exception) {
            Log.w("ErrorDialogTask", "Unable to show error dialog", exception);
            if (!errorManager.errors.isEmpty()) {
                errorManager.errors.remove(0);
            }
        }
    }

}
