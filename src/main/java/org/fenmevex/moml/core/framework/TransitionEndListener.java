/*
 * Listens only to the from image's animation. Both animations get the same duration, so its end
 * marks the end of the transition, and it holds every view and image that TransitionCleanupTask
 * needs.
 */
package org.fenmevex.moml.core.framework;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

class TransitionEndListener implements Animation.AnimationListener {
    View fromView;
    View toView;
    ImageView fromImage;
    ImageView toImage;
    View container;
    FrameLayout parentLayout;
     
    TransitionListener transitionListener;
    
   
    /**
     * Returns this so the caller can set it as the listener in one expression; fromImage holds the
     * captured fromView and toImage holds the captured toView.
     */
    public Animation.AnimationListener setup(View fromView, View toView, View container,FrameLayout substitutedParent, ImageView inImageView, ImageView outImageView, TransitionListener listener) {
        this.fromView = fromView;
        this.toView = toView;
        this.container = container;
        this.transitionListener = listener;
        this.fromImage = inImageView;
        this.toImage = outImageView;
        this.parentLayout = substitutedParent;
        return this;

    }

    public void onAnimationEnd(Animation animation) {
        
        GatedLog.logDebug(TransitionManager.TAG, "onAnimationEnd...");
        // A zero-delay post on this thread's looper runs the cleanup after this callback returns,
        // rather than removing views while the animation is still being dispatched.
        Handler h = new Handler();
        h.postDelayed(new TransitionCleanupTask(this), 0);
    }

    public void onAnimationRepeat(Animation animation) {
        
    }

    public void onAnimationStart(Animation animation) {
        // The from image now stands in for fromView, so the real view is hidden.
        fromView.setVisibility(View.INVISIBLE);
        
    }
    
    
    
}
