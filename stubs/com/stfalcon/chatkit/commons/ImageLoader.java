/*
 * Stand-in for stfalcon chatkit (no registry serves it), written from the app's calls: the app's
 * hook that loads a sender's avatar URL into an ImageView.
 */
package com.stfalcon.chatkit.commons;

import android.widget.ImageView;

public interface ImageLoader {
    void loadImage(ImageView imageView, String url, Object payload);
}
