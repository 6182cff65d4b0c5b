/*
 * Defines an abstract pair of callbacks, one for an int value changing and one for it being reset.
 */
package org.fenmevex.moml.core.framework;

public abstract class IntValueListener {
	public abstract void onValueChanged(int value);
	public abstract void onValueReset(int value);
}
