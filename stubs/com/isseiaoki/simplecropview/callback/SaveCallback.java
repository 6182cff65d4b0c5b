/*
 * Stand-in for isseiaoki simplecropview (no registry serves it), written from the app's calls in
 * CropView: told the Uri the cropped image was written to, or why writing failed. Called on the
 * main thread.
 */
package com.isseiaoki.simplecropview.callback;

import android.net.Uri;

public interface SaveCallback {
    void onSuccess(Uri outputUri);

    void onError(Throwable e);
}
