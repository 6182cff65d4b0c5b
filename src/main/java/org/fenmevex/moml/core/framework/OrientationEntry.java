package org.fenmevex.moml.core.framework;

import java.util.ArrayList;

public class OrientationEntry
{
	private String name;
	private String value;
	/**
	 * Raw lists returned as stored. OrientationEntryList treats a null primary list as a missing
	 * layout.
	 */
	private ArrayList primary;
	private ArrayList secondary;
	public String extra;
	/**
	 * Indexed by ScreenOrientation ordinal, so the order must match PORTRAIT, LANDSCAPE.
	 */
	public final static String[] orientationNames = 
		{"portrait"	, "landscape"};

	public OrientationEntry(String name, String value, ArrayList primary,
			ArrayList secondary, String extra)
	{
		super();
		this.name = name;
		this.value = value;
		this.primary = primary;
		this.secondary = secondary;
		this.extra = extra;
	}

	public String getName()
	{
		return name;
	}

	/**
	 * The name is the lookup key in OrientationEntryList, so renaming changes which lookups find
	 * this entry.
	 */
	public void setName(String name)
	{
		this.name = name;
	}

	public String getValue()
	{
		return value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}

	public ArrayList getPrimary()
	{
		return primary;
	}

	public ArrayList getSecondary()
	{
		return secondary;
	}

	
}
