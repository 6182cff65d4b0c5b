/*
 * Start and end notifications that effects, renderers and sessions send to their callers.
 */
package org.fenmevex.moml.core.framework;

public interface EffectCallback {
	

	void onEnd();
	

	void onStart();
}
