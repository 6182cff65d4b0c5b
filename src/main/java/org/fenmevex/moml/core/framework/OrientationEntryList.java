/*
 * Keeps orientation entries keyed by name: addEntry ignores a name that is already present, and
 * findEntry scans for the first match. resolveOrientation keeps the requested orientation only
 * when its entry has a primary list. fixTemporaryEntries drops the tmpportrait and tmplandscape
 * placeholders when the real entry exists, and otherwise renames them to the real name.
 */
package org.fenmevex.moml.core.framework;

import java.util.ArrayList;
import java.util.Iterator;

// This class keep all orientation entry.

public class OrientationEntryList
{
	private ArrayList<OrientationEntry> entries;

	public OrientationEntryList()
	{
		entries = new ArrayList<OrientationEntry>();
	}

	private void updateEntry(String templateName, String name, String value)
	{
		OrientationEntry entry = findEntry(templateName);
		if (entry == null)
			return;
		entry.setValue(value);
		entry.setName(name);
	}

	public OrientationEntry findEntry(String name)
	{
		Iterator<OrientationEntry> iterator = entries.iterator();
		while (iterator.hasNext())
		{
			OrientationEntry entry = iterator.next();
			if (entry.getName().equals(name))
				return entry;
		}
		return null;
	}

	public ScreenOrientation resolveOrientation(ScreenOrientation resolveOrientation)
	{
		// Only PORTRAIT and LANDSCAPE are valid here, because MAX has ordinal 2 and lies past the
		// two names.
		OrientationEntry entry = findEntry(OrientationEntry.orientationNames[resolveOrientation.ordinal()]);
		ArrayList primary = null;
		if (entry != null)
		{
			primary = entry.getPrimary();
		}

		// A missing entry or a null primary list flips the choice, so asking for LANDSCAPE without
		// a landscape layout yields PORTRAIT, whether or not that one exists.
		if (primary == null)
		{
			if (resolveOrientation == ScreenOrientation.PORTRAIT)
			{
				resolveOrientation = ScreenOrientation.LANDSCAPE;
			}
			else
			{
				resolveOrientation = ScreenOrientation.PORTRAIT;
			}

		}
		return resolveOrientation;

	}

	public void fixTemporaryEntries()
	{
		OrientationEntry tmpPortrait = findEntry("tmpportrait");
		OrientationEntry tmpLandscape = findEntry("tmplandscape");
		OrientationEntry portrait = findEntry("portrait");
		OrientationEntry landscape = findEntry("landscape");
		if (tmpPortrait != null && portrait != null)
			entries.remove(tmpPortrait);
		if (tmpLandscape != null && landscape != null)
			entries.remove(tmpLandscape);
		if (tmpPortrait != null && portrait == null)
			updateEntry("tmpportrait", "portrait", "fixed,fixed");
		if (tmpLandscape != null && landscape == null)
			updateEntry("tmplandscape", "landscape", "fixed,fixed");
	}

	public void addEntry(OrientationEntry entry)
	{
		OrientationEntry findEntry = findEntry(entry.getName());
		if (findEntry == null)
			entries.add(entry);
	}

}
