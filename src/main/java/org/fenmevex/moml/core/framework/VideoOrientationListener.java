/*
 * Refits the video surface when the device orientation changes, but only for a known orientation
 * while a media player exists and the video is playing.
 */
package org.fenmevex.moml.core.framework;

import android.content.Context;
import android.view.OrientationEventListener;

import org.fenmevex.moml.framework.pub.ui.MOMLUIVideo;

public class VideoOrientationListener extends OrientationEventListener {
	public VideoOrientationListener(MOMLUIVideo video, Context context) {
		super(context);
		this.video = video;
	}

	final MOMLUIVideo video;

	@Override
	public void onOrientationChanged(int orientation) {
		if (orientation != ORIENTATION_UNKNOWN && MOMLUIVideo.getMediaPlayer(video) != null && video.isPlay()) {
			MOMLUIVideo.accessFitSurfaceToVideo(video);
		}
	}
}
