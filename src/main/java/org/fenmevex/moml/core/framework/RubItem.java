/*
 * Describes one rectangle of a MOMLUIRubView in percentages of the view's size. layout converts
 * those percentages to a pixel size and top-left margins for its ImageView, show asks the view's
 * item manager for an image at that pixel size, and makeVisible and makeInvisible toggle the
 * image. The ImageView is attached through the static setView, which must happen before layout or
 * the visibility methods run.
 */
package org.fenmevex.moml.core.framework;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.fenmevex.moml.framework.pub.ui.MOMLUIRubView;

public class RubItem {
	/**
	 * RubViewTouchListener adds elapsed milliseconds to heldTime until it reaches holdTime.
	 */
	public float holdTime;
	public float heldTime;

	public String touchInScript;
	public String touchOutScript;
	public String touchDownScript;

	public RubItem(MOMLUIRubView rubView, float xPercent, float yPercent, float widthPercent, float heightPercent, String uiRid) {
		this.rubView = rubView;
		this.pressed = false;
		this.xPercent = xPercent;
		this.yPercent = yPercent;
		this.widthPercent = widthPercent;
		this.heightPercent = heightPercent;
		this.name = uiRid;
	}

	final MOMLUIRubView rubView;
	private ImageView view;
	public float xPercent;
	public float yPercent;
	public float widthPercent;
	public float heightPercent;
	public String name;
	/**
	 * Set while a touch is inside the rectangle, so the entry and exit scripts run once per
	 * crossing.
	 */
	boolean pressed;

	public void layout() {
		int containerWidth = rubView.getWidth();
		int containerHeight = rubView.getHeight();

		int itemWidth = (int) (containerWidth * this.widthPercent / 100.0f);
		int itemHeight = (int) (containerHeight * this.heightPercent / 100.0f);
		// Percentages are converted to pixels and truncated: on a 400 px wide view, xPercent 25
		// gives a 100 px margin and widthPercent 12.5 gives a 50 px width.
		int itemX = (int) (containerWidth * this.xPercent / 100.0f);
		int itemY = (int) (containerHeight * this.yPercent / 100.0f);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(itemWidth, itemHeight, Gravity.TOP | Gravity.LEFT);
		lp.leftMargin = itemX;
		lp.topMargin = itemY;

		lp.width = itemWidth;
		lp.height = itemHeight;

		view.setLayoutParams(lp);
	}

	public void show(String uiType) {
		int containerWidth = rubView.getWidth();
		int containerHeight = rubView.getHeight();

		int itemWidth = (int) (containerWidth * this.widthPercent / 100.0f);
		int itemHeight = (int) (containerHeight * this.heightPercent / 100.0f);

		MOMLUIRubView.getItemManager(rubView).setImage(this.rubView.getMomlContext(), this.name, uiType, itemWidth, itemHeight, "SHOW");
	}

	public void makeVisible() {
		if (view.getVisibility() != View.VISIBLE) {
			view.setVisibility(View.VISIBLE);
		}
	}

	public void makeInvisible() {
		if (view.getVisibility() != View.INVISIBLE) {
			view.setVisibility(View.INVISIBLE);
		}
	}

	public static void setView(RubItem rubItem, ImageView imageView) {
		rubItem.view = imageView;
	}

	public static ImageView getView(RubItem rubItem) {
		return rubItem.view;
	}
}
