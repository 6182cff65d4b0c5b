/*
 * Activity result handler that forwards each result to an Exec, together with the launcher and the
 * launcher's context.
 */
package org.fenmevex.moml.core.framework;

import android.content.Intent;

import org.fenmevex.moml.framework.pub.core.MOMLActivityResultHandler;
import org.fenmevex.moml.framework.pub.object.appLauncher.AppLauncher;
import org.fenmevex.moml.framework.pub.object.appLauncher.Exec;

public class AppLauncherResultHandler extends MOMLActivityResultHandler
{
	final AppLauncher launcher;
	private final Exec exec;

	public AppLauncherResultHandler(AppLauncher launcher, Exec exec)
	{
		this.launcher = launcher;
		this.exec = exec;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// With a null exec, the result is dropped without error. Otherwise requestCode, resultCode
		// and data pass through unchanged.
		if (exec != null)
			exec.onActivityResult(launcher.getMomlContext(), launcher, requestCode, resultCode, data);
	}
}
