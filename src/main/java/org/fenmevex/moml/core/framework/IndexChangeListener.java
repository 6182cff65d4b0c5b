/*
 * Callback that receives the new integer index when an index changes.
 */
package org.fenmevex.moml.core.framework;

public interface IndexChangeListener
{
	public void onIndexChanged(int index);
}
