/*
 * Drives a GL transition between two views. The constructor captures both views as bitmaps, the GL
 * thread uploads them as two textures and hands them to a drawer, and each frame passes the drawer
 * a progress value from 0 to 1. onDrawFrame runs on the GL thread, while StartTransitionTask,
 * ShowTargetTask and CleanupTask run on the given handler, where they write phase and startTime or
 * take the views down. phase is 0 while waiting for the first frame, 1 while animating and 2 once
 * the end has been reached.
 */
package org.fenmevex.moml.core.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.fenmevex.moml.framework.gl.MOMLTransitionNative;

public class GLTransitionRenderer implements GLSurfaceView.Renderer {
   
    /**
     * Delay in ms between the first drawn frame and StartTransitionTask; because it is static, a
     * value set before a transition applies to that transition's first frame and then goes back to
     * 50.
     */
    static int startDelay = 50;
    
    private final String logTag = "momlgl";
    private long duration;
    
    private IntBuffer texturesBuffer = null;
    
    private Context context;
    
    private final int STATE_IDLE = 0;
    private final int STATE_RUNNING = 1;
    private final int STATE_DONE = 2;
    
    public Bitmap fromBitmap = null;
    public Bitmap toBitmap = null;
    
    
    /**
     * Stays null until onSurfaceChanged has run, so calc, render and done all depend on that call.
     */
    private MOMLTransitionNative renderer = null; 
    
    long startTime;
    
    // The native renderer library is absent (see GlNativeStandIn), so PageFlipTransition draws.
    private static boolean useNativeRenderer = false;
    
    private String type;
    private String direction;
    
    TransitionListener listener = null;
    
      
    int phase;
    View fromView;
    View toView;
    FrameLayout layout;
    GLSurfaceView glView;
    
    boolean hasOverlay = false;
    ImageView overlayView;
    
    /**
     * Both captures use fromView's width and height, so toView is drawn at the from size; this
     * drawing runs on the calling thread before setRenderer starts the GL thread.
     */
    public GLTransitionRenderer(Context context, String type, String direction, Handler handler_, TransitionListener listener, GLSurfaceView glView, FrameLayout parent, View fromView_, View toView_) {
        this.context = context;
        this.type = type;
        this.direction = direction;
        this.fromView = fromView_;
        this.toView = toView_;
        this.layout = parent;
        this.handler = handler_;
        this.glView = glView;
        int w = fromView.getWidth();
        int h = fromView.getHeight();
        fromBitmap = BitmapUtils.viewToBitmap(fromView, w, h);
        toBitmap = BitmapUtils.viewToBitmap(toView, w, h);
        if(hasOverlay) {
            BitmapDrawable dr = new BitmapDrawable(toBitmap);
            overlayView  = new ImageView(context);
            overlayView.setBackgroundDrawable(dr);
        }
        
        this.listener = listener;
    
    }
   
    
    
    float progress = 0;
    
    /**
     * Only the value 1 matters: the first frame schedules StartTransitionTask.
     */
    int frameCount = 0;
    Handler handler;
    

    private int getDefaultDuration() {
        return 1000; //1 second default
     }
    
    /**
     * Maps elapsed time onto 0 to 1: with a duration of 1000 and 250 ms since startTime, progress
     * is 0.25; times before startTime clamp to 0 and times past the end clamp to 1.
     */
    private void updateProgress() {
        long now = System.currentTimeMillis();
        progress = (1.0f * ((now - startTime) ) / duration );
        progress = Math.max( progress, 0.0f);
        progress = Math.min( progress, 1.0f);
    }

    
    /**
     * Called by CleanupTask after the textures were uploaded in onSurfaceChanged; both bitmaps and
     * the drawer must still be non-null, so it runs once per renderer.
     */
    final void release() {
        fromBitmap.recycle();
        fromBitmap = null;
        toBitmap.recycle();
        toBitmap = null;
        renderer.done();
    }
    
