/*
 * Queues view animation steps as AnimationParams and turns them into one Android AnimationSet. The
 * add methods only enqueue: alpha and transition calls work out from/to values per effect code, a
 * transition may queue a scale step before its translate step, and rotations go to the front of
 * the queue. start calls playAll, which builds a fresh set, passes each queued item through
 * playStep and attachAnimation, and starts the set on the last attached step's view when it has a
 * parent. Each animation carries its own AnimationEndListener with the effect code and script.
 */
package org.fenmevex.moml.core.framework;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import java.util.ArrayList;

import org.fenmevex.moml.framework.pub.core.ScriptObject;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;

public class ViewAnimator {

    private final int   defaultType           = 0;
    /**
     * Kind tags stored in AnimationParams.kind and compared with equals in playStep and enqueue;
     * addRotation passes the literal "rotate", which equals rotateType.
     */
    private final String alphaType      = "alpha";
    private final String scaleType      = "scale";
    private final String translateType  = "translate";
    private final String rotateType     = "rotate";
    private final String polyType       = "poly";
    /**
     * Each of these holds only the latest animation of its kind built by playStep; the set keeps
     * its own references, so nulling a field does not take an animation out of it.
     */
    private AnimationSet        animationSet    = null;
    private AlphaAnimation      alphaAnimation  = null;
    private TranslateAnimation  translateAnimation = null;
    private ScaleAnimation      scaleAnimation  = null;
    private RotateAnimation     rotateAnimation = null;
    private EdgeSlideAnimation polyAnimation = null;
    /**
     * Overwritten by attachAnimation with each step's view, so start and cancel act on the view of
     * the last step built; null until a step is attached.
     */
    private View                targetView      = null;
    private Callback            callback        = null;
    private String              callbackKey     = null;
    /**
     * Raw list of AnimationParams, built in list order by playAll.
     */
    private ArrayList pendingAnimations = null;

    /**
     * One pivot pair for all rotation steps: each addRotation overwrites it and playStep reads it
     * only when building, so every rotation in a build uses the latest pivot.
     */
    private float       pivotX;
    private float       pivotY;
    

    public ViewAnimator() {
        // resetAnimationSet must run first so the queue exists before any add call reaches
        // enqueue.
        resetAnimationSet();
        resetAll();
        cancel();
    }

