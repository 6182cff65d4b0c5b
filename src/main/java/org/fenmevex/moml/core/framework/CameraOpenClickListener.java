/*
 * Click listener that opens the held camera control each time the view it is attached to is
 * clicked.
 */
package org.fenmevex.moml.core.framework;

import android.view.View;

import org.fenmevex.moml.framework.pub.ui.MOMLUICamera;

public class CameraOpenClickListener implements View.OnClickListener
{
	final MOMLUICamera camera;
	public CameraOpenClickListener(MOMLUICamera c)
	{
	    camera = c;
	}
	
	public void onClick(View v)
	{
	    camera.open();
	}
}
