/*
 * Stretches a color's red, green and blue channels linearly so the smallest becomes newMinVal and
 * the largest newMaxVal, keeping alpha unchanged.
 */
package org.fenmevex.moml.core.framework;

import android.graphics.Color;

public class ColorScaler
{
	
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
		
		int scaledR;
		int scaledG;
		int scaledB;		
		// A gray color has no spread to scale, so the division by oldRange is avoided and all
		// three channels take newMinVal.
		if (oldRange > 0)
		{
			// Example: r,g,b 50,100,150 into 0..200 gives 0, 100 and 200; integer division
			// truncates any remainder.
			scaledR = (((r - oldMinVal) * newRange) / oldRange) + newMinVal;
			scaledG = (((g - oldMinVal) * newRange) / oldRange) + newMinVal;
			scaledB = (((b - oldMinVal) * newRange) / oldRange) + newMinVal;
		}
		else
		{
			scaledR = newMinVal;
			scaledG = newMinVal;
			scaledB = newMinVal;			
		}
		
		return Color.argb(a, scaledR, scaledG, scaledB);
	}	
}
