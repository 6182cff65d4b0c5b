/*
 * Implements the UI component contract with a fixed placeholder view: createView returns a
 * TextView showing a constant label, and setMOMLAttribute, onInitialUpdate and layout do nothing.
 * initBase stores the context, base component, extra value and UI object it is given, and
 * getContext later returns that stored context. Events go to the window given at construction,
 * while getObjectApiInfo, callFunction and getBase return null.
 */
package org.fenmevex.moml.core.framework;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import org.fenmevex.moml.framework.pub.core.MOMLObject;
import org.fenmevex.moml.framework.pub.core.MOMLUIObject;
import org.fenmevex.moml.framework.pub.object.MOMLComponent;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;
import org.fenmevex.moml.framework.pub.ui.MOMLUIComponent;
import org.fenmevex.moml.framework.pub.ui.MOMLUIComponentWindow;

public class CustomUIComponent implements MOMLUIComponent {
	
	private MOMLUIComponentWindow window;
	private Context context;
	private MOMLUIComponent baseComponent;
	private MOMLUIObject uiObject;
	private Object extra;
	
	public CustomUIComponent(MOMLUIComponentWindow window)
	{
		this.window = window;
	}

	@Override
	public void setMOMLAttribute() 
	{
		
	}

	@Override
	public void onInitialUpdate() 
	{
		
	}

	@Override
	public void layout(int left, int top, int right, int bottom) 
	{
		
	}

	@Override
	public View createView(Context context) 
	{
		TextView textView = new TextView(context);
		textView.setText("CustomUIComponent");
		return textView;
	}

	@Override
	public ObjectApiInfo getObjectApiInfo() 
	{
		return null;
	}
	
	@Override
	public String onEvent(String eventName, String... args)
	{
		// The window must be non-null; the event result comes straight from its onEventComponent.
		return window.onEventComponent(eventName, args);
	}
	
	@Override
	public String callFunction(String name, Object... params)
	{
		return null;
	}

	@Override
	public void initBase(Context context, MOMLComponent baseComponent, Object extra, MOMLObject uiObject) 
	{
		this.context = context;
		// Both casts throw ClassCastException unless the arguments are UI subtypes, while null
		// values pass through.
		this.baseComponent = (MOMLUIComponent) baseComponent;
		this.uiObject = (MOMLUIObject)uiObject;
		this.extra = extra;
	}

	@Override
	public MOMLComponent getBase() 
	{
		return null;
	}

	@Override
	public Context getContext() {
		return context;
	}
}
