/*
 * Backs a switch control with a CheckBox built on first use inside the parent layout; every
 * ViewHost method goes through ensureCheckBox, so the view exists whatever the call order. Clicks
 * fire the parent's onClick event, setEnabledState sets the checked state, and isSelected reads
 * it. layoutView pads the text past the button image when a default image is set and the padding
 * attribute is auto.
 */
package org.fenmevex.moml.core.framework;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.fenmevex.moml.framework.util.MOMLMisc;

public class SwitchControl implements ViewHost {
	private SwitchCheckBox checkBox = null;
	private Handler handler;
	private String text = null;
	private CompoundButton.OnCheckedChangeListener checkListener = new SwitchCheckListener(this);
	BaseControlLayout parent = null;
	
	public SwitchControl(BaseControlLayout control) {
		this.parent = control;
		this.handler = new Handler();
	}

	private SwitchCheckBox ensureCheckBox() {
		if (checkBox == null) {
			checkBox = new SwitchCheckBox(this, parent.getWindowContext());
			checkBox.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			this.parent.addView(checkBox);
			GatedLog.logDebug("MOMLUISwitch", "-----" + " " + checkBox.getWidth() + " " + checkBox.getHeight());
			checkBox.setFocusable(true);
			checkBox.setOnClickListener(new SwitchClickListener(this));
		}
		return checkBox;
	}

	@Override
	public float getDimension(int infoType) {
		CheckBox checkbox = ensureCheckBox();
		if(checkbox != null){
			switch(infoType){
			// Type 2 is width, 3 is height, others give 0. measure(0, 0) uses unspecified specs
			// for the natural size, then divides by the parent's ratio: measured 60 with ratio 1.5
			// gives 40.
			case 2:
				checkbox.measure(0, 0);
				return checkbox.getMeasuredWidth()*(1/ parent.getParentWidthRatio());
			case 3:
				checkbox.measure(0, 0);
				return checkbox.getMeasuredHeight()*(1/ parent.getParentHeightRatio());
			}
		}
		return 0;
	}

	@Override
	public Drawable putDrawable(String imgURL, Drawable image) {
		// Draws the image into a square bitmap whose side is the parent's layout height, e.g. 48
		// gives 48 by 48; imgURL is not used.
		int size = parent.getLayoutParams().height;
		Bitmap dst = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		
		Canvas canvas = new Canvas(dst);
		image.setBounds(0, 0, size, size);
		image.draw(canvas);
		return new BitmapDrawable(dst);
	}

	@Override
	public TextView getLabelView() {
		return ensureCheckBox();
	}

	@Override
	public void setTextSize(String textSize) {
		if(textSize != null){
			float size = UnitConverter.parseSize(textSize, this.parent);
			// parseSize gives -1 for unusable input, and then the current size is kept.
			if(size != -1){
				ensureCheckBox().setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			}
		}
	}

	@Override
	public boolean isSelected() {
		return ensureCheckBox().isChecked();
	}

	@Override
	public void setItemState(String buttonState, String buttonStyle, String radioGroup, String radioValue) {
		SwitchCheckBox checkbox = ensureCheckBox();
		
		checkbox.setFocusable(false);
		// Copies the current params so only gravity changes, centering the box in the parent.
		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(ensureCheckBox().getLayoutParams());		
		GatedLog.logDebug("MOMLUISwitch", "Width : " + param.width + "height : " + param.height);
		param.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;

		ensureCheckBox().setOnCheckedChangeListener(checkListener);
		ensureCheckBox().setLayoutParams(param);
	}

	@Override
	public void setEnabledState(boolean state) {
		// Maps to the checked state, not to View enabling.
		ensureCheckBox().setChecked(state);	
	}

	@Override
	public void layoutView(boolean changed, int left, int top, int right, int bottom) {
		String defaultImageURL = this.parent.getAttrValue("defaultImg");
		
		Drawable buttonDrawable = ensureCheckBox().getAssignedButtonDrawable();
		// Example: a 40-pixel-wide drawable and 24-pixel text give a left padding of 40 + 6 = 46.
		if(buttonDrawable != null && MOMLMisc.isNotEmpty(defaultImageURL) && parent.getAttrValue("padding").equals("auto")){
			ensureCheckBox().setPadding((int)(buttonDrawable.getIntrinsicWidth() + (ensureCheckBox().getTextSize()/4)), 0, 0, 0);
		}
	}

	@Override
	public void setContentText(String value) {
		if(value == null) return;
		
		ensureCheckBox().setText(value);
		// Each text change also resets the color to black.
		ensureCheckBox().setTextColor(Color.parseColor("#000000"));
	}

	public CompoundButton getCheckBox() {
		return ensureCheckBox();
	}

	@Override
	public View getHostView() {
		return getCheckBox();
	}
}
