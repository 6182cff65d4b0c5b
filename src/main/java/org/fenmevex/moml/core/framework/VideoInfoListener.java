/*
 * Media player info listener for a video that handles no info event and returns false for every
 * one, so each event counts as unhandled.
 */
package org.fenmevex.moml.core.framework;

import android.media.MediaPlayer;

import org.fenmevex.moml.framework.pub.ui.MOMLUIVideo;

public class VideoInfoListener implements MediaPlayer.OnInfoListener {
	public VideoInfoListener(MOMLUIVideo video) {
		this.video = video;
	}

	final MOMLUIVideo video;

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		return false;
	}
}
