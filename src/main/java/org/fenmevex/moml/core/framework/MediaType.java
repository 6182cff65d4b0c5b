/*
 * Lists the queryable media kinds; ordinals 0 to 2 match MediaQuery's switch cases.
 */
package org.fenmevex.moml.core.framework;

public enum MediaType {

	image(0, "image"),
	audio(1, "audio"),
	video(2, "video");
	
	private final int index;
	private final String mediaType;
	
	private MediaType(int index, String mediaType) {
		this.index = index;
		this.mediaType = mediaType;
	}
	
}
