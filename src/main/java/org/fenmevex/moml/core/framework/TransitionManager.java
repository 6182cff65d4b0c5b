/*
 * Runs a transition from one view to another by drawing both into bitmaps and animating those
 * pictures instead of the views themselves. transition picks one of two paths: effects named in
 * isGlTransition go to a GLTransitionRenderer on a GLSurfaceView, and all other effects get a pair
 * of view animations from createAnimations, run on two ImageViews. Both views are added to
 * managedViews when a transition starts and removed by the cleanup tasks when it ends;
 * findRegistered searches a view's ancestors for such a view. pendingTransitions holds key and
 * view pairs, and each key is told through onView when its view is unregistered.
 */
package org.fenmevex.moml.core.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;

import java.util.ArrayList;

import org.fenmevex.moml.framework.util.MOMLMisc;

/*
 * Manages transitions between views.
 * 
 */
public class TransitionManager {
    static String TAG = "MOMLTransitionManager";
    /**
     * Raw list shared by every transition; it can hold the same view more than once, with one
     * entry for each register call.
     */
    private static ArrayList managedViews = new ArrayList();
    /**
     * Holds the TransitionEntry objects added by registerWithKey.
     */
    private static ArrayList pendingTransitions = new ArrayList();
    
    
    /**
     * Draws the view into a new ARGB_8888 bitmap of the given size. If either size is 0, the view
     * is measured with no constraints and its measured size is used instead. Any exception, such
     * as createBitmap rejecting a zero measured size, is printed and the method returns null.
     */
    static public Bitmap captureView(View view, int width, int height) {
        try {
            
            if(width==0 || height==0) {
                view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED) );
                width = view.getMeasuredWidth();
                height = view.getMeasuredHeight();             
            } 
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            
            int sx = view.getScrollX();
            int sy = view.getScrollY();
            // Shifting by the negative scroll offset places the scrolled-to region, not the
            // content origin, at the bitmap's top-left corner.
            if(sx != 0 || sy!=0)
                canvas.translate(-sx, -sy);
            view.draw(canvas);
            if(sx != 0 || sy!=0)
                canvas.translate(sx, sy);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * Builds the animation pair for effects that do not use GL: inAnimation moves or fades the
     * captured from image away, and outAnimation brings the captured to image in. A duration of 0
     * becomes 500 ms, and unknown effects fall through to the plain translate branch.
     */
    private static AnimationPair createAnimations(String effect, String params, int duration, int width, int height) {
        AnimationPair ap = new AnimationPair();
        boolean back = params.contains("back");
        
        boolean inside = effect.equals("innerCube")? params.equals("right") : params.equals("up");
        inside = effect.equals("move") ? params.equals("right") : inside;
        boolean slideEffect = effect.equals("slide");
        
        if(duration==0) {
            duration = 500;
        }
        
        // Wrapping params in pipes lets containsEffect match whole tokens, including the first and
        // the last.
        String paramsWithDimens = "|" + params + "|";
        if(effect.equals("fade")) {
            ap.inAnimation = new AlphaAnimation(1.0f, 0.0f);
            ap.outAnimation = new AlphaAnimation(0.0f, 1.0f);        
        } else {
            if(slideEffect) {
                // fromXd/fromYd start the incoming image, toXd/toYd end the outgoing one
                float fromXd, toXd, fromYd, toYd;
                
                // Example: params upIn|leftOut with width 480 and height 800 give fromYd 800 and
                // then toXd -480, so the old image leaves to the left while the new one rises from
                // below.
                if(containsEffect(paramsWithDimens, "upIn")) {
                    fromXd = 0.0f;
                    toXd = 0.0f;    
                    fromYd = height;
                    toYd = 0.0f;    
                } else if (containsEffect(paramsWithDimens, "downIn")) {
                    fromXd = 0.0f;
                    toXd = 0.0f;    
                    fromYd = -height;
                    toYd = 0.0f;    
                } else if (containsEffect(paramsWithDimens, "rightIn")) {
                    fromXd = -width;
                    toXd = 0.0f;
                    fromYd = 0.0f;
                    toYd = 0.0f;
                } else  if (containsEffect(paramsWithDimens, "stayIn") || containsEffect(paramsWithDimens, "back")) {
                    fromXd = 0.0f;
                    toXd = 0.0f;
                    fromYd = 0.0f;
                    toYd = 0.0f;                    
                    ap.firstOnTop = false;
                } else {
                  // leftIn
                    fromXd = width;
                    toXd = 0.0f;
                    fromYd = 0.0f;
                    toYd = 0.0f;
                }                
                // The out tokens are checked separately, so any in token can combine with any out
                // token; with no out token the old image stays where it is.
                if(containsEffect(paramsWithDimens, "upOut")) {
                    toXd = 0.0f;
                    toYd = -height;
                } else if (containsEffect(paramsWithDimens, "downOut")) {
                    toXd = 0.0f;
                    toYd = height;
                } else if (containsEffect(paramsWithDimens, "rightOut") || containsEffect(paramsWithDimens, "back")) {
                    toXd = width;
                    toYd = 0.0f;
                } else if (containsEffect(paramsWithDimens, "leftOut")) {
                    toXd = -width;
                    toYd = 0.0f;
                } else {
                    toXd = 0.0f;
                    toYd = 0.0f; 
                }
                ap.inAnimation = new TranslateAnimation(0.0f, toXd, 0.0f, toYd);
                ap.outAnimation = new TranslateAnimation(fromXd, 0.0f, fromYd, 0.0f);
            } else {            
                // fromXd/fromYd start the incoming image, toXd/toYd end the outgoing one
                float fromXd, toXd, fromYd, toYd;
                
                // Here one token sets both ends: up or popup brings the new image from below while
                // the old one exits upward; with no match, the new image enters from the right and
                // the old one leaves to the left.
                if(containsEffect(paramsWithDimens, "up") || containsEffect(paramsWithDimens, "popup")) {
                    fromXd = 0.0f;
                    toXd = 0.0f;    
                    fromYd = height;
                    toYd = -height;
                } else if (containsEffect(paramsWithDimens, "down") || containsEffect(paramsWithDimens, "close")) {
                    fromXd = 0.0f;
                    toXd = 0.0f;    
                    fromYd = -height;
                    toYd = height;
                } else if (containsEffect(paramsWithDimens, "right") || containsEffect(paramsWithDimens, "back")) {
                    fromXd = -width;
                    toXd = width;
                    fromYd = 0.0f;
                    toYd = 0.0f;
                } else {
                    fromXd = width;
                    toXd = -width;
                    fromYd = 0.0f;
                    toYd = 0.0f;
                }
                ap.inAnimation = new TranslateAnimation(0.0f, toXd, 0.0f, toYd);
                ap.outAnimation = new TranslateAnimation(fromXd, 0.0f, fromYd, 0.0f);
            }
        }
        
        // Both animations share the same interpolator and duration, so they finish together, which
        // is why TransitionEndListener only needs to listen to inAnimation.
        ap.inAnimation.setInterpolator(new DecelerateInterpolator(1.5f));
        ap.outAnimation.setInterpolator(new DecelerateInterpolator(1.5f));
        ap.inAnimation.setDuration(duration);
        ap.outAnimation.setDuration(duration);        
        return ap;
    }

     
    /**
     * Duplicates are kept and unregister removes one occurrence per call, so isRegistered turns
     * false only after one unregister for each register.
     */
    public static void register(View view) {
        managedViews.add(view);
    }
    
