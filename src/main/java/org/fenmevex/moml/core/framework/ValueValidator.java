/*
 * Checks value strings against precompiled regular expressions chosen by ValueType ordinal. It
 * also offers a digit-and-single-dot test and a search for dotted references to an edge or size,
 * such as name.width.
 */
package org.fenmevex.moml.core.framework;

import java.util.regex.Pattern;

public class ValueValidator {
	/**
	 * Every alternative is anchored at both ends, so the whole value must match: "1.5cm" and ".5"
	 * pass, while "1.5 cm" with a space fails.
	 */
	public static final String[] regexStrings = new String[] {

			"^([0-9]*[.]?[0-9]*)$"
			+ "|"
			+ "^([0-9]*[.]?[0-9]*+cm)$"
			+ "|"
			+ "^([0-9]*[.]?[0-9]*+mm)$"
			+ "|"
			+ "^([0-9]*[.]?[0-9]*+in)$"
			+ "|"
			+ "^([0-9]*[.]?[0-9]*+px)$"
			+ "|"
			+ "^([0-9]*[.]?[0-9]*+pt)$", 
			"^(#+[[a-f][A-F][0-9]]{6,8})$" 
	};

	public static final Pattern[] compiledPatterns = new Pattern[] {
			Pattern.compile(regexStrings[ValueType.SIZE.ordinal()]),
			Pattern.compile(regexStrings[ValueType.SIZE.ordinal()+1])
	};

	/**
	 * Only ASCII digits and at most one dot are accepted, in any position: "1.2" and ".5" pass,
	 * "1.2.3" and "-1" fail, and an empty string returns true because the loop never runs.
	 */
	public static boolean isNumeric(String str) 
	{
		int l = str.length();
		int dots = 0;
		char c;
		for (int i = 0; i < l; ++i) 
		{
			c = str.charAt(i);
			if ((c >= '0' && c <= '9')) 
				continue;
			
			if (c == '.') {
				if (dots > 0)
					return false;
				++dots;
			} else 
				return false;
		}

		return true;
	}
	/*
	 * Support the following units - in, cm, mm etc
	 */
	public static boolean matchesValueType(ValueType type, String val) {
		if (val == null) {
			return false;
		}

		int l = val.length();
		// Ordinals at or above MAX are rejected, so MAX itself never counts as a valid type.
		if (type.ordinal() < 0 || type.ordinal() >= ValueType.MAX.ordinal()) 
			return false;

		return compiledPatterns[type.ordinal()].matcher(val).matches();
	}

	/*
	 * Has pattern e.g. Size1.left
	 */
	public static boolean containsPositionReference(String value) {
		// Matches a run of non-space characters followed by a dot and one of the six names,
		// anywhere in the value, so "a.width*2" returns true; the pattern is compiled again on
		// every call.
		return Pattern
				.compile(
						"([^\\s]+(\\.(left|top|width|height|bottom|right)))")
				.matcher(value).find();
	}

}
