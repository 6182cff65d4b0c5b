/*
 * A two-sided image that flips in 3D: front and back ImageViews fill the control, and only one is
 * visible at a time. applyRotation starts a MOMLUIFlipAnimation over the front angle range around
 * the centre, and FlipAnimationListener reads the back view, back angles, pivot, current angle and
 * duration through the static getters. setMOMLAttribute has to run before applyRotation, setState
 * or updateImage, because it creates both views and parses the angles and duration, defaulting to
 * 0 to 90 for the front, 270 to 360 for the back and 150 for the duration. setState switches the
 * visible side at once, without any animation.
 */
package org.fenmevex.moml.framework.pub.ui;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.fenmevex.moml.core.framework.BaseControlLayout;
import org.fenmevex.moml.core.framework.ElementBuilder;
import org.fenmevex.moml.core.framework.FlipAnimationListener;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;
import org.fenmevex.moml.framework.util.MOMLMisc;

public class MOMLUIFlipImage extends BaseControlLayout {

	private ImageView frontImage, backImage;
	private String frontPath, backPath;

	private float frontStartAngle;
	private float frontEndAngle;
	private float backStartAngle;
	private float backEndAngle;
	private float pivotX;
	private float pivotY;
	private float currentAngle;

	private int duration;

	/**
	 * One listener instance is reused by every rotation this control starts.
	 */
	final private Animation.AnimationListener animationListener = new FlipAnimationListener(MOMLUIFlipImage.this);
	
	public static ObjectApiInfo objApiInfo = null;
	public static ObjectApiInfo getObjectApiInfo() {
		if(MOMLUIFlipImage.objApiInfo == null) {
			MOMLUIFlipImage.objApiInfo = ObjectApiInfo.createObjectApiInfo("FLIPIMAGE", "1.0.0.dev", "1.0.0", "", MOMLUIFlipImage.class.getSuperclass());
			
			MOMLUIFlipImage.objApiInfo.registerMethod( "applyRotation", null, 0, "1.0.0.dev", "1.0.0", "" );
			MOMLUIFlipImage.objApiInfo.registerMethod( "setFrontImg", null, 1, "1.0.0.dev", "1.0.0", "" );
			MOMLUIFlipImage.objApiInfo.registerMethod( "setBackImg", null, 1, "1.0.0.dev", "1.0.0", "" );
			MOMLUIFlipImage.objApiInfo.registerMethod( "setState", null, 1, "1.0.0.dev", "1.0.0", "" );
		}
		return MOMLUIFlipImage.objApiInfo;
	}
	
    @Override
    protected String getDefaultAttrValue(String name)
    {
        // This control defines no default values for any name.
        return null;
    }

	public MOMLUIFlipImage(MOMLContext ctx, MOMLUIFrameLayout parent, ElementBuilder uiElement)	{
		super(ctx, parent, uiElement);	
	}

	// State read by FlipAnimationListener for the second half of the turn.
	public static ImageView getFrontImageView(MOMLUIFlipImage image) {
		return image.frontImage;
	}

	public static ImageView getBackImageView(MOMLUIFlipImage image) {
		return image.backImage;
	}

	public static float getBackStartAngle(MOMLUIFlipImage image) {
		return image.backStartAngle;
	}

	public static float getBackEndAngle(MOMLUIFlipImage image) {
		return image.backEndAngle;
	}

	public static float getPivotX(MOMLUIFlipImage image) {
		return image.pivotX;
	}

	public static float getPivotY(MOMLUIFlipImage image) {
		return image.pivotY;
	}

	public static float getCurrentAngle(MOMLUIFlipImage image) {
		return image.currentAngle;
	}

	public static int getDuration(MOMLUIFlipImage image) {
		return image.duration;
	}

	@Override
	protected void initUIObject() {
		super.initUIObject();
		// Images load only for non-empty paths; the "frontPath" and "backPath" strings go to the
		// loader as property names.
		if ( frontPath != null && !frontPath.equals("") )
		    imageLoader.setImage(getMomlContext(), frontPath, "frontPath", getWidth(), getHeight(), "SHOW");
		
		if ( backPath != null && !backPath.equals("") )
			imageLoader.setImage(getMomlContext(), backPath, "backPath", getWidth(), getHeight(), "SHOW");
	}

	public void applyRotation() {
		// Find the center of image
		pivotX = getWidth() / 2.0f;
		pivotY = getHeight() / 2.0f;
		// Each call starts from angle 0 and pivots at the current centre, e.g. a 200 by 100
		// control pivots at (100, 50).
		currentAngle =  0.0f;

		// Create a new 3D rotation with the supplied parameters
		final MOMLUIFlipAnimation rotation = new MOMLUIFlipAnimation( frontStartAngle, frontEndAngle,  pivotX, pivotY,
								currentAngle, true);
		// The duration is in milliseconds, as Animation expects.
		rotation.setDuration(duration);

		rotation.setAnimationListener(animationListener);

		// The animation runs on this whole layout, not on a single ImageView.
		startAnimation(rotation);	
	}

