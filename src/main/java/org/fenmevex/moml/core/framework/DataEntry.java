package org.fenmevex.moml.core.framework;

class DataEntry
{
	String	name;
	String	type;
	String	value;
	Object	data;
	/**
	 * Fixed at construction; the other fields start null and are filled in afterwards.
	 */
	final DataEntryOwner	owner;

	DataEntry(DataEntryOwner owner)
	{
		this.owner = owner;
	}

}
