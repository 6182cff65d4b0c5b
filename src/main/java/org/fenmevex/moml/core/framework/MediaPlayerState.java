/*
 * Three states that a media player moves through: initial, paused and playing.
 */
package org.fenmevex.moml.core.framework;

public enum MediaPlayerState
{

	MP_INIT,
	MP_PAUSE,
	MP_PLAY;
}
