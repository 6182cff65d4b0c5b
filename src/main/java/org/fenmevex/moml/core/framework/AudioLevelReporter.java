package org.fenmevex.moml.core.framework;

import android.util.Log;

import org.fenmevex.moml.framework.pub.object.MOMLAudioRecord;

public class AudioLevelReporter extends IntValueListener
{

	final MOMLAudioRecord audioRecord;
	private final String callback;
	private final int id;
	private final String extra;

	public AudioLevelReporter(MOMLAudioRecord momlaudiorecord, String s, int i, String s1)
	{
		audioRecord = momlaudiorecord;
		callback = s;
		id = i;
		extra = s1;
	}

	/**
	 * Logs each level, then passes it with the callback, id and extra to checkAndStop. Resets are
	 * ignored.
	 */
	public final void onValueChanged(int value)
	{
		Log.i("aa", "dB : " + value);
		MOMLAudioRecord.checkAndStop(audioRecord, callback, id, value, extra);
	}

	public void onValueReset(int value)
	{
	}
	
}
