/*
 * Holds a caption and its playback position for a video; the caption starts as an empty string,
 * not null.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.ui.MOMLUIVideo;

public class VideoCaptionState {
	public VideoCaptionState(MOMLUIVideo video) {
		this.video = video;
		this.caption = "";
	}

	final MOMLUIVideo video;

	public long position;
	public String caption;
}
