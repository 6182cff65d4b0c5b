package org.fenmevex.moml.core.framework;

/**
 * One resource in a version list. VersionManager.compare2 uses the deleted flag to mark entries
 * already matched against the server list.
 */
public class ResourceEntry
{
    private String path;
    private String checksum;
    private boolean deleted;
    private String updateDate;
    private boolean updateNeeded;

    public ResourceEntry()
    {
    }

    /**
     * Entries built here always start with deleted false.
     */
    protected ResourceEntry(String paramString1, String paramString2, String paramString3, boolean paramBoolean)
    {
        setPath(paramString1);
        setChecksum(paramString2);
        setUpdateDate(paramString3);
        setUpdateNeeded(paramBoolean);
        setDeleted(false);
    }

    protected String getPath()
    {
        return this.path;
    }

    protected void setPath(String paramString)
    {
        this.path = paramString;
    }

    protected void setUpdateNeeded(boolean paramBoolean)
    {
        this.updateNeeded = paramBoolean;
    }

    protected String getChecksum()
    {
        return this.checksum;
    }

    protected void setChecksum(String paramString)
    {
        this.checksum = paramString;
    }

    protected void setDeleted(boolean paramBoolean)
    {
        this.deleted = paramBoolean;
    }

    protected String getUpdateDate()
    {
        return this.updateDate;
    }

    protected void setUpdateDate(String paramString)
    {
        this.updateDate = paramString;
    }

    protected boolean isUpdateNeeded()
    {
        return this.updateNeeded;
    }

    protected boolean isDeleted()
    {
        return this.deleted;
    }
}
