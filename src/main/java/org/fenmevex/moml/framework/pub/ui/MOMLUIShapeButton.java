/*
 * Draws a button whose background is a state drawable of rounded, optionally filtered bitmaps for
 * the default and pressed states. Each updateImage call stores the new drawable, may derive a
 * tinted pressed image, and rereads the shape attributes. It then renders each state to a bitmap
 * at the MOML size, from either a '#' color gradient or the loaded drawable, rounds and filters it
 * through ImageEffects, and sets the result on the image view. The four bitmap fields keep the
 * latest renders.
 */
package org.fenmevex.moml.framework.pub.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;
import android.view.View;

import org.fenmevex.moml.core.framework.ElementBuilder;
import org.fenmevex.moml.core.framework.ButtonDrawableWrapper;
import org.fenmevex.moml.core.framework.ImageEffects;
import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.util.MOMLMisc;

public class MOMLUIShapeButton extends MOMLUIButton {

	private ImageEffects shapeDrawer = null;
	private MOMLContext context = null;
	private String roundValue = "0";
	private String[] roundRect = {"true","true","true","true"};

	private Bitmap defaultBitmap = null;
	private Bitmap defaultRoundedBitmap = null;
	private Bitmap pressedBitmap = null;
	private Bitmap pressedRoundedBitmap = null;

	public MOMLUIShapeButton(MOMLContext context, MOMLUIFrameLayout parent, ElementBuilder momlElement) {
		super(context, parent, momlElement);
		// When a defaultImg is given, the control view's own background is cleared to transparent,
		// so only the shape drawn later shows.
		if (momlElement.getAttrValue("defaultImg") != null) {
			getCtrlView().setBackgroundColor(Color.TRANSPARENT);
		}
		this.shapeDrawer = new ImageEffects(getWindowContext());
		this.context = context;
	}

	private String[] splitString(String inputString,String expression) {
		return inputString.split(expression);
	}

