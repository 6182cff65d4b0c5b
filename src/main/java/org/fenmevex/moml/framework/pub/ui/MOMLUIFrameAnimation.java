/*
 * Drives a timed frame-by-frame animation inside one ImageView. initUIObject builds the frame list
 * from a numbered src pattern running from first to last, or else from ITEM children, and then
 * either starts playback or shows frame 0. nextFrame moves currentFrame and loads that frame. Once
 * the frame's image is stored through updateImage and storeFrameImage, scheduleNextFrame posts a
 * FrameAdvanceTask after the frame's duration, and frameScheduled blocks a second post while it is
 * set. Visibility changes go through handleImageRequest, which sets or clears hidden and tells the
 * image loader to show or hide the frames.
 */
package org.fenmevex.moml.framework.pub.ui;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Locale;

import org.fenmevex.moml.core.framework.BaseControlLayout;
import org.fenmevex.moml.core.framework.ElementBuilder;
import org.fenmevex.moml.core.framework.FrameImageTask;
import org.fenmevex.moml.core.framework.FrameEntry;
import org.fenmevex.moml.core.framework.FrameAdvanceTask;
import org.fenmevex.moml.core.framework.StateDrawableBuilder;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;
import org.fenmevex.moml.framework.util.MOMLMisc;

/**
 * Plays a sequence of images in one ImageView, each shown for its own duration. currentFrame is -1
 * while stopped; frame images load on demand and are cached in their FrameEntry.
 */
public class MOMLUIFrameAnimation extends BaseControlLayout {
	
	/**
	 * Request types passed to the image loader; handleImageRequest treats IMG_CACHE_SHOW as show
	 * and any other value as hide.
	 */
	public static final String IMG_CACHE_HIDE = "HIDE";
	public static final String IMG_CACHE_SHOW = "SHOW";
	/**
	 * Built lazily by getObjectApiInfo and shared by every instance.
	 */
	public static ObjectApiInfo objApiInfo = null;
	
	/**
	 * Bound used by loadFrame, nextFrame and scheduleNextFrame; initUIObject finally sets it to
	 * frames.size().
	 */
	private int frameCount = 0;
	/**
	 * loadFrame returns early when asked for this same index, so setting it to -1 makes the next
	 * load go through.
	 */
	private int currentFrame = -1;
	private boolean running;
	private boolean hidden;
	private ArrayList frames;
	private ImageView imageView;
	
	/**
	 * While true, scheduleNextFrame posts nothing; code outside the class reads and writes it
	 * through the static accessors below.
	 */
	private boolean frameScheduled;
	/**
	 * Set by remove(); after that, loadFrame, loadCurrentFrameImage and scheduleNextFrame do
	 * nothing.
	 */
	private boolean removed;
	
	/**
	 * Id of the constructing thread; updateImage compares against it to decide whether to post to
	 * handler.
	 */
	long uiThreadId = Thread.currentThread().getId();
	/**
	 * A no-argument Handler binds to the constructing thread's Looper, so work posted from other
	 * threads runs there.
	 */
	Handler handler = new Handler();
	
	public MOMLUIFrameAnimation(MOMLContext momlContext, MOMLUIFrameLayout parentLayout, ElementBuilder element) {
		super(momlContext, parentLayout, element);
		this.imageView = new ImageView(this.getContext());
		this.addView(this.imageView);
		
		this.frames = new ArrayList();
	}
	
	/**
	 * Only keys of the form frameAnimation_N fill in frame N. If N is the current frame of a
	 * running animation, the countdown to the next frame starts only now. Example: key
	 * frameAnimation_3 with currentFrame 3 and running posts a task after frames[3].duration. The
	 * current frame is redrawn when its own image or the pressedImg image arrives, so the pressed
	 * overlay is rebuilt around the current frame.
	 */
	private void storeFrameImage(String key, Drawable drawable, String source)
	{
		super.setImageByKey(key, drawable);
		int index = frameIndexOfKey(key);
		if (index != -1) {
			FrameEntry frameData = (FrameEntry) this.frames.get(index);
			frameData.drawable = drawable;
			frameData.ready = true;
			if (this.currentFrame == index && this.running) {
				scheduleNextFrame();
			}
		}
		if (this.currentFrame >= 0) {
			if (this.currentFrame == index || key.equals("pressedImg")) {
				FrameEntry currentFrameData = (FrameEntry) this.frames.get(this.currentFrame);
				this.setFrameDrawable(currentFrameData.drawable);
			}
		}
		
		// The path is recorded for every key, frame or not, after the drawable is handled.
		super.setImagePath(key, source);
	}
	
