/*
 * Bridges a MOMLUIGLControl and a native GL control identified by an integer handle. Methods
 * facing the native side pass the stored handle to private native calls. The other methods serve
 * as callbacks and forward to the owning control. create must run first, because it stores the
 * control and obtains the handle; callbacks that arrive before it dereference a null control.
 */
package org.fenmevex.moml.framework.gl;

import java.util.ArrayList;

import org.fenmevex.moml.core.framework.EventRunnable;
import org.fenmevex.moml.core.framework.GatedLog;
import org.fenmevex.moml.framework.core.MOMLElement;
import org.fenmevex.moml.framework.pub.core.FunctionHandler;
import org.fenmevex.moml.framework.pub.core.FunctionHandler.Return;
import org.fenmevex.moml.framework.pub.ui.MOMLUIGLControl;

public class MOMLUIGLControlNative implements FunctionHandler{

	public MOMLUIGLControl 			control;
	
	int handle;
	private static String logTag = "MOMLUIGLControlNative";
	
	// The native library libjni-moml-gl is absent: these calls go to GlNativeStandIn.
	private boolean nativeCallObjectFunction(int handle, String funcName, Object[] returnValue, Object[] params) { return GlNativeStandIn.callObjectFunction(funcName); }
    private int nativeCreate(MOMLElement element) { return GlNativeStandIn.create(); }
    private void nativeInit(int handle, MOMLElement element, int width, int height) { GlNativeStandIn.init(this); }
    private void nativeOnTouchEvent(int handle, String type, int x, int y) { }
    private void nativeRender(int handle) { }
    private void nativeSetTexture(int handle , int[] textures) { }
    private void nativeOnDestroy(int handle) { }
    
	/**
	 * Each parameter is turned into text with toString, so {1, true} reaches the native side as
	 * "1" and "true". The one-element outReturn array lets the callee write a result. That result
	 * is copied back into returnValue as a String only when the call returns true.
	 */
	@Override
	public boolean callObjectFunction(String funcName, Return returnValue, Object[] params) {
		
		Object[] outReturn = {returnValue.value};
		ArrayList inputParams = new ArrayList();
		
		for(int i=0;i<params.length;i++)
			inputParams.add(params[i].toString());
		
		boolean result = nativeCallObjectFunction(handle , funcName, outReturn, inputParams.toArray());
		
		if(result){
			
			returnValue.value = (String)outReturn[0];
		}
		
		return result;
	}
	
	public void controlInitFinished() {
		
		this.control.controlInitFinished();
	}

	/**
	 * For a null control, create logs and returns, leaving the handle at 0 and the control field
	 * unset.
	 */
	public void create(MOMLUIGLControl control)
	{
		if(control == null) {
			GatedLog.logInfo(logTag, "Parent Class is null");
			return;
		}
		
		this.control = control;
		handle = nativeCreate(control.uiElement);
	}
	
	public void functionExecute(String at_function) {
    	
    	this.control.functionExecute(at_function);
    }
	
	public String getAttrValue(String key) {
		return this.control.getAttrValue(key);
	}
	
	public String[] getDataList(String windowNo, String xpath) {
		return this.control.getDataList(windowNo, xpath);
	}
	
    public void init(int viewWidth, int viewHeight){
    	
    	// create may have returned early without storing a control, so init checks again before
    	// passing control.uiElement on.
    	if(this.control == null) {
    		
    		GatedLog.logInfo(logTag, "Parent Class is null");
    		return;
    	}
    	
    	nativeInit(handle , this.control.uiElement, viewWidth, viewHeight);
    }
    
	public void onDestroy() {
		nativeOnDestroy(handle);
	}

	/**
	 * Wraps the event in an EventRunnable and hands it to post on the control's handler instead of
	 * running it in the caller.
	 */
	public void onEvent(String at_event) {
		EventRunnable runnable = new EventRunnable(this, at_event);
		this.control.getHandler().post(runnable);
	}
    
	public void onTouchEvent(String touch_type, int x, int y)
	{
		nativeOnTouchEvent(handle, touch_type, x, y);
	}
    
    public void render() {
    	nativeRender(handle);
    }
    
    public void requestRender() {
    	
    	control.requestRender();
    }

    public void requestTexture(int textureId, String source, int width, int height) {
    	control.requestTexture(textureId, source, width, height);
    }
    
    public void setAttrValue(String key, String value) {
    	
        control.setAttrValue(key, value);
    }
    
    public void setDataSource(String at_resource) {
    	// Any exception from the control is printed and swallowed, so callers never see a failure.
    	try {
			this.control.setDataSource(at_resource);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    public void setTexture(int[] textures)
    {
    	nativeSetTexture(handle , textures);
    }
}
