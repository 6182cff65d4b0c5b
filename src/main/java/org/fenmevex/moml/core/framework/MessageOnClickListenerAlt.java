/*
 * Behaves like MessageOnClickListener: any button click delivers the stored Message to its
 * Handler. A Message with no target Handler is skipped rather than sent.
 */
package org.fenmevex.moml.core.framework;

import android.content.DialogInterface;
import android.os.Message;

import org.fenmevex.moml.framework.pub.ui.MOMLWebViewClient;

public class MessageOnClickListenerAlt implements DialogInterface.OnClickListener {
	final MOMLWebViewClient client;
	private final Message message;

	public MessageOnClickListenerAlt(MOMLWebViewClient client, Message message) {
		this.client = client;
		this.message = message;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (message.getTarget() != null)
			message.sendToTarget();
	}
}
