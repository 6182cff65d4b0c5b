package org.fenmevex.moml.core.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Stretches each RGB channel to 0..255 on a copy of the pixels; results appear only through
 * rebuildBitmap.
 */
public class BitmapContrastEnhancer {
	private int[] pixels;			// image pixel data array
	private int[] originalPixels;	// original pixel data array
	private Bitmap bitmap;			// bitmap object
	private Bitmap.Config config;	// bitmap config
	private int width;
	private int height;
	
	public BitmapContrastEnhancer(Bitmap bm, Context context) {
		try {
			// get image size
			this.width = bm.getWidth();											
			this.height = bm.getHeight();
			
			// initialize array for pixels
			pixels = new int[width * height];							
			
			// initialize array for original pixels
			originalPixels = new int[width * height];					
			
			// save bitmap pixels into the array
			bm.getPixels(pixels, 0, width, 0, 0, width, height);		
			
			// save original bitmap pixels into the array
			bm.getPixels(originalPixels, 0, width, 0, 0, width, height);
			
			// get the config of bitmap
			config = bm.getConfig();
			
			// empty bitmap
			bitmap = Bitmap.createBitmap(width, height, config);

		} catch (OutOfMemoryError e) {
			throw e;
		}
	}
	
	private int larger(int a, int b) {
		if (a > b)
			return a;
		return b;
	}
	private int smaller(int a, int b) {
		if (a < b)
			return a;
		return b;
	}
	/**
	 * Recycles the previous bitmap, so a bitmap returned by an earlier call becomes unusable.
	 */
	public Bitmap rebuildBitmap() {
		// Recycle it to save memory
		bitmap.recycle();
		// Set it to null for garbage collection
		bitmap = null;
		// Run garbage collector
		System.gc();
		// Reconstruct the bitmap with the array of pixels
		bitmap = Bitmap.createBitmap(pixels, width, height, config);
		return bitmap;
	}

	public void stretchContrast() {
		int COLOR_NUM = 256;
		int[][] histogram = new int[3][COLOR_NUM];
		int[] min = new int[3], max = new int[3];
		int dif, tmp, sum;
		float redGain;

		// A level counts as a channel's floor or ceiling only if it has this many pixels; width
		// 400 gives 40.
		float dpc = (float) ((width * width / 4000.0));

		for (int i = 0; i < COLOR_NUM - 1; i++)
			histogram[0][i] = histogram[1][i] = histogram[2][i] = 0;

		for (int i = 0; i < width * height; i++) {
			histogram[0][Color.red(pixels[i])]++;
			histogram[1][Color.green(pixels[i])]++;
			histogram[2][Color.blue(pixels[i])]++;
		}

		for (int i = 0; i< 3; i++) {
			for (int j = 0; j < COLOR_NUM - 1; j++) {
				// The first level whose count reaches the threshold becomes the floor; if none
				// does, min stays 0.
				sum = histogram[i][j];
				if (sum >= dpc) {
					min[i] = j; 
					break;
				}
			}
			min[i] = larger(min[i], 0);

			// If no level qualifies, max stays 0; level 0 is never tested here.
			for (int j = COLOR_NUM - 1; j > 0; j--) {

				sum = larger(histogram[i][j], 0);
				if (sum >= dpc) {
					max[i] = j; 
					break;
				}
			}
			max[i] = smaller(max[i], 255);
		}

		// Gain that maps min..max onto 0..255; min 50 and max 200 give 1.7, so 125 becomes 127. A
		// flat channel keeps gain 1.
		redGain = (max[0] == min[0]) ? 1 : (float) (255.0
				/ (max[0] - min[0]));

		float greenGain = (max[1] == min[1]) ? 1 : (float) (255.0
				/ (max[1] - min[1]));
		float blueGain = (max[2] == min[2]) ? 1 : (float) (255.0
				/ (max[2] - min[2]));
		float[] gains = new float[3]; 
		gains[0] = redGain; 
		gains[1] = greenGain; 
		gains[2] = blueGain;
		int[] levels = new int[3]; 
		
		for (int i = 0; i < width * height; i++) {
			for (int j = 0; j < 3; j++) {
				int channel = (j == 0) ? Color.red(pixels[i]) : (j == 1) ? Color.green(pixels[i]) : Color.blue(pixels[i]);
				dif = (channel - min[j]);
				tmp = (int) (dif * gains[j]);
				levels[j] = smaller(255, larger(0, tmp));
			}
			// Color.rgb sets alpha to 255, so any transparency is dropped.
			pixels[i] = Color.rgb(levels[0], levels[1], levels[2]);
		}
	}
}