    /**
     * This listener on the whole set does nothing; per-step work is done by the
     * AnimationEndListener each step gets.
     */
    Animation.AnimationListener animationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }
    };

    private void clearAlpha() {
        if (alphaAnimation != null) {
            alphaAnimation = null;
        }
    }

    private void clearTranslate() {
        if (translateAnimation != null) {
            translateAnimation = null;
        }
    }

    private void clearScale() {
        if (scaleAnimation != null) {
            scaleAnimation = null;
        }
    }
    
    private void clearRotate() {
        if (rotateAnimation != null) {
            rotateAnimation = null;
        }
    }


    private void clearPoly() {
        if (polyAnimation != null) {
            polyAnimation = null;
        }
    }


    /**
     * Discards the current queue and set and installs empty ones carrying the no-op set listener.
     */
    private void resetAnimationSet() {
        if (animationSet != null) {
            animationSet = null;
            pendingAnimations = null;
        }
        pendingAnimations = new ArrayList();
        animationSet = new AnimationSet(false);
        animationSet.setAnimationListener(animationListener);
    }

    /**
     * Stops whatever is running on the last attached view; does nothing before any step has been
     * attached.
     */
    public void cancel() {
        if (targetView != null) {
            targetView.clearAnimation();
        }
    }

    private  void resetAll() {
        clearAlpha();
        clearTranslate();
        clearScale();
        clearRotate();
    }

    /**
     * Builds every queued step into a fresh set in queue order. The queue is not cleared, so each
     * further call builds the same steps again.
     */
    public void playAll() {
        int updateAnimationBufferSize;
        if (pendingAnimations != null) {
            // Replacing the set drops animations from an earlier build; without it a second start
            // would hold every step twice.
            animationSet = new AnimationSet(false);
            animationSet.setAnimationListener(animationListener);
            updateAnimationBufferSize  = pendingAnimations.size();

            for (int i = 0; i < updateAnimationBufferSize; i++) {
                playStep ((AnimationParams) pendingAnimations.get(i));
            }
        }
    }

    /**
     * Only turns fill on, and a false flag leaves the set as it is, so one rotation step makes the
     * whole set keep its end state.
     */
    private void applyFillAfter(Interpolator interpolator, boolean fillAfter) {
        if (animationSet != null && fillAfter) {
            animationSet.setFillAfter(true);
            animationSet.setFillEnabled(true);
        }
    }




    /**
     * Nothing starts while targetView is null or has no parent; the parent is invalidated before
     * the set starts.
     */
    public void start() {
        playAll();
        if (animationSet != null && targetView != null && targetView.getParent() != null) {
            ((View)targetView.getParent()).invalidate();
            targetView.startAnimation(animationSet);
        }
    }



    /**
     * The control is marked visible at queue time, before the animation plays, so a fade-in is not
     * hidden; xfrom is passed as 0.0f.
     */
    public void addAlpha(View targetView, int effectType, int repeatCount, int repeatMode, Interpolator interpolator, int duration, ScriptObject script) {
        if(targetView instanceof BaseControlLayout) {
            ((BaseControlLayout)targetView).setMomlVisibility("visible");
        }
        queueAlpha(targetView, effectType, 0.0f, repeatCount, repeatMode, interpolator, duration, script);
    }





    /**
     * Same queuing as addTransitionDeferred; queueTransition reads the four floats differently per
     * effect code.
     */
    public void addTransition(View view, int effectType, float xfrom, float xto, float yfrom, float yto,
            int repeatCount, int repeatMode, Interpolator interpolator, int duration, ScriptObject script) {
        queueTransition(view, effectType, xfrom, xto, yfrom, yto, repeatCount, repeatMode, interpolator, duration, script);
    }

    public void addTransitionDeferred(View view, int effectType, float xfrom, float xto, float yfrom, float yto,
            int repeatCount, int repeatMode, Interpolator interpolator, int duration, ScriptObject script) {
        queueTransition(view, effectType, xfrom, xto, yfrom, yto, repeatCount, repeatMode, interpolator, duration, script);
    }

    /**
     * Same steps as addAlpha, including the immediate visible mark.
     */
    public void addAlphaDeferred(View targetView, int effectType, int repeatCount, int repeatMode, Interpolator interpolator, int duration, ScriptObject script) {
        if(targetView instanceof BaseControlLayout) {
            ((BaseControlLayout)targetView).setMomlVisibility("visible");
        }
        queueAlpha(targetView, effectType, 0.0f, repeatCount, repeatMode, interpolator, duration, script);
    }

    public void addRotation(View targetView, int effectType, int degrees, float pivotX, float pivotY, int repeatCount, int repeatMode, Interpolator interpolator, int duration, ScriptObject script) {
        // A null view queues nothing and leaves the pivot unchanged; otherwise the step rotates
        // from 0 to degrees around the stored pivot.
        if(targetView == null) return;

        this.pivotX = pivotX;
        this.pivotY = pivotY;
        enqueue(new AnimationParams(this, "rotate", (float) degrees, 0.0f, 0.0f, 0.0f,0.0f, targetView, effectType, repeatCount, repeatMode, interpolator, duration, script));
    }

    public void addPoly(View targetView, int effectType, String direction, float parentWidth, float parentHeight,
            float width, float height, float startX, float startY, float offsetX, float offsetY,
            int repeatCount, int repeatMode, Interpolator interpolator, int duration, ScriptObject script) {
        // Only the parameters are stored here; the EdgeSlideAnimation is made from them in
        // playStep.
        enqueue(new AnimationParams(this, polyType, parentWidth, parentHeight, width, height, startX, startY,
                offsetX, offsetY, direction, targetView, effectType, repeatCount, repeatMode, interpolator, duration, script));
    }

    public void setCallback(String bufkey, Callback callback) {
        this.callback = callback;
        this.callbackKey = bufkey;
    }

    /**
     * percentage is in percent: code 13 with 50 gives [1.0, 0.5], shrinking to half size, and code
     * 14 with 50 gives [0.5, 1.0]. Only an exact 100 returns null early; other codes also return
     * null.
     */
    public float[] computeScaleFactors(int effectType, float percentage) {
        if (percentage == 100.0f) {
            return null;
        }

        float[] result = null;

        switch (effectType) {
            case 13:
                result = new float[2];
                result[0] = 1.0f;
                result[1] = percentage * 0.01f;
                break;
            case 14:
                result = new float[2];
                result[0] = percentage * 0.01f;
                result[1] = 1.0f;
                break;
            default:
                break;

        }

        return result;
    }



    /**
     * Returns scale ends as [fromX, toX, fromY, toY] for a fly or move between two sizes: 11 and
     * 15 scale from 1 to view/from, 12 and 16 from from/view to 1. Example: code 11 with from
     * 200x100 and view 100x50 gives [1, 0.5, 1, 0.5]; code 12 with the same sizes gives [2, 1, 2,
     * 1].
     */
    public float[] computeMoveScaleFactors(int effectType, float fromWidth, float fromHeight, float viewWidth, float viewHeight) {
        float factorX = 1.0f;
        float factorY = 1.0f;
        float[] result = null;
        switch (effectType) {
            case 11:
                factorX = viewWidth / fromWidth;
                factorY = viewHeight / fromHeight;
                result = new float[4];
                result[0] = 1.0f;
                result[1] = factorX;
                result[2] = 1.0f;
                result[3] = factorY;
                break;
            case 12:
                factorX = fromWidth / viewWidth;
                factorY = fromHeight / viewHeight;
                result = new float[4];
                result[0] = factorX;
                result[1] = 1.0f;
                result[2] = factorY;
                result[3] = 1.0f;
                break;
            case 15:
                factorX = viewWidth / fromWidth;
                factorY = viewHeight / fromHeight;
                result = new float[4];
                result[0] = 1.0f;
                result[1] = factorX;
                result[2] = 1.0f;
                result[3] = factorY;
                break;
            case 16:
                factorX = fromWidth / viewWidth;
                factorY = fromHeight / viewHeight;
                result = new float[4];
                result[0] = factorX;
                result[1] = 1.0f;
                result[2] = factorY;
                result[3] = 1.0f;
                break;
            default:
                break;
        }

        // no scaling needed
        if (factorX == 1.0f && factorY == 1.0f) {
            return null;
        }

        return result;
    }
    
    /**
     * Unknown kinds attach nothing and still reach applyFillAfter with false, which changes
     * nothing.
     */
    private void playStep(AnimationParams item) {
        if (item.kind.equals(alphaType)) {
            clearAlpha();
            alphaAnimation = new AlphaAnimation(item.fromA, item.toA);
            attachAnimation(item.targetView, item.effectType, alphaAnimation, item.repeatCount,
                    item.repeatMode, item.interpolator, item.duration, item.callbackScript);
        } else if (item.kind.equals(scaleType)) {
            clearScale();
            // Codes 13 and 14 are queued with only the first pair set and the second pair left at
            // 0, so the first pair scales both axes uniformly.
            if (item.effectType == 14 || item.effectType == 13) {

                scaleAnimation = new ScaleAnimation(item.fromA, item.toA, item.fromA, item.toA);
            } else {
                // Codes 11 and 12 carry separate X and Y pairs from computeMoveScaleFactors.
                scaleAnimation = new ScaleAnimation(item.fromA, item.toA, item.fromB, item.toB);
            }

            attachAnimation(item.targetView, item.effectType, scaleAnimation, item.repeatCount,
                    item.repeatMode, item.interpolator, item.duration, item.callbackScript);
        } else if (item.kind.equals(translateType)) {
            clearTranslate();
            translateAnimation = new TranslateAnimation(item.fromA, item.toA, item.fromB, item.toB);
            attachAnimation(item.targetView, item.effectType, translateAnimation, item.repeatCount,
                    item.repeatMode, item.interpolator, item.duration, item.callbackScript);
        } else if (item.kind.equals(polyType)) {
            clearPoly();
            polyAnimation = new EdgeSlideAnimation(item.effectType, item.direction, item.parentWidth, item.parentHeight,
                    item.width, item.height, item.offsetX, item.offsetY,
                    item.startX, item.startY);
            attachAnimation(item.targetView, item.effectType, polyAnimation, item.repeatCount,
                    item.repeatMode, item.interpolator, item.duration, item.callbackScript);
        } else if (item.kind.equals(rotateType)) {
            clearRotate();
            // The pivot comes from the shared fields at build time, not from the item; this
            // four-argument RotateAnimation treats it as pixels from the view's top left.
            rotateAnimation = new RotateAnimation(0, item.rotateDegrees, this.pivotX, this.pivotY);

            attachAnimation(item.targetView, item.effectType, rotateAnimation, item.repeatCount,
                    item.repeatMode, item.interpolator, item.duration, item.callbackScript);
        }

        if (item.kind.equals(rotateType)) {
            applyFillAfter(item.interpolator, true);
        } else {
            applyFillAfter(item.interpolator, false);
        }

    }

    /**
     * xfrom is used only as the end alpha of code 3, and both callers pass 0.0f.
     */
    private void queueAlpha(View targetView, int effectType, float xfrom, int repeatCount, int repeatMode, Interpolator interpolator, int duration, ScriptObject script) {
        float fromAlpha;
        float toAlpha = xfrom;
        // Code 1 fades from 1 to 0, code 2 from 0 to 1, code 3 from 1 to xfrom, and any other code
        // queues a 0 to 0 step that keeps the view fully transparent while it runs.
        switch (effectType) {
            case 1:
                fromAlpha = 1.0f;
                toAlpha = 0.0f;
                break;
            case 2:
                fromAlpha = 0.0f;
                toAlpha = 1.0f;
                break;
            case 3:
                fromAlpha = 1.0f;
                break;
            default:
                fromAlpha = 0.0f;
                toAlpha = 0.0f;
                break;
        }
        enqueue(new AnimationParams(this, alphaType, 0.0f,
                fromAlpha, toAlpha,
                 0.0f, 0.0f, targetView, effectType, repeatCount, repeatMode, interpolator, duration, script));


    }


    /**
     * Reads the floats by effect code: for 11 and 13, xfrom/xto are the end position and yfrom/yto
     * the end size, with the start size taken from momlRect; 12 and 14 mirror this with position
     * and size as the start. 15 and 16 use only the position pair, and 13 and 14 also pass yfrom
     * to computeScaleFactors as a percentage.
     */
    private void queueTransition(View targetView, int effectType, float xfrom, float xto, float yfrom, float yto, int repeatCount, int repeatMode, Interpolator interpolator, int duration, ScriptObject script) {
        MOMLUIFrameLayout uiFrameLayoutView = null;

        if (targetView instanceof MOMLUIFrameLayout) {
            uiFrameLayoutView = ((MOMLUIFrameLayout)targetView);
        }

        AnimationParams animationParams = null;
        float fromWidth = 0;
        float fromHeight = 0;
        float viewWidth = 0;
        float viewHeight = 0;
        float fromX = 0;
        float toX = 0;
        float fromY = 0;
        float toY = 0;

        switch (effectType) {
            case 11:
            case 13:
                // Codes 11 to 14 need a MOMLUIFrameLayout target; otherwise uiFrameLayoutView is
                // null and reading momlRect throws.
                fromWidth = uiFrameLayoutView.momlRect[2];
                fromHeight = uiFrameLayoutView.momlRect[3];
                viewWidth = yfrom;
                viewHeight = yto;
                toX = xfrom;
                toY = xto;
                break;
            case 12:
            case 14:
                // Incoming views are marked visible at queue time so they can be seen while flying
                // in.
                if(targetView instanceof BaseControlLayout) {
                    ((BaseControlLayout)targetView).setMomlVisibility("visible");
                }
                viewWidth = uiFrameLayoutView.momlRect[2];
                viewHeight = uiFrameLayoutView.momlRect[3];
                fromWidth = yfrom;
                fromHeight = yto;
                fromX = xfrom;
                fromY = xto;
                break;
            case 15:
                toX = xfrom;
                toY = xto;
                break;
            case 16:
                fromX = xfrom;
                fromY = xto;
                break;
            default:
                break;
        }
        float[] scaleFactor;
        // A scale step, when needed, is queued ahead of the translate step.
        if (effectType == 14 || effectType == 13) {
            scaleFactor = computeScaleFactors(effectType, yfrom);
            //could be null if scale is 100%
            if (scaleFactor != null) {
                // The scale step gets a null script, so its end listener does nothing and the
                // script runs once, from the translate step.
                animationParams = new AnimationParams(this, scaleType, 0.0f,
                        scaleFactor[0], scaleFactor[1], 0.0f, 0.0f, targetView, effectType, repeatCount, repeatMode, interpolator, duration, null);
                enqueue(animationParams);
            }
        }else if (effectType == 12 || effectType == 11) {
            scaleFactor = computeMoveScaleFactors(effectType, fromWidth, fromHeight, viewWidth, viewHeight);
            //could be null if objects are of the same size
            if (scaleFactor != null) {
                animationParams = new AnimationParams(this, scaleType, 0.0f,
                        scaleFactor[0], scaleFactor[1], scaleFactor[2], scaleFactor[3], targetView, effectType, repeatCount, repeatMode, interpolator, duration, null);
                enqueue(animationParams);
            }
        }
        // The translate step is always queued; for codes without a case it moves from 0,0 to 0,0.
        animationParams = new AnimationParams(this, translateType, 0.0f,
                fromX, toX, fromY, toY, targetView, effectType, repeatCount, repeatMode, interpolator, duration, script);

        enqueue(animationParams);

    }

    
    private void attachAnimation(View view, int type, Animation animation, int repeatCount, int repeatMode, Interpolator interpolator, int duration, ScriptObject script) {
        // Without a view, animation or set the step is dropped, so its script never runs.
        if (view == null || animation == null || animationSet == null) {
            return;
        }

        // Each attach overwrites the target, so with steps on several views start runs the set on
        // the last one.
        targetView = view;

        // set duration
        animation.setDuration(duration);


        // set repeat count - repeatCount is -1 means repeat the animation indefinitely.
        animation.setRepeatCount(repeatCount);

        // set repeat mode
        animation.setRepeatMode(repeatMode);

        // set animation type
        animation.setInterpolator(interpolator);

        if(view instanceof MOMLUIFrameLayout){
        }

        // register animation listener
        animation.setAnimationListener(new AnimationEndListener(this, type, script, view));


        // Steps in the set start together, since no start offset is set here.
        animationSet.addAnimation(animation);
    }

    private void enqueue(AnimationParams item){
        // Rotations go to the front: queuing alpha, rotation r1, then rotation r2 gives [r2, r1,
        // alpha], so rotations build first and in reverse order.
        if (item.kind.equals(rotateType)) {
            pendingAnimations.add(0, item);
        } else {
            pendingAnimations.add(item);
        }

    }

}
