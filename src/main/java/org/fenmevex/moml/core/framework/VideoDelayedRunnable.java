/*
 * Runnable that asks the video to fit its surface to the playing video when it is run.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.ui.MOMLUIVideo;

public class VideoDelayedRunnable implements Runnable {
	
	public VideoDelayedRunnable(MOMLUIVideo video) {
		this.video = video;
	}

	final MOMLUIVideo video;

	@Override
	public void run() {
		MOMLUIVideo.accessFitSurfaceWhenPlaying(this.video);
	}
}
