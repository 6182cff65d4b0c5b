/*
 * Ordered list of ResourceEntry objects with two sets of metadata. setVersionInfo sets the app
 * version, date and flag together. setResourceInfo sets the list version, date and flag together.
 * Entries keep insertion order and duplicate paths are allowed. Reads by index assume 0 <= index <
 * size().
 */
package org.fenmevex.moml.core.framework;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ResourceList
{
    /**
     * A raw ArrayList, so each read casts to ResourceEntry.
     */
    private ArrayList entries = new ArrayList();
    private String listDate;
    private boolean listUpdateNeeded;
    private String listVersion;
    private String appDate;
    private boolean appUpdateNeeded;
    private String appVersion;

    /**
     * Throws IndexOutOfBoundsException outside 0 to size() - 1, as ArrayList.get does.
     */
    protected ResourceEntry getEntry(int index)
    {
        return (ResourceEntry)entries.get(index);
    }

    protected void clear()
    {
        entries.clear();
    }

    protected void addEntry(String path, String checksum, String updateDate, boolean updateNeeded)
    {
        ResourceEntry resourceEntry = new ResourceEntry(path, checksum, updateDate, updateNeeded);
        entries.add(resourceEntry);
    }

    protected void setVersionInfo(String version, String date, boolean updateNeeded)
    {
        appVersion = version;
        appDate = date;
        appUpdateNeeded = updateNeeded;
    }

    protected void addEntry(ResourceEntry entry)
    {
        entries.add(entry);
    }

    protected void setListUpdateNeeded(boolean updateNeeded)
    {
        listUpdateNeeded = updateNeeded;
    }

    /**
     * Linear scan using exact String.equals on the stored paths, with no slash or base-URL
     * normalization. An empty list gives false.
     */
    public boolean containsPath(String path)
    {
        Iterator iterator = entries.iterator();

        while (iterator.hasNext()) {
            if (!((ResourceEntry)iterator.next()).getPath().equals(path))
                continue;
            return true;
        }

        return false;
    }

    protected String getAppVersion()
    {
        return appVersion;
    }

    /**
     * Also overwrites listUpdateNeeded, the same flag that setListUpdateNeeded sets.
     */
    protected void setResourceInfo(String version, String date, boolean updateNeeded)
    {
        listVersion = version;
        listDate = date;
        listUpdateNeeded = updateNeeded;
    }

    protected String getAppDate()
    {
        return appDate;
    }

    protected boolean isAppUpdateNeeded()
    {
        return appUpdateNeeded;
    }

    protected String getListVersion()
    {
        return listVersion;
    }

    protected String getListDate()
    {
        return listDate;
    }

    protected boolean isListUpdateNeeded()
    {
        return listUpdateNeeded;
    }

    protected int size()
    {
        return entries.size();
    }

    /**
     * Returns the backing list itself, so changes made through it change this ResourceList.
     */
    protected List getEntries() {
        return entries;
    }
}
