/*
 * Static file helpers for the resource updater: copying files, writing a stream or byte array to a
 * path whose parent folders are made first, opening files under an update folder, and deleting
 * single files or whole trees. Most methods report failure by returning false or null instead of
 * throwing; only copyFile lets an IOException escape. Tree deletion goes through deleteByRename,
 * which moves each entry to a new name before deleting it.
 */
package org.fenmevex.moml.core.framework;

import android.os.Environment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

public class FileUtils {

    /**
     * Copies the file at subPath to absolutePath with one channel transfer; the streams are closed
     * in the try block and again in finally, so an exception thrown mid-copy still releases both.
     */
    public static void copyFile(String subPath, String absolutePath) throws IOException {
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
           inputStream = new FileInputStream(subPath);
           outputStream = new FileOutputStream(absolutePath);
           FileChannel inChannel = inputStream.getChannel();
           FileChannel outChannel = outputStream.getChannel();
           inChannel.transferTo( 0, inChannel.size(), outChannel);
           inputStream.close();
           outputStream.close();
        } finally {
            if (inputStream != null) try {
                inputStream.close();
            } catch (Exception e) {}
            if (outputStream != null) try {
                outputStream.close();
            } catch (Exception e) {}
        }
     }

    /**
     * Renames the file to its own path plus the current millisecond count (for example /x/a.png
     * becomes /x/a.png12345) and deletes that new name; if the rename fails the new name does not
     * exist, so delete returns false and the original stays.
     */
    private static boolean deleteByRename(File fileDeleted) {
        File to = new File(fileDeleted.getAbsolutePath() + System.currentTimeMillis());
        fileDeleted.renameTo(to);
        return to.delete();
    }

    public static boolean fileExists(String fileName) {
        File file = new File(fileName);

        return file.exists();
    }

    /**
     * Copies the stream into fileName in 10240-byte chunks and returns true only when the parent
     * folder exists or was made and no exception occurred; the output is closed in finally, but
     * the input stream is left open for the caller to close.
     */
    public static boolean writeStream(String fileName, InputStream inputStream) {
        boolean writingSuccessful = false;

        FileOutputStream ostream = null;
        try {
            if (!ensureParentDir(fileName))
                return writingSuccessful;

            ostream = new FileOutputStream(new File(fileName));
            byte[] buffer = new byte[10240];
            int downloadedSize = 0;
            int readSize = -1;

            while ((readSize = inputStream.read(buffer)) > 0) {
                ostream.write(buffer, 0, readSize);
                downloadedSize += readSize;
            }
            GatedLog.logInfo("MOMLResManager", "buffer : " + ostream.toString() + ", downloadedSize : " + downloadedSize);
            writingSuccessful = true;
        } catch(Exception e) {
            GatedLog.logInfo("MOMLResManager", "writeFile() : Exception : " + e);
        } finally {
            if (ostream != null) try {
                ostream.close();
            } catch (Exception e) {}
        }

        return writingSuccessful;
    }

    /**
     * Wraps the byte array in a stream and delegates to writeStream, so the same parent-folder and
     * failure rules apply.
     */
    public static boolean writeBytes(String fileName, byte[] buffer) {
        boolean writingSuccessful = false;

        ByteArrayInputStream istream = new ByteArrayInputStream(buffer);
        writingSuccessful = writeStream(fileName, istream);
        try {
            istream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return writingSuccessful;
    }

    /**
     * Returns true whatever happens; the result of each deleteFile call is ignored, including for
     * null or missing names.
     */
    public static boolean deleteFiles(ArrayList<String> fileNameList) {
        for (int i = 0; i < fileNameList.size(); i++) {
            deleteFile(fileNameList.get(i));
        }

        return true;
    }

    /**
     * Joins updateDir and fileName with no separator, so updateDir must end in a slash; returns
     * null when the file can't be opened, which callers must handle.
     */
    public static FileInputStream openFile(String updateDir, String fileName) {
        NamedFileInputStream inputStream = null;
        try {
            inputStream = new NamedFileInputStream(updateDir + fileName);
            GatedLog.logInfo("MOMLResManager", "readFile() : ");
        } catch (Exception e) {
            GatedLog.logInfo("MOMLResManager", "readFile() : Exception : " + e);
        }

        return inputStream;
    }

    /**
     * Ensures that path for a given file location does exist. If path does not exist
     * it is created.
     */
    public static boolean ensureParentDir(String child)
    {
        // The parent is the text before the last slash, so "a/b/c.xml" gives "a/b", and a name
        // with no slash gives "." (the working folder).
        int i = child.lastIndexOf("/");
        String parent = (i!=-1) ? child.substring(0, i) : ".";
        File dir = new File(parent);
        if (dir.exists()) return true;
        // The mkdirs result is not used; checking exists afterwards also treats a folder made
        // meanwhile by another thread as success.
        dir.mkdirs();
        return dir.exists();
    }

    public static boolean makeDirs(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean deleteFile(String fileName) {
        if (fileName != null) {
            File file = new File(fileName);
            if (file.exists())
                return file.delete();
        }

        return false;
    }

    /**
     * Depth-first: subfolders are emptied through recursion, files go through deleteByRename, and
     * the folder itself goes last; a plain file path has no listing (listFiles returns null) and
     * is removed directly.
     */
    public static boolean deleteDirectory(String dirName) {
        File cacheFolder = new File(dirName);
        File[] subFileList = cacheFolder.listFiles();
        if (subFileList != null) {
            for (File file : subFileList) {
                if (file.isDirectory()) {
                    deleteDirectory(file.getAbsolutePath());
                } else if (file.exists()) {
                    deleteByRename(file);
                }
            }
        }
        if (cacheFolder.exists())
            deleteByRename(cacheFolder);

        // Reports only whether the original path is gone, which also holds when the rename worked
        // but the renamed entry could not be deleted.
        return !cacheFolder.exists();
    }

    public boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isDirectory(String filePath) {
        File file = new File(filePath);

        return file.isDirectory();
    }
}
