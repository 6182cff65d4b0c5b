/*
 * A ValueSlot holding a single View; setValue ignores null and non-View values and keeps the
 * current one.
 */
package org.fenmevex.moml.core.framework;

import android.view.View;

public class SimpleViewSlot implements ValueSlot 
{

	private View view;
	
	@Override
	public Object getValue() 
	{
		return this.view;
	}

	@Override
	public void setValue(Object value) 
	{
		if (value != null && value instanceof View) 
		{
			this.view = (View) value;
		}
	}

	
}
