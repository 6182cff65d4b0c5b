/*
 * Hosts a custom component inside a MOML control layout; the context's component manager creates
 * the component from the element name. The constructor builds the component and adds its view.
 * After that, initialization, attribute passes, layout, function calls and incoming events are all
 * forwarded to it. Events travel the other way through onEventComponent, which reaches the base
 * class's fireEvent without going through the override here.
 */
package org.fenmevex.moml.framework.pub.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.fenmevex.moml.core.framework.BaseControlLayout;
import org.fenmevex.moml.core.framework.CustomUIComponent;
import org.fenmevex.moml.core.framework.ElementBuilder;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.MOMLUIObject;
import org.fenmevex.moml.framework.pub.object.MOMLComponent;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;

public class MOMLUIComponentWindow extends BaseControlLayout {

	private CustomUIComponent componentHost = null;
	private MOMLUIComponent component = null;
	
	public MOMLUIComponentWindow(MOMLContext context,
			MOMLUIFrameLayout parent, ElementBuilder element) {
		super(context, parent, element);
		componentHost = new CustomUIComponent(this);
		// Makes sure a MOMLUIObject exists, since the next line hands it to the component manager.
		if(uiObject == null) uiObject = new MOMLUIObject(this);
		component = context.getComponentManager().createUIComponent(element.getName(), componentHost, uiObject);
		View componentView = component.createView(getContext());
		// A component may supply no view, and then nothing is added.
		if(componentView != null) addView(componentView);
	}
	
	@Override
	protected void initUIObject() {
		super.initUIObject();
		// Runs only after the base initialization has finished.
		component.onInitialUpdate();
	}

	public String callFunction(String functionStr, Object... params) {
		return component.callFunction(functionStr, params);
	}

	@Override
	public String fireEvent(String eventType, String... parameters) {
		// Overridden so that events sent to this window go to the component instead of the base
		// handlers.
		return component.onEvent(eventType, parameters);
	}

	public MOMLComponent getBase() {
		return component.getBase();
	}
	
	public MOMLComponent getComponent() {
		return component;
	}
	
	public ObjectApiInfo getComponentObjectApiInfo() {
		return component.getObjectApiInfo();
	}
	
	@Override
	public void momlUpdateLayout() {
		super.momlUpdateLayout();
		ViewGroup.LayoutParams layoutParams = getLayoutParams();
		// Position comes from the left and top margins when the parent uses frame or linear layout
		// params, and is 0,0 for any other params. Width and height are passed as stored, so
		// MATCH_PARENT or WRAP_CONTENT arrive as their negative constants.
		if(layoutParams instanceof FrameLayout.LayoutParams) {
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)layoutParams;
			component.layout(params.leftMargin, params.topMargin, layoutParams.width, layoutParams.height);
		} else if(layoutParams instanceof LinearLayout.LayoutParams) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)layoutParams;
			component.layout(params.leftMargin, params.topMargin, layoutParams.width, layoutParams.height);
		} else {
			component.layout(0, 0, layoutParams.width, layoutParams.height);
		}
	}
	
	public String onEventComponent(String eventType, String... parameters) {
		// Calls the base fireEvent directly, which skips the override above that would send the
		// event straight back to the component.
		return super.fireEvent(eventType, parameters);
	}
	
	@Override
	protected void setMOMLAttribute() {
		// The base attributes are applied before the component applies its own.
		super.setMOMLAttribute();
		component.setMOMLAttribute();
	}

}
