/*
 * A plain mutable pair of a name and an untyped value.
 */
package org.fenmevex.moml.core.framework;

public class NamedValue {
	public String name;
	public Object value;
	
	public NamedValue(String name, Object value)
	{
		this.name = name;
		this.value = value;
	}

}
