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

    protected ResourceEntry getEntry(int paramInt)
    {
        return (ResourceEntry)entries.get(paramInt);
    }

    protected void clear()
    {
        entries.clear();
    }

    protected void addEntry(String paramString1, String paramString2, String paramString3, boolean paramBoolean)
    {
        ResourceEntry resourceEntry = new ResourceEntry(paramString1, paramString2, paramString3, paramBoolean);
        entries.add(resourceEntry);
    }

    protected void setVersionInfo(String paramString1, String paramString2, boolean paramBoolean)
    {
        versionPath = paramString1;
        versionDate = paramString2;
        versionUpdated = paramBoolean;
    }

    protected void addEntry(ResourceEntry paramResourceEntry)
    {
        entries.add(paramResourceEntry);
    }

    protected void setSynced(boolean paramBoolean)
    {
        synced = paramBoolean;
    }

    /**
     * Linear scan that stops at the first match. An entry with a null path throws.
     */
    public boolean containsPath(String paramString)
    {
        Iterator iterator = entries.iterator();

        while (iterator.hasNext()) {
            if (!((ResourceEntry)iterator.next()).getPath().equals(paramString))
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
    protected void setResourceInfo(String paramString1, String paramString2, boolean paramBoolean)
    {
        resourceRoot = paramString1;
        resourceVersion = paramString2;
        synced = paramBoolean;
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
