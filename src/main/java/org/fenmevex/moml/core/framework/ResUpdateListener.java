/*
 * A callback invoked once a resource update has finished.
 */
package org.fenmevex.moml.core.framework;

public interface ResUpdateListener {
	public abstract void onUpdateComplete();
}
