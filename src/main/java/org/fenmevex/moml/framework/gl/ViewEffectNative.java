/*
 * Passes a view effect's setup values, its offset and its render request to private native
 * methods, unchanged. No handle is kept, so the calls carry nothing that tells one instance from
 * another. init takes the design orientation, the flavor, the view and effect sizes, and four
 * margins.
 */
package org.fenmevex.moml.framework.gl;

public class ViewEffectNative {

	// The native library libjni-moml-gl is absent (see GlNativeStandIn): these calls do nothing.
	private void nativeCalc(float offset) { }
	private void nativeInit(boolean isDesignLandscape, String flavor, int viewWidth, int viewHeight, int effectWidth, int effectHeight, int marginLeft, int marginTop, int marginRight, int marginBottom) { }
	private void nativeRender() { }
	
	public static String logTag = "ViewEffectNative";

	public ViewEffectNative()
	{
		
	}
	
	public void render()
	{
		nativeRender();
	}
	
	public void calc(float offset)
	{
		nativeCalc(offset);
	}
	
	public void init(boolean isDesignLandscape, String flavor, int viewWidth, int viewHeight, int effectWidth, int effectHeight, int marginLeft, int marginTop, int marginRight, int marginBottom)
	{
		nativeInit(isDesignLandscape, flavor, viewWidth, viewHeight, effectWidth, effectHeight, marginLeft, marginTop, marginRight, marginBottom);
	}
}
