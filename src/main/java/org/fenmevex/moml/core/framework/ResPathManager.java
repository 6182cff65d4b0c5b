package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.core.MOMLContext;

public class ResPathManager {

    private MOMLContext context;
    private String versionInfoFileName;
    private String updateInfoFileName;

    public ResPathManager(MOMLContext context) {
        this.context = context;
        this.versionInfoFileName = "server_res_ver_info.xml";
        setUpdateInfoFileName("server_res_ver_info.xml");
    }

    /**
     * Get resource update directory path
     */
    public String getResUpdateDir()
    {
        return context.getApplicationInfo().getDataPath() + "UpdateInfo/" + "Res/";
    }

    /**
     * Set update information file name, derived from the given file name
     */
    public void setUpdateInfoFileName(String path) {
        if (path != null) {
            int offset = path.lastIndexOf('.');
            this.updateInfoFileName = path.substring(0, offset) + "_m.xml";
        }
    }

    /**
     * Get default update strage folder path
     */
    public String getUpdateDir()
    {
        return context.getApplicationInfo().getDataPath() + "UpdateInfo/";
    }

    /**
     * Get update info file name
     */
    public String getUpdateInfoFileName() {
        return this.updateInfoFileName;
    }

    /**
     * Get update info file path
     */
    public String getUpdateInfoFilePath()
    {
        return (context.getApplicationInfo().getDataPath() + "UpdateInfo/") + this.updateInfoFileName;
    }

    /**
     * Get version info file name
     */
    public String getVersionInfoFileName() {
        return this.versionInfoFileName;
    }

    /**
     * Get version info file path
     */
    public String getVersionInfoFilePath()
    {
        return (context.getApplicationInfo().getDataPath() + "UpdateInfo/") + this.versionInfoFileName;
    }

    /**
     * Get the temp folder
     */
    public String getTempDir()
    {
        return context.getApplicationInfo().getDataPath() + "Temp/";
    }

    public String getImageCacheDir() {
        return getTempDir() + "ImageCache/";
    }

    public String getInternetCacheDir() {
        return getTempDir() + "InternetCache/";
    }

    public String getRealTimeCacheDir() {
        return getTempDir() + "InternetCache/RealTime/";
    }

    public String getStaticCacheDir() {
        return getTempDir() + "InternetCache/Static/";
    }

    public String getStorageDir() {
        return context.getApplicationInfo().getDataPath() + "Storage/";
    }
}
