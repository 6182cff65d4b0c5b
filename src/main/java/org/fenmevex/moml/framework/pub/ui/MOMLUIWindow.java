/*
 * Acts as a top-level container of MOMLUIFrameLayout children. removeAllViews removes each child
 * through removeView, setMOMLAttribute binds view listeners unless bit 0x4 of the call type is
 * set, and updateImage stores images with rounded corners.
 */
package org.fenmevex.moml.framework.pub.ui;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.Iterator;

import org.fenmevex.moml.core.framework.BaseControlLayout;
import org.fenmevex.moml.core.framework.ElementBuilder;
import org.fenmevex.moml.core.framework.GatedLog;
import org.fenmevex.moml.framework.pub.core.MOMLContext;

public class MOMLUIWindow extends BaseControlLayout
{	
	public MOMLUIWindow(MOMLContext momlContext)
	{
		super(momlContext);
	}
	public MOMLUIWindow(MOMLContext momlContext, ElementBuilder builder)
	{
		super(momlContext, null, builder);
	}
	
	public MOMLUIWindow(MOMLContext momlContext, MOMLUIFrameLayout element, ElementBuilder builder)
	{
		super(momlContext, element, builder);
	}
	
	private void readBackgroundSound() {
		String bgSound = getAttrValue("backgroundSound");
	}
	
	@Override
	protected String getDefaultAttrValue(String s) {
		return null;
	}	
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) 
	{
		super.onLayout(changed, l, t, r, b);
	}
	
	@Override
	public void removeAllViews() 
	{
		// Iterating over a copy keeps the loop valid even if removeView changes childViews.
		ArrayList<MOMLUIFrameLayout> childsArray = new ArrayList<MOMLUIFrameLayout>(this.childViews);
		Iterator<MOMLUIFrameLayout> iterator = childsArray.iterator();
		GatedLog.logDebug("MOMLUIWindow", "removeAllViews:::" + childsArray.size());
		while (iterator.hasNext()) 
		{
			MOMLUIFrameLayout childWindowElement = iterator.next();
			removeView(childWindowElement);
		}
	}
	@Override
	protected void setMOMLAttribute()
	{	
		super.setMOMLAttribute();
		readBackgroundSound();
		
		// With bit 0x4 of the function call type set, listeners are not bound.
		if ((this.getFunctionCallType() & 0x4) == 0)
		{
			bindViewListeners(this);
		}
	}
	
	@Override
	public void updateImage(String key, Drawable d, String path)
	{
		// The rounded image is stored under the key, while the image view's background is set to
		// defaultDrawable, not to d.
		super.setImageByKey(key, super.roundCornerImage(d));
		
		this.getImgView().setBackgroundDrawable( this.defaultDrawable );
		super.setImagePath(key, path);
	}
}
