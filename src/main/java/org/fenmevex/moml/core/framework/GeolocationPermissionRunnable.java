/*
 * Posted to the WebView's handler to answer a page's geolocation prompt. It asks for fine location
 * through the MOML context and reports the outcome for that origin.
 */
package org.fenmevex.moml.core.framework;

import android.Manifest;
import android.webkit.GeolocationPermissions;

	/** For Geolocation permissions pop-up. */
	class GeolocationPermissionRunnable implements Runnable
	{
		final WebViewChromeClient owner;
		
		private final String origin;
		private final GeolocationPermissions.Callback callback;
		
		GeolocationPermissionRunnable(WebViewChromeClient owner, GeolocationPermissions.Callback callback, String origin)
		{
			this.owner = owner;
			this.callback = callback;
			this.origin = origin;
		}
		
		@Override
		public void run()
		{
			// location 정보를 보내주기 위해 runtime permission을 요청.
			boolean requestSuccess = this.owner.webView.getMomlContext().requestPermission(
					Manifest.permission.ACCESS_FINE_LOCATION, "webview.geolocation.permission");
			
			// The final true asks the WebView to retain this decision for the origin.
			this.callback.invoke(origin, requestSuccess, true);
		}
	}
