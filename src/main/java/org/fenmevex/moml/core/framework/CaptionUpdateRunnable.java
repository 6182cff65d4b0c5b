/*
 * Polls a playing video about every 200 ms and posts a CaptionHtmlRunnable to the main UI handler
 * whenever the caption for the current position changes. The loop ends when playback stops or
 * captionThread is cleared, and then captionThread is set to null.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.ui.MOMLUIVideo;
import org.fenmevex.moml.framework.util.MOMLMisc;

public class CaptionUpdateRunnable implements Runnable {
	public CaptionUpdateRunnable(MOMLUIVideo video) {
		this.video = video;
		this.lastCaption = "";
	}

	final MOMLUIVideo video;
	String lastCaption;

	@Override
	public void run() {
		while (this.video.isPlay()) {
			if (this.video.captionThread == null) {
				break;
			}

			int position = MOMLUIVideo.getMediaPlayer(this.video).getCurrentPosition();
			String caption = "";
			// With captions switched off the caption is empty, so any text on screen is cleared
			// once.
			if (MOMLMisc.toBoolean(this.video.getAttrValue("caption"))) {
				caption = MOMLUIVideo.getCaption(this.video, position);
			}

			if (!this.lastCaption.equals(caption)) {
				this.lastCaption = caption;
				this.video.getMomlContext().mainUIHandler.post(new CaptionHtmlRunnable(CaptionUpdateRunnable.this));
			}

			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		this.video.captionThread = null;
	}
}
