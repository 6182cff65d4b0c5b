/*
 * Collects context elements registered through addFunction and runs them as one list through the
 * inherited executeItems, passing null as its first argument. executeAll stores a CallContext on
 * each element first, so the working order is addFunction, then executeAll, then
 * runBoundFunctions.
 */
package org.fenmevex.moml.core.framework;

import java.util.ArrayList;
import java.util.Iterator;

import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.MOMLFuncManager;

public class FuncCallbackManager extends MOMLFuncManager {

    public FuncCallbackManager(MOMLContext momlContext) {
        super(momlContext);
    }

    private ArrayList listeners = new ArrayList();

    public void runBoundFunctions() {
        executeItems(null, listeners);
    }

    public void addFunction(ContextElement element) {
        listeners.add(element);
    }

    /**
     * Only assigns callContext to every element and runs nothing. runBoundFunctions does the execution.
     */
    public void executeAll(CallContext callContext) {
        ContextElement element;
        for(Iterator i = listeners.iterator(); i.hasNext();) {
            element = (ContextElement) i.next();
            element.setCallContext(callContext);
        }
    }
}
