/*
 * Effect callback that closes the task's container at once when the effects run by
 * ContainerLoadTask end; their start is ignored.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.ui.MOMLUIContainer;

class ContainerLoadCallback implements EffectCallback
{
	final ContainerLoadTask task;
	
	ContainerLoadCallback(ContainerLoadTask t)
	{
		task = t;
	}
	
	@Override
	public void onEnd()
	{
		MOMLUIContainer.closeContainerNow(task.container);
	}
	
	public void onStart()
	{
		
	}
}
