/*
 * Holds one error's code, description and detail. report builds one from a code and detail and
 * passes it to the context's ErrorManager, which fills in a missing description from the code.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.core.MOMLContext;

public class ErrorInfo {
    private String errorCode;
    private String errorDesc;
    private String errorDetail;

    public ErrorInfo(){

    }

    /**
     * Leaves the description null so that addError substitutes the translated code.
     */
    public ErrorInfo(String errorCode, String errorDetail){
        this.errorCode = errorCode;
        this.errorDetail = errorDetail;
    }

    public ErrorInfo(String errorCode, String errorDesc, String errorDetail){
        this.errorCode = errorCode;
        this.errorDesc = errorDesc;
        this.errorDetail = errorDetail;
    }

    public static void report(MOMLContext momlContext, String errorCode, String errorDetail) {
        ErrorInfo errorInfo = new ErrorInfo(errorCode, errorDetail);
        momlContext.getErrorManager().addError(errorInfo);
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorDesc(String errorDesc) {
        this.errorDesc = errorDesc;
    }

    public String getErrorDesc() {
        return errorDesc;
    }

    public String getErrorDetail() {
        return errorDetail;
    }
}
