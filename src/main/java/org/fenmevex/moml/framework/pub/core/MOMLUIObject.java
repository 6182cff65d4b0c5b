/*
 * Presents a MOMLUIFrameLayout as a script-facing object, with each call forwarded to a
 * UIFrameLayoutContext bridge. createBridge builds that bridge from the user data, and uiContext
 * is the same bridge cast to its UI type.
 */
package org.fenmevex.moml.framework.pub.core;

import android.widget.FrameLayout;

import org.fenmevex.moml.core.framework.ObjectBridge;
import org.fenmevex.moml.core.framework.UIFrameLayoutContext;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;

public class MOMLUIObject extends MOMLObject {
    /**
     * Field initializers run after the MOMLObject constructor returns, so this cast relies on
     * internal having been set there.
     */
    private UIFrameLayoutContext uiContext = (UIFrameLayoutContext)internal;
    
    @Override
    protected ObjectBridge createBridge(MOMLContext context, Object userData) {
    	// userData must be a MOMLUIFrameLayout, or the cast throws ClassCastException.
    	return new UIFrameLayoutContext((MOMLUIFrameLayout)userData);
    }
    
	public MOMLUIObject(MOMLUIFrameLayout uiControl) {
		super(uiControl.getMomlContext(), uiControl);
	}
	
	public MOMLUIObject findWindow(String windowId) {
		return uiContext.getUIObject(windowId);
	}
	
	public String getElementName() {
		return uiContext.getName();
	}
	
	public FrameLayout getFrameLayout() {
		return uiContext.getView();
	}
	
	public MOMLUIObjectHandler getHandler() {
		return uiContext.getUIObjectHandler();
	}
	
	public String getIdName() {
		return uiContext.getId();
	}
	
	@Override
	public MOMLUIObject getObject(String id, int index) {
		return internal.getObject(id, index);
	}
	
	@Deprecated
	public String runCommand(String cmd, String callerId) {
		return uiContext.runCommand(cmd, callerId);
	}
	
	/**
	 * Same bridge call as runCommand, with a null caller id.
	 */
	public String runScript(String script) {
		return uiContext.runCommand(script, null);
	}
	
	public void setHandler(MOMLUIObjectHandler handler) {
		uiContext.setUIObjectHandler(handler);
	}
	
	public void setUiControl(MOMLUIFrameLayout uiControl) {
		uiContext.setFrameLayout(uiControl);
	}
}
