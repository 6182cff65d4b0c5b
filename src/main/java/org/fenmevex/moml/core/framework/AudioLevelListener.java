/*
 * Level listener for an audio record whose change and reset callbacks are both empty, so every
 * reported value is ignored.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.object.MOMLAudioRecord;

public class AudioLevelListener extends IntValueListener
{

	final MOMLAudioRecord audioRecord;

	public AudioLevelListener(MOMLAudioRecord record)
	{
	
		audioRecord = record;
	}

	public final void onValueChanged(final int value)
	{
	}

	public void onValueReset(int value)
	{
	}
}
