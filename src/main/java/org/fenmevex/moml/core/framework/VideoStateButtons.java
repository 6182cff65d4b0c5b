/*
 * Creates a video's three state buttons, named START, PAUSE and STOP, and links each one back to
 * this set.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.ui.MOMLUIVideo;

public class VideoStateButtons {
	/**
	 * This constructor is reachable only through the public two-argument constructor.
	 */
	private VideoStateButtons(MOMLUIVideo video) {
		this.video = video;
		this.startButton = new VideoStateButton(this, "START");
		this.pauseButton = new VideoStateButton(this, "PAUSE");
		this.stopButton = new VideoStateButton(this, "STOP");
	}

	// Public entry point; the second argument is not used.
	public VideoStateButtons(MOMLUIVideo video, VideoStateButtons other) {
		this(video);
	}

	final MOMLUIVideo video;
	public VideoStateButton startButton;
	public VideoStateButton pauseButton;
	public VideoStateButton stopButton;
}
