/*
 * Click listener that starts video playback through the video's play method.
 */
package org.fenmevex.moml.core.framework;

import android.view.View;

import org.fenmevex.moml.framework.pub.ui.MOMLUIVideo;

public class VideoPlayClickListener implements View.OnClickListener {
	public VideoPlayClickListener(MOMLUIVideo video) {
		this.video = video;
	}

	final MOMLUIVideo video;

	@Override
	public void onClick(View v) {
		video.play();
	}
}
