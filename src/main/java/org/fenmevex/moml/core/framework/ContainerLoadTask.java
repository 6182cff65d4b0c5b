/*
 * Runs the container's effects with false as the flag, and closes the container through
 * ContainerLoadCallback once they end.
 */
package org.fenmevex.moml.core.framework;

import java.util.ArrayList;

import org.fenmevex.moml.framework.pub.ui.MOMLUIContainer;

public class ContainerLoadTask implements Runnable
{
	final MOMLUIContainer container;
	private ArrayList list;
	
	public ContainerLoadTask(MOMLUIContainer c)
	{
		this.container = c;
	}
	
	/**
	 * Stores the list and returns this same task, so setup and posting can be chained.
	 */
	public Runnable withList(ArrayList l)
	{
		list = l;
		return this;
	}
	
	public void run()
	{
		MOMLUIContainer.runEffects(container, false, new ContainerLoadCallback(this));
	}
}
