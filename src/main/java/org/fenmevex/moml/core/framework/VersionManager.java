/*
 * Keeps the device's resource list in step with the server's and resolves where resources live on
 * disk. parseVersionInfo fills mobileList or serverList through ResVersionListParser.
 * mergeServerList or updateVersionInfoAll then reconcile the lists, and the write methods save
 * mobileList to the update info file. Lookups first strip the application base URL from a request,
 * match the rest against mobileList paths and build a path under the resource update directory.
 * getResourcePath can also trigger a download through UpdateManager.
 */
package org.fenmevex.moml.core.framework;

import android.os.Handler;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.util.MOMLMisc;

/**
 * Holds two resource lists: mobileList for what the device has and serverList for what the server
 * reports. mergeServerList merges them, and its result replaces mobileList.
 */
public class VersionManager 
{
    /**
     * Handler's no-arg constructor binds to the current thread's Looper. A VersionManager must
     * therefore be created on a thread that has one, and both handlers run their messages on that
     * thread.
     */
    Handler connectHandler = new ConnectHandler(this);
    Handler updateHandler = new UpdateConnectHandler(this);

    static final String LOGGING_MARK = "MOMLVersionManager";

    /**
     * mergeServerList replaces this list rather than editing it, so a list taken from getEntries
     * before a merge is the old one.
     */
    private ResourceList mobileList;
    ResourceList serverList;
    MOMLContext context;
    
    private ResVersionListParser m_mobileTask;
    private ResVersionListParser m_serverTask;

    public VersionManager(MOMLContext context)
    {
        this.context = context;
        mobileList = new ResourceList();
        serverList = new ResourceList();
        m_serverTask = null;
        m_mobileTask = null;
        
    }

    /**
     * Takes the checksum and date from the first serverList entry with the same path. When no
     * entry has that path, nothing changes.
     */
    private void copyServerInfo(ResourceEntry entry)
    {
        for (int i = 0; i < serverList.size(); i++)
        {
            if (!entry.getPath().equals(serverList.getEntry(i).getPath()))
                continue;

            entry.setChecksum(serverList.getEntry(i).getChecksum());
            entry.setUpdateDate(serverList.getEntry(i).getUpdateDate());
            return;
        }
    }

    /**
     * Returns the local file path for a resource, downloading it first when checkUpdateRes
     * reports it flagged or missing. Returns null when the path is not in mobileList or the
     * download reports failure. Only the first matching entry is considered.
     */
    protected String getResourcePath(Handler handler, String path) {
        boolean ready;
        if (hasBaseUrl(path)) {
            path = stripBaseUrl(path);
        }

        for (int i = 0; i < mobileList.size(); i++) {
            String entryPath = mobileList.getEntry(i).getPath();
            // A leading slash is added only for this comparison, so a stored img/a.png matches a
            // request for /img/a.png. The stored form still goes to checkUpdateRes, which compares
            // it exactly against the same entry.
            if (!entryPath.startsWith("/")) {
                entryPath = "/" + entryPath;
            }

            if (!path.equals(entryPath))
                continue;

            if (checkUpdateRes(mobileList.getEntry(i).getPath(), i))
            {
                GatedLog.logInfo(LOGGING_MARK, "N_GET_DOWNLOAD_RESOURCE~~~~~~~~~~~~");
                // The caller's handler is passed to UpdateManager, and the boolean it returns
                // decides between a path and null.
                ready = new UpdateManager(context).downloadAndWait(2, path, handler);
            }
            else
            {
                ready = true;
            }

            if (ready) {
                // Built from the stripped request path, joined with MOMLMisc.joinPath rather than
                // plain concatenation.
                return MOMLMisc.joinPath(context.getResFileManager().getResVersionInfo().getResUpdateDir(), path);
            }

            return null;
		}
		return null;
	}
    
    // type 0: mobile list from the mobile file, 5: mobile list from the server file, 1: server list
    protected void parseVersionInfo(Handler handler, int type)
    {
    	GatedLog.logInfo(LOGGING_MARK, "parseVersionInfo() : type :" + type);
    	
        // Any other type only logs. Types 5 and 1 read the same file name but fill different
        // lists.
        if (type == 0)
        {
        	GatedLog.logInfo(LOGGING_MARK, "parseVersionInfo() ::: " + context.getResFileManager().getResVersionInfo().getUpdateInfoFileName());
        	
            m_mobileTask = new ResVersionListParser(context, handler, context.getResFileManager().getResVersionInfo().getUpdateInfoFileName(), mobileList);
            m_mobileTask.parseVersionFile();
        } 
        else if (type == 5)
        {
            m_mobileTask = new ResVersionListParser(context, handler, context.getResFileManager().getResVersionInfo().getVersionInfoFileName(), mobileList);
            m_mobileTask.parseVersionFile();
        }
        else if (type == 1)
        {
        	m_serverTask = new ResVersionListParser(context, handler, context.getResFileManager().getResVersionInfo().getVersionInfoFileName(), serverList);
        	m_serverTask.parseVersionFile();
        }
        
        GatedLog.logInfo(LOGGING_MARK, "parseVersionInfo() - END");
    }

