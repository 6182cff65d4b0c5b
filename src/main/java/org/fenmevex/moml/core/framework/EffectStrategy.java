/*
 * Orientation effect contract: begin on an orientation change, finish afterwards.
 */
package org.fenmevex.moml.core.framework;

interface EffectStrategy {
	public void finish();

	public void begin(int newOrientation);
}
