/*
 * Parses a signature such as "update(a, b)" into a name and argument names and keeps a list of
 * ContextElement listeners. invokeListeners hands one CallContext to every listener;
 * MOMLFunctionElement groups entries by name and calls it for each.
 */
package org.fenmevex.moml.core.framework;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.util.MOMLMisc;

public class FunctionEntry {

    private String name = null;
    private ArrayList argNames = null;
    private ArrayList listeners = null;

    /**
     * Splits on commas and trims each piece: "a, b" gives [a, b], "a,,b" gives [a, , b], and null
     * or empty gives an empty list.
     */
    private static ArrayList parseArgs(String str) {
        ArrayList arrayList = new ArrayList();

        if (str == null || str.length() == 0) {
            return arrayList;
        }

        String[] splitStrings = str.split(",");
        for (String splitString : splitStrings) {
            arrayList.add(splitString.trim());
        }

        return arrayList;
    }

    public FunctionEntry(String str) {
        // When isNotEmpty rejects str, name, argNames and listeners all stay null, so addListener,
        // mergeListeners and invokeListeners return early.
        if (!MOMLMisc.isNotEmpty(str)) {
            return;
        }

        ArrayList args;
        // Uses the first '(' and the last ')': "f(x)" gives name f and args [x], while "f" or
        // "f(x" keeps the whole string as the name with no args.
        int startPos = str.indexOf('(');
        int endPos = str.lastIndexOf(')');
        if (startPos != -1 && endPos != -1) {
            this.name = str.substring(0, startPos);
            String argsString = str.substring(startPos + 1, endPos);
            args = parseArgs(argsString);
        } else {
            this.name = str;
            args = new ArrayList();
        }

        this.argNames = args;
        this.listeners = new ArrayList();
    }

    public int indexOfArg(String argName) {
        return argNames.indexOf(argName);
    }

    public String getName() {
        return name;
    }

    public void mergeListeners(FunctionEntry listener) {
        if (this.listeners == null) {
            return;
        }

        this.listeners = listener.listeners;
    }

    public void addListener(ContextElement listener) {
        if (this.listeners == null) {
            return;
        }

        listeners.add(listener);
    }

    public void invokeListeners(CallContext callContext) {
        if (listeners == null) {
            return;
        }

        for (ContextElement listener: (ArrayList<ContextElement>)listeners) {
            listener.setCallContext(callContext);
        }
    }

    public List getListeners(){
        return Collections.unmodifiableList(listeners);
    }
}