    /**
     * Appends to the caller's list in mobileList order without clearing it first.
     */
    protected void getAllResourcePaths(ArrayList paths)
    {
        int size = mobileList.size();
        GatedLog.logInfo(LOGGING_MARK, "getAllResourcePaths() --- m_mobile.getSize : " + mobileList.size());
        if (size > 0)
        {
            for (int i = 0; i < size; i++)
                paths.add(mobileList.getEntry(i).getPath());
        }
    }

    /**
     * Takes each server entry in order. It pairs the entry with the first mobile entry that has
     * the same path and is not yet marked deleted, then marks that entry deleted so it cannot pair
     * twice. A pair keeps the mobile checksum, and updateNeeded is set when the checksums differ.
     * An unpaired server entry is added as needing an update. Example: mobile {a:1, b:2} and
     * server {a:1, c:3} give a (no update) and c (update). b's file is deleted, and
     * listUpdateNeeded ends true.
     */
    protected boolean mergeServerList()
    {
        boolean sameChecksum = false;
        int serverSize = serverList.size();
        int mobileSize = mobileList.size();
        GatedLog.logInfo(LOGGING_MARK, "compare() : servierSize : " + serverSize + ", mobileSize : " + mobileSize);
        ResourceList newList = new ResourceList();
        newList.setVersionInfo(mobileList.getAppVersion(), mobileList.getAppDate(), mobileList.isAppUpdateNeeded());
        newList.setResourceInfo(mobileList.getListVersion(), mobileList.getListDate(), mobileList.isListUpdateNeeded());

        boolean updated = false;
        ArrayList staleFiles = new ArrayList();
        
        for (int j = 0; j < serverSize; j++) {
            boolean unmatched = true;
            int k;
            for (k = 0; k < mobileSize; k++) {
                if (mobileList.getEntry(k).isDeleted())
                    continue;
                if (!serverList.getEntry(j).getPath().equals(mobileList.getEntry(k).getPath()))
                    continue;
                sameChecksum = serverList.getEntry(j).getChecksum().equals(mobileList.getEntry(k).getChecksum());
                if (sameChecksum) {
                	mobileList.getEntry(k).setUpdateNeeded(false);
                }
                else {
                	mobileList.getEntry(k).setUpdateNeeded(true);
                    updated = true;
                }

                mobileList.getEntry(k).setDeleted(true);
                unmatched = false;
                break;
            }

            // unmatched stays true only when no mobile entry matched. The else branch therefore always
            // has a valid k.
            if (unmatched) {
                newList.addEntry(serverList.getEntry(j).getPath(), serverList.getEntry(j).getChecksum(), serverList.getEntry(j).getUpdateDate(), true);
                updated = true;
            }
            else if (mobileList.getEntry(k).isDeleted()) {
                newList.addEntry(mobileList.getEntry(k).getPath(), mobileList.getEntry(k).getChecksum(), mobileList.getEntry(k).getUpdateDate(), mobileList.getEntry(k).isUpdateNeeded());
            }
        }

        for (int j = 0; j < mobileSize; j++) {
            if (mobileList.getEntry(j).isDeleted()) {
                continue;
            }
            
            // The update directory and the stored path are joined by plain concatenation, so the
            // stored path must supply any separator.
            staleFiles.add(new StringBuilder(String.valueOf(context.getResFileManager().getResVersionInfo().getResUpdateDir())).append(mobileList.getEntry(j).getPath()).toString());
        }

        FileUtils.deleteFiles(staleFiles);
        // This overrides the flag copied at the start. It is true when any server entry was new or
        // had a different checksum.
        newList.setListUpdateNeeded(updated);
        mobileList = newList;
        
        return true;
    }

    /**
     * An entry whose file is missing is flagged for update. An entry whose file exists takes its
     * checksum and date from serverList and is unflagged. The list is then written to the update
     * info file, and the method returns true whatever the write returns.
     */
    public boolean updateVersionInfoAll(Handler handler)
    {
    	GatedLog.logInfo(LOGGING_MARK, "updateVersionInfoAll() : m_mobile.getSize() : " + mobileList.size());
        boolean exists = false;
        for (int i = 0; i < mobileList.size(); i++)
        {
            String filePath = new StringBuilder(String.valueOf(context.getResFileManager().getResVersionInfo().getResUpdateDir())).append(mobileList.getEntry(i).getPath()).toString();
            exists = FileUtils.fileExists(filePath);
            ResourceEntry resourceEntry = mobileList.getEntry(i);
            if (!exists)
            {
                resourceEntry.setUpdateNeeded(true);
                continue;
            }
            copyServerInfo(resourceEntry);
            mobileList.getEntry(i).setChecksum(resourceEntry.getChecksum());
            mobileList.getEntry(i).setUpdateDate(resourceEntry.getUpdateDate());
            mobileList.getEntry(i).setUpdateNeeded(false);
        }

        // exists holds only the last entry's file check. With an empty list it stays false, and
        // listUpdateNeeded becomes true.
        if (!exists)
            mobileList.setListUpdateNeeded(true);
        else
            mobileList.setListUpdateNeeded(false);

        ResVersionListParser.writeVersionFile(mobileList, context.getResFileManager().getResVersionInfo().getUpdateInfoFilePath());
        return true;
    }

