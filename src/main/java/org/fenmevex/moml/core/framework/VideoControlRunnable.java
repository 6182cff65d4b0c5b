/*
 * Runnable that makes the video load its captions on whichever thread or handler runs it.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.ui.MOMLUIVideo;

public class VideoControlRunnable implements Runnable {
	public VideoControlRunnable(MOMLUIVideo video) {
		this.video = video;
	}

	final MOMLUIVideo video;

	@Override
	public void run() {
		MOMLUIVideo.accessLoadCaptions(this.video);
	}
}
