/*
 * Builds a themed, image-based seek bar inside the parent layout and tracks a progress value
 * against a maximum. Construction loads nine-patch fill and background images and a handle image
 * from assets, choosing the set by theme, and places a custom drawing view in a full-size frame.
 * The inner view recomputes its pixels-per-step scale and thumb position on every draw from the
 * inherited progress and max. Touch events turn the x position back into progress, redraw, and
 * report the value to the registered listener.
 */
package org.fenmevex.moml.framework.pub.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.io.IOException;
import java.io.InputStream;

import org.fenmevex.moml.core.framework.BaseControlLayout;
import org.fenmevex.moml.core.framework.FullySkippingInputStream;
import org.fenmevex.moml.core.framework.IndexChangeListener;
import org.fenmevex.moml.core.framework.SeekBarTouchListener;

public class MOMLUIBaseSeekBar extends MOMLUIBaseBar {
    IndexChangeListener progressListener;

	public MOMLUIBaseSeekBar(BaseControlLayout layout, String id) {
		super(layout, id);
		onCreate();
	}
	
	/**
	 * Opens the named asset and decodes it through a FullySkippingInputStream wrapper. Any
	 * exception is printed and null is returned, and the stream is closed in the finally block
	 * whether or not decoding succeeded.
	 */
	public Bitmap getImageResource(String resourceName) {
		Bitmap bitmap = null;
        InputStream is = null;
        try
        {
            is = this.parentLayout.getWindowContext().getAssets().open(resourceName);
            if (is != null)
            {
            	bitmap = BitmapFactory.decodeStream(new FullySkippingInputStream(is));
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            if (is != null)
            {
                try
                {
                    is.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
	}
	
	/**
	 * Any theme other than null or "android" selects the ios image set, and both sets share the
	 * same handle image. This runs from the constructor, so theme must already be set once the
	 * superclass constructor returns.
	 */
	public void onCreate() {
		FrameLayout frameLayout = new FrameLayout(parentLayout.getContext());
		Bitmap fillImg;
		Bitmap backgroundImg;
		if (theme == null || theme.equals("android")) {
			fillImg = getImageResource("org_fenmevex_moml_framework/theme/img/android_seekbar.9.png");
			backgroundImg = getImageResource("org_fenmevex_moml_framework/theme/img/android_seekbar_bg.9.png");
		} else {
			fillImg = getImageResource("org_fenmevex_moml_framework/theme/img/ios_seekbar.9.png");
			backgroundImg = getImageResource("org_fenmevex_moml_framework/theme/img/ios_seekbar_bg.9.png");
		}
		Bitmap handleImg = getImageResource("org_fenmevex_moml_framework/theme/img/seekbar_handle.png");
		
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 
        		FrameLayout.LayoutParams.MATCH_PARENT));
        
        // The view's constructor turns the fill and background bitmaps into nine-patches, so both
        // must carry nine-patch chunk data.
        barView = new MOMLUISeekBar(parentLayout,
        		fillImg, backgroundImg, handleImg);
        frameLayout.addView(barView);
        frameLayout.setOnTouchListener(new SeekBarTouchListener(this));  
        parentLayout.addView(frameLayout);
	}
	
	public void setProgressChangeListener(IndexChangeListener progressListener) {
		this.progressListener = progressListener;
	}
	
	/**
	 * Forwards only when barView is the inner seek view and otherwise does nothing; the new color
	 * shows on the next draw.
	 */
	public void setProgressColorFilter(int color){
		if (barView instanceof MOMLUISeekBar) {
			((MOMLUISeekBar)barView).setProgressColorFilter(color);
		}
	}
	
	public class MOMLUISeekBar extends View {
		private Bitmap fillImage;
		private Bitmap backgroundImage;
		private Bitmap handleImage;
		private NinePatch fillPatch;
		/**
		 * Holds the handle centre in pixels, recomputed and clamped on each draw.
		 */
		private float thumbX = 0.0f;
		/**
		 * Holds the pixels per progress step; it stays 0 until the first draw and while max is not
		 * positive.
		 */
		private float unitWidth;
		private int maxX;
		private Paint paint;
		private NinePatch backgroundPatch;
		/**
		 * White means no tint, and any other color replaces the fill's RGB.
		 */
		private int colorFilterColor = Color.WHITE;
		
		public MOMLUISeekBar(BaseControlLayout layout, Bitmap fillImage, Bitmap backgroundImage, Bitmap handleImage) {
			super(layout.getContext());
			
			this.fillImage = fillImage;
			this.backgroundImage = backgroundImage;
			this.handleImage = handleImage;
			
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 
					FrameLayout.LayoutParams.MATCH_PARENT);
			lp.gravity = Gravity.CENTER;
			this.setLayoutParams(lp);
			
			paint = new Paint();
			paint.setColor(Color.RED);
			fillPatch = new NinePatch(
					this.fillImage, this.fillImage.getNinePatchChunk(), 
					"");
			
			backgroundPatch = new NinePatch(
					this.backgroundImage, this.backgroundImage.getNinePatchChunk(), 
					"");
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// Both offsets centre an image vertically, and fillImgLeftForce is the top edge used
			// for the background.
			int fillImgTopForce = (this.getHeight() - fillImage.getHeight()) / 2;
			int fillImgLeftForce = (this.getHeight() - backgroundImage.getHeight()) / 2;
			int handleImgHalfWidth = handleImage.getWidth() / 2;

			maxX = this.getWidth() - handleImgHalfWidth;
			// With width 300, max 100 and progress 40, unitWidth is 3 and thumbX is 120; with a
			// 20px handle thumbX is then clamped to the range 10 to 290.
			if (max > 0) {
				unitWidth = 1f * this.getWidth() / max;
				thumbX = unitWidth * progress;
			} else {
				thumbX = 0;
				unitWidth = 0;
			}

			// Clamping keeps the whole handle inside the view.
			thumbX = Math.max(thumbX, (float) handleImgHalfWidth);
			thumbX = Math.min(thumbX, maxX);

			// The track starts and ends half a handle in from each side, so the handle never
			// overhangs it.
			backgroundPatch.draw(canvas, new Rect(handleImgHalfWidth, fillImgLeftForce, 
					this.getWidth() - handleImgHalfWidth, backgroundImage.getHeight() + fillImgLeftForce), paint);
			
			// tint the progress fill
            if(colorFilterColor != Color.WHITE){
                // With multiply 0 and add color, each pixel's RGB becomes the color while its
                // alpha is kept, so the fill keeps its shape in a solid color.
                ColorFilter colorFilter = new LightingColorFilter(0 , colorFilterColor);

                paint.setColorFilter(colorFilter);
            }
            
            if((int)thumbX > 0){
            	this.fillPatch.draw(canvas, new Rect(handleImgHalfWidth, fillImgTopForce, 
                    (int)thumbX, fillImage.getHeight() + fillImgTopForce), paint);
            }else{
            	this.fillPatch.draw(canvas, new Rect(handleImgHalfWidth, fillImgTopForce, 
                		0, fillImage.getHeight() + fillImgTopForce), paint);
            }
            
            // Clears the filter so the shared paint draws the next frame's background untinted.
            paint.setColorFilter(null);
		    
			// Drawn last so the handle sits on top of the track and fill.
			canvas.drawBitmap(handleImage, thumbX - handleImgHalfWidth, (this.getHeight() - handleImage.getHeight()) / 2, null);
			
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Before the first draw, or while max is not positive, touches are consumed and
			// ignored.
			if (unitWidth <=  0) {
				return true;
			}
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// With unitWidth 3, x 150 gives progress 50, and an x before the start or past the
				// end clamps to 0 or max.
				int value = (int)(event.getX() / unitWidth);
				progress = Math.max(value, 0);
				progress = Math.min(progress, max);
				invalidate();
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				int value = (int)(event.getX() / unitWidth);
				progress = Math.max(value, 0);
				progress = Math.min(progress, max);
				invalidate();
				// Move and up events report progress to the listener, while down only updates the
				// value and redraws.
				progressListener.onIndexChanged(progress);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				progressListener.onIndexChanged(progress);
			}
			
			return true;
		}

        /**
         * Only stores the color, with no invalidate, so it takes effect on the next draw.
         */
        public void setProgressColorFilter(int color) {
            this.colorFilterColor = color;
        }
		
	}

}
