/*
 * Provides a button control that reuses the label control with button defaults. Text is centred
 * and padded by default, and alignment strings gain horizontal and vertical centring when they
 * lack them. The control view is created lazily as a font-fitting button that fills the base
 * group. When the default image is set without a pressed image, a darkened copy becomes the
 * pressed state, and both are combined into a state-list background.
 */
package org.fenmevex.moml.framework.pub.ui;

import android.graphics.LightingColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import org.fenmevex.moml.core.framework.ElementBuilder;
import org.fenmevex.moml.core.framework.FontFitButton;
import org.fenmevex.moml.core.framework.GatedLog;
import org.fenmevex.moml.core.framework.StateDrawableBuilder;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;
import org.fenmevex.moml.framework.util.MOMLMisc;

public class MOMLUIButton extends MOMLUILabel {
	public static ObjectApiInfo objApiInfo;

    public MOMLUIButton(MOMLContext context, MOMLUIFrameLayout parent, ElementBuilder element) {
        super(context, parent, element);
    }
    
    /**
     * Creates the API info on the first call and caches it in the static field, so later calls
     * return the same object. It is built from the superclass of this class.
     */
    public static ObjectApiInfo getObjectApiInfo() {
            if(objApiInfo != null) {
                    return objApiInfo;
            }
            objApiInfo = ObjectApiInfo.createObjectApiInfo("BUTTON", "1.1.0", "1.0.0", "", MOMLUIButton.class.getSuperclass());
            return objApiInfo;
    }


    @Override
    protected String getDefaultAttrValue(String param) {
    	// Only these two attributes differ from the label's defaults, and every other attribute
    	// falls through.
    	if (param.equals("textAlign")) {
    		return "center";
    	} else if (param.equals("padding")) {
    		return "5,5,5,5";
    	} else {
    		return super.getDefaultAttrValue(param);
    	}
    }
    
	@Override
	protected String applyDefaultAlign(String param) {
		String ret = param;
		if (MOMLMisc.containsParam(param, "center")) {
			return ret;
		} else if (
				!MOMLMisc.containsParam(param, "hCenter") && 
				!MOMLMisc.containsParam(param, "left") && 
				!MOMLMisc.containsParam(param, "right")
				) {
			ret = param + "|hCenter";
		}
		
		if (
				!MOMLMisc.containsParam(ret, "vCenter") && 
				!MOMLMisc.containsParam(ret, "top") && 
				!MOMLMisc.containsParam(ret, "bottom")
				) {
			ret = ret + "|vCenter";
		}
		
		return ret;
	}

	@Override
	public Button getCtrlView() {
		// Created on first access and added to the base group once, and later calls return the
		// cached view.
		if (ctrlView == null) {
			ctrlView = new FontFitButton(this, getWindowContext());
	        this.getBaseGroupView().addView(ctrlView);
	        getCtrlView().setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 
					FrameLayout.LayoutParams.MATCH_PARENT));
	        getCtrlView().setIncludeFontPadding(false);
		}
		
		return (Button)ctrlView;
	}
    
	/**
     * set MOML Attribute
     */
    @Override
    protected void setMOMLAttribute() {
    	super.setMOMLAttribute();    
    }
    
	@Override
	public void setOnClickListener(View.OnClickListener l) {
		GatedLog.logDebug("Event", "Button");
		getCtrlView().setOnClickListener(l);
	}

	@Override
	public void updateImage(String key, Drawable drawable, String path) {
		Drawable image = super.roundCornerImage(drawable);
		super.setImageByKey(key, image);
		StateDrawableBuilder buttonDrawable = new StateDrawableBuilder();
		
		// A pressed image is derived only for the default image and only when no pressedImg
		// attribute is set.
		if (key.equals("defaultImg") 
				&& !MOMLMisc.isNotEmpty(getAttrValue("pressedImg"))) {
			if (image instanceof BitmapDrawable) {
				BitmapDrawable br = (BitmapDrawable) image;
				
				// A new drawable over the same bitmap, so setting the color filter leaves the
				// default drawable untinted.
				BitmapDrawable newDrawable = new BitmapDrawable(br.getBitmap());
				// Multiplies each RGB channel by 0xcc/0xff, so 255 becomes 204, and adds 1 to
				// blue, giving a darker pressed copy with unchanged alpha.
				newDrawable.setColorFilter(new LightingColorFilter(0xffcccccc, 0x000001));
				pressedDrawable = new ButtonDrawable(newDrawable);
			}
			
			// Clearing the default image also drops the derived pressed image.
			if (image == null) {
				pressedDrawable = null;
			}
			
		}
		// Combines the inherited default and pressed drawables into one state-list background for
		// the image view.
		StateListDrawable smoothDrawable = buttonDrawable.createFocusDrawable(defaultDrawable, pressedDrawable);
		
		getImgView().setBackgroundDrawable(smoothDrawable);
		
		super.setImagePath(key, path);
		
	}

}
