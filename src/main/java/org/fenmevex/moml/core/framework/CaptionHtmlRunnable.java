/*
 * Renders the caption last recorded by a CaptionUpdateRunnable into the video's blank overlay
 * view, as a small HTML page with centred white text and a dark shadow.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.ui.MOMLUIVideo;

class CaptionHtmlRunnable implements Runnable {
	CaptionHtmlRunnable(CaptionUpdateRunnable task) {
		this.task = task;
	}

	final CaptionUpdateRunnable task;

	@Override
	public void run() {
		String htmlText = "<html><head><style>body{text-shadow:0px 0px 2px #000000;color:#ffffff;}</style></head><body><center>" + this.task.lastCaption + "</center></body></html>";
		MOMLUIVideo.getBlankView(this.task.video).loadDataWithBaseURL(null, htmlText, "text/html", "utf-8", null);
	}
}
