/*
 * Lists the playback states that TrackingMediaPlayer records as its calls and callbacks happen.
 */
package org.fenmevex.moml.core.framework;

public enum PlayerState
{
	IDLE,
	INITIALIZED,
	PREPARING,
	PREPARED,
	STARTED,
	PAUSED,
	STOPPED,
	COMPLETED	
}
