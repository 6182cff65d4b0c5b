/*
 * Shows a slider backed by a SeekBarControl that is created lazily and keeps the style it had when
 * created. setMOMLAttribute runs the parent setup, picks the style, sets max and progress from
 * script-parsed attributes, then applies a progress color. setMax and setProgress write a value
 * back to the attributes only when the control accepts it.
 */
package org.fenmevex.moml.framework.pub.ui;

import org.fenmevex.moml.core.framework.ElementBuilder;
import org.fenmevex.moml.core.framework.SeekBarControl;
import org.fenmevex.moml.core.framework.BaseControlLayout;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;
import org.fenmevex.moml.framework.pub.util.MOMLColor;

public class MOMLUISeekBar extends BaseControlLayout{
	public static ObjectApiInfo objApiInfo;
	private SeekBarControl seekBar;
	private String style;

	public MOMLUISeekBar(MOMLContext context, MOMLUIFrameLayout parent, ElementBuilder momlElement) {
		super(context, parent, momlElement);
	}
	
	/**
	 * Any value other than exactly "iOS" selects the android style, where a defaultImg attribute
	 * is parsed as a background color; getSeekBar then creates the control if none exists.
	 */
	private void applySeekBarStyle(String attrValue) {
		if(attrValue.equals("iOS")) {
			style = "iOS";
		} else {
			style = "android";
			String defaultImg = getAttrValue("defaultImg");
			if(defaultImg != null) {
				setBackgroundColor(MOMLColor.parseColor(defaultImg));
			}		
		}
		getSeekBar();
	}
	
	/**
	 * Return the ObjectApiInfo object of UISeekBar object.
	 */
	public static ObjectApiInfo getObjectApiInfo() {
		if (objApiInfo == null) {
			objApiInfo = ObjectApiInfo.createObjectApiInfo("SLIDER", "1.1.2", "1.0.2", "", 
					MOMLUISeekBar.class.getSuperclass());
			objApiInfo.registerProperty("progress", null, "1.0.2", "1.0.2", "");
			objApiInfo.registerProperty("max", null, "1.1.2", "1.1.2", "");
		}
		return objApiInfo;
	}
	
	@Override
	protected String getDefaultAttrValue(String value) {
		if (value.equals("style")) {
			return "android";
		} else {
			return super.getDefaultAttrValue(value);
		}
	}
	
	public int getProgress() {
		return getSeekBar().getProgress3();
	}
	
	/**
	 * The style is read only on first creation, so an earlier call builds the control with a null
	 * style.
	 */
	public SeekBarControl getSeekBar() {
		if(seekBar==null){
			seekBar = new SeekBarControl(this, style);
		}
		return seekBar;
	}

	@Override
	protected void setMOMLAttribute() {
		super.setMOMLAttribute();
		
		applySeekBarStyle(getAttrValue("style"));

		String max = parseLayoutAttrScript("max");
		String progress = parseLayoutAttrScript("progress");
		// Empty or missing values default to 100, so an unset slider starts full; a non-numeric
		// value makes Integer.parseInt throw NumberFormatException.
		if(max == null || max.equals("")) {
			getSeekBar().setMax3(100);
		}else {
			getSeekBar().setMax3(Integer.parseInt(max));
		}
		if(progress == null || progress.equals("")) {
			getSeekBar().setProgress3(100);
		}else {
			getSeekBar().setProgress3(Integer.parseInt(progress));
		}
		getSeekBar().placeholder("", "", "", "", "");
		
		String progressImg = parseLayoutAttrScript("progressImg");
		setProgressImg(progressImg);
	}
	
	public void setMax(int max) {
		if(getSeekBar().setMax3(max)){
			setAttrValue("max", String.valueOf(max));
		}
	}
	
	public void setProgress(int progress) {
		if(getSeekBar().setProgress3(progress)) {
			setAttrValue("progress", String.valueOf(progress));
		}
	}
	
	public void setProgressImg(String imgPath) {
		// The attribute is stored whatever the value, but only a color string changes the progress
		// color.
		setAttrValue("progressImg", imgPath);
		if(MOMLColor.isColor(imgPath)) {
			getSeekBar().setProgressColor(MOMLColor.parseColor(imgPath));
		} 
		
	}
}
