/*
 * Plays a MOML page full screen: it exposes the util object to scripts, passes the intent's
 * videoId to the page as userVariable.videoId, and then loads the pageUrl extra.
 */
package com.jalnovex.contact.client;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.jalnovex.contact.client.component.Util;

import org.fenmevex.moml.framework.pub.core.MOMLFragmentActivity;

public class FullScreenPlayActivity extends MOMLFragmentActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getMomlView().registerObjectComponent(Util.class.getName(), "util", "object", this);
		Intent intent = getIntent();
		String videoId =  intent.getExtras().getString("videoId");
		String pageUrl = intent.getExtras().getString("pageUrl");

		if(videoId != null) {
			getMomlView().getRootContainer().runCommand("userVariable.videoId='"+escapeScriptString(videoId)+"'", null);
		}
		loadUrl(pageUrl);
	}

	/**
	 * Backslashes are doubled before quotes are escaped, because in the reverse order the
	 * backslash added for each quote would be doubled too.
	 */
	private static String escapeScriptString(String value) {
		return value.replace("\\", "\\\\").replace("'", "\\'");
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The MOML view gets the key first; back or home close the activity only when the view did
		// not consume the key.
		if (getMomlView().relayKeyEvent(keyCode, event))
			return true;
		
		if (keyCode == KeyEvent.KEYCODE_BACK 
				|| keyCode == KeyEvent.KEYCODE_HOME)
		{
			finish();
			return true;
		}
		else
			return super.onKeyDown(keyCode, event);
	}
}
