/*
 * Dialog button listener that launches a stored target through AppLauncher.launchTarget, using the
 * launcher and call context captured when it was built.
 */
package org.fenmevex.moml.core.framework;

import android.content.DialogInterface;

import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.object.appLauncher.AppLauncher;

public class AppLauncherClickListener
    implements android.content.DialogInterface.OnClickListener
{

    /**
     * The dialog and which are ignored, so every button this listener is attached to launches the
     * same target.
     */
    public void onClick(DialogInterface dialog, int which)
    {
    	AppLauncher.launchTarget(launcher, context, target);
    }

    final AppLauncher launcher;
    private final CallContext context;
    private final String target;
    public AppLauncherClickListener(AppLauncher appLauncher, CallContext callContext, String targetName)
    {
        super();
        launcher = appLauncher;
        context = callContext;
        target = targetName;
    }	
}
