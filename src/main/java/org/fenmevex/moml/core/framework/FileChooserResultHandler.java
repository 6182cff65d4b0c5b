/*
 * Receives the activity result of a chooser or capture intent started by
 * WebViewChromeClient.openFileChooser. It hands one Uri, or null, to the client's pending
 * filePathCallback, then clears that callback so a later chooser request is accepted. When a
 * camera capture ends without returning data, it falls back to the client's cameraImagePath.
 */
package org.fenmevex.moml.core.framework;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

import org.fenmevex.moml.framework.pub.core.MOMLActivityResultHandler;

class FileChooserResultHandler extends MOMLActivityResultHandler
{
	final WebViewChromeClient owner;
	private final Activity parentActivity;
	
	FileChooserResultHandler(WebViewChromeClient owner, Activity parentActivity)
	{
		super();
		this.owner = owner;
		this.parentActivity = parentActivity;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		if (resultCode == Activity.RESULT_CANCELED && this.owner.fallbackPending) {
			this.owner.fallbackPending = false;
		}

		if (this.owner.filePathCallback == null)
			return;

		Uri filePath = null;
		
		if (intent != null && resultCode == Activity.RESULT_OK)
		{
			filePath = intent.getData();
		}
		// An OK result with no intent is taken as a photo written to the EXTRA_OUTPUT file. If
		// that file exists, it becomes the result and is sent to the media scanner so other apps
		// can see it.
		if (filePath == null && intent == null && resultCode == Activity.RESULT_OK
				&&	this.owner.cameraImagePath != null)
		{
			File imageFile = new File(this.owner.cameraImagePath);
			if (imageFile.exists())
			{
				filePath = Uri.fromFile(imageFile);

				Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, filePath);
				parentActivity.sendBroadcast(mediaScanIntent);
			}
		}
		
		this.owner.filePathCallback.onReceiveValue(filePath);
		this.owner.filePathCallback = null;
	}
}