    public static void registerWithKey(View view, TransitionKey key) {
        pendingTransitions.add(new TransitionEntry(key, view));
    }
    
    /**
     * Removes every pending entry whose wrapped key equals key; stepping i back after a removal
     * keeps the element that shifted into slot i from being skipped. Entries removed here get no
     * onView call.
     */
    public static void removeByKey(Object key) { 
        for (int i = 0; i < pendingTransitions.size(); i++) {
            TransitionEntry e = (TransitionEntry)pendingTransitions.get(i);
            if(e.key.getKey().equals(key)) { 
                pendingTransitions.remove(e); 
                i--; 
            } 
        }
    }
    /**
     * Captures both views at width by height, stacks the two images in a new FrameLayout inside
     * container and starts both animations together; the TransitionEndListener on inAnimation
     * hands the cleanup to TransitionCleanupTask.
     */
    private static void startSimpleTransition(String effect, String params, final View fromView, final View toView, final FrameLayout container, boolean layoutsMatch, final TransitionListener l, final FrameLayout parentLayout, int width, int height) {

        Bitmap fromBitmap = captureView(fromView, width, height);
        Bitmap toBitmap = captureView(toView, width, height);
        
        
        Context ctx = fromView.getContext();
        FrameLayout layout = new FrameLayout(ctx);
        LayoutParams fparlp = new LayoutParams(width, height);
        fparlp.gravity = Gravity.TOP | Gravity.LEFT;
        
        LayoutParams layoutParams = new LayoutParams(width, height);
        layoutParams.gravity = Gravity.TOP| Gravity.LEFT;
        // The images fill the layout, and container sizes that layout to width by height further
        // down.
        layoutParams.height = LayoutParams.MATCH_PARENT;
        layoutParams.width = LayoutParams.MATCH_PARENT;
        ImageView inImageView = new ImageView(ctx);
        inImageView.setImageBitmap(fromBitmap);
        ImageView outImageView = new ImageView(ctx);
        outImageView.setImageBitmap(toBitmap);
        
        int duration = getDuration(params);
        AnimationPair ap = createAnimations(effect, params, duration, width, height);
        Animation inAnimation = ap.inAnimation;
        Animation outAnimation = ap.outAnimation;
        boolean fromInFront = ap.firstOnTop;
        
        if(fromInFront) {
            layout.addView(inImageView, layoutParams);
            layout.addView(outImageView, layoutParams);
        } else {
            layout.addView(outImageView, layoutParams);
            layout.addView(inImageView, layoutParams);
        }
        // ViewGroup still draws a child while it has an animation set, so these INVISIBLE images
        // are drawn while they animate.
        inImageView.setVisibility(View.INVISIBLE);
        outImageView.setVisibility(View.INVISIBLE);
        
        
        inAnimation.setAnimationListener(new TransitionEndListener().setup(fromView, toView, layout, parentLayout, inImageView, outImageView, l));
        
        container.addView(layout, width, height);
        
        
        inImageView.startAnimation(inAnimation);
        outImageView.startAnimation(outAnimation);
     
    
    }
    
    
    
    
    /**
     * fromView must have a parent, or nothing happens and the listener is never called. That
     * parent must be a FrameLayout, or IllegalArgumentException is thrown after both views have
     * already been registered. fromView's current size sets the size of both captures and of the
     * surface.
     */
    public static void transition(String effect, String params, final FrameLayout container, final View fromView, final View toView, boolean layoutsMatch, final TransitionListener l) {
        ViewParent vp = fromView.getParent();
        if(vp==null)
            return;
        register(fromView);
        register(toView);
        

        int width = fromView.getWidth();
        int height = fromView.getHeight();
                
        if( ! (vp instanceof FrameLayout) ) {
            throw new IllegalArgumentException();
        }
        final FrameLayout parentLayout = (FrameLayout)vp;
        
        if( isGlTransition(effect) ) {
            startGlTransition(effect, params, fromView, toView, container, layoutsMatch, l, parentLayout, width, height);
        } else {
            startSimpleTransition(effect, params, fromView, toView, container, layoutsMatch, l, parentLayout, width, height);
        }
    }
    
    
    /**
     * Nine effect names, compared case-sensitively, select the GL path; every other name, such as
     * fade, slide or move, uses view animations.
     */
    private static boolean isGlTransition(String effect) {
        if(effect.equals("flip")) {
            return true;
        } else if(effect.equals("rotateScreen")) {
            return true;
        } else if(effect.equals("innerCube")) {
            return true;
        } else if(effect.equals("mosaic")) {
            return true;
        } else if(effect.equals("door")) {
            return true;
        } else if(effect.equals("zoom")) {
            return true;
        } else if(effect.equals("blind")) {
            return true;
        } else if(effect.equals("tornado")) {
            return true;
        } else if(effect.equals("twirl")) {
            return true;
        } else {
            return false;
        }        
    }
    
