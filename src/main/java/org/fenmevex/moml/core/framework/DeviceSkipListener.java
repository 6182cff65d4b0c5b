/*
 * Dialog button listener that runs the script in args[1] for the stored device and script context
 * on each click.
 */
package org.fenmevex.moml.core.framework;

import android.content.DialogInterface;

import org.fenmevex.moml.framework.pub.core.ScriptContext;
import org.fenmevex.moml.framework.pub.object.MOMLDevice;

public class DeviceSkipListener
    implements android.content.DialogInterface.OnClickListener
{

    public void onClick(DialogInterface dialog, int which)
    {
        // Index 1 is read without a length check, so args needs at least two elements. Element 0
        // is not read here.
        MOMLDevice.runScript(device, context, args[1]);
    }

    final MOMLDevice device;
    private final ScriptContext context;
    private final String[] args;

    public DeviceSkipListener(MOMLDevice momlDevice, ScriptContext scriptContext, String args[])
    {
        device = momlDevice;
        context = scriptContext;
        this.args = args;
    }
}
