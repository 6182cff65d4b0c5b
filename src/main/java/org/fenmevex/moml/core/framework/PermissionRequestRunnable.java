/*
 * Posted to the WebView's handler to answer a page's media permission request. Every method on the
 * request object is called through reflection.
 */
package org.fenmevex.moml.core.framework;

import android.Manifest;

	class PermissionRequestRunnable implements Runnable
	{
		final WebViewChromeClient owner;
		
		private final Object request;
		
		PermissionRequestRunnable(WebViewChromeClient owner, Object request)
		{
			this.owner = owner;
			this.request = request;
		}
		
		@Override
		public void run()
		{
			// PermissionRequest의 메소드는 reflection으로 호출.
			String[] resources = (String[]) ReflectionUtil.invokeWithoutArgs(this.request, "getResources");
			// VIDEO_CAPTURE needs CAMERA and AUDIO_CAPTURE needs RECORD_AUDIO; any other resource
			// passes without a check. The first refusal denies the whole request and stops.
			// Otherwise every requested resource is granted in one call.
			for (int i = 0; i < resources.length; i ++)
			{
				boolean requestSuccess = true;
				
				if (resources[i].equals("android.webkit.resource.VIDEO_CAPTURE")) { /* Camera */
					requestSuccess = this.owner.webView.getMomlContext().requestPermission(
							Manifest.permission.CAMERA, "webview.camera.permission");
				
				} else if (resources[i].equals("android.webkit.resource.AUDIO_CAPTURE")) { /* Mic */
					requestSuccess = this.owner.webView.getMomlContext().requestPermission(
							Manifest.permission.RECORD_AUDIO, "webview.audio.permission");
				}
				
				if (!requestSuccess)
				{
					ReflectionUtil.invokeWithoutArgs(this.request, "deny");
					return;
				}
			}
			
			ReflectionUtil.invokeWithArg(this.request, "grant", String[].class, resources);
		}
	}
