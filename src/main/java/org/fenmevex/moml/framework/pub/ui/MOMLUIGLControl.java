/*
 * Embeds an OpenGL surface and hands script function calls and texture data to one lazily created
 * GlControlRenderer. Each attach to a window runs attachSurfaceView, which creates the
 * MomlGLSurfaceView and registers it with the context's surfaceManager, or swaps in a new one.
 * Texture URLs queue ImageLoadThread requests, and startNextRequest starts the newest one when the
 * active count allows. The static accessors let code outside the class change that count and
 * trigger the next start. Helper methods decode, fit and resize bitmaps and read data-source rows.
 */
package org.fenmevex.moml.framework.pub.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;
import android.view.ViewGroup;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.fenmevex.moml.core.framework.BaseControlLayout;
import org.fenmevex.moml.core.framework.ElementBuilder;
import org.fenmevex.moml.core.framework.FullySkippingInputStream;
import org.fenmevex.moml.core.framework.GatedLog;
import org.fenmevex.moml.core.framework.GlControlRenderer;
import org.fenmevex.moml.core.framework.MomlGLSurfaceView;
import org.fenmevex.moml.core.framework.PathType;
import org.fenmevex.moml.core.framework.ScriptParser;
import org.fenmevex.moml.core.framework.ImageLoadThread;
import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.FunctionHandler;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.datasource.DataSourceManager;
import org.fenmevex.moml.framework.pub.datasource.XpathManager;
import org.fenmevex.moml.framework.util.MOMLMisc;

/**
 * Hosts an OpenGL surface whose drawing and script functions go to a GlControlRenderer; textures
 * load on background ImageLoadThread threads, throttled by activeRequests.
 */
public class MOMLUIGLControl extends BaseControlLayout implements FunctionHandler
{
	 /**
	  * Replaced on every attachSurfaceView after the first; onLayout, onPause and requestRender
	  * use it directly.
	  */
	 private MomlGLSurfaceView glSurfaceView;
	 private boolean initialized = false;
	 
	 /**
	  * Created on first use by obtainRenderer and kept across surface replacements.
	  */
	 GlControlRenderer renderer;
	 
	 /**
	  * startNextRequest increments it; it is lowered only through setActiveRequests or reset by
	  * clearTextLoadingRequest.
	  */
	 private int activeRequests;
	 /**
	  * Queue of unstarted requests, taken from the end, so the newest request starts first.
	  */
	 private ArrayList pendingRequests = new ArrayList();
	 
	 private static HashMap textureCache;
	 
	 public MOMLUIGLControl(MOMLContext momlContext, MOMLUIFrameLayout parentLayout, ElementBuilder rootElement)
	 {
		super(momlContext, parentLayout, rootElement);
	 }
	 
	 /**
	  * These static accessors expose the request count, the next-start step and the surface to
	  * code outside this class.
	  */
	 public static int getActiveRequests(MOMLUIGLControl control)
	 {
		 return control.activeRequests;
	 }
	 
	 public static void setActiveRequests(MOMLUIGLControl control, int active)
	 {
		 control.activeRequests = active;
	 }
	 
	 public static void dispatchNextRequest(MOMLUIGLControl control)
	 {
		 control.startNextRequest();
	 }
	 
	 public static MomlGLSurfaceView getGlSurfaceView(MOMLUIGLControl control)
	 {
		 return control.glSurfaceView;
	 }
	 
	 private synchronized void startNextRequest()
	 {
		// Starts at most one request per call, chosen from the end of the queue. If the limit for
		// that request's path is reached, it stays queued until a later call. Example: with 1
		// active, a storage request waits, while a network request starts because its limit is 4.
		int i = pendingRequests.size() - 1;
		if (i < 0) { return ; }
		ImageLoadThread request = (ImageLoadThread) pendingRequests.get(i);
		// Storage and embedded images load one at a time, others up to four at once.
		int opportunities = 4;
		if (isSerialLoadPath(request.imageName)) opportunities = 1;
		if (activeRequests < opportunities) {
			activeRequests++;
			pendingRequests.remove(i);
			request.setPriority(Thread.MIN_PRIORITY);
			request.start();
		}
	 }
	 
	 /**
	  * A base-URL path is joined with the application base URL before the embed check; the storage
	  * check uses the path as given.
	  */
	 private boolean isSerialLoadPath(String path) {
		 String fullPath = path;
		 if(MOMLMisc.matchesUrlType(PathType.BASEURL, path)) {
			 fullPath = MOMLMisc.joinPath(this.getMomlContext().getApplicationInfo().getBaseUrl(), path);
		 }
		 return (MOMLMisc.matchesUrlType(PathType.STORAGE, path) || MOMLMisc.matchesUrlType(PathType.EMBED, fullPath));
	}

