/*
 * Positive-button handler for the permission-denied dialog shown by FileChooserRunnable. It opens
 * the system app-details settings screen for the package that owns the WebView's context, so the
 * user can enable the permissions that file upload needs.
 */
package org.fenmevex.moml.core.framework;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

	class AppSettingsClickListener implements DialogInterface.OnClickListener
	{
		final FileChooserRunnable owner;
		private final WebView webView;
		
		AppSettingsClickListener(FileChooserRunnable owner, WebView webView)
		{
			this.owner = owner;
			this.webView = webView;
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			Intent intent = new Intent(
					android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
					Uri.parse("package:" + this.webView.getContext().getPackageName()));
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			this.webView.getContext().startActivity(intent);
		}
	}
