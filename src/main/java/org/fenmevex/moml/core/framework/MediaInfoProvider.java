/*
 * Turns a media type name into a formatted listing of the device's media of that kind by
 * delegating to a MediaQuery built for the given context.
 */
package org.fenmevex.moml.core.framework;

import android.content.Context;

public class MediaInfoProvider {

	private Context context;
	private MediaQuery mediaQuery = null;

	public MediaInfoProvider(Context context) {
		this.context = context;
		initMediaQuery(context);
	}

	private void initMediaQuery(Context context) {
		if (mediaQuery != null) {
			mediaQuery = null;
		}
		mediaQuery = new MediaQuery(context);
	}

	public String queryMediaInfo(String mediaType, String UNUSED) {
		// valueOf is case-sensitive and throws IllegalArgumentException for any name other than
		// image, audio or video.
		int mediaTypeINT = MediaType.valueOf(mediaType).ordinal();
		if ((mediaTypeINT >= MediaType.image.ordinal())
				&& (mediaTypeINT <= MediaType.video.ordinal())) {
			return mediaQuery.getMediaInfo(mediaTypeINT);
		} else {
			return null;
		}
	}

}
