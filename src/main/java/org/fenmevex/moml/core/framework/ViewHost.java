/*
 * Interface for an object that exposes a label text view and a host view. It accepts text, text
 * size, drawables keyed by URL, and enabled and per-item state from its caller. It also handles
 * layout bounds.
 */
package org.fenmevex.moml.core.framework;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

public interface ViewHost
{
	public TextView getLabelView();
	public View getHostView();
	public float getDimension(int anAttr);
	public Drawable putDrawable(String anUrl, Drawable aDrawable);
	public void setTextSize(String aTextSize);
	public void setItemState(String anItemClass, String anItemId, String aProp, String aValue);
	public void setEnabledState(boolean aState);
	public void layoutView(boolean changed, int left, int top, int right, int bottom);
	public boolean isSelected();
	public void setContentText(String aValue);
}
