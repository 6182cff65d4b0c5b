/*
 * UI-thread callback that runs a script with the result of a file copy. It sets the File's success
 * flag to the copy result only for the duration of the script.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.core.ScriptObject;
import org.fenmevex.moml.framework.pub.object.File;

class FileCopyResultCallback implements Runnable
{

	final FileCopyTask task;

    FileCopyResultCallback(FileCopyTask fileCopy, boolean success, ScriptObject scriptObject)
    {
    	task = fileCopy;
        this.success = success;
    	script = scriptObject;
    }

    public void run()
    {
        // The old flag is saved here and restored after the script, so code reading the flag
        // outside the script sees its earlier value.
        boolean isSuccess = File.getSuccess(task.owner);
        File.setSuccess(task.owner, this.success);
        // The script receives one parameter, "true" or "false", taken from the flag just set.
        script.setParameters(new String[] {
            File.getSuccess(task.owner) ? "true" : "false"
        });
        script.runScript();
        File.setSuccess(task.owner, isSuccess);
    }

    private final boolean success;
    private final ScriptObject script;
}
