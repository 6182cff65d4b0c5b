/*
 * Carries what TransitionManager.createAnimations builds: one animation for each captured image
 * and, in firstOnTop, whether the from image is added to the layout first and so drawn beneath the
 * to image.
 */
package org.fenmevex.moml.core.framework;

import android.view.animation.Animation;

 class AnimationPair {
     public Animation inAnimation;
     public Animation outAnimation;
     
     public boolean firstOnTop = true;
}
