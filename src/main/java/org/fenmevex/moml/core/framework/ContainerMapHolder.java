/*
 * Pairs a container with a public map; the public constructor ignores its second argument and
 * delegates to the private one.
 */
package org.fenmevex.moml.core.framework;

import java.util.HashMap;

import org.fenmevex.moml.framework.pub.ui.MOMLUIContainer;

public class ContainerMapHolder
{
	final MOMLUIContainer container;
	public HashMap map;
	
	private ContainerMapHolder(MOMLUIContainer c)
	{
		container = c;
	}
	
	public ContainerMapHolder(MOMLUIContainer c, ContainerMapHolder unused)
	{
		this(c);
	}
	
}
