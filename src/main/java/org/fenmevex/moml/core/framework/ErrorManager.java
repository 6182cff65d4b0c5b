/*
 * Accepts error reports, drops suppressed ones, and shows one error at a time in a dialog posted
 * 500 ms later through a Handler on the constructing thread's looper. While an error is held,
 * further reports are discarded until the dialog's OK button or a failed show empties the list.
 */
package org.fenmevex.moml.core.framework;

import android.os.Handler;

import java.util.ArrayList;

import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.util.MOMLMisc;

public class ErrorManager {
    String TAG = "MOMLError";
    MOMLContext context;

    private boolean suppressAll;
    private String[] suppressFilters;
    private Runnable dialogTask = new ErrorDialogTask(this);
    ArrayList errors = new ArrayList();
    private Handler handler = new Handler();

    public ErrorManager(MOMLContext momlContext) {
        context = momlContext;
    }

    /**
     * Filters are read from the application's suppress setting on first use, split on '|', and
     * cached, so later changes to the setting are not seen. "all" or an exact code match
     * suppresses; "deprecated|network" suppresses only those two codes.
     */
    private boolean isSuppressed(String errorCode) {
        if (suppressAll == true) return true;
        if (suppressFilters == null) {
            suppressFilters = context.getApplicationInfo().getSuppressErrorFilter().split("\\|");
        }
        for (int i = 0; i < suppressFilters.length; i++) {
            if (suppressFilters[i].equals("all")) return true;
            if (suppressFilters[i].equals(errorCode)) return true;
        }
        return false;
    }

    public int reportDeprecated(String deprecated, String alternative) {
        ErrorInfo errorInfo = new ErrorInfo("deprecated", null, "\"" + deprecated + "\" is deprecated, use \"" + alternative + "\".");
        return addError(errorInfo);
    }

    /**
     * Returns 1 when the error is queued, and 0 when it is suppressed or another error is still
     * pending.
     */
    public int addError(ErrorInfo errorInfo) {
        if (isSuppressed(errorInfo.getErrorCode())) return 0;
        if (errors.size() >= 1) return 0;
        if (!MOMLMisc.isNotEmpty(errorInfo.getErrorDesc())) {
            errorInfo.setErrorDesc(translateErrorCode(errorInfo.getErrorCode()));
        }
        errors.add(errorInfo);
        // The same Runnable is posted each time, and it always shows errors.get(0).
        handler.postDelayed(dialogTask, 500);
        LogPrinter.printDebug(TAG, "setError: errorCode:" + errorInfo.getErrorCode() +
                ", errorDesc:" + errorInfo.getErrorDesc() + ", errorDetail:" + errorInfo.getErrorDetail() + " , size: " + errors.size());
        return 1;
    }

    /**
     * Falls back to the code itself, so an unknown code is shown exactly as written.
     */
    public String translateErrorCode(String errorCode) {
        String errorDesc = (String) ErrorMessages.getInstance().get(errorCode);
        if (errorDesc == null) {
            return errorCode;
        }
        return errorDesc;
    }

    public boolean setSuppressAll(boolean isSuppress) {
        boolean oldValue = suppressAll;
        suppressAll = isSuppress;
        return oldValue;
    }
}
