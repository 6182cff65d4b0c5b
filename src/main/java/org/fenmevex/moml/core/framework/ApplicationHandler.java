/*
 * Handler that refreshes the application's progress bar each time it receives message code 0.
 */
package org.fenmevex.moml.core.framework;

import android.os.Handler;
import android.os.Message;

import org.fenmevex.moml.framework.pub.object.MOMLApplication;

public class ApplicationHandler extends Handler
{

	final MOMLApplication application;
		
	/**
	 * The no-argument Handler constructor binds to the calling thread's Looper, so messages are
	 * handled on that thread.
	 */
	public ApplicationHandler(MOMLApplication application)
	{
		super();
		this.application = application;
	}

	@Override
	public void handleMessage(Message msg)
	{
		// Only code 0 is accepted. Any other what value throws NullPointerException before the
		// refresh happens.
		if (msg.what != 0)
			throw new NullPointerException();
		MOMLApplication.refreshProgressBar(application);
		super.handleMessage(msg);
	}
}
