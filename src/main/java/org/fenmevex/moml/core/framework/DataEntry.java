/*
 * Holds a name, type, value and arbitrary data, plus an owner that is fixed at construction.
 */
package org.fenmevex.moml.core.framework;

class DataEntry
{
	String	name;
	String	type;
	String	value;
	Object	data;
	final Object	owner;

	DataEntry(Object owner)
	{
		this.owner = owner;
	}

}