	/**
	 * Static bridge to the private storeFrameImage, with the target instance as the first
	 * argument.
	 */
	public static void applyFrameImage(MOMLUIFrameAnimation anim, String key, Drawable drawable, String source)
	{
		anim.storeFrameImage(key, drawable, source);
	}
	
	public static void setFrameScheduled(MOMLUIFrameAnimation anim, boolean val)
	{
		anim.frameScheduled = val;
	}
	
	public static boolean getFrameScheduled(MOMLUIFrameAnimation anim)
	{
		return anim.frameScheduled;
	}
	
	public static boolean getHidden(MOMLUIFrameAnimation anim)
	{
		return anim.hidden;
	}
	
	/**
	 * Turns a cache key back into a frame index: frameAnimation_12 gives 12, while pressedImg,
	 * frameAnimation_x or any other key gives -1.
	 */
	private int frameIndexOfKey(String key)
	{
		if (key.startsWith("frameAnimation_")) {
			try {
				return Integer.parseInt(key.substring("frameAnimation_".length()));
			} catch (NumberFormatException nfe) {
				return -1;
			}				
		}
		return -1;
	}
	
	/**
	 * Posts exactly one advance after the current frame's duration. It declines when the view is
	 * removed or hidden, when a post is pending, or when currentFrame is outside 0 to
	 * frameCount-1. Example: with duration 100 on the current frame, the task runs about 100 ms
	 * later.
	 */
	private void scheduleNextFrame()
	{
		if (this.removed) return;
		if (this.hidden) return;
		if (this.frameScheduled) return;
		if (this.currentFrame < 0 || this.frameCount <= this.currentFrame)
			return;
		FrameEntry frameData = (FrameEntry) this.frames.get(this.currentFrame);
		Handler handler = new Handler();
		handler.postDelayed(new FrameAdvanceTask(this), frameData.duration);
		this.frameScheduled = true;
	}
	
	/**
	 * Asks the loader again for the current frame under its frameAnimation_N key, sized to this
	 * view's layout parameters.
	 */
	private void loadCurrentFrameImage()
	{
		if (this.removed || this.currentFrame < 0)
			return;
		FrameEntry frameData = (FrameEntry) this.frames.get(this.currentFrame);
		String key = "frameAnimation_" + this.currentFrame;
		imageLoader.setImage(this.getMomlContext(), frameData.imagePath, key,
			  this.getLayoutParams().width, 
			  this.getLayoutParams().height,
			  IMG_CACHE_SHOW);
	}
	
	/**
	 * A show request clears hidden, reloads the current frame and, if running, resumes scheduling.
	 * Any other type sets hidden, which halts scheduling, and passes the type to the loader for
	 * every frame key.
	 */
	private void handleImageRequest(String requestType)
	{
		if (requestType.equals(IMG_CACHE_SHOW)) {
			// hidden is cleared before scheduling, because scheduleNextFrame refuses to
			// schedule while hidden.
			this.hidden = false;
			
			this.loadCurrentFrameImage();
			if (this.running) {
				this.scheduleNextFrame();
			}						
		} else {
			this.hidden = true;
			
			for (int i = 0; i < this.frameCount; i++) {
				FrameEntry frameData = (FrameEntry) this.frames.get(i);
				String key = "frameAnimation_" + i;
				imageLoader.loadImageWithMode(frameData.imagePath, key, requestType);
			}
		}
	}
	
	/**
	 * Builds once the script-facing API: start and stop map to animationStart and animationStop
	 * with no arguments, and autoStart and repeat are registered as properties.
	 */
	public static ObjectApiInfo getObjectApiInfo()
	{
		if (MOMLUIFrameAnimation.objApiInfo == null) {
			String private_version = "1.1.2";
			String public_version = "1.0.5";;
			objApiInfo = ObjectApiInfo.createObjectApiInfo("FRAMEANIMATION", private_version, public_version, "", MOMLUIFrameAnimation.class.getSuperclass());
			objApiInfo.registerMethod("start", "animationStart", 0, "1.0.5", "1.0.5", "");
			objApiInfo.registerMethod("stop", "animationStop", 0, "1.0.5", "1.0.5", "");
			objApiInfo.registerProperty("autoStart", null, "1.1.2", "1.1.2", "");
			objApiInfo.registerProperty("repeat", null, "1.1.2", "1.1.2", "");
 		}
		return MOMLUIFrameAnimation.objApiInfo;
	}
	
	/**
	 * With this default, an element without autoStart starts playing at initialisation.
	 */
	@Override
	protected String getDefaultAttrValue(String attrName) {
		if (attrName.equals("autoStart")) return "true";
		return super.getDefaultAttrValue(attrName);
	}
	
