/*
 * Runnable that calls MOMLApplication.showLockScreen for the stored application and name with the
 * flag true.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.object.MOMLApplication;

public class ApplicationLaunchTask implements Runnable
{
	final MOMLApplication application;
	private final String name;

	public ApplicationLaunchTask(MOMLApplication application, String aName)
	{
		this.application = application;
		name = aName;
	}

	public void run()
	{
		MOMLApplication.showLockScreen(application, name, true);
	}
}
