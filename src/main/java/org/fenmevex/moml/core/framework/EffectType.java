/*
 * Ordinals index ViewEffectParser.EFFECT_NAMES: fade 0, slide 1.
 */
package org.fenmevex.moml.core.framework;

public enum EffectType {
	fade, slide;
}
