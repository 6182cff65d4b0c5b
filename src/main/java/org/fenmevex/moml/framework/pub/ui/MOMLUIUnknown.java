/*
 * Stands in for an element that has no matching control. It shows a red label on a translucent
 * dark background, naming the element's tag and its id.
 */
package org.fenmevex.moml.framework.pub.ui;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import org.fenmevex.moml.core.framework.BaseControlLayout;
import org.fenmevex.moml.core.framework.ElementBuilder;
import org.fenmevex.moml.framework.pub.core.MOMLContext;

/**
 * MOML Unknown Element를 표현하는 object.<br>
 */
public class MOMLUIUnknown extends BaseControlLayout {
	TextView label = null;
	public MOMLUIUnknown(MOMLContext context, MOMLUIFrameLayout parentLayout, ElementBuilder uiElem) {
		super(context, parentLayout, uiElem);
	}

	@Override
	public View getCtrlView() {		
		// The label is created only on the first call and reused afterwards, so repeated calls add
		// just one view.
		if (label == null) {
			label = new TextView(getWindowContext());
			label.setText("Unknown: <" + uiElement.getName() + "> " + id);
			label.setBackgroundColor(Color.argb(80, 0, 0, 0));
			label.setTextColor(Color.RED);
			addView(label);
		} 
		return label;
	}
	
}
