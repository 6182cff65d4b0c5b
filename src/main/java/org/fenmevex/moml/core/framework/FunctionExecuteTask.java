/*
 * Runnable that calls the context's function manager to execute a named function with the audio
 * record's call context.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.object.MOMLAudioRecord;

public class FunctionExecuteTask implements Runnable {

	final MOMLAudioRecord audioRecord;

	public FunctionExecuteTask(MOMLAudioRecord audioRecord)
	{
		this.audioRecord = audioRecord;
	}

	String functionName;

	/**
	 * Returns this for chaining. If it is never called, run passes a null function name.
	 */
	public Runnable withFunctionName(String functionName)
	{
		this.functionName = functionName;
		return this;
	}

	public void run()
	{
		audioRecord.getMomlContext().getFuncManager().functionExecute(MOMLAudioRecord.getCallContext(audioRecord), functionName);
	}
}
