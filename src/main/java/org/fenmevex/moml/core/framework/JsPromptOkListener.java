/*
 * OK button of the dialog built in onJsPrompt. At click time it reads the text field inflated from
 * the system js_prompt layout and confirms the JsPromptResult with that text, which becomes the
 * return value of prompt().
 */
package org.fenmevex.moml.core.framework;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.widget.EditText;

	class JsPromptOkListener implements DialogInterface.OnClickListener
	{
		final WebViewChromeClient owner;
		private final JsPromptResult result;
		private final EditText input;
		
		JsPromptOkListener(WebViewChromeClient owner, JsPromptResult result, EditText input)
		{
			this.owner = owner;
			this.result = result;
			this.input = input;
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			String value = this.input.getText().toString();
			result.confirm(value);
		}
	}
