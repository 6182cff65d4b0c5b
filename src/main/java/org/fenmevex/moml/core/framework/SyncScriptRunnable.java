/*
 * Evaluates a script on the UI thread for WebKitObjectManager.evaluateScript and passes the result
 * back through one-element arrays shared with the polling thread.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.core.CallContext;

class SyncScriptRunnable implements Runnable {

    final WebKitObjectManager owner;
    private final String[] result;
    private final CallContext context;
    private final String script;
    private final boolean[] done;

    SyncScriptRunnable(WebKitObjectManager owner, String[] result, CallContext context, String script, boolean[] done) {
        this.owner = owner;
        this.result = result;
        this.context = context;
        this.script = script;
        this.done = done;
    }

    public void run() {
        result[0] = ScriptParser.evaluateScript(context, script);
        // done is set only after result is stored, because the caller waits on done and then reads
        // result[0].
        done[0] = true;
    }
}
