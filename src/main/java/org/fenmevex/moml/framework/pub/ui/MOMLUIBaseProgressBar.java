/*
 * Builds a horizontal progress bar from two nine-patch images loaded from the app assets, using
 * the android pair for a null or "android" theme and the ios pair otherwise. The constructor calls
 * onCreate, which decodes both images, wraps the drawing view in a full-size FrameLayout and adds
 * it to the parent layout. The drawing view reads max and progress from the owning bar on every
 * draw. It stretches the background across the full width and the progress image across
 * progress/max of it, both vertically centred, and can tint the progress part with a colour.
 */
package org.fenmevex.moml.framework.pub.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import java.io.InputStream;

import org.fenmevex.moml.core.framework.BaseControlLayout;
import org.fenmevex.moml.core.framework.FullySkippingInputStream;

public class MOMLUIBaseProgressBar extends MOMLUIBaseBar {

	/**
	 * The layout is built immediately, so theme and parentLayout must be ready once the superclass
	 * constructor returns.
	 */
	public MOMLUIBaseProgressBar(BaseControlLayout parent, String type) {
		super(parent, type);
		
		onCreate();
	}
	
	/**
	 * Returns null when the asset cannot be opened or decoded; the exception is printed, and the
	 * stream is closed in every case.
	 */
	public Bitmap getImageResource(String path) {
		Bitmap bitmap = null;
		InputStream is = null;
		try {
	   	    is = parentLayout.getWindowContext().getAssets().open(path);
	        
	        if(is != null)
	    	   bitmap = BitmapFactory.decodeStream(new FullySkippingInputStream(is));

		} catch (Exception e1) {
			e1.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}

		return bitmap;
	}

	public void onCreate() {
		FrameLayout layout = new FrameLayout(parentLayout.getContext());
		
		Bitmap image;
		Bitmap bgImage;
		String pathImage, pathBgImage;
		
		// Any theme value other than "android" selects the ios images.
		if (theme == null || theme.equals("android")) {
			pathImage = "org_fenmevex_moml_framework/theme/img/android_progressbar.9.png";
			pathBgImage = "org_fenmevex_moml_framework/theme/img/android_seekbar_bg.9.png";
			
			image = getImageResource(pathImage);
			bgImage = getImageResource(pathBgImage);
		} else {
			pathImage = "org_fenmevex_moml_framework/theme/img/ios_progressbar.9.png";
			pathBgImage = "org_fenmevex_moml_framework/theme/img/ios_seekbar_bg.9.png";
			
			image = getImageResource(pathImage);
			bgImage = getImageResource(pathBgImage);
		}
		
		layout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		// Both images must decode, because the MOMLUISeekBar constructor reads each one's
		// nine-patch chunk.
		barView = new MOMLUISeekBar(this, parentLayout, image, bgImage);
		layout.addView(barView);
		parentLayout.addView(layout);
	}	
	
	/**
	 * Only stores the colour; it takes effect at the next draw, since nothing here invalidates the
	 * view.
	 */
	public void setProgressColorFilter(int color) {
		if (barView instanceof MOMLUISeekBar) {
			MOMLUISeekBar s = (MOMLUISeekBar) barView;
			s.setProgressColorFilter(color);
		}
	}

	//-- SeekBar 구현 클래스
	public static class MOMLUISeekBar extends View {
		/**
		 * Owning bar, whose max and progress values are read on each draw.
		 */
		final MOMLUIBaseProgressBar progressBar;

		private Paint paint;

		private NinePatch progressPatch;
		private NinePatch backgroundPatch;
	
		private Bitmap progressImage;
		private Bitmap backgroundImage;
	
		private float progressWidth = 0;
		private int maxProgress;	
		private int colorFilterColor = Color.WHITE;
	
		/**
		 * Pixels per progress unit, recomputed on each draw.
		 */
		private float progress;	
		public MOMLUISeekBar(MOMLUIBaseProgressBar barView, BaseControlLayout parent, Bitmap image, Bitmap bgImage) {
			super(parent.getContext());
			progressBar = barView;
		
			this.progressImage = image;
			this.backgroundImage = bgImage;
		
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
			params.gravity = Gravity.CENTER;
			this.setLayoutParams(params);
		
			paint = new Paint();
	        paint.setColor(Color.RED);
        
	        progressPatch = new NinePatch(this.progressImage, this.progressImage.getNinePatchChunk(), "");
			backgroundPatch = new NinePatch(this.backgroundImage, this.backgroundImage.getNinePatchChunk(), "");
		}
	
		@Override
		protected void onDraw(Canvas canvas) {	
			// With width 300, max 100 and progress 40, each unit is 3 px and the bar is 120 px
			// wide; a max of 0 or less draws an empty bar.
			if (progressBar.max > 0) {
				progress = getWidth()*1.0f/progressBar.max;
				progressWidth = progress*progressBar.progress;
				if(progressWidth >= maxProgress) progressWidth = maxProgress;
				progressWidth = progress*progressBar.progress;
			} else {
				progressWidth = 0;
				progress = 0;
			}
		
			//-- 이미지 수직 위치 조정(use center alignment)
			int dy = (getHeight()-this.progressImage.getHeight())/2;
			// Each image is centred vertically, with an offset of half the height difference,
			// which is negative when the image is taller than the view.
			int bgDy = (getHeight()-this.backgroundImage.getHeight())/2;
	
			//-- background 
			Rect dst = new Rect(0, bgDy, getWidth(), bgDy+this.backgroundImage.getHeight());
			backgroundPatch.draw(canvas, dst, paint);

			//-- 색상 필터 적용
			if (colorFilterColor != Color.WHITE) {
	            // LightingColorFilter with a multiplier of 0 and the chosen colour as the add term
	            // turns every RGB value into that colour while keeping alpha; white means no tint.
	            LightingColorFilter color = new LightingColorFilter(0, colorFilterColor);
	            paint.setColorFilter(color);
	        }  
		
			//-- progressbar 출력
			Rect pDst;
		
			if( (int)progressWidth > 0)
				pDst = new Rect(0, dy, (int)progressWidth, dy+this.progressImage.getHeight());
			else
				pDst = new Rect(0, dy, 0, dy+this.progressImage.getHeight());
		
			// The shared paint's filter is cleared after this draw, so the background of the next
			// draw stays untinted.
			progressPatch.draw(canvas, pDst, paint);	
		
			//-- paint 초기화
			paint.setColorFilter(null);
		}
	
		public void setProgressColorFilter(int color) {
			colorFilterColor = color;
		}
	}
}
