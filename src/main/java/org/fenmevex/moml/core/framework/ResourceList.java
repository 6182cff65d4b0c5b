package org.fenmevex.moml.core.framework;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Ordered entries plus version metadata. Lookups use exact path strings, so "a.png" and "/a.png"
 * are different entries.
 */
public class ResourceList
{
    private ArrayList entries = new ArrayList();
    private String resourceVersion;
    private boolean synced;
    private String resourceRoot;
    private String versionDate;
    private boolean versionUpdated;
    private String versionPath;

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

    protected void setVersionInfo(String path, String date, boolean updated)
    {
        versionPath = path;
        versionDate = date;
        versionUpdated = updated;
    }

    protected void addEntry(ResourceEntry entry)
    {
        entries.add(entry);
    }

    protected void setSynced(boolean synced)
    {
        this.synced = synced;
    }

    /**
     * Linear scan that stops at the first match. An entry with a null path throws.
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

    protected String getVersionPath()
    {
        return versionPath;
    }

    /**
     * Also overwrites synced, the same flag that setSynced sets.
     */
    protected void setResourceInfo(String root, String version, boolean synced)
    {
        resourceRoot = root;
        resourceVersion = version;
        this.synced = synced;
    }

    protected String getVersionDate()
    {
        return versionDate;
    }

    protected boolean isVersionUpdated()
    {
        return versionUpdated;
    }

    protected String getResourceRoot()
    {
        return resourceRoot;
    }

    protected String getResourceVersion()
    {
        return resourceVersion;
    }

    protected boolean isSynced()
    {
        return synced;
    }

    protected int size()
    {
        return entries.size();
    }

    /**
     * Returns the backing list itself, so changes made through it change this list.
     */
    protected List getEntries() {
        return entries;
    }
}