	 /**
	  * Returns the same bitmap when it already fits. Otherwise it scales into the box keeping the
	  * aspect ratio, and cross-multiplying picks the limiting side. Example: 400x200 into 100x100
	  * gives 400*100 > 100*200, so the height becomes 100*200/400 = 50, for a 100x50 result.
	  */
	 public static Bitmap createFitScaledBitmap(Bitmap bmp, int displayWidth, int displayHeight)
	 {
		int bmpHeight = bmp.getHeight();
		int bmpWidth = bmp.getWidth();
		
		if (bmpWidth <= displayWidth && bmpHeight <= displayHeight) {
			return bmp;
		}
		
		if ((bmpWidth * displayHeight) > (displayWidth * bmpHeight)) {
			displayHeight = (displayWidth * bmpHeight) / bmpWidth;
		} else {
			displayWidth = (displayHeight * bmpWidth) / bmpHeight;
		}
		bmp = Bitmap.createScaledBitmap(bmp, displayWidth, displayHeight, true);
		
		return bmp;
	 }
	 
	 public static GlControlRenderer getRenderer(MOMLUIGLControl control)
	 {
		 return control.obtainRenderer();
	 }
	 
	 /**
	  * One renderer per control, created on demand so that calls made before attach still find
	  * one.
	  */
	 private GlControlRenderer obtainRenderer()
	 {
		 if (renderer == null) {
			 renderer = new GlControlRenderer(this);
		 }
		 return renderer;
	 }
	 
	 @Override
	 protected String getDefaultAttrValue(String attrName)
	 {
		 // No attribute has a default value for this control.
		 return null;
	 }
	 
	 @Override
	 public boolean callObjectFunction(String functionName, Return value, Object[] args)
	 {
		 // Forwards the function name, return holder and arguments unchanged and returns the
		 // renderer's result.
		 return obtainRenderer().callObjectFunction(functionName, value, args);
	 }
	 
	 public synchronized void clearTextLoadingRequest()
	 {
		 // Drops queued requests and sets the count to zero; threads already started are not
		 // touched here.
		 pendingRequests.clear();
		 activeRequests = 0;
	 }

	 public void controlInitFinished()
	 {
		 // Marks the renderer ready, which onLayout checks, and asks for a frame, since the
		 // surface draws only on request.
		 obtainRenderer().markReady();
		 glSurfaceView.requestRender();
	 }
	 
