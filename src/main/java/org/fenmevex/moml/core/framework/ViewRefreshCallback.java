/*
 * Callback with a single no-argument refresh method.
 */
package org.fenmevex.moml.core.framework;

public interface ViewRefreshCallback
{
	public void refresh();
}
