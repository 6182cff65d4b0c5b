/*
 * Marker interface with no methods; ViewAnimator.setCallback stores one with a key.
 */
package org.fenmevex.moml.core.framework;

public interface Callback {

}
