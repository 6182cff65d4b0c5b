/*
 * A callback that receives a message string together with an integer value.
 */
package org.fenmevex.moml.core.framework;

public interface StringIntListener {

	public abstract void onEvent(String message, int value);

}