	@Override
	protected void initUIObject() {
		super.initUIObject();
		// Provisional value, overwritten from frames.size() once the list is built.
		this.frameCount = this.uiElement.getItemSize();
		int duration = MOMLMisc.toInt(this.getAttrValue("duration"));
		// A zero or negative duration falls back to 100 ms; this value is also the default for
		// ITEM frames.
		if (duration <= 0)
			duration = 100;
		String src = this.getAttrValue("src");
		if (MOMLMisc.isNotEmpty(src)) {
			int firstSerial = MOMLMisc.toInt(this.getAttrValue("first"));
			int lastSerial = MOMLMisc.toInt(this.getAttrValue("last"));
			// Numbered mode makes one frame per serial from first to last inclusive, and Locale.US
			// keeps the formatted number independent of the device locale. Example: first 1 and
			// last 3 give count 2 and three frames from the pattern with 1, 2 and 3. A last below
			// first builds none.
			int count = lastSerial - firstSerial;
			if (count >= 0) {
				String pattern = MOMLMisc.resolveUrl(this.uiElement.getRelativePath(), src);
				int i = firstSerial;
				while (i <= lastSerial) {
					String url = String.format(Locale.US, pattern, Integer.valueOf(i));
					if (url != null && !url.equals("")) {
						FrameEntry frameData = new FrameEntry(this);
						frameData.imagePath = url;
						frameData.duration = duration;
						frameData.ready = false;
						this.frames.add(frameData);
					}
					i++;
				}
			}
		}
		// ITEM children are read only when the numbered pattern produced no frames; an ITEM whose
		// duration is zero or less takes the element-level duration.
		if (this.frames.size() == 0) {
			for (int i = 0; i < this.uiElement.getItemSize(); i++) {
				ElementBuilder child = (ElementBuilder) this.uiElement.getItem(i);
				if (MOMLMisc.equalsOrBothEmpty(child.getName(), "ITEM")) {
					String itemSrc = child.getAttrValue("src");
					itemSrc = MOMLMisc.resolveUrl(this.uiElement.getRelativePath(), itemSrc);
					if (itemSrc != null && !itemSrc.equals("")) {
						FrameEntry frameData = new FrameEntry(this);
						frameData.imagePath = itemSrc;
						frameData.duration = MOMLMisc.toInt(child.getAttrValue("duration"));
						frameData.ready = false;
						if (frameData.duration <= 0)
							frameData.duration = duration;
						this.frames.add(frameData);
					}
				}
			}
		}
		this.frameCount = this.frames.size();
		String visibleD = this.getAttrValue("visible");
		// When visible, autoStart either starts playback or only shows frame 0. When not visible,
		// an autoStart animation is just marked running at frame 0 without loading, so a later
		// show request loads and schedules it.
		if (visibleD == null || visibleD.equals("visible")) {
			String autoStart = this.getAttrValue("autoStart");
			if (autoStart == null || autoStart.equals("true")) {
				this.animationStart();
			} else {
				this.loadFrame(0);
			}
		} else {
			String autoStart = this.getAttrValue("autoStart");
			if (autoStart == null || autoStart.equals("true")) {
				this.running = true;
				this.currentFrame = 0;
			}
		}
		// An invisible ancestor also counts as hidden, which keeps scheduleNextFrame idle until a
		// show request clears it.
		if (!MOMLMisc.isVisibleInHierarchy(this)) {
			this.hidden = true;
		}
	}
	
	@Override
	protected void onVisibilityChanged(BaseControlLayout targetView, int visibility, int changedVisiblity1, int changedVisiblity2) {
		super.onVisibilityChanged(targetView, visibility, changedVisiblity1, changedVisiblity2);
		// Ignored before the initial update. After that, show needs this view and both changed
		// visibilities at 0 (View.VISIBLE); anything else hides.
		if (!this.initialUpdated)
			return;
		String requestType = null;
		if (visibility == 0 && changedVisiblity1 == 0 && changedVisiblity2 == 0) {
			requestType = IMG_CACHE_SHOW;
		} else {
			requestType = IMG_CACHE_HIDE;
		}
		this.handleImageRequest(requestType);
	}
	
	/**
	 * Advances from currentFrame, so a stopped animation at -1 begins at frame 0.
	 */
	public void animationStart()
	{
		if (this.running)
			return;
		this.running = true;
		this.nextFrame();
	}
	
	/**
	 * Resetting currentFrame to -1 makes the next animationStart begin again at frame 0.
	 */
	public void animationStop()
	{
		this.running = false;
		this.currentFrame = -1;
	}
	
	/**
	 * Types 2 and 3 report getImgView's measured width and height; other types keep the base
	 * result.
	 */
	@Override
	public float getMOMLAutoSize(int type) 
	{
		float result = super.getMOMLAutoSize(type);
		if (type == 2) {
			result = this.getImgView().getMeasuredWidth(); 
		} else if (type == 3) {
			result = this.getImgView().getMeasuredHeight();
		}
		return result;
	}
	
