/*
 * Turns the side-dependent flags of a layout's align option into a fixed setting of the 0x10000000
 * bit, by comparing the control's width with its height.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;

public class AlignOptionResolver {
	
	// turns the side-dependent flags into the orientation bit, using the control's width and height
	public static int resolveAlignOption( MOMLUIFrameLayout aLayout ){
		int alignOption = aLayout.getAlignOption();
		// Width is slot 2 and height slot 3, so width 100 and height 200 set the bit here. If both
		// side flags are set, only this first one is handled.
		if( (alignOption & 0x20000000) == 0x20000000 ){
			alignOption = alignOption & 0xDFFFFFFF;
			if( aLayout.ctrlLayoutValues[2] < aLayout.ctrlLayoutValues[3] ){
				alignOption |= 0x10000000;
			}
		} else if( (alignOption & 0x40000000) == 0x40000000 ){
			// This is the reverse test: the bit is set when width is not less than height, so
			// equal sizes such as 150 by 150 also set it.
			alignOption = alignOption & 0xBFFFFFFF;
			if( !(aLayout.ctrlLayoutValues[2] < aLayout.ctrlLayoutValues[3]) ){
				alignOption |= 0x10000000;
			}
		}
		return alignOption;
	}
}
