/*
 * Wraps one GL transition effect behind an integer handle. init stores the handle returned by
 * nativeInit, and calc, render and done pass that handle back, so before init they receive the
 * field's default of 0. timeCurve is static and needs no handle: it maps an input time through the
 * named timing function.
 */
package org.fenmevex.moml.framework.gl;

public class MOMLTransitionNative {
	
	int handle;
	
	// The native library libjni-moml-gl is absent: these calls go to GlNativeStandIn.
	private void nativeRender(int handle) { }
	private void nativeCalc(int handle, float progress) { }
	private int nativeInit(String flavor, String direction, int viewWidth, int viewHeight, int fromTexture, int toTexture) { return GlNativeStandIn.create(); }
	private void nativeDone(int handle) { }
	private static float nativeTimeCurve(float time, String at_timingfunction) { return GlNativeStandIn.timeCurve(time, at_timingfunction); }
	
    public MOMLTransitionNative()
    {
    	// nop
    }
    
    public void render()
    {
    	nativeRender(handle);
    }
    
    public void calc(float progress)
    {
    	nativeCalc(handle, progress);
    }
    
    public void init(String flavor, String direction, int width, int height, int fromTexture, int toTexture)
    {
    	handle = nativeInit(flavor, direction, width, height, fromTexture, toTexture);
    }
    
    public void done()
    {
    	nativeDone(handle);
    }
    
    public static float timeCurve(float inputTime, String at_timingfunction)
    {
    	return nativeTimeCurve(inputTime, at_timingfunction);
    }
    
}
