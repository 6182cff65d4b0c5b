/*
 * Touch listener that returns true for every event. A view using it therefore reports each touch
 * as handled and does not process touches itself.
 */
package org.fenmevex.moml.core.framework;

import android.view.MotionEvent;
import android.view.View;

import org.fenmevex.moml.framework.pub.object.MOMLApplication;

public class ConsumeTouchListener implements View.OnTouchListener {

	final MOMLApplication application;

	public ConsumeTouchListener(MOMLApplication application)
	{
		this.application = application;
	}

	public boolean onTouch(View view, MotionEvent event)
	{
		return true;
	}
}
