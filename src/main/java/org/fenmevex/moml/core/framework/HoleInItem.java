/*
 * Holds one element of MOMLUIAccelHoleIn, with position, size and margin in percent of the owner
 * view plus its image source and action. layout turns the percentages into pixel size and margins
 * for the element's ImageView, and show requests the image at that same pixel size.
 */
package org.fenmevex.moml.core.framework;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.fenmevex.moml.framework.pub.ui.MOMLUIAccelHoleIn;

public class HoleInItem {
	public float x;
	public float y;
	public float width;
	public float height;
	public float margin;
	public String action;
	
	public String source;
	
	private ImageView view;
	final MOMLUIAccelHoleIn owner;
	

	public HoleInItem(MOMLUIAccelHoleIn owner, float x, float y, float width, float height, String source, String action) {
		super();
		this.owner = owner;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.action = action;
		this.source = source;
	}

	public void show(String prefix) {
		MOMLUIAccelHoleIn.getImageLoader(owner).setImage(owner.getMomlContext(), source, prefix, (int)(owner.getWidth() * width / 100), (int)(owner.getHeight() * height / 100), "SHOW");
	}

	public static ImageView getView(final HoleInItem object) {
		return object.view;
	}

	public static void setView(final HoleInItem object, final ImageView view) {
		object.view = view;
	}
	
	public void layout() {
		int ownerWidth = owner.getWidth();
		int ownerHeight = owner.getHeight();

		// Example: width 20 in a 500-pixel owner gives 100 pixels; x 10 gives a 50-pixel left
		// margin.
		int widthValue = (int)(width * ownerWidth / 100);
		int heightValue = (int)(height * ownerHeight / 100);
		int leftValue = (int)(x * ownerWidth / 100);
		int topValue = (int)(y * ownerHeight / 100);
		FrameLayout.LayoutParams pp = new FrameLayout.LayoutParams(widthValue, heightValue, Gravity.TOP | Gravity.LEFT);
		pp.leftMargin = leftValue;
		pp.topMargin = topValue;
		pp.width = widthValue;
		pp.height = heightValue;
		
		// view must have been set through setView before layout is called.
		view.setLayoutParams(pp);
		if(view.getVisibility() != View.VISIBLE) {
			view.setVisibility(View.VISIBLE);
		}
	}
}
