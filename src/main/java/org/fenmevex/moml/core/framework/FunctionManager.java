/*
 * Runs MOML script elements and finds function definitions for a calling UI container. execute
 * returns "" after onDestroy or when the caller is a non-root frame with no superView. Otherwise
 * it resolves the element through a fresh ScriptParser that is released after each call.
 * getFunctions turns a function path into a container and a name and asks that container's
 * document-level function element for the entry, and setRelativePath keeps only the directory part
 * of a path.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.core.MOMLElement;
import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.ui.MOMLUIContainer;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;

public class FunctionManager {
    private static String TAG = "MOMLFuncManager";
    private boolean destroyed;
    public MOMLContext context;
    private String relativePath="";

    public FunctionManager(MOMLContext momlContext) {
        this.context = momlContext;
    }

    private String executeElement(CallContext callContext, MOMLElement element, String commandParam) {
        // The element's target attribute goes to the parser, and the element's own relative path
        // goes to resolve.
        ScriptParser scriptParser = new ScriptParser(context, callContext, element.getAttrValue("target"));
        String retVal = scriptParser.resolve(element.getRelativePath(), commandParam);
        scriptParser.release();
        return retVal;
    }

    public String execute(CallContext callContext, ContextElement ele, String commandParam) {
        if (destroyed) return "";
        MOMLUIFrameLayout caller = callContext.getParent();
        // A frame other than "root" with no superView gets "" without its command running.
        if(caller != null && !caller.id.equals("root") && caller.superView == null){
            GatedLog.logDebug("functionExecute", "null: " + ele.getAttrValue("cmd"));
            return "";
        }

        Object result = executeElement(callContext, (MOMLElement) ele, commandParam);
        return (String)result;
    }

    public String getFunctionContainerFullPath(CallContext callContext, String functionPath) {
        // Example: a container with full id "main.list" and the path "onClick" give
        // "main.list.onClick". Without a document container, the path is returned unchanged.
        MOMLUIContainer documentContainer = BaseControlLayout.findDocumentContainer(callContext.getParent());
        if (documentContainer != null) {
            return String.format("%s.%s", documentContainer.getFullId(), functionPath);
        }else {
            return functionPath;
        }
    }

    public FunctionEntry getFunctions(CallContext callContext, String functionPath) {
        MOMLUIFrameLayout caller = callContext.getParent();
        String functionName;
        // Example: "function.page.init" loses the prefix, then splits at the last dot into
        // container id "page" and name "init". "function.init" uses the caller's own container,
        // and an id that matches no view returns null.
        if (functionPath.startsWith("function.")) {
            functionName = functionPath.substring("function.".length());
        } else {
            functionName = functionPath;
        }
        int lastDotIndex = functionName.lastIndexOf(".");
        if (lastDotIndex != -1) {
            String containerId = functionName.substring(0, lastDotIndex);
            functionName = functionName.substring(lastDotIndex + 1);
            caller = this.context.getUIManager().findUIViewInContext(callContext, containerId, false);
            if (caller == null) return null;
        }

        MOMLUIContainer containerTop = BaseControlLayout.findDocumentContainer(caller);
        if (containerTop != null) {
            MOMLFunctionElement functionElement = containerTop.getFunctions();
            if (functionElement != null) {
                return functionElement.updateUiFileName(functionName);
            }
        }

        return null;
    }

    public String getRelativePath(){
        return relativePath;
    }

    public void onDestroy() {
        destroyed = true;
    }

    /**
     * null is ignored and keeps the previous path. "a/b/c.xml" becomes "a/b", a path without '/'
     * is stored whole, and "/x.xml" becomes empty.
     */
    public void setRelativePath(String path){
        if(path == null) return;
        if(path.contains("/")){
            path = path.substring(0, path.lastIndexOf("/"));
        }
        relativePath = path;
    }
}
