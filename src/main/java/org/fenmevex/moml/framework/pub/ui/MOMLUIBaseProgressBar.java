package org.fenmevex.moml.framework.pub.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.FrameLayout;

import java.io.InputStream;

import org.fenmevex.moml.core.framework.BaseControlLayout;
import org.fenmevex.moml.core.framework.FullySkippingInputStream;

/**
 * Progress bar drawn from nine-patch asset images. A null or "android" theme selects the android
 * images; any other theme selects the ios ones.
 */
public class MOMLUIBaseProgressBar extends MOMLUIBaseBar {

	public MOMLUIBaseProgressBar(BaseControlLayout parent, String type) {
		super(parent, type);
		
		// Building the view here relies on theme already being set by the super constructor.
		onCreate();
	}
	
	/**
	 * Returns null on any failure after printing the stack trace. The asset stream is decoded
	 * through FullySkippingInputStream.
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
		barView = new MOMLUIBaseProgressBar$MOMLUISeekBar(this, parentLayout, image, bgImage);
		layout.addView(barView);
		parentLayout.addView(layout);
	}	
	
	public void setProgressColorFilter(int color) {
		// The colour is applied only when barView is the seek bar built in onCreate.
		if (barView instanceof MOMLUIBaseProgressBar$MOMLUISeekBar) {
			MOMLUIBaseProgressBar$MOMLUISeekBar s = (MOMLUIBaseProgressBar$MOMLUISeekBar) barView;
			s.setProgressColorFilter(color);
		}
	}
}
