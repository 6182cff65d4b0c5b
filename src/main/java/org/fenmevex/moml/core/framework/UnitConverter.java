/*
 * Converts size strings into pixel values. A number with a two-letter unit is turned into pixels:
 * cm, mm, in and pt go through inches and the value from DisplayHelper.getDisplayDpi, while px
 * passes as is. sr values and bare numbers are scaled by parent ratios instead. replaceUnits
 * rewrites every unit token in a larger expression string through convertToken, which also divides
 * by the parent ratio for the axis chosen by flag. parseSize checks a single value against
 * ValueValidator's SIZE pattern before converting it.
 */
package org.fenmevex.moml.core.framework;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;

public class UnitConverter {

	/**
	 * The last two characters pick the unit and the rest must parse as a float. A value with no
	 * known suffix is parsed whole and scaled by minRatio; for example, "12" with minRatio 0.5
	 * gives 6.
	 */
	private static float toPixels(String value, float minRatio, MOMLContext context) 
	{
		String unitStr = value.substring((value.length()-2),value.length());
		String numStr = value.substring(0,(value.length()-2));

		if(unitStr.equals("cm")) 
			return convertCm(numStr, context, 6);

		else if(unitStr.equals("mm")) 
			return convertMm(numStr, context, 6);

		else if(unitStr.equals("in")) 
			return convertIn(numStr, context, 6);

		else if(unitStr.equals("px")) 
			return parseNumber(numStr);

		else if(unitStr.equals("pt")) 
			return convertPt(numStr, context, 6);
		
		else if(unitStr.equals("sr")) 
			return Float.parseFloat(numStr)*minRatio;

		else
			return Float.parseFloat(value)*minRatio;
	}

	private static float parseNumber(String value) 
	{
		return Float.parseFloat(value);
	}

	/**
	 * There are 72 points to the inch, so 36pt gives 0.5 in.
	 */
	private static float ptToInches(float pt) 
	{
		return pt / 72;
	}

	/**
	 * There are 25.4 mm to the inch, so 50.8mm gives 2 in; cmToInches uses 2.54 the same way.
	 */
	private static float mmToInches(float mm) 
	{
		return mm / 25.4f;
	}

	private static float cmToInches(float cm)
	{
		return cm / 2.54f;
	}

	private static float convertIn(String value, MOMLContext context, int check) 
	{
		float inches = Float.parseFloat(value);
		// The inch count is multiplied by what getDisplayDpi returns; if it returns 160, "2" gives
		// 320.
		return inches * DisplayHelper.getDisplayDpi(context, check);
	}
	
	private static float convertPt(String value, MOMLContext context, int check) 
	{
		float pt = Float.parseFloat(value);
		return ptToInches(pt) * DisplayHelper.getDisplayDpi(context, check);
	}
	
	private static float convertMm(String value, MOMLContext context, int check) 
	{
		float mm = Float.parseFloat(value);
		return mmToInches(mm) * DisplayHelper.getDisplayDpi(context, check);
	}

	private static float convertCm(String value, MOMLContext context, int check) 
	{
		float cm = Float.parseFloat(value);
		return cmToInches(cm) * DisplayHelper.getDisplayDpi(context, check);
	}

	public static String replaceUnits(final String str, final MOMLUIFrameLayout momlObject, final int flag) 
	{

		// Each alternative needs at least one digit right before the unit and allows one optional
		// decimal point. A minus sign is never part of a match, so in "-2cm" only "2cm" is
		// replaced.
		final Pattern pattern = Pattern.compile("[0-9]*[.]?[0-9]+cm" + "|"
				+ "[0-9]*[.]?[0-9]+mm" + "|"
				+ "[0-9]*[.]?[0-9]+in" + "|"
				+ "[0-9]*[.]?[0-9]+px" + "|" 
				+ "[0-9]*[.]?[0-9]+pt"+ "|"
				+ "[0-9]*[.]?[0-9]+sr");
		final Matcher matcher = pattern.matcher(str);

		final StringBuffer result = new StringBuffer();
		while (matcher.find()) {
			// Text between matches is copied unchanged by appendReplacement and appendTail, so
			// only the unit tokens change.
			matcher.appendReplacement(result,
					convertToken(matcher.group().trim(), momlObject, flag));
		}
		matcher.appendTail(result);
		return result.toString();
	}

