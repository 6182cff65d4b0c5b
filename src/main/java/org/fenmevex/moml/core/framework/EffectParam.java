/*
 * Ordinals index the comma-separated parameters after the colon in an effect string: duration 0,
 * direction 1.
 */
package org.fenmevex.moml.core.framework;

public enum EffectParam {
	duration, direction;
}
