/*
 * Adapts a callback that receives one Uri to the WebView's callback that expects a Uri array. A
 * Uri is wrapped in a one-element array, while null is passed on as null, so the page sees the
 * selection as cancelled.
 */
package org.fenmevex.moml.core.framework;

import android.net.Uri;
import android.webkit.ValueCallback;

	class UriCallbackAdapter implements ValueCallback
	{
		final FileChooserRunnable owner;
		private final ValueCallback uriCallback;
		
		UriCallbackAdapter(FileChooserRunnable owner, ValueCallback uriCallback)
		{
			this.owner = owner;
			this.uriCallback = uriCallback;
		}
		
		public void deliverUri(Uri uri)
		{
			Uri[] result = null;
			if (uri != null)
				result = new Uri[]{uri};
			this.uriCallback.onReceiveValue(result);
		}
		
		@Override
		public void onReceiveValue(Object value)
		{
			Uri laminatedUri = (Uri)value;
			deliverUri(laminatedUri);
		}
	}
