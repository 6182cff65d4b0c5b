/*
 * Wraps one MOML frame layout for the object bridge, exposing its handler, element name, id and
 * view, and forwarding commands to control layouts. getUIObject resolves an id path from the
 * wrapped layout. It creates the target's MOMLUIObject on the first request and reuses it
 * afterwards.
 */
package org.fenmevex.moml.core.framework;

import android.widget.FrameLayout;

import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLUIObject;
import org.fenmevex.moml.framework.pub.core.MOMLUIObjectHandler;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;

public class UIFrameLayoutContext extends ObjectBridge {
	public MOMLUIFrameLayout frameLayout;

	public UIFrameLayoutContext(MOMLUIFrameLayout frameLayout) {
		super(frameLayout.getMomlContext(), frameLayout);
		this.frameLayout = frameLayout;
	}

	public MOMLUIObjectHandler getUIObjectHandler() {
		return frameLayout.uiObjectHandler;
	}
	
	public void setUIObjectHandler(MOMLUIObjectHandler uiObjectHandler) {
		frameLayout.uiObjectHandler = uiObjectHandler;
	}


	/**
	 * Only this class's field changes; the object passed to the bridge constructor is not touched
	 * here.
	 */
	public void setFrameLayout(MOMLUIFrameLayout frameLayout) {
		this.frameLayout = frameLayout;
	}


	public String getName() {
		return frameLayout.uiElement.getName();
	}
	
	public String runCommand(String action, String parameters) {
		MOMLUIFrameLayout frameLayout = this.frameLayout;
		if (frameLayout instanceof BaseControlLayout) {
			return ((BaseControlLayout) frameLayout).runCommand(action, parameters);
		}
		// Layouts that are not controls accept no commands and yield an empty string.
		return "";
	}
	
	public String getId() {
		return frameLayout.id;
	}

	public MOMLUIObject getUIObject(String idPath) {
		// Resolution goes through the UI manager with this layout as the context; no match gives
		// null.
		CallContext context = new CallContext(frameLayout);
		MOMLUIFrameLayout uiFrameLayout = frameLayout.getMomlContext().getUIManager()
			.findUIViewInContext(context, idPath, false);
		if (uiFrameLayout != null) {
			if (null == uiFrameLayout.uiObject) {
				uiFrameLayout.uiObject = new MOMLUIObject(uiFrameLayout);
			}
			return uiFrameLayout.uiObject;
		} else {
			return null;
		}
	}

	public FrameLayout getView() {
		return frameLayout;
	}
}
