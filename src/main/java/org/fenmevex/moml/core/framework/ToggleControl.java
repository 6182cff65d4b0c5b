/*
 * Backs a toggle control with a ButtonLabelView built in the constructor and added to the parent
 * layout. The ViewHost methods delegate to that view: setEnabledState sets its selected state, and
 * clicks flip selection and fire onClick. setItemState and layoutView do nothing.
 */
package org.fenmevex.moml.core.framework;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class ToggleControl implements ViewHost {
	ButtonLabelView toggleView = null;
	BaseControlLayout parent = null;
	
	public ToggleControl(BaseControlLayout control) {
		this.parent = control;
		buildView();
	}

	/**
	 * Runs once from the constructor, so toggleView is non-null for every later call; the view
	 * fills the parent.
	 */
	private void buildView() {
		toggleView = new ButtonLabelView(this, parent.getWindowContext());
		toggleView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		parent.addView(toggleView);
		toggleView.setFocusable(true);
		toggleView.setOnClickListener(new ToggleClickListener(this));
	}
	
	@Override
	public float getDimension(int infoType) {
		return toggleView.getAutoSize(infoType);
	}

	@Override
	public Drawable putDrawable(String imgURL, Drawable image) {
		return toggleView.cacheDrawable(imgURL, image);
	}

	@Override
	public TextView getLabelView() {
		return toggleView.getLabel();
	}

	@Override
	public void setTextSize(String textSize) {
		toggleView.setTextSize(textSize);
	}

	@Override
	public boolean isSelected() {
		return toggleView.isSelected();
	}

	@Override
	public void setItemState(String buttonState, String buttonStyle, String radioGroup, String radioValue) {
		//dummy
	}

	@Override
	public void setEnabledState(boolean state) {
		toggleView.setSelected(state);
	}

	@Override
	public void layoutView(boolean changed, int left, int top, int right, int bottom) {
		//dummy
	}

	@Override
	public void setContentText(String value) {
		toggleView.setLabelText(value);
	}


	@Override
	public View getHostView() {
		// Returns the button inside the view, not toggleView itself.
		return toggleView.getButton();
	}
}