	public void setBackImg(String backImg) {
		// The image name is resolved against the element's relative path and loaded at once at the
		// current size.
		backPath = MOMLMisc.joinPath(uiElement.getRelativePath(), backImg);
		imageLoader.setImage(getMomlContext(), backPath, "backPath", getWidth(), getHeight(), "SHOW");
	}

	public void setFrontImg(String frontImg) {
		frontPath = MOMLMisc.joinPath(uiElement.getRelativePath(), frontImg);
		imageLoader.setImage(getMomlContext(), frontPath, "frontPath", getWidth(), getHeight(), "SHOW");
	}
	
	@Override
	protected void setMOMLAttribute(){
		super.setMOMLAttribute();
		bindViewListeners(MOMLUIFlipImage.this);

		// Raw attribute values are used here, not script results; a null join result becomes "",
		// so initUIObject skips the load.
		frontPath = MOMLMisc.joinPath(uiElement.getRelativePath(), getAttrValue("frontImg"));
		backPath = MOMLMisc.joinPath(uiElement.getRelativePath(), getAttrValue("backImg"));
		
		if ( frontPath == null)
			frontPath = "";
		if ( backPath == null) 
			backPath = "";
	    
	    frontImage = new ImageView(getWindowContext());
	    backImage = new ImageView(getWindowContext());
	    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	    frontImage.setLayoutParams(params);
	    backImage.setLayoutParams(params);
	    // The back starts hidden, so the front is the side shown first.
	    backImage.setVisibility(View.GONE);
	    addView(frontImage);
	    addView(backImage);
		
	    String frontStartAngleStr = getAttrValue("frontStartAngle");
	    String frontEndAngleStr = getAttrValue("frontEndAngle");
	    String backStartAngleStr = getAttrValue("backStartAngle");
	    String backEndAngleStr = getAttrValue("backEndAngle");
	    
	    // All four angles share one try block, so one bad value resets all four to their defaults,
	    // e.g. frontStartAngle "10" with frontEndAngle "abc" becomes 0 and 90.
	    try {
	    	if (frontStartAngleStr != null) {
		    	frontStartAngle = Float.parseFloat(frontStartAngleStr);
		    }
	    	else {
	    		frontStartAngle = 0.0f;
	    	}
	    	
	    	if (frontEndAngleStr != null) {
		    	frontEndAngle = Float.parseFloat(frontEndAngleStr);
		    }
	    	else {
	    		frontEndAngle = 90.0f;
	    	}
	    	
	    	if (backStartAngleStr != null) {
		    	backStartAngle = Float.parseFloat(backStartAngleStr);
		    }
	    	else {
	    		backStartAngle = 270.0f;
	    	}
	    	
	    	if (backEndAngleStr != null) {
		    	backEndAngle = Float.parseFloat(backEndAngleStr);
			}
	    	else {
	    		backEndAngle = 360.0f;
	    	}   	
	    } catch (NumberFormatException e) {
	    	e.printStackTrace();
	    	
	    	frontStartAngle = 0.0f;
	    	frontEndAngle = 90.0f;
	    	backStartAngle = 270.0f;
	    	backEndAngle = 360.0f;
	    }
		
	    String durationStr = getAttrValue("duration");
	    try {
	 	    // An empty or fractional value such as "1.5" fails to parse and falls back to 150.
	 	    if (durationStr != null)
	 	    	duration = Integer.parseInt(durationStr);
		    else
		    	duration = 150;
	    	
	    	
	    } catch (NumberFormatException e ) {
	    	e.printStackTrace();
	    	duration = 150;
	    }
	}
	
	public void setState(String state) {
		// Only "back" and "front" are acted on; putting the literal first lets a null state fall
		// through to the return, leaving the visibility and attribute unchanged.
		if("back".equals(state)) {
			frontImage.setVisibility(View.GONE);
			backImage.setVisibility(View.VISIBLE);
		} else if("front".equals(state)) {
			frontImage.setVisibility(View.VISIBLE);
			backImage.setVisibility(View.GONE);
		} else return;
		
		super.setAttrValue("state", state);
	}
	
	@Override
	public void updateImage(String url, Drawable image, String propertyName) {
		super.updateImage(url, image, propertyName);
		
		// After the base update, the image view's background is set to the default drawable.
		getImgView().setBackgroundDrawable( defaultDrawable );
		
		// Each side takes the new image only when propertyName equals that side's stored path; if
		// both paths are equal, both sides take it.
		if ( propertyName.equals(frontPath) ) {
			frontImage.setBackgroundDrawable(image);
        }
		
		if ( propertyName.equals(backPath) ) {
			backImage.setBackgroundDrawable(image);
		}
	}


}
