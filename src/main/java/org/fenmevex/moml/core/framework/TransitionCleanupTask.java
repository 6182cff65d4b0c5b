/*
 * Last step of a view-animation transition, posted by TransitionEndListener. It shows toView in
 * place of fromView, frees both captured bitmaps, calls the listener, unregisters both views and
 * removes the animation layout.
 */
package org.fenmevex.moml.core.framework;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

class TransitionCleanupTask implements Runnable {
    
    final TransitionEndListener listener;

    TransitionCleanupTask(TransitionEndListener listener) {
        this.listener = listener;
    }

    public void run() {
        listener.fromView.setVisibility(View.INVISIBLE);
        listener.container.setVisibility(View.INVISIBLE);
        listener.toView.setVisibility(View.VISIBLE);
        // setImageBitmap wrapped each capture in a BitmapDrawable, hence the cast; the drawable is
        // detached first so the ImageView no longer draws a bitmap that is about to be recycled.
        BitmapDrawable drawable = (BitmapDrawable) listener.fromImage.getDrawable();
        listener.fromImage.setImageDrawable(null);
        Bitmap fromBM = drawable.getBitmap();
        if(fromBM !=null)
            fromBM.recycle();
        
         drawable = (BitmapDrawable) listener.toImage.getDrawable();
         listener.toImage.setImageDrawable(null);
        Bitmap toBM = drawable.getBitmap();
        if(toBM !=null)
            toBM.recycle();

        if(listener.transitionListener !=null)
            listener.transitionListener.onEnd();
        TransitionManager.unregister(listener.fromView); // removes from registered lists
        TransitionManager.unregister(listener.toView); // removes from registered lists
        // container is the layout startSimpleTransition built around the two images, so removing
        // it takes them out of the caller's container.
        ViewParent parent = listener.container.getParent();
        ((ViewGroup)parent).removeView(listener.container);
    }
}
