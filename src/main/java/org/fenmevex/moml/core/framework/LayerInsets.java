/*
 * Holds one overlay's layer position and pixel insets, parsed from a "left,top,right,bottom"
 * layout string and scaled by the frame layout's parent size ratios.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;

class LayerInsets
{
	final ButtonBackground owner;
	
	int layerIndex;
	int insetLeft;
	int insetTop;
	int insetRight;
	int insetBottom;

	LayerInsets(ButtonBackground owner)
	{
		this.owner = owner;
	}
	
	void parseInsets(int layerIndex, String layout, MOMLUIFrameLayout frameLayout)
	{
		this.layerIndex = layerIndex;

		if(layout != null) {
	    	String[] items = layout.split(",");

	    	// With fewer than four items the previous insets stay. Example: "10,20,10,20" with
	    	// width ratio 0.5 and height ratio 1.5 gives 5,30,5,30.
	    	if(items.length > 3) {
	    		// inset 값은 부모 크기 비율에 맞춰 변환함
	    		insetLeft = (int) (Integer.parseInt(items[0]) * frameLayout.getParentWidthRatio());
	    		insetTop = (int) (Integer.parseInt(items[1]) * frameLayout.getParentHeightRatio());
	    		insetRight = (int) (Integer.parseInt(items[2]) * frameLayout.getParentWidthRatio());
	    		insetBottom = (int) (Integer.parseInt(items[3]) * frameLayout.getParentHeightRatio());
	    	}
		}
	}
}
