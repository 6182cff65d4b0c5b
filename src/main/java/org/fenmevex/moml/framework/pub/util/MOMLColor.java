package org.fenmevex.moml.framework.pub.util;

/**
 * Colour strings of MOML attributes: "#RRGGBB" (opaque) or "#AARRGGBB".
 */
public class MOMLColor {
	/**
	 * Returned by parseColor for a value that is not a colour (0xBADD01); callers compare with it.
	 */
	public static final int INVALID_COLOR = 12246017;

	public static boolean isColor(String s) {
		if (s == null)
			return false;
		s = s.trim();
		int len = s.length();
		if ((len != 7 && len != 9) || s.charAt(0) != '#')
			return false;
		for (int i = 1; i < len; i++) {
			if (Character.digit(s.charAt(i), 16) < 0)
				return false;
		}
		return true;
	}

	public static int parseColor(String s) {
		if (!isColor(s))
			return INVALID_COLOR;
		s = s.trim();
		long value = Long.parseLong(s.substring(1), 16);
		if (s.length() == 7)
			value |= 0xFF000000L;
		return (int) value;
	}
}
