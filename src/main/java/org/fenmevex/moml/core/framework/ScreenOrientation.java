/*
 * Ordinals 0 and 1 index OrientationEntry.orientationNames, and MAX has no name there.
 */
package org.fenmevex.moml.core.framework;

public enum ScreenOrientation
{
	PORTRAIT,
	LANDSCAPE,
	MAX
}
