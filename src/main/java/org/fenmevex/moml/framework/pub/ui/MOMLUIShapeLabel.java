/*
 * Paints the label's image-view background from the defaultImg attribute each time updateImage
 * delivers a new image. A value starting with "#" becomes a gradient drawable shaped by the
 * gradient attribute, which is drawn into a bitmap at the control's MOML size and then rounded
 * using roundValue and roundRect. A missing defaultImg restores the stored default drawable, and
 * any other value filters that default drawable with filterType. The parent's image key is set
 * before this work and its image path after it.
 */
package org.fenmevex.moml.framework.pub.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import org.fenmevex.moml.core.framework.ElementBuilder;
import org.fenmevex.moml.core.framework.ImageEffects;
import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;

/**
* MOMLUIShapeLabel
*
*/
public class MOMLUIShapeLabel extends MOMLUILabel {
	private ImageEffects drawableHelper = null;
	private MOMLContext momlContext2 = null;
	/**
	 * Bitmaps from the most recent color-based update, replaced on each such call.
	 */
	private Bitmap gradientBitmap=null;
	private Bitmap roundBitmap=null;
	
	/**
	 * Constructor of MOMLUIShapeLabel
	 */
	public MOMLUIShapeLabel(MOMLContext momlContext, MOMLUIFrameLayout parent, ElementBuilder element) {
		super(momlContext, parent, element);

		// With a defaultImg given, the control's own background is cleared so only the painted
		// image-view background shows.
		if( element.getAttrValue("defaultImg")!=null )
			getCtrlView().setBackgroundColor(Color.TRANSPARENT);
		drawableHelper = new ImageEffects(getWindowContext());
		momlContext2 = momlContext;
	}

	private String[] splitString(String str, String ch)
	{
		return str.split(ch);
	}
	@Override
	public void updateImage(String key, Drawable drawable, String resizedPath) {

		super.setImageByKey(key, drawable);

		String filterType = getAttrValue("filterType");

		// A missing or empty roundValue gives a radius of "0".
		String radius = (getAttrValue("roundValue") != null && !getAttrValue("roundValue").isEmpty()) ? getAttrValue("roundValue") : "0";
		String []roundRect = new String[]{"true", "true", "true", "true"};
		// roundRect is split on commas into one flag per entry, e.g. "true,false,true,false";
		// without it every corner flag is "true".
		if(getAttrValue("roundRect") != null)
			roundRect = splitString(getAttrValue("roundRect"), ",");
		
		String color = getAttrValue("defaultImg");
		String path = getAttrValue("gradient");
		
		CallContext cc = new CallContext(this);
		GradientDrawable gd;

		Drawable newDrawable = null;

		if(color!=null && color.charAt(0)=='#') {
			gd = this.drawableHelper.createGradientDrawable(color, path);

			gradientBitmap = this.drawableHelper.drawableToBitmap(gd, (int)getMOMLWidth(cc), (int)getMOMLHeight(cc));
			// For the color case no filterType is passed, only the radius and corner flags.
			roundBitmap = this.drawableHelper.applyFilterToBitmap(momlContext2, gradientBitmap, radius, roundRect, null);

			newDrawable = new BitmapDrawable(getResources(), roundBitmap);
			getImgView().setBackgroundDrawable(newDrawable);
		} else if( color == null || color.charAt(0)=='#' ) {
			getImgView().setBackgroundDrawable(defaultDrawable);
		} else if( defaultDrawable != null ) {
			newDrawable = this.drawableHelper.applyFilterToDrawable(momlContext2, defaultDrawable, radius, roundRect, filterType);

			getImgView().setBackgroundDrawable(newDrawable);
		}

		super.setImagePath(key, resizedPath);
	}

}
