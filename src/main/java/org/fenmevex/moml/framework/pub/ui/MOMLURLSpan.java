package org.fenmevex.moml.framework.pub.ui;

import android.text.style.URLSpan;
import android.view.View;

import org.fenmevex.moml.core.framework.LinkClickRunnable;

/**
 * Link of a LABEL with detectLinks. A click does not open the URL: it fires the label's
 * onClickLink event with the link's URL, posted to the UI thread.
 */
public class MOMLURLSpan extends URLSpan {

	private final String linkUrl;
	private final String linkScript;
	private final MOMLUILabel uiObject;

	public MOMLURLSpan(String url, String linkScript, MOMLUILabel uiObject) {
		super(url);
		this.linkUrl = url;
		this.linkScript = linkScript;
		this.uiObject = uiObject;
	}

	@Override
	public void onClick(View widget) {
		uiObject.post(new LinkClickRunnable(this));
	}

	public static MOMLUILabel getUiObject(MOMLURLSpan span) {
		return span.uiObject;
	}

	public static String getLinkScript(MOMLURLSpan span) {
		return span.linkScript;
	}

	public static String getLinkUrl(MOMLURLSpan span) {
		return span.linkUrl;
	}
}
