/*
 * Draws bitmaps and views into canvases whose sides are powers of two, the size of the textures
 * the GL transition uploads; GLTransitionRenderer uses viewToBitmap to capture both of its views.
 */
package org.fenmevex.moml.core.framework;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;

public final class BitmapUtils {   
    private static String TAG = "UTILS";
    
    /**
     * Returns the smallest power of two that is at least value, and never less than 2: 300 gives
     * 512, 256 stays 256, and 0 or 1 give 2.
     */
    public static int nextPowerOfTwo(int value) {
        int result = 2;
        while( result < value )
            result <<= 1;
        return result;
    }
    
    
    public static Bitmap toPowerOfTwoBitmap(Bitmap bm, int w, int h) {
        int bmh = bm.getHeight();
        int bmw = bm.getWidth();
        

        // The target size comes from w and h, not from bm, so bm is drawn at the top-left corner
        // and is clipped if it is larger than the target.
        int scaledHeight = nextPowerOfTwo(h);
        int scaledWidth = nextPowerOfTwo(w);
        
        Config conf = bm.getConfig();
        // getConfig can return null, and createBitmap needs a config, so ARGB_8888 is used in that
        // case.
        if(conf == null)
            conf = Config.ARGB_8888;
        
        
        Bitmap result = Bitmap.createBitmap(scaledWidth, scaledHeight, conf);
        
        Canvas canvas = new Canvas(result);
        
        Matrix m = new Matrix();
        canvas.drawBitmap(bm, m, null);
        
        return result;
    }
    
    
    public static Bitmap viewToBitmap(View v, int w, int h) {
        // The view draws at its own size into the top-left corner of the larger bitmap: w=300 and
        // h=200 give a 512 by 256 bitmap with the view in its 300 by 200 corner.
        Bitmap b = Bitmap.createBitmap(nextPowerOfTwo(w), nextPowerOfTwo(h), Config.ARGB_8888);
        Canvas c = new Canvas(b);            
        v.draw(c);
        return b;
    }
    
    
    
    
    private static Matrix flipMatrix = new Matrix();
 
    static{
        flipMatrix.postScale(1, -1);
    }
}
