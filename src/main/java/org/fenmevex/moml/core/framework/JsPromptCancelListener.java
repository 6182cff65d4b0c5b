/*
 * Cancel button of the dialog built in onJsPrompt. Cancelling the JsPromptResult makes the page's
 * prompt() return null, and any typed text is discarded.
 */
package org.fenmevex.moml.core.framework;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

	class JsPromptCancelListener implements DialogInterface.OnClickListener
	{
		final WebViewChromeClient owner;
		private final JsPromptResult result;
		
		JsPromptCancelListener(WebViewChromeClient owner, JsPromptResult result)
		{
			this.owner = owner;
			this.result = result;
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			result.cancel();
		}
	}
