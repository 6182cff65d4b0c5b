/*
 * UI-thread callback that hands a file's read content to a script. It places the content in the
 * File's path slot while the script runs, then puts the previous path back.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.core.ScriptObject;
import org.fenmevex.moml.framework.pub.object.File;

class ScriptContentRunner  implements Runnable
{

	final FileReadTask task;

    ScriptContentRunner(FileReadTask task, String content, ScriptObject script)
    {
    	this.task = task;
        this.content = content;
        this.script = script;
    }

    public void run()
    {
        // The original path is saved before being overwritten, because the slot is borrowed only
        // for the duration of the script.
        String originalPath = File.getPath(task.owner);
        File.setPath(task.owner, content);
        // A null result from the read becomes an empty string, so the script always receives a
        // non-null parameter.
        if (File.getPath(task.owner) == null)
            File.setPath(task.owner, "");
        
        script.setParameters(new String[] {
        		File.getPath(task.owner)
        });
        script.runScript();
        File.setPath(task.owner, originalPath);
        
    }

    private final String content;
    private final ScriptObject script;
}
