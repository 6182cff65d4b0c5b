/*
 * Treats a linear layout as a flow layout whose children all sit on one line. Each child widens
 * that line's index range and adds its outer width and height.
 */
package org.fenmevex.moml.core.framework;

import java.util.ArrayList;

import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;

public class LinearLayoutStrategy extends WrapLayout{
	
	public LinearLayoutStrategy( MOMLContext aContext ){
		super(aContext);
	}

	@Override
	protected ArrayList splitIntoLines(MOMLUIFrameLayout aLayout) {
		int numOfChildren = aLayout.childViews.size();
		MOMLUIFrameLayout child;

		ArrayList lines = new ArrayList();
		LayoutCell line;

		for (int i = 0; i < numOfChildren; i++) {
			
			child = aLayout.childViews.get(i);

			line = getLine(lines, 0, i);
			if( (aLayout.getAlignOption() & 0x10000000) == 0x10000000 ){
				getOuterHeight(child);
			} else {
				getOuterWidth(child);
			}
			line.setLastIndex(i);
			line.addSize(getOuterWidth(child), getOuterHeight(child));
		}

		return lines;
	}
}
