/*
 * Copies a stream into a pipe away from the calling thread. doInBackground gives the write end of
 * a pipe pair to a FileDescriptorCopier, which drains the input stream into it. It then closes
 * that descriptor, so the reader of the other end reaches end of stream.
 */
package org.fenmevex.moml.core.framework;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.io.InputStream;

import org.fenmevex.moml.webkit.pub.ui.AssetFileContentProvider;

public class CopyTask extends AsyncTask {

    final AssetFileContentProvider provider;
    private final ParcelFileDescriptor[] pipes;
    private final Uri uri;
    private final String type;
    private final Bundle options;
    private final InputStream source;
    private final FileDescriptorCopier copier;

    public CopyTask(AssetFileContentProvider provider,
                    FileDescriptorCopier copier, ParcelFileDescriptor[] pipes,
                    Uri uri, String type, Bundle opts, InputStream source) {
        this.provider = provider;
        this.copier = copier;
        this.pipes = pipes;
        this.uri = uri;
        this.type = type;
        options = opts;
        this.source = source;
    }

    // Do the work in a background thread
    @Override
    protected Object doInBackground(Object... params) {
        // pipes[1] is taken as the write end, so the array needs at least two entries; pipes[0] is
        // left to whoever reads.
        copier.copyStream(pipes[1], uri, type, options, source);

        try {
            pipes[1].close();
        } catch (IOException e) {
            ;
        }
        return null;
    }
}
