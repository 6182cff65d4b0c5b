package org.fenmevex.moml.core.framework;

/**
 * A one-method callback: implementers supply onActive, which takes no arguments and returns
 * nothing.
 */
public interface ActiveCallback {
	public void onActive();
}