    /**
     * False when no base URL is set.
     */
    protected boolean hasBaseUrl(String url)
    {
        String baseUrl = context.getApplicationInfo().getBaseUrl();
        
        if( baseUrl == null || baseUrl.length() == 0 )
        	return false;
        
        // Finds the base URL anywhere in the string, not only as a prefix.
        return url.indexOf(baseUrl) >= 0;
    }

    /**
     * True when the entry at index has exactly this path and is either flagged or missing under
     * the local root. False when the paths differ.
     */
    protected boolean checkUpdateRes(String path, int index)
    {
        boolean needed = false;
        String entryPath = mobileList.getEntry(index).getPath();
        if (path.equals(entryPath))
        {
        	GatedLog.logInfo(LOGGING_MARK, "checkUpdateRes() : getPath : " + entryPath);
            needed = mobileList.getEntry(index).isUpdateNeeded();
            String filePath = new StringBuilder(String.valueOf(context.getResFileManager().getResVersionInfo().getResUpdateDir())).append(entryPath).toString();
            needed = !(FileUtils.fileExists(filePath)) || needed;
        }
        return needed;
    }

    /**
     * Sets the flag on the entry that findIndex picks, then rewrites the whole update info file
     * and returns the result of that write.
     */
    protected boolean updateVersionInfo(String path, boolean updateNeeded)
    {
        int i = findIndex(path);
        ((ResourceEntry)mobileList.getEntries().get(i)).setUpdateNeeded(updateNeeded);
        GatedLog.logInfo(LOGGING_MARK, "updateVersionInfo() : id : " + i + ", update : " + updateNeeded);
        return ResVersionListParser.writeVersionFile(mobileList, context.getResFileManager().getResVersionInfo().getUpdateInfoFilePath());
    }

    protected String stripBaseUrl(String url)
    {
        String baseUrl = context.getApplicationInfo().getBaseUrl();
        if (baseUrl != null && url.indexOf(baseUrl) >= 0)
            url = url.substring(url.indexOf(baseUrl) + baseUrl.length());
        return url;
    }

    /**
     * The result of mergeServerList is discarded; only the write result is returned.
     */
    protected boolean compareAndSave()
    {
        mergeServerList();
        return ResVersionListParser.writeVersionFile(mobileList, context.getResFileManager().getResVersionInfo().getUpdateInfoFilePath());
    }

    protected boolean saveVersionInfo()
    {
        return ResVersionListParser.writeVersionFile(mobileList, context.getResFileManager().getResVersionInfo().getUpdateInfoFilePath());
    }

    /**
     * Applies the same test as checkUpdateRes, but finds the entry by exact path with no stripping
     * or slash handling. Returns false when no entry has that path.
     */
    protected boolean needsUpdate(String path)
    {
        for (int i = 0; i < mobileList.size(); i++) {
            String entryPath = mobileList.getEntry(i).getPath();
            if (!(path.equals(entryPath)))
                continue;
            boolean flagged = mobileList.getEntry(i).isUpdateNeeded();
            String filePath = new StringBuilder(String.valueOf(context.getResFileManager().getResVersionInfo().getResUpdateDir())).append(entryPath).toString();
            return (!(FileUtils.fileExists(filePath)) || flagged);
        }

        return false;
    }

    /**
     * When no path matches it returns 0, the same value as a match at the first position.
     */
    protected int findIndex(String path)
    {
        for (int i = 0; i < mobileList.size(); i++) {
            if (!(path.equals(mobileList.getEntry(i).getPath())))
                continue;
            GatedLog.logInfo(LOGGING_MARK, "retId : " + i);
            return i;
        }

        return 0;
    }

    /**
     * Returns null when getFilePath finds no listed resource. Otherwise it returns a
     * NamedFileInputStream on that path.
     */
    public FileInputStream openInputStream(String path)
        throws FileNotFoundException
    {
        String filePath = getFilePath(path);

        if (filePath != null) {
            return new NamedFileInputStream(filePath);
        }

        return null;
    }

    /**
     * The stripped path must equal a stored path exactly, so /img/a.png does not match a stored
     * img/a.png here, unlike in getResourcePath. The result is a plain concatenation and is not
     * checked for existence on disk.
     */
    public String getFilePath(String path)
    {
        String relativePath = stripBaseUrl(path);
        if ((relativePath != null) && (relativePath.length() != 0))
            if (mobileList.containsPath(relativePath))
            {
            	return new StringBuilder(String.valueOf(context.getResFileManager().getResVersionInfo().getResUpdateDir())).append(relativePath).toString();
            }
        return null;
       
    }

    /**
     * Runs the same membership test as getFilePath without building a path. An empty stripped path
     * gives false.
     */
    public boolean hasResource(String path)
    {
        String relativePath = stripBaseUrl(path);
        if ((relativePath != null) && (relativePath.length() != 0))
            if (mobileList.containsPath(relativePath))
                return true;
        return false;
    }
}
