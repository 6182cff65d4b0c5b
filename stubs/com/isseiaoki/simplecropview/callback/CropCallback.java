/*
 * Stand-in for isseiaoki simplecropview (no registry serves it), written from the app's calls in
 * CropView: told the cropped bitmap, or why cropping failed. Called on the main thread.
 */
package com.isseiaoki.simplecropview.callback;

import android.graphics.Bitmap;

public interface CropCallback {
    void onSuccess(Bitmap cropped);

    void onError(Throwable e);
}
