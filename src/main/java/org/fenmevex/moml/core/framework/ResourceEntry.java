/*
 * Mutable record for one resource: its path, checksum and update date, plus an updateNeeded flag
 * and a deleted flag. The accessors are protected, so only this package and subclasses can read or
 * change them.
 */
package org.fenmevex.moml.core.framework;

/**
 * One resource in a version list. VersionManager.mergeServerList uses the deleted flag to mark entries
 * already matched against the server list.
 */
public class ResourceEntry
{
    private String path;
    private String checksum;
    private boolean deleted;
    private String updateDate;
    private boolean updateNeeded;

    /**
     * Leaves the strings null and both flags false.
     */
    public ResourceEntry()
    {
    }

    /**
     * Sets the fields through the setters and starts the deleted flag at false, so a new entry can
     * still be matched by mergeServerList.
     */
    protected ResourceEntry(String path, String checksum, String updateDate, boolean updateNeeded)
    {
        setPath(path);
        setChecksum(checksum);
        setUpdateDate(updateDate);
        setUpdateNeeded(updateNeeded);
        setDeleted(false);
    }

    protected String getPath()
    {
        return this.path;
    }

    protected void setPath(String path)
    {
        this.path = path;
    }

    protected void setUpdateNeeded(boolean updateNeeded)
    {
        this.updateNeeded = updateNeeded;
    }

    protected String getChecksum()
    {
        return this.checksum;
    }

    protected void setChecksum(String checksum)
    {
        this.checksum = checksum;
    }

    protected void setDeleted(boolean deleted)
    {
        this.deleted = deleted;
    }

    protected String getUpdateDate()
    {
        return this.updateDate;
    }

    protected void setUpdateDate(String updateDate)
    {
        this.updateDate = updateDate;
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
