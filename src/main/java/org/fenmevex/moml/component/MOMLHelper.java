/*
 * Builds script text that calls functions or sets attributes on a MOML UI object, and searches a
 * view tree for a view of a given class.
 */
package org.fenmevex.moml.component;

import android.view.View;
import android.view.ViewGroup;

import org.fenmevex.moml.framework.pub.core.MOMLUIObject;

public class MOMLHelper {
    public static String runFunction(MOMLUIObject obj, String functionName, Object... params) {
        functionName += "(";

        boolean needsComma = false;
        for (int i = 0; i < params.length; i++) {
            if (needsComma) {
                functionName += ",";
            }

            // Each argument becomes a quoted, escaped string via toString, e.g. "show" with "a"
            // and 5 runs show('a','5'); a null argument throws NullPointerException.
            functionName += "'" + escapeFunctionScriptString(params[i].toString()) + "'";
            needsComma = true;
        }

        functionName += ")";

        return obj.runScript(functionName);
    }

    public static String setAttribute(MOMLUIObject obj, String name, Object value) {
        name += "=";

        // A null value is written as an empty string, e.g. title=''.
        name += (value != null) ? ("'" + escapeFunctionScriptString(value.toString()) + "'") : "''";

        return obj.runScript(name);
    }

    private static String escapeFunctionScriptString(String str) {
        // Backslashes are doubled first, so the escapes added after them are not doubled again;
        // it's becomes it\'s.
        return str.replace("\\", "\\\\")
                .replace("\r", "\\r")
                .replace("\t", "\\t")
                .replace("\n", "\\n")
                .replace("'", "\\'");
    }

    /**
     * Searches depth-first, checking each view before its children, and returns the first match,
     * the parent itself included, or null.
     */
    public static View findViewByClass(View parentView, Class<?> viewClass) {
        if (viewClass.isInstance(parentView)) {
            return parentView;
        }
        if (parentView instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) parentView;
            int count = vg.getChildCount();
            for (int i = 0; i < count; i++) {
                View result = findViewByClass(vg.getChildAt(i), viewClass);
                if (result != null) {
                    return result;
                }
            }
        }
        return null;
    }
}
