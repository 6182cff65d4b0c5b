package org.fenmevex.moml.framework.pub.ui;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

import org.fenmevex.moml.core.framework.BaseControlLayout;
import org.fenmevex.moml.core.framework.ElementBuilder;
import org.fenmevex.moml.core.framework.ViewImageLoader;
import org.fenmevex.moml.core.framework.RubItem;
import org.fenmevex.moml.core.framework.RubViewTouchListener;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;
import org.fenmevex.moml.framework.pub.util.MOMLColor;
import org.fenmevex.moml.framework.util.MOMLMisc;

/**
 * RUBVIEW node: ITEM children are regions the finger rubs over, each with onTouchIn, onTouchOut
 * and, after holdTime ms under the finger, onTouchDown. A CURSOR child is shown under the finger
 * while it is down. ITEM and CURSOR take layout "x,y,w,h" in percent of the view and defaultImg.
 * The view itself takes onTouchDown and onTouchUp (see RubViewTouchListener).
 */
public class MOMLUIRubView extends BaseControlLayout {

	public static ObjectApiInfo objApiInfo;

	private ArrayList items = new ArrayList();
	/** Replaced by a CURSOR child; the default has no image. */
	private RubItem cursorItem = new RubItem(this, 0, 0, 10, 10, null);
	private long lastTouchTime;

	public MOMLUIRubView(MOMLContext context, MOMLUIFrameLayout parent, ElementBuilder element) {
		super(context, parent, element);
		addItemView(cursorItem);
		RubItem.getView(cursorItem).setVisibility(View.INVISIBLE);
	}

	public static ObjectApiInfo getObjectApiInfo() {
		if (objApiInfo == null) {
			objApiInfo = ObjectApiInfo.createObjectApiInfo("RUBVIEW", "1.1.0", "1.1.0", "",
					MOMLUIRubView.class.getSuperclass());
		}
		return objApiInfo;
	}

	// state used by RubViewTouchListener
	public static RubItem getCursorItem(MOMLUIRubView rubView) {
		return rubView.cursorItem;
	}

	public static long getLastTouchTime(MOMLUIRubView rubView) {
		return rubView.lastTouchTime;
	}

	public static void setLastTouchTime(MOMLUIRubView rubView, long time) {
		rubView.lastTouchTime = time;
	}

	public static ArrayList getItems(MOMLUIRubView rubView) {
		return rubView.items;
	}

	public static ViewImageLoader getItemManager(MOMLUIRubView rubView) {
		return rubView.imageLoader;
	}

	private void addItemView(RubItem item) {
		RubItem.setView(item, new ImageView(getContext()));
		addView(RubItem.getView(item));
	}

	/**
	 * layout must read "x,y,w,h"; fewer parts throw ArrayIndexOutOfBoundsException and a
	 * non-numeric part NumberFormatException. Other children are skipped.
	 */
	@Override
	public void setChildElement(ElementBuilder element, String path, int type) {
		for (int i = 0; i < element.getItemSize(); i++) {
			ElementBuilder child = (ElementBuilder) element.getItem(i);
			String name = child.getName();
			if (!"ITEM".equals(name) && !"CURSOR".equals(name)) {
				continue;
			}
			String[] layout = child.getAttrValue("layout").split(",");
			String img = child.getAttrValue("defaultImg");
			RubItem item = new RubItem(this, Float.parseFloat(layout[0]), Float.parseFloat(layout[1]),
					Float.parseFloat(layout[2]), Float.parseFloat(layout[3]),
					!MOMLMisc.isNotEmpty(img) || MOMLColor.isColor(img) ? img : MOMLMisc.resolveUrl(uiElement.getRelativePath(), img));
			addItemView(item);
			if ("CURSOR".equals(name)) {
				removeView(RubItem.getView(cursorItem));
				cursorItem = item;
				RubItem.getView(item).setVisibility(View.INVISIBLE);
			} else {
				item.touchInScript = child.getAttrValue("onTouchIn");
				item.touchOutScript = child.getAttrValue("onTouchOut");
				item.touchDownScript = child.getAttrValue("onTouchDown");
				String holdTime = child.getAttrValue("holdTime");
				item.holdTime = MOMLMisc.isNotEmpty(holdTime) ? Float.parseFloat(holdTime) : 0;
				items.add(item);
			}
		}
	}

	@Override
	protected void setMOMLAttribute() {
		super.setMOMLAttribute();
		setOnTouchListener(new RubViewTouchListener(this));
	}

	/**
	 * Item positions and images follow the size, so both are redone when the bounds change.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed) {
			for (int i = 0; i < items.size(); i++) {
				RubItem item = (RubItem) items.get(i);
				item.layout();
				if (MOMLMisc.isNotEmpty(item.name)) {
					item.show("rubImg" + i);
				}
			}
			cursorItem.layout();
			if (MOMLMisc.isNotEmpty(cursorItem.name)) {
				cursorItem.show("cursorImg");
			}
		}
	}

	@Override
	public void updateImage(String key, Drawable d, String path) {
		super.updateImage(key, d, path);
		for (int i = 0; i < items.size(); i++) {
			if (key.equals("rubImg" + i)) {
				RubItem.getView((RubItem) items.get(i)).setBackgroundDrawable(d);
			}
		}
		if (key.equals("cursorImg")) {
			RubItem.getView(cursorItem).setBackgroundDrawable(d);
		}
	}
}
