package org.fenmevex.moml.framework.pub.ui;

import android.content.Context;
import android.view.View;

import org.fenmevex.moml.framework.pub.object.MOMLComponent;

/**
 * A component that is a MOML tag: it gives the view its window shows, takes the window's
 * attributes, layout and events.
 */
public interface MOMLUIComponent extends MOMLComponent {
	public View createView(Context context);
	public void setMOMLAttribute();
	public void onInitialUpdate();
	public void layout(int left, int top, int right, int bottom);
	public String onEvent(String eventName, String... args);
}
