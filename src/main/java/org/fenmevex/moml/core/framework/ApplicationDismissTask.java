/*
 * Runnable that calls MOMLApplication.showLockScreen for the stored application and name with the
 * flag false.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.object.MOMLApplication;

public class ApplicationDismissTask implements Runnable
{
	final MOMLApplication application;
	private final String name;

	public ApplicationDismissTask(MOMLApplication application, String aName)
	{
		this.application = application;
		name = aName;
	}

	public void run()
	{
		MOMLApplication.showLockScreen(application, name, false);
	}
}
