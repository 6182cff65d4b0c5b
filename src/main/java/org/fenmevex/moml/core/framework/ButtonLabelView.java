/*
 * Builds a horizontal row with a Button followed by a TextView label, used as one control for its
 * ToggleControl owner. Touches anywhere in the row are rescaled and fed to the button, and the
 * button's clicks are re-raised as clicks on the row. The button background is a state list built
 * from bitmaps kept in drawableCache under four keys. The selected flag picks the checked or
 * unchecked pair, and both cacheDrawable and setSelected rebuild the background.
 */
package org.fenmevex.moml.core.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;

import org.fenmevex.moml.framework.pub.ui.ButtonDrawable;

class ButtonLabelView extends LinearLayout {
	
	Button	button;
	private TextView label;
	/**
	 * Maps defaultImg, pressedImg, checkedImg and pressedCheckedImg to backgrounds; cacheDrawable
	 * fills it and updateBackground reads it.
	 */
	private HashMap drawableCache;
	/**
	 * Kept apart from View's own selected state and read only by this class.
	 */
	boolean selected = false;
	final ToggleControl owner;
	
	public ButtonLabelView(ToggleControl owner, Context context) {
		this(owner, context, null);
	}
	
	
	public ButtonLabelView(ToggleControl owner, Context context, AttributeSet attrs) {
		super(context, attrs);
		this.owner = owner;
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		drawableCache = new HashMap();
		button = new Button(context);
		// Clicks go from the button to this layout, while touches on the layout go to the button,
		// so the whole row behaves as the button.
		button.setOnClickListener(new ButtonClickForwarder(this));
		label = new TextView(context);
		setOnTouchListener(new ButtonTouchForwarder(this));
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		button.setLayoutParams(params);
		params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		label.setLayoutParams(params);
		
		addView(button);
		addView(label);
	}
	
	// specType 2 measures the width, 3 the height
	public float getAutoSize(int specType) {
		// For spec types other than 2 and 3, the parent's own auto-size value is used.
		float measureValue = owner.parent.getMOMLAutoSize(this, specType);
		// A quarter of the text size, the same gap setTextSize uses as the label's left margin.
		int textAreaPadding = (int) (label.getTextSize() / 4);
		
		if( specType == 2) {
			int[] momlUpdateLayoutValues = owner.parent.getMomlUpdateLayoutValues();
			int imageWidth = momlUpdateLayoutValues[3];
			// measure(0, 0) passes UNSPECIFIED specs, so the children report their natural size.
			this.measure(0, 0);
			measureValue = this.getMeasuredWidth() + textAreaPadding;
			// Example: text size 40 gives a gap of 10; measured width 120, height 50 and image
			// width 0 give 120 + 10 + 50 = 180.
			measureValue += (imageWidth == 0 ? this.getMeasuredHeight() : imageWidth);
		} else if(specType == 3) {
			this.measure(0, 0);
			measureValue = this.getMeasuredHeight();
		}
		// Divides by the parent's height ratio; a ratio of 2 turns 180 into 90.
		return measureValue * (1.0f / owner.parent.getParentHeightRatio());

	}
	
	public Drawable cacheDrawable(String key, Drawable src) {
		// The bitmap is a square whose side is the parent's layout height; a non-positive value
		// such as MATCH_PARENT or WRAP_CONTENT makes createBitmap throw.
		int height = owner.parent.getLayoutParams().height;
		Bitmap bitmap = Bitmap.createBitmap(height, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		src.setBounds(0,0,height,height);
		src.draw(canvas);
		BitmapDrawable drawable = new BitmapDrawable(bitmap);
		drawable.setTargetDensity(bitmap.getDensity());
		// Replaces any earlier image under the same key, then rebuilds the background so it shows
		// at once.
		drawableCache.put(key, drawable);
		updateBackground();	
		return drawable;
	}
	
	public TextView getLabel() {
		return label;
	}
	
	public void setTextSize(String dimension) {
		if(dimension != null) {
			float textSize = UnitConverter.parseSize(dimension, owner.parent);
			// -1 from parseSize leaves the current size untouched.
			if(textSize != -1) {
				label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
					
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(label.getLayoutParams());
				params.leftMargin =  (int) (label.getTextSize() / 4);
				label.setLayoutParams(params);
			}
		}
	}
	
	public void updateBackground() {
		Drawable normalImage;
		Drawable pressedImage;
		if(selected) {
			normalImage = (Drawable)drawableCache.get("checkedImg");
			pressedImage = (Drawable)drawableCache.get("pressedCheckedImg");
		}
		else {
			normalImage = (Drawable)drawableCache.get("defaultImg");
			pressedImage = (Drawable)drawableCache.get("pressedImg");
		}
			
		// With no pressed image, a BitmapDrawable normal image yields one: a copy of its bitmap
		// with a LightingColorFilter, wrapped in ButtonDrawable. Other normal images keep a null
		// pressed image.
		if(normalImage != null && pressedImage == null && normalImage instanceof BitmapDrawable) {
			BitmapDrawable newdrawable = new BitmapDrawable(((BitmapDrawable)normalImage).getBitmap());
			newdrawable.setTargetDensity(((BitmapDrawable)normalImage).getBitmap().getDensity());
			newdrawable.setColorFilter(new LightingColorFilter(0xFFCCCCCC,1));
			pressedImage = new ButtonDrawable(newdrawable);
		}
		
		StateListDrawable drawable = new StateDrawableBuilder().createFocusDrawable(normalImage, pressedImage);
		button.setBackgroundDrawable(drawable);
	}
	
	public void setLabelText(String text) {
		// A null text leaves the label's text and color unchanged.
		if(text == null)
			return;
				
		label.setText(text);
		label.setTextColor(Color.parseColor("#000000"));
	}
	
	public Button getButton() {
		return button;
	}
	
	@Override
	public boolean isSelected() {
		return selected;
	}
	
	@Override
	public void setSelected(boolean selected) {
		this.selected = selected;
		updateBackground();
	}
	
}
