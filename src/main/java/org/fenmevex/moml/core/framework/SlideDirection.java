/*
 * Ordinals are the int direction codes and index SlideEffect.DIRECTION_NAMES.
 */
package org.fenmevex.moml.core.framework;

public enum SlideDirection {
	LEFT, RIGHT, UP, DOWN;
}
