/*
 * Implements the framework's UI component interface by forwarding createView, onInitialUpdate,
 * layout and onEvent to baseComponent, cast to MOMLUIComponent. initBase also keeps the supplied
 * object as a MOMLUIObject.
 */
package com.quarotra.qrcodecomponent;

import android.content.Context;
import android.view.View;

import org.fenmevex.moml.framework.pub.core.MOMLObject;
import org.fenmevex.moml.framework.pub.core.MOMLUIObject;
import org.fenmevex.moml.framework.pub.object.MOMLComponent;
import org.fenmevex.moml.framework.pub.ui.MOMLUIComponent;

/*
 * MOMLUIComponent를 구현하기 위한 약식 클래스
 * 모든 호출은 baseComponent에 위임된다.
 */

public class DefaultUIComponent extends DefaultObjectComponent implements MOMLUIComponent
{
	protected MOMLUIObject uiObj;
	
	public void initBase(Context c, MOMLComponent comp, Object api_obj, MOMLObject obj)
	{
		super.initBase(c, comp, api_obj, obj);
		// The cast assumes obj is a MOMLUIObject. Any other object makes initBase throw
		// ClassCastException after the superclass setup has already run.
		uiObj = (MOMLUIObject)obj;
	}
	
	public View createView(Context context)
	{
		return ((MOMLUIComponent)baseComponent).createView(context);
	}
	
	public void onInitialUpdate()
	{
		((MOMLUIComponent)baseComponent).onInitialUpdate();
	}
	
	public void layout(int l, int t, int r, int b)
	{
		((MOMLUIComponent)baseComponent).layout(l, t, r, b);
	}
	
	public String onEvent(String id, String... params)
	{
		return ((MOMLUIComponent)baseComponent).onEvent(id, params);
	}
}
