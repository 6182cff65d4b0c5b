/*
 * Base event handler that routes the "onCreate" and "onClick" ids to overridable methods,
 * answering "true" only when the override reports the event handled.
 */
package com.quarotra.qrcodecomponent;

import org.fenmevex.moml.framework.pub.core.MOMLUIObject;
import org.fenmevex.moml.framework.pub.core.MOMLUIObjectHandler;

public class DefaultUIObjectHandler implements MOMLUIObjectHandler
{
	public String onEvent(MOMLUIObject obj, String id, String... params)
	{
		// A null id throws NullPointerException here. Unknown ids fall through to null.
		if(id.equals("onCreate"))
		{
			if(onCreate(obj))
				return "true";
		}
		else if(id.equals("onClick"))
		{
			if(onClick(obj))
				return "true";
		}

		return null;
	}

	public boolean onClick(MOMLUIObject obj)
	{
		return false;
	}

	public boolean onCreate(MOMLUIObject obj)
	{
		return false;
	}

    public MOMLUIObject onCreateChild(MOMLUIObject parent, String type, String id) { return null; }
}
