/*
 * Wraps a target object so callers can read and write its attributes as strings or numbers and
 * call its functions through the context's callObjectFunctionForJni. The call context is built
 * once from the target when it is a frame layout, otherwise from the view's root container.
 * Attribute access works only for BaseControlLayout targets; for any other target, setters do
 * nothing and getters return null or -1.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.MOMLUIObject;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;

public class ObjectBridge {
    private MOMLContext context;
    private Object target;
    private CallContext callContext;

    public ObjectBridge(MOMLContext momlContext, Object targetUI) {
        context = momlContext;
        target = targetUI;
        if (targetUI instanceof MOMLUIFrameLayout) {
            callContext = new CallContext((MOMLUIFrameLayout) targetUI);
        } else {
            callContext = new CallContext(context.getMomlView().getRootContainer());
        }
    }

    public int setDoubleAttr(String name, double value) {
        return setAttr(name, value);
    }

    /**
     * Stores the value's toString form, so 2.0 becomes "2.0", and passes null through as null. The
     * return value is 0 in every case.
     */
    public int setAttr(String name, Object value) {
        if (target instanceof BaseControlLayout) {
            ((BaseControlLayout) target).setAttrValue(name, value == null ? null : value.toString());
        }
        return 0;
    }

    public Object getAttr(String name) {
        if (target instanceof BaseControlLayout) {
            return ((BaseControlLayout) target).getAttrValue(name);
        }
        return null;
    }

    public Object callObjectFunction(String name, Object...args) {
        // Only values are sent and the types array is empty. A null varargs array is sent as an
        // empty array.
        Object[] paramTypes = new Object[0];
        Object[] paramValues = (args == null) ? new Object[0] : args;

        Object[] retVal = context.callObjectFunctionForJni(callContext,target, name, paramTypes, paramValues);
        // The status and the result sit at ArgKeys indexes. Any non-success status returns null,
        // so a failure looks the same as a null result.
        if (retVal[ArgKeys.STATUS_INDEX].equals(ArgKeys.STATUS_SUCCESS)) {
            return retVal[ArgKeys.RESULT_INDEX];
        }else {
            return null;
        }
    }

    public MOMLUIObject getObject(String objectId, int index) {

        return null;
    }

    public void setStringAttr(String name, String value) {
        if (target instanceof BaseControlLayout) {
            ((BaseControlLayout) target).setAttrValue(name, value);
        }
    }

    public String getStringAttr(String name) {
        if (target instanceof BaseControlLayout) {
            return ((BaseControlLayout) target).getAttrValue(name);
        }
        return null;
    }

    public double getNumberAttr(String name) {
        Object attr = getAttr(name);
        if (attr != null) {
            // A value that is not numeric throws NumberFormatException. -1 also stands for a
            // missing attribute, so it cannot be told apart from a stored -1.
            return Double.parseDouble(attr.toString());
        }else {
            return -1;
        }
    }
}