	 /**
	  * The first attach creates the surface, registers it, sets surfaceManager's surface state to
	  * false and honours zOrderTop. Later attaches build a new surface around the same renderer,
	  * keep the view that changeSurfaceView returns, and remove the old one. In both cases the
	  * surface renders when dirty and fills this control.
	  */
	 public void attachSurfaceView()
	 {
		 if (glSurfaceView == null) {
			 glSurfaceView = new MomlGLSurfaceView(this.getWindowContext(), obtainRenderer());
			 
			 this.getMomlContext().surfaceManager.addSurfaceView(glSurfaceView);
			 this.getMomlContext().surfaceManager.setSurfaceViewState(false);
			 if (MOMLMisc.equalsOrBothEmpty(uiElement.getAttrValue("zOrderTop"), "true")) {
				 glSurfaceView.setZOrderOnTop(true);
			 }
		 } else {
			 MomlGLSurfaceView oldSurfaceView = glSurfaceView;
			 glSurfaceView = new MomlGLSurfaceView(this.getWindowContext(), renderer);
			 glSurfaceView = (MomlGLSurfaceView)this.getMomlContext().surfaceManager.changeSurfaceView(oldSurfaceView, glSurfaceView);
			 this.removeView(oldSurfaceView);
		 }
		 
		 glSurfaceView.setFocusable(true);
		 
		 glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		 
		 ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				 ViewGroup.LayoutParams.MATCH_PARENT,
				 ViewGroup.LayoutParams.MATCH_PARENT);
		 this.addView(glSurfaceView, lp);
	 }
	 
     public void functionExecute(String functionName) {
	        GatedLog.logDebug("MOMLUIGLControl", "function : " + functionName);
	        
	        runAction(functionName);
	    }
     
     public String[] getDataList(String windowNo, String xpath)
     {
    	 // Returns one string per row of dataSourceId2. For each row it sets the current row and
    	 // evaluates the xpath stored in the attribute named by the xpath argument; an empty data
    	 // source gives an empty array.
    	 int count = DataSourceManager.getDataSourceNodeSize(getMomlContext().getId(), dataSourceId2);
    	 String[] result = new String[count];
    	 for (int i = 0; i < count; ++i) {
    		 XpathManager log = new XpathManager();
    		 log.setCurrentRow(getMomlContext().getId(), dataSourceId2, i);
    		 result[i] = log.xpathEvaluate(getMomlContext().getId(), getAttrValue(xpath));
    	 }
    	 return result;
     }
     
     public Bitmap getImageResource(String path)
     {
    	 // Opens the path through a ScriptParser for this control and decodes it, closing the
    	 // stream once it has been opened. A null stream or any exception yields null.
    	 try {
    		 CallContext ctx = new CallContext(this);
        	 ScriptParser scriptParser = new ScriptParser(getMomlContext(), ctx);
        	 
        	 InputStream in = scriptParser.openResource(path);
        	 if (in != null) {
        		 try {
        			 return BitmapFactory.decodeStream(new FullySkippingInputStream(in));
        		 } finally {
        			 try {
        				 in.close();
        			 } catch (Exception closeError) {
        				 closeError.printStackTrace();
        			 }
        		 }
        	 }
    	 } catch (Exception e) {
    		 e.printStackTrace();
    	 }
    	 return null;
     }
     
     @Override
     protected void onAttachedToWindow()
     {
    	 super.onAttachedToWindow();
    	 // Every attach runs attachSurfaceView, so a control attached again gets a fresh surface.
    	 this.attachSurfaceView();
     }
     
     @Override
     protected void onLayout(boolean changed, int left, int top, int right, int bottom)
     {
    	 super.onLayout(changed, left, top, right, bottom);
    	 if (renderer.isReady() && (right == 0 || bottom == 0)) {
    		 // Keep the surface at a minimal valid size while this view has no width or height.
    		 glSurfaceView.layout(0, 0, 1, 1);
    	 }
     }
     
     public void onPause()
     {
    	 // Passes the pause straight to the surface view.
    	 glSurfaceView.onPause(); 
     }
     
     public void registerProperty(String propertyName)
     {
    	 GatedLog.logDebug("MOMLUIGLControl", "registerProperty " + propertyName);
     }
     
     public void requestRender()
     {
    	 glSurfaceView.requestRender();
     }
     
     public synchronized void requestTexture(int slotIndex, String url, int textureWidth, int textureHeight)
     {
    	 // Empty URLs and zero sizes are dropped. Otherwise the URL is resolved against the
    	 // element's relative path and queued for the given texture slot, and one start is
    	 // attempted.
    	 if (!MOMLMisc.isNotEmpty(url)) return;
    	 if (textureWidth == 0 || textureHeight == 0) return;
    	 
    	 String absoluteUrl = MOMLMisc.resolveUrl(uiElement.getRelativePath(), url);
    	 pendingRequests.add(new ImageLoadThread(this, slotIndex, absoluteUrl, textureWidth, textureHeight));
    	 startNextRequest();
     }
     
     /**
      * Scales to newW x newH by way of percentages and returns null if either side rounds down to
      * 0. Example: 200x100 to 50x40 gives onePercentW 2, percentW 25 and width 50, then
      * onePercentH 1, percentH 40 and height 40.
      */
     public Bitmap resizingBmp(Bitmap oBmp, int newW, int newH)
     {
    	 int oWidth = oBmp.getWidth();
    	 int oHeight = oBmp.getHeight();
    	 
    	 float onePercentW = (float)oWidth / 100;
    	 float onePercentH = (float)oHeight / 100;
    	 
    	 float oPersentW = newW / onePercentW;
    	 float oPersentH = newH / onePercentH;
    	 
    	 float tmpHeight = (float)oHeight * (oPersentH / 100);
    	 int scaledWidth = (int)((float)oWidth * (oPersentW / 100));
    	 int scaledHeight = (int)tmpHeight;
    	 
    	 if (scaledWidth == 0 || scaledHeight == 0) return null;
    	 
    	 return Bitmap.createScaledBitmap(oBmp, scaledWidth, scaledHeight, true);
     }
     
     public void setDataSource(String dataSourceId)
     {
    	 // A null id is ignored; otherwise the base binds the data source with a CallContext for
    	 // this control.
    	 if (dataSourceId == null) return;
    	 CallContext ctx = new CallContext(this);
    	 super.setDataSource(ctx, dataSourceId);
     }
     
     @Override
     protected void setMOMLAttribute()
     {
    	 super.setMOMLAttribute();
     }
     
     public void setTexture(int[] image)
     {
    	 // Passes the image array straight to the renderer's native control, creating the renderer
    	 // if needed.
    	 obtainRenderer().nativeControl.setTexture(image);
     }
}
