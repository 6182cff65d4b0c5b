/*
 * One of a video's state buttons: a fixed state name and the icon drawable shown for that state.
 */
package org.fenmevex.moml.core.framework;

import android.graphics.drawable.Drawable;

public class VideoStateButton {
	VideoStateButton(VideoStateButtons buttons, String state) {
		this.buttons = buttons;
		this.state = state;
	}
	
	final VideoStateButtons buttons;
	public final String state;
	public Drawable icon;
}
