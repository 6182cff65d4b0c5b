/*
 * Copies a file through File.copy on the thread that runs this task, then posts a
 * FileCopyResultCallback carrying the result to the script context's mainUIHandler.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.ScriptObject;
import org.fenmevex.moml.framework.pub.object.File;

public class FileCopyTask implements Runnable {

	final File owner;

    public FileCopyTask(File file, ScriptObject scriptObject, String sourcePath, String destinationPath)
    {
    	owner = file;
        script = scriptObject;
        source = sourcePath;
        destination = destinationPath;
    }

    public void run()
    {
        // The copy result is captured here, because the callback object is built only after the
        // copy has returned.
        boolean success = owner.copy(script, source, destination);
        MOMLContext context = script.getMomlContext();
        // Posting makes the script run on the main UI handler's thread instead of the thread that
        // did the copy.
        context.mainUIHandler.post(new FileCopyResultCallback(this, success, script));
    }

    private final ScriptObject script;
    private final String source;
    private final String destination;
}
