/*
 * Dialog cancel listener that delivers a prepared Message to its Handler when the dialog is
 * cancelled. If the Message has no target Handler, the check skips delivery instead of failing.
 */
package org.fenmevex.moml.core.framework;

import android.content.DialogInterface;
import android.os.Message;

import org.fenmevex.moml.framework.pub.ui.MOMLWebViewClient;

public class MessageOnCancelListener implements DialogInterface.OnCancelListener {
	final MOMLWebViewClient client;
	private final Message message;

	public MessageOnCancelListener(MOMLWebViewClient client, Message message) {
		this.client = client;
		this.message = message;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		if (message.getTarget() != null)
			message.sendToTarget();
	}
}