    /**
     * Example: "|upIn|leftOut|" contains "|upIn|" but not "|up|", so the token up does not match
     * upIn.
     */
    private static boolean containsEffect(String fullDef, String suffix) {
        return fullDef.contains("|" + suffix + "|");
    }
    
    /**
     * A missing duration yields "0", which the GL path turns into 1000 ms and createAnimations
     * turns into 500 ms.
     */
    private static int getDuration(String params) {
        String dur = MOMLMisc.getParam(params, "duration", "0");
        return MOMLMisc.toInt(dur);
    
    }
    
    /**
     * Removes one occurrence from managedViews and every pending entry whose view is this exact
     * object; each matching key gets onView after its entry has already left the list.
     */
    public static void unregister(View view) {
        managedViews.remove(view);
        for (int i = 0; i < pendingTransitions.size(); i++) {
            TransitionEntry e = (TransitionEntry)pendingTransitions.get(i);
            if(e.view == view) { 
                pendingTransitions.remove(e);
                e.key.onView(view);
                i--; 
            } 
        }
        
    }
    
    
    
    /**
     * The surface asks for 8 bits for each colour channel and for alpha, a 16-bit depth buffer for
     * the renderer's depth testing, and no stencil. The Handler binds to the calling thread, which
     * is where the renderer's tasks run.
     */
    private static void startGlTransition(String effect, String params, final View fromView, final View toView, final FrameLayout container, boolean layoutsMatch, final TransitionListener l, final FrameLayout parentLayout, int width, int height) {
        
        GLSurfaceView glView = new GLSurfaceView(parentLayout.getContext());
        glView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        Handler h =new Handler();
        final GLTransitionRenderer renderer = new GLTransitionRenderer(parentLayout.getContext(), effect, params, h, l, glView, container, fromView, toView);
        glView.setBackgroundColor(0);
        
        
        glView.setRenderer(renderer);
  
        //Set GLSurfaceView transparency
        glView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        
        // When layoutsMatch is true, the GL view covers fromView's parent and is placed above the
        // window with setZOrderOnTop; otherwise it goes into container. CleanupTask finds it
        // either way through getParent.
        if(layoutsMatch) {
            glView.setZOrderOnTop(true);
            parentLayout.addView(glView, width, height);
        } else {
            container.addView(glView, width, height);
        }
        
        // The duration is set after setRenderer, but onDrawFrame reads it only once
        // StartTransitionTask has set phase 1.
        renderer.startTransition(getDuration(params));
        
    }
    
    
    public static boolean isRegistered(View view) {
        return managedViews.indexOf(view) >= 0;
    }
    
    /**
     * Walks up from view through its parents and returns the first registered view, which may be
     * view itself; returns null when a parent is missing or is not a View, as with the root's
     * parent.
     */
    public static View findRegistered(View view) {
        while(view != null) {
            if(isRegistered(view)) {
                return view;
            } else {
                ViewParent vp = view.getParent();
                if(vp == null || !(vp instanceof View))
                    return null;
                view = (View)vp;
            }
        }
        
        return null;
    }
}
