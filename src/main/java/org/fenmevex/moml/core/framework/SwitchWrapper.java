/*
 * Adapts a lazily created MOMLBaseSwitch to the ViewRefreshCallback and ViewHost interfaces for a
 * BaseControlLayout page. The first ensureSwitch call builds the switch, sets this wrapper as its
 * checked-change listener and adds it to the page. refresh then fires the page's onClick event.
 * The text, label, layout and drawable hooks keep no state.
 */
package org.fenmevex.moml.core.framework;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.fenmevex.moml.framework.pub.ui.MOMLBaseSwitch;

public class SwitchWrapper implements ViewRefreshCallback, ViewHost{
	
	BaseControlLayout page;
	/**
	 * Null until ensureSwitch first runs; setEnabledState and isSelected read it directly and need
	 * that call to have happened.
	 */
	MOMLBaseSwitch switchView = null;
	
	public SwitchWrapper(BaseControlLayout page){
		this.page = page;
	}
	
	private MOMLBaseSwitch ensureSwitch() {
		if (switchView == null) {
			switchView = new MOMLBaseSwitch(page);
			switchView.setCheckedChangeListener(this);
			page.addView(switchView);
			switchView.setFocusable(true);
			
		}
		return switchView;
	}
	
	public CompoundButton getCompoundButton()
	{
		return null;
	}
	
	// infoType 2 measures the width, 3 the height
	@Override
	public float getDimension(int infoType) {
		
		switch(infoType)
		{
			case 2:
				// Divides the image size by the page ratio and truncates to int: outImgWidth 100
				// with width ratio 0.5 gives 200. Other types give 0.
				return (int) (ensureSwitch().outImgWidth * (1.0f / page.getParentWidthRatio()));
			case 3:
				return (int) (ensureSwitch().imgHeight * (1.0f / page.getParentHeightRatio()));
		}
		return 0;
	}
	
	@Override
	public Drawable putDrawable(String key, Drawable image) {
		// Returns the image as given without storing it.
		return image;
	}

	@Override
	public void setTextSize(String textSize) {}

	@Override
	public void setItemState(String fileName, String imageScaleType,
			String onImg, String offImg) {
		ensureSwitch().setFocusable(true);
		
		// The call above has created switchView, so its params can be copied; the file name, scale
		// type and images passed in are not used.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(switchView.getLayoutParams());
		params.gravity = Gravity.CENTER;	
		ensureSwitch().setLayoutParams(params);
	}
	
	@Override
	public void setEnabledState(boolean enabled) {
		// Forwards the flag to the switch's selected state.
		switchView.setSelected(enabled);
	}

	@Override
	public boolean isSelected() {
		return switchView.isSelected();
	}

	@Override
	public View getHostView() {		
		return getCompoundButton();
	}

	@Override
	public void refresh() {
		page.fireEvent("onClick");
	}

	@Override
	public void layoutView(boolean changed, int left, int top, int right, int bottom) {}

	@Override
	public void setContentText(String contentText) {}
	
	@Override
	public TextView getLabelView() {
		return null;
	}

}
