/*
 * Copies an input stream into a ParcelFileDescriptor in 8 KiB chunks until end of stream. A read
 * or write failure is logged rather than thrown, and both streams are closed in a finally block.
 */
package org.fenmevex.moml.core.framework;

import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.fenmevex.moml.webkit.pub.ui.AssetFileContentProvider;

public class FileDescriptorCopier {

    final AssetFileContentProvider provider;

    private FileDescriptorCopier(AssetFileContentProvider provider) {

        this.provider = provider;
    }

    public FileDescriptorCopier(AssetFileContentProvider provider, FileDescriptorCopier ignored) {
        this(provider);
    }

    public void copyStream(ParcelFileDescriptor fd, Uri uri, String type,
                           Bundle opts, InputStream input) {
        byte[] buf = new byte[8192];
        int len;
        FileOutputStream output = new FileOutputStream(
                fd.getFileDescriptor());

        try {
            // read returns -1 at end of stream, which ends the loop; a zero-length read writes
            // nothing and the loop goes on.
            while ((len = input.read(buf)) >= 0) {
                output.write(buf, 0, len);
            }
        } catch (IOException e) {
            // A failure stops the copy early, and whatever was already written stays in the pipe.
            Log.i("InstallApk", "Failed transferring", e);
        } finally {
            // Each close has its own try, so a failure closing the input still lets the output be
            // closed.
            try {
                input.close();
            } catch (IOException e) {
            }
            try {
                output.close();
            } catch (IOException e) {
            }
        }
    }
}
