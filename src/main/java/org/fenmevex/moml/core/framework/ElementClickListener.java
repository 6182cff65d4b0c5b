/*
 * Handles view clicks for its element by passing the element's onClick attribute value to
 * fireEventWithScript, unless the element's helper reports the event as already consumed.
 */
package org.fenmevex.moml.core.framework;

import android.view.View;

class ElementClickListener implements View.OnClickListener
{
	private final BaseControlLayout element;
	
	ElementClickListener(BaseControlLayout element)
	{
		this.element = element;
	}
	
	public void onClick(View v)
	{
		if (element.helper.isConsumed())
		{
			return;
		}
		String onClickScript = element.getAttrValue("onClick");		
		element.fireEventWithScript("onClick", onClickScript);
	}
}
