/*
 * Passes an asynchronous result back to script: run builds a call to the script object's function
 * with the stored string as its only argument, then evaluates that call.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.webkit.pub.core.AgateObject;

// calls the script's callback with the returned value
public class AsyncReturnRunnable implements Runnable {
    final AgateObject.AsyncReturnValue result;
    private final String script;

    public AsyncReturnRunnable(AgateObject.AsyncReturnValue result, String script) {
        this.result = result;
        this.script = script;
    }

    public void run() {
        String call = ScriptParser.buildFunctionCall(result.scriptObject.getScript(), new String[]{script});
        // begin and end wrap the evaluation on the same script object.
        result.scriptObject.begin();
        ScriptParser.evaluateScript(result.scriptObject, call);
        result.scriptObject.end();
    }
}
