/*
 * Sides a child can be placed on, in the same order as LayoutEngine.sideNames, with MAX last.
 */
package org.fenmevex.moml.core.framework;

public enum EdgeSide {
	LEFT,
	RIGHT,
	BOTTOM,
	FILL,
	MAX
}
