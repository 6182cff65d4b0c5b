/*
 * OK button of the JavaScript alert dialog built in onJsAlert. Confirming the JsResult lets the
 * page's blocked alert() call return.
 */
package org.fenmevex.moml.core.framework;

import android.content.DialogInterface;
import android.webkit.JsResult;

	class JsAlertOkListener implements DialogInterface.OnClickListener
	{
		final WebViewChromeClient owner;
		private final JsResult result;
		
		JsAlertOkListener(WebViewChromeClient owner, JsResult result)
		{
			this.owner = owner;
			this.result = result;
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			this.result.confirm();
		}
	}
