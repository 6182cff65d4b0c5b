/*
 * Base for the per-type layout rules. Each subclass maps a value slot to a dirty-flag index, reads
 * and writes the resolved value, and states which dirty indices it owns. LayoutEngine chooses a
 * strategy by matching the layout's type name against typeNames.
 */
package org.fenmevex.moml.core.framework;

import java.util.ArrayList;

import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;

public abstract class LayoutStrategy {
	/**
	 * Same order as the LayoutType constants, so typeNames[type.ordinal()] names each type.
	 */
	public static final String[] typeNames = { "relative", "linear", "flow" };

	protected MOMLContext context;

	protected abstract int getFirstDirtyIndex();
	protected abstract int getLastDirtyIndex();
	protected abstract int toDirtyIndex( int index );

	protected abstract float getValue( CallContext aContext, MOMLUIFrameLayout aLayout, int dirtyIndex );
	protected abstract void setValue( MOMLUIFrameLayout aLayout, int dirtyIndex, float aValue );
	/**
	 * The default names no extra layouts to re-mark after a layout is resolved.
	 */
	protected ArrayList getChildLayouts(MOMLUIFrameLayout aLayout) {
		return null;
	}

	public LayoutStrategy( MOMLContext aContext ){
		this.context = aContext;
	}

	/**
	 * Adds margins 0 and 2 to the width and margins 1 and 3 to the height. A width of 100 with
	 * margins 4 and 6 gives 110.
	 */
	protected static float getOuterWidth( MOMLUIFrameLayout aLayout ){
		return aLayout.getMOMLWidth(new CallContext(aLayout)) + aLayout.getLayoutMargin(0) + aLayout.getLayoutMargin(2);
	}

	protected static float getOuterHeight( MOMLUIFrameLayout aLayout ){
		return aLayout.getMOMLHeight(new CallContext(aLayout)) + aLayout.getLayoutMargin(1) + aLayout.getLayoutMargin(3);
	}
}
