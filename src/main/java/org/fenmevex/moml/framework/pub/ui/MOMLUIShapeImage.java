/*
 * Shows an image as a rounded, optionally filtered background of its image view. updateImage
 * stores the drawable and rereads the roundValue, roundRect, filterType, defaultImg and gradient
 * attributes. It then picks one of three renderings by defaultImg: a '#' color becomes a rounded
 * gradient bitmap, null shows the drawable as loaded, and anything else is rounded and filtered.
 * imageFilter later reapplies a chosen filter from the stored settings.
 */
package org.fenmevex.moml.framework.pub.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import org.fenmevex.moml.core.framework.ElementBuilder;
import org.fenmevex.moml.core.framework.ImageEffects;
import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;

public class MOMLUIShapeImage extends MOMLUIImage {

	private ImageEffects shapeDrawer = null;
	public static ObjectApiInfo objApiInfo;
	private MOMLContext context = null;
	private String roundValue = "0";
	private String[] roundRect = {"true","true","true","true"};

	private Bitmap defaultBitmap = null;
	private Bitmap roundedBitmap = null;
	private String defaultImg = null;

	public MOMLUIShapeImage(MOMLContext context, MOMLUIFrameLayout parent, ElementBuilder momlElement) {
		super(context, parent, momlElement);
		this.shapeDrawer = new ImageEffects(getWindowContext());
		this.context = context;
	}

	private String[] splitString(String inputString,String expression) {
		return inputString.split(expression);
	}

	public static ObjectApiInfo getObjectApiInfo() {
		if (objApiInfo == null) {
			objApiInfo = ObjectApiInfo.createObjectApiInfo("SHAPEIMAGE", "1.1.2", "1.1.2", "", 
					MOMLUIShapeImage.class.getSuperclass());
			objApiInfo.registerMethod("imageFilter", null, 1, "1.1.2", "1.1.2", "");
		}
		return objApiInfo;
	}


	/**
	 * Builds a two-state drawable with the pressed entry first and the not-pressed (negated) entry
	 * second, since a StateListDrawable uses the first entry that matches.
	 */
	public StateListDrawable bitmapImageChange(Bitmap bitmapDefaultImg, Bitmap bitmapPressedImg){
		BitmapDrawable defaultImageDrawable = new BitmapDrawable(bitmapDefaultImg);
		BitmapDrawable pressedImageDrawable = new BitmapDrawable(bitmapPressedImg);

		StateListDrawable bd = new StateListDrawable();

		bd.addState(new int[]{android.R.attr.state_pressed},pressedImageDrawable);
		bd.addState(new int[]{-android.R.attr.state_pressed},defaultImageDrawable);

		return bd;
	}

	@Override
	public void imageFilter(String filterType){
		// Does nothing for a color defaultImg or before updateImage has set one; roundValue and
		// roundRect are the values updateImage last read.
		if (this.defaultImg!=null && this.defaultImg.charAt(0)!='#') {
			Drawable resultDrawable = this.shapeDrawer.applyFilterToDrawable(this.context, this.defaultDrawable,this.roundValue, this.roundRect, filterType);
			getImgView().setBackgroundDrawable(resultDrawable);
		}
	}

	@Override
	public void updateImage(String imagePath, Drawable drawable, String imageKey) {
		super.setImageByKey(imagePath, drawable); 
		if (getAttrValue("roundValue") != null && !getAttrValue("roundValue").isEmpty()) {
			roundValue = getAttrValue("roundValue");
		}
		String filterType = getAttrValue("filterType");
		if (getAttrValue("roundRect") != null) {
			roundRect = splitString(getAttrValue("roundRect"), ",");
		}
		this.defaultImg = getAttrValue("defaultImg");
		String gradientCoefficient = getAttrValue("gradient");
		
		CallContext callContext = new CallContext(this);
		Drawable resultDrawable = null;
		// A color spec yields a gradient bitmap at the MOML size, rounded with no filter, so
		// filterType is ignored here.
		if (this.defaultImg!=null && this.defaultImg.charAt(0)=='#') {
			GradientDrawable defaultGradient = this.shapeDrawer.createGradientDrawable(this.defaultImg, gradientCoefficient);
			this.defaultBitmap = this.shapeDrawer.drawableToBitmap(defaultGradient, (int)getMOMLWidth(callContext), (int)getMOMLHeight(callContext));
			this.roundedBitmap = this.shapeDrawer.applyFilterToBitmap(this.context, this.defaultBitmap, roundValue, roundRect, null);
			resultDrawable = new BitmapDrawable(getResources(), this.roundedBitmap);
			getImgView().setBackgroundDrawable(resultDrawable);
		}else if (this.defaultImg==null || this.defaultImg.charAt(0)=='#') {
			getImgView().setBackgroundDrawable(this.defaultDrawable);
		} else {
			// A loaded image is rounded and filtered as a drawable; with no drawable the
			// background stays as it was.
			if (this.defaultDrawable != null) {
				resultDrawable = this.shapeDrawer.applyFilterToDrawable(this.context, this.defaultDrawable, roundValue, roundRect, filterType);
				getImgView().setBackgroundDrawable(resultDrawable);
			}
		}
		// Auto-size measuring runs after the background is set, and then the image path is
		// recorded.
		measureIfAutoSize(getImgView());
		super.setImagePath(imagePath, imageKey);
	}

}
