/*
 * Runnable that runs the container's effects with true as the flag and no end callback.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.ui.MOMLUIContainer;

public class ContainerOpenTask implements Runnable
{
	final MOMLUIContainer container;
	public ContainerOpenTask(MOMLUIContainer c)
	{
		this.container = c;
	}
	public void run()
	{
		MOMLUIContainer.runEffects(container, true, null);
	}
}
