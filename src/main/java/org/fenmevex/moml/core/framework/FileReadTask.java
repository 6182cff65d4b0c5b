package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.ScriptObject;
import org.fenmevex.moml.framework.pub.object.File;

public class FileReadTask  implements Runnable {

	final File owner;

    public FileReadTask(File file, ScriptObject scriptobject, String s)
    {
    	owner = file;
        script = scriptobject;
        path = s;
    }

    /**
     * Reads the file on the calling thread, then posts the content so the script runs on the main
     * UI handler.
     */
    public void run()
    {
        String s = File.read(script, path);
        MOMLContext momlcontext = script.getMomlContext();
        momlcontext.mainUIHandler.post(new ScriptContentRunner(this, s, script));
    }

    private final ScriptObject script;
    private final String path;
}