	/**
	 * Even flags select the parent width ratio and odd flags the height ratio; when reSize is set
	 * the ratio is 1, so values pass through unscaled.
	 */
	private static float getParentRatio(final MOMLUIFrameLayout momlObject, final int flag)
	{
		float parentRatio;

		if (momlObject.reSize == null)
		{
			if (flag % 2 == 0)
				parentRatio = momlObject.getParentWidthRatio();
			else
				parentRatio = momlObject.getParentHeightRatio();
		} else
			parentRatio = 1.0f;

		return parentRatio;
	}

	/**
	 * A token shorter than three characters cannot hold a number plus a two-letter unit, so it is
	 * returned as is. Absolute units become pixels divided by the parent ratio; for example,
	 * "10px" with a width ratio of 2 and an even flag gives "5.0".
	 */
	public static String convertToken(final String token, final MOMLUIFrameLayout momlObject, final int flag) {
		if (token.length() < 3)
			return token;

		final String unitStr = token.substring((token.length() - 2), token.length());
		final String numStr = token.substring(0, (token.length() - 2));
		float parentRatio;

		if (unitStr.equals("cm"))
			return String.valueOf(convertCm(numStr, momlObject.getMomlContext(), flag)/ getParentRatio(momlObject, flag));

		else if (unitStr.equals("mm"))
			return String.valueOf(convertMm(numStr, momlObject.getMomlContext(), flag)/ getParentRatio(momlObject, flag));

		else if (unitStr.equals("in"))
			return String.valueOf(convertIn(numStr, momlObject.getMomlContext(), flag)/ getParentRatio(momlObject, flag));

		else if (unitStr.equals("px"))
			return String.valueOf((parseNumber(numStr) / getParentRatio(momlObject, flag)));

		else if (unitStr.equals("pt"))
			return String.valueOf(convertPt(numStr, momlObject.getMomlContext(),flag) / getParentRatio(momlObject, flag));

		else if (unitStr.equals("sr")) 
		{
			// An sr number is kept on the axis with the smaller ratio and scaled on the other.
			// With an even flag, width ratio 2 and height ratio 1, "4sr" gives 4*1/2 = "2.0"; with
			// width ratio 1 and height ratio 2 it returns "4" unchanged.
			final float widthRatio = getParentRatio(momlObject, 0);
			final float heightRatio = getParentRatio(momlObject, 1);

			if (flag % 2 == 0) { 
				if (widthRatio < heightRatio)
					return numStr;
				parentRatio = (Float.parseFloat(numStr) * heightRatio)/ widthRatio;
			} else 
			{ 
				if (heightRatio < widthRatio)
					return numStr;
				parentRatio = (Float.parseFloat(numStr) * widthRatio)/ heightRatio;
			}

			return String.valueOf(parentRatio);
		}

		// Any other two-letter ending leaves the token unchanged.
		return token;

	}

	public static float parseSize(final String value, final MOMLUIFrameLayout momlObject) 
	{
		float minRatio;
		// Values that fail the SIZE pattern return -1; that pattern accepts a bare decimal or one
		// ending in cm, mm, in, px or pt.
		if (!ValueValidator.matchesValueType(ValueType.SIZE, value))
			return -1.0f;

		// Bare numbers and sr values use the smaller of the two parent ratios; with ratios 1.5 and
		// 2, "10" gives 15.
		minRatio = Math.min(momlObject.getParentWidthRatio(),momlObject.getParentHeightRatio());

		if (value.contains("cm")|| value.contains("mm")||
				value.contains("px")|| value.contains("in")|| 
				value.contains("pt")|| value.contains("sr"))
		{
			// Unlike in convertToken, the cm, mm, in, px and pt results here are not divided by a
			// parent ratio.
			return toPixels(value, minRatio, momlObject.getMomlContext());
		} 
		else
		{
			return Float.parseFloat(value) * minRatio;
		}
	}
}
