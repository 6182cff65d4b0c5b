package org.fenmevex.moml.core.framework;

import android.graphics.Color;

public class ColorScaler
{
	
	/**
	 * Stretches RGB so the lowest channel becomes newMinVal and the highest newMaxVal; alpha is
	 * kept. Bounds should stay within 0..255.
	 */
	public static int scaleColor(int color, int newMinVal, int newMaxVal)
	{
		int a = Color.alpha(color);
		int r = Color.red(color);
		int g = Color.green(color);
		int b = Color.blue(color);
		int oldMinVal = Math.min(Math.min(r, g), b);
		int oldMaxVal = Math.max(Math.max(r, g), b);
		int oldRange = oldMaxVal - oldMinVal;
		int newRange = newMaxVal - newMinVal;
		
		int r2;
		int g2;
		int b2;		
		if (oldRange > 0)
		{
			// Integer division truncates: r,g,b of 100,150,200 mapped to 0..255 gives 0,127,255.
			r2 = (((r - oldMinVal) * newRange) / oldRange) + newMinVal;
			g2 = (((g - oldMinVal) * newRange) / oldRange) + newMinVal;
			b2 = (((b - oldMinVal) * newRange) / oldRange) + newMinVal;
		}
		else
		{
			// Gray input has no range, so all channels take newMinVal rather than dividing by
			// zero.
			r2 = newMinVal;
			g2 = newMinVal;
			b2 = newMinVal;			
		}
		
		return Color.argb(a, r2, g2, b2);
	}	
}
