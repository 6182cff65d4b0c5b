/*
 * Reads a file's text through File.read on the running thread, then posts a ScriptContentRunner
 * with that content to the script's mainUIHandler.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.ScriptObject;
import org.fenmevex.moml.framework.pub.object.File;

public class FileReadTask  implements Runnable {

	final File owner;

    public FileReadTask(File file, ScriptObject script, String path)
    {
    	owner = file;
        this.script = script;
        this.path = path;
    }

    public void run()
    {
        String content = File.read(script, path);
        MOMLContext momlcontext = script.getMomlContext();
        // The content may be null. ScriptContentRunner turns null into an empty string before
        // passing it to the script.
        momlcontext.mainUIHandler.post(new ScriptContentRunner(this, content, script));
    }

    private final ScriptObject script;
    private final String path;
}