	/**
	 * Ignores removed views, out-of-range numbers and the frame already current. currentFrame is
	 * set before the load, so storeFrameImage recognises the arriving image as current. A cached
	 * drawable is shown at once; otherwise the image is requested.
	 */
	public void loadFrame(int frameNo)
	{
		if (this.removed || frameNo < 0 || frameNo >= this.frameCount || this.currentFrame == frameNo) {
			return;
		}
		this.currentFrame = frameNo;
		FrameEntry frameData = (FrameEntry) this.frames.get(frameNo);
		if (frameData.drawable == null) {
			String key = "frameAnimation_" + frameNo;
			imageLoader.setImage(
				this.getMomlContext(),
				frameData.imagePath,
				key,
				this.getLayoutParams().width,
				this.getLayoutParams().height,
				IMG_CACHE_SHOW);
		} else {
			this.setFrameDrawable(frameData.drawable);
		}
		
	}
	
	/**
	 * At the end, an empty repeat or repeat false stops the animation; otherwise it wraps to 0.
	 * Example: with 5 frames at currentFrame 4, the next number 5 becomes 0 under repeat and stops
	 * without it. Scheduling happens here only if the drawable is already cached; otherwise
	 * storeFrameImage schedules once the image loads.
	 */
	public void nextFrame()
	{
		int nextFrameNo = this.currentFrame + 1;
		if (nextFrameNo >= this.frameCount) {
			String repeat = this.getAttrValue("repeat");
			if (!MOMLMisc.isNotEmpty(repeat) || repeat.equals("false")) {
				this.currentFrame = -1;
				this.running = false;
			}
			nextFrameNo = 0;
		}
		if (this.running) {
			this.loadFrame(nextFrameNo);
			if (this.currentFrame >= 0 && ((FrameEntry) this.frames.get(this.currentFrame)).drawable != null) {
				this.scheduleNextFrame();
			}
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}
	
	@Override
	public void remove()
	{
		// Set before the base removal so that later load or schedule calls return early.
		this.removed = true;
		super.remove();
	}
	
	/**
	 * Left empty: children of this element are read only as frame definitions in initUIObject.
	 */
	@Override
	public void setChildElement(ElementBuilder element, String uid, int index) {}
	
	/**
	 * A frame is wrapped with the pressed image by StateDrawableBuilder only when pressedImg is
	 * non-empty and pressedDrawable is loaded. The result goes on the ImageView background, not
	 * its source image.
	 */
	public void setFrameDrawable(Drawable framDrawable) {
		Drawable drawable = null;
		String pressedImgKey = this.getAttrValue("pressedImg");
		if (pressedImgKey != null && !pressedImgKey.equals("") && this.pressedDrawable != null) {
			drawable = (new StateDrawableBuilder()).createFocusDrawable(framDrawable, this.pressedDrawable);
		} else {
			drawable = framDrawable;
		}
		this.imageView.setBackgroundDrawable(null);
		this.imageView.setBackgroundDrawable(drawable);
	}
	
	@Override
	protected void setMOMLAttribute() {
		// Registers the animation attributes for script parsing and attaches this control's view
		// listeners to the inner ImageView.
		super.setMOMLAttribute();
		this.parseLayoutAttrScript("autoStart");
		this.parseLayoutAttrScript("repeat");
		this.parseLayoutAttrScript("duration");
		this.parseLayoutAttrScript("src");
		this.parseLayoutAttrScript("first");
		this.parseLayoutAttrScript("last");
		this.bindViewListeners(this.imageView);
	}
	
	@Override
	public void setMomlVisibility(String value) {
		super.setMomlVisibility(value);
		// Only resolved values of visible and invisible trigger a show or hide request. A null
		// argument, or any other resolved visibility, leaves the animation state alone.
		if (value != null) {
			String visibility = this.getMomlVisibility();
			String requestType = null;
			if (visibility.equals("visible")) {
				requestType = IMG_CACHE_SHOW;
			} else if (visibility.equals("invisible")) {
				requestType = IMG_CACHE_HIDE;
			} else {
				return;
			}
			this.handleImageRequest(requestType);
		}
	}
	
	@Override
	public void updateImage(final String key, Drawable drawable, final String source)
	{
		// Calls from other threads are posted to handler wrapped in FrameImageTask. On the
		// constructing thread, the drawable gets roundCornerImage and is stored directly.
		if (Thread.currentThread().getId() != uiThreadId) {
			handler.post(new FrameImageTask(this).prepare(key, drawable, source));
		} else {
			drawable = super.roundCornerImage(drawable);
			storeFrameImage(key, drawable, source);
		}
	}
}