    /**
     * A zero duration falls back to 1000 ms. Each phase-0 frame overwrites this startTime, and
     * StartTransitionTask sets it again, so timing actually runs from that task.
     */
    public void startTransition(int duration_) {
        phase = 0;
        duration = duration_ != 0 ? duration_ : getDefaultDuration();
        startTime = System.currentTimeMillis() + 100;
    }

    
    @Override
    public void onDrawFrame(GL10 gl) {
        gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
     
        ++frameCount;
        // Until StartTransitionTask sets phase 1, the clock keeps restarting and the drawer gets
        // progress 0.
        if (phase == 0) {
            startTime = System.currentTimeMillis();
            progress = 0.0f;
        } else {
            updateProgress();
        }
        renderer.calc(progress);
        renderer.render();
        // The task is scheduled only after a frame has been rendered, so the GL view already shows
        // the from image when fromView is hidden.
        if (frameCount == 1) {
            handler.postDelayed(new StartTransitionTask(this), startDelay);
            startDelay = 50;
        }
        
        // The phase check lets ShowTargetTask be posted only once, even though every later frame
        // also sees progress 1.
        if(progress >= 1.0f && phase != 2) {
            phase = 2;
            handler.post(new ShowTargetTask(this));
        }
    }
     
      
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Later surface changes return here, so the textures and the drawer are created once,
        // using the first width and height.
        if( this.texturesBuffer != null )
            return;

        GatedLog.logDebug(logTag, "onSurfaceChanged");
        gl.glEnable(GL10.GL_TEXTURE_2D);             //Enable Texture Mapping
        texturesBuffer = IntBuffer.allocate(2);
        gl.glGenTextures(2, texturesBuffer); 

        gl.glBindTexture(GL10.GL_TEXTURE_2D, texturesBuffer.get(0));
        // Linear filtering
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
                GL10.GL_LINEAR);
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
                GL10.GL_LINEAR);

        // Clamp texture coordinates to the edge
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S,
                GL10.GL_CLAMP_TO_EDGE);
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T,
                GL10.GL_CLAMP_TO_EDGE);
            
        // texImage2D uploads into whichever texture is bound at that moment, so each upload has to
        // follow its own glBindTexture: texture 0 gets fromBitmap and texture 1 gets toBitmap.
        if( fromBitmap != null ) {
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, fromBitmap, 0);
        }

        gl.glBindTexture(GL10.GL_TEXTURE_2D, texturesBuffer.get(1));
        // Linear filtering
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
                GL10.GL_LINEAR);
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
                GL10.GL_LINEAR);

        // Clamp texture coordinates to the edge
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S,
                GL10.GL_CLAMP_TO_EDGE);
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T,
                GL10.GL_CLAMP_TO_EDGE);
            
        if( toBitmap != null ) {
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, toBitmap, 0);
        }
            
        if( this.useNativeRenderer ) {
            renderer = new MOMLTransitionNative();
            GatedLog.logDebug(logTag, "texturesBuffer.get(0), texturesBuffer.get(1)" + texturesBuffer.get(0) + " " + texturesBuffer.get(1));
            renderer.init(type, direction, width, height, texturesBuffer.get(0), texturesBuffer.get(1));
        } else {
            PageFlipTransition pageFlip = new PageFlipTransition();
            renderer = pageFlip;
            GatedLog.logDebug(logTag, "texturesBuffer.get(0), texturesBuffer.get(1)" + texturesBuffer.get(0) + " " + texturesBuffer.get(1));
            pageFlip.initialize(gl, type, direction, width, height, texturesBuffer.get(0), texturesBuffer.get(1));
        }
    }

    
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            
        gl.glShadeModel(GL10.GL_SMOOTH);            // Color Shading
        gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);            // Black Background
        gl.glClearDepthf(1.0f);                     // Depth Buffer Setup
        gl.glEnable(GL10.GL_DEPTH_TEST);            // Enables Depth Testing
        gl.glDepthFunc(GL10.GL_LEQUAL);             // The Type Of Depth Testing To Do
        gl.glEnable(GL10.GL_CULL_FACE);             // Cull back facing polys
        gl.glCullFace(GL10.GL_BACK);                // Cull back facing polys
        // Really Nice Perspective Calculations
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
    }
    
 }
