/*
 * Names the four sides of the screen, in the order left, top, right, bottom.
 */
package org.fenmevex.moml.core.framework;

public enum ScreenEdge
{
	LEFT,
	TOP,
	RIGHT,
	BOTTOM
}
