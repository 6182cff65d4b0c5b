/*
 * Keeps FunctionEntry objects unique by name and forwards a CallContext to all their listeners
 * through runAll.
 */
package org.fenmevex.moml.core.framework;

import java.util.ArrayList;

import org.fenmevex.moml.framework.core.MOMLElement;
import org.fenmevex.moml.framework.pub.core.CallContext;

public class MOMLFunctionElement extends MOMLElement {

    private String functionName = null;
    private ArrayList functions;

    private static String TAG = "MOMLFunction";

    public MOMLFunctionElement(String functionName) {
        super();
        this.functionName = functionName;
        functions = new ArrayList();
    }

    /**
     * Linear search returning the first entry whose name equals functionName, or null.
     */
    public FunctionEntry updateUiFileName(String functionName) {
        FunctionEntry entry = null;
        for (Object obj: functions) {
            entry = (FunctionEntry)obj;
            if (entry.getName().equals(functionName)) {
                return entry;
            }
        }

        return null;

    }

    public void addFunction(FunctionEntry entry) {
        // A name already present is not added again; the existing entry gets mergeListeners with
        // the new one instead.
        FunctionEntry matchedEntry = updateUiFileName(entry.getName());
        if (matchedEntry == null) {
            functions.add(entry);
        } else {
            matchedEntry.mergeListeners(entry);
        }
    }

    public void runAll(CallContext callContext) {
        FunctionEntry entry = null;
        // Entries are visited in insertion order.
        for (Object obj : functions) {
            entry = (FunctionEntry)obj;
            entry.invokeListeners(callContext);
        }
    }
}
