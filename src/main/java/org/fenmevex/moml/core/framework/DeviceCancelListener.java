package org.fenmevex.moml.core.framework;

import android.content.DialogInterface;

import org.fenmevex.moml.framework.pub.core.ScriptContext;
import org.fenmevex.moml.framework.pub.object.MOMLDevice;

public class DeviceCancelListener
    implements android.content.DialogInterface.OnClickListener
{

    /**
     * Ignores the button index and always runs args[1]. args needs at least two elements, or the
     * click throws ArrayIndexOutOfBoundsException.
     */
    public void onClick(DialogInterface dialoginterface, int what)
    {
        MOMLDevice.runScript(device, context, args[1]);
    }

    final MOMLDevice device;
    private final ScriptContext context;
    private final String[] args;

    public DeviceCancelListener(MOMLDevice momldevice, ScriptContext scriptcontext, String args[])
    {
        device = momldevice;
        context = scriptcontext;
        this.args = args;
    }
}
