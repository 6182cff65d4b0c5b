/*
 * Runnable that calls MOMLApplication.hideLockScreen for the stored application and name with the
 * flag false.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.object.MOMLApplication;

public class ApplicationSuspendTask implements Runnable
{
	final MOMLApplication application;
	private final String name;

	public ApplicationSuspendTask(MOMLApplication application, String aName)
	{
		this.application = application;
		name = aName;
	}

	public void run()
	{
		MOMLApplication.hideLockScreen(application, name, false);
	}
}