	@Override
	protected void initUIObject() {
		super.initUIObject();
	}

	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		// Every registration is logged, and the listener goes on the control view rather than on
		// this layout.
		Log.d("Event", "Button");
		getCtrlView().setOnClickListener(listener);
	}

	@Override
	public void updateImage(String imagePath, Drawable drawable, String imageKey) {
		super.setImageByKey(imagePath, drawable);
		// Without a pressedImg, a pressed state is made from the default image by wrapping its
		// bitmap again with a LightingColorFilter tint; this happens only for the defaultImg key
		// and only for BitmapDrawable images.
		if (imagePath.equals("defaultImg") && MOMLMisc.isNotEmpty(getAttrValue("pressedImg")) == false) {
			if (drawable instanceof BitmapDrawable) {
				Bitmap pressedImage = ((BitmapDrawable)drawable).getBitmap();
				BitmapDrawable tempDrawable = new BitmapDrawable(getResources(), pressedImage);
				tempDrawable.setColorFilter(new LightingColorFilter(0xFFCCCCCC, 0x00000001));
				pressedDrawable = new ButtonDrawableWrapper(this, tempDrawable);
			}
		}

		StateListDrawable bitmapDrawable = null;

		if (getAttrValue("roundValue") != null && !getAttrValue("roundValue").isEmpty()) {
			roundValue = getAttrValue("roundValue");
		}
		
		String defaultFilterType = getAttrValue("defaultFilterType");
		String pressedFilterType = getAttrValue("pressedFilterType");
		String gradientCoefficient = getAttrValue("gradient");
		
		// roundRect is a comma list, so "true,false,true,false" gives four entries; when the
		// attribute is absent the field keeps its last value, which starts as four "true".
		if (getAttrValue("roundRect") != null) {
			roundRect = splitString(getAttrValue("roundRect"), ",");
		}
		String defaultImg = getAttrValue("defaultImg");
		String pressedImg = getAttrValue("pressedImg");
		
		CallContext callContext = new CallContext(this);
		// Both state drawables must exist; otherwise the background is left as it was and only the
		// image path is recorded below.
		if (this.defaultDrawable != null && this.pressedDrawable != null) {
			// A '#'-prefixed defaultImg is a color spec turned into a gradient; with no pressedImg
			// the pressed state reuses it, so both states look the same.
			if (defaultImg!=null && defaultImg.charAt(0) == '#') {
				if (pressedImg==null || pressedImg.isEmpty()) {
					pressedImg = defaultImg;
				}
				GradientDrawable defaultGradientDrawable = this.shapeDrawer.createGradientDrawable(defaultImg, gradientCoefficient);
				this.defaultBitmap = this.shapeDrawer.drawableToBitmap(defaultGradientDrawable, (int)getMOMLWidth(callContext), (int)getMOMLHeight(callContext));
				this.defaultRoundedBitmap = this.shapeDrawer.applyFilterToBitmap(this.context, this.defaultBitmap, roundValue, roundRect, null);
				// Gradient-based states are rounded with a null filter type, while a loaded
				// pressed image gets pressedFilterType instead.
				if (pressedImg.charAt(0) == '#') {
					GradientDrawable pressedGradient = this.shapeDrawer.createGradientDrawable(pressedImg, gradientCoefficient);
					this.pressedBitmap = this.shapeDrawer.drawableToBitmap(pressedGradient, (int)getMOMLWidth(callContext), (int)getMOMLHeight(callContext));
					this.pressedRoundedBitmap = this.shapeDrawer.applyFilterToBitmap(this.context, this.pressedBitmap, roundValue, roundRect, null);
				} else {
					this.pressedBitmap = this.shapeDrawer.drawableToBitmap(this.pressedDrawable, (int)getMOMLWidth(callContext), (int)getMOMLHeight(callContext));
					this.pressedRoundedBitmap = this.shapeDrawer.applyFilterToBitmap(this.context, this.pressedBitmap, roundValue, roundRect, pressedFilterType);
				}
			} else {
				// Each bitmap is rendered at the MOML width and height, truncated to int, before
				// it is rounded and filtered.
				this.defaultBitmap = this.shapeDrawer.drawableToBitmap(this.defaultDrawable, (int)getMOMLWidth(callContext), (int)getMOMLHeight(callContext));
				this.defaultRoundedBitmap = this.shapeDrawer.applyFilterToBitmap(this.context, this.defaultBitmap, roundValue, roundRect, defaultFilterType);
				if (pressedImg != null && !pressedImg.isEmpty() && pressedImg.charAt(0) == '#') {
					GradientDrawable pressedGradient = this.shapeDrawer.createGradientDrawable(pressedImg, gradientCoefficient);
					this.pressedBitmap = this.shapeDrawer.drawableToBitmap(pressedGradient, (int)getMOMLWidth(callContext), (int)getMOMLHeight(callContext));
					this.pressedRoundedBitmap = this.shapeDrawer.applyFilterToBitmap(this.context, this.pressedBitmap, roundValue, roundRect, null);
				} else {
					this.pressedBitmap = this.shapeDrawer.drawableToBitmap(this.pressedDrawable, (int)getMOMLWidth(callContext), (int)getMOMLHeight(callContext));
					this.pressedRoundedBitmap = this.shapeDrawer.applyFilterToBitmap(this.context, this.pressedBitmap, roundValue, roundRect, pressedFilterType);
				}
			}
			// The rounded default and pressed bitmaps become a single state drawable that is set
			// as the image view's background.
			bitmapDrawable = this.shapeDrawer.createStateDrawable(this.defaultRoundedBitmap, this.pressedRoundedBitmap);
		}

		if (bitmapDrawable != null) {
			getImgView().setBackgroundDrawable(bitmapDrawable);
		}
		super.setImagePath(imagePath, imageKey);
	}
}
