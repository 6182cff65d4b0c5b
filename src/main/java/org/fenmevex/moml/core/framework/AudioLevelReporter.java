package org.fenmevex.moml.core.framework;

import android.util.Log;

import org.fenmevex.moml.framework.pub.object.MOMLAudioRecord;

public class AudioLevelReporter extends IntValueListener
{

	final MOMLAudioRecord audioRecord;
	private final String arg;
	private final int checkValue;
	private final String functionName;

	public AudioLevelReporter(MOMLAudioRecord record, String arg, int checkValue, String functionName)
	{
		audioRecord = record;
		this.arg = arg;
		this.checkValue = checkValue;
		this.functionName = functionName;
	}

	/**
	 * Logs each level, then passes it with the arg, check value and function name to checkAndStop. Resets are
	 * ignored.
	 */
	public final void onValueChanged(int value)
	{
		Log.i("aa", "dB : " + value);
		MOMLAudioRecord.checkAndStop(audioRecord, arg, checkValue, value, functionName);
	}

	public void onValueReset(int value)
	{
	}
	
}
