/*
 * Exposes string helpers to scripts as the `string` object. getObjectApiInfo lazily builds one
 * shared static registry of script method names and argument counts, and each public method works
 * only on its own arguments. add and format both pass values through toPlainString, so
 * whole-number Double or Float values print without a decimal part. encode and decode pick a
 * scheme by a type name. split and splitCount walk the text by calling indexOf on the separator
 * and dropping the consumed prefix each time.
 */
package org.fenmevex.moml.framework.pub.object;

import android.net.Uri;
import android.util.Base64;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.NumberFormat;
import java.util.Locale;

import org.fenmevex.moml.core.framework.ScriptBaseObject;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;
import org.fenmevex.moml.framework.util.MOMLMisc;

/**
 * 문자열 오브젝트(`string`)
 */
public class MOMLString extends ScriptBaseObject {
	/**
	 * Fully qualified name of this class, kept as a string constant.
	 */
	public static final String CLASS_NAME = "org.fenmevex.moml.framework.pub.object.MOMLString";
	
	/**
	 * 정수 값을 가진 실수는 소수점 없이 문자열로 바꾼다.
	 */
	private String toPlainString(Object arg) {
		// Whole values lose the decimal part, so 3.0 gives "3" while 3.5 stays "3.5". A Double
		// beyond int range clamps in intValue, no longer compares equal, and falls back to
		// toString, so 1e10 gives "1.0E10".
		if (arg instanceof Double) {
			final Double d = (Double)arg;
			if (d == d.intValue()) {
				return Integer.toString(d.intValue());
			}
		}
		else if (arg instanceof Float) {
			final Float f = (Float)arg;
			if (f == f.intValue()) {
				return Integer.toString(f.intValue());
			}
		}
		// Other types such as Integer or String use their own toString; a null arg throws
		// NullPointerException here.
		return arg.toString();
	}
	
	//==========================================================================
	// Ex api
	//==========================================================================
	public static ObjectApiInfo objApiInfo;
	public static ObjectApiInfo getObjectApiInfo() {		
		// The first call builds the registry; later calls return the same instance.
		if (null == objApiInfo) {
			objApiInfo = ObjectApiInfo.createObjectApiInfo("string", "1.1.8", "1.0.2", "", MOMLString.class.getSuperclass());
			// add and format, the two methods declared with Object... parameters, are registered
			// with count -1; every other entry gives its fixed number of script arguments.
			objApiInfo.registerMethod("add", null, -1, "1.0.2", "1.0.2", "");
			// sub, find and reverseFind are each registered twice, once per Java overload, and the
			// argument count tells the overloads apart.
			objApiInfo.registerMethod("sub", null, 2, "1.1.6", "1.1.6", "");
			objApiInfo.registerMethod("sub", null, 3, "1.0.2", "1.0.2", "");
			objApiInfo.registerMethod("len", null, 1, "1.0.2", "1.0.2", "");
			objApiInfo.registerMethod("cmp", null, 2, "1.1.1", "1.0.2", "");
			objApiInfo.registerMethod("comma", null, 1, "1.0.2", "1.0.2", "");
			objApiInfo.registerMethod("decode", null, 2, "1.1.8", "1.1.8", "");
			objApiInfo.registerMethod("encoding", null, 2, "1.0.2", "1.0.2", "1.1.8");
			objApiInfo.registerMethod("encode", null, 2, "1.1.8", "1.1.8", "");
			objApiInfo.registerMethod("ends", null, 2, "1.1.6", "1.1.6", "");
			objApiInfo.registerMethod("equals", null, 2, "1.1.6", "1.1.6", "");
			objApiInfo.registerMethod("equalsIgnoreCase", null, 2, "1.1.6", "1.1.6", "");
			objApiInfo.registerMethod("format", null, -1, "1.0.2", "1.0.2", "");
			objApiInfo.registerMethod("find", null, 2, "1.1.2", "1.1.2", "");
			objApiInfo.registerMethod("find", null, 3, "1.1.2", "1.1.2", "");
			objApiInfo.registerMethod("getSplitString", null, 3, "1.0.2", "1.0.2", "1.1.6");
			objApiInfo.registerMethod("lower", null, 1, "1.1.6", "1.1.6", "");
			objApiInfo.registerMethod("replace", null, 3, "1.0.2", "1.0.2", "");
			objApiInfo.registerMethod("reverseFind", null, 2, "1.1.2", "1.1.2", "");
			objApiInfo.registerMethod("reverseFind", null, 3, "1.1.2", "1.1.2", "");
			objApiInfo.registerMethod("split", null, 3, "1.0.2", "1.0.2", "");
			objApiInfo.registerMethod("splitCount", null, 2, "1.0.2", "1.0.2", "");
			objApiInfo.registerMethod("starts", null, 2, "1.1.6", "1.1.6", "");
			objApiInfo.registerMethod("toInt", null, 1, "1.0.2", "1.0.2", "1.1.6");
			objApiInfo.registerMethod("toDouble", null, 1, "1.0.2", "1.0.2", "1.1.6");
			objApiInfo.registerMethod("upper", null, 1, "1.1.6", "1.1.6", "");
		}
		return objApiInfo;
	}
	
	/**
	 * Instance Constructor
	 */
	public MOMLString(MOMLContext momlContext) {
		super(momlContext);
	}
	
	public static final String TYPE_PRICE = "comma";
	
	/**
	 * @return string
	 */
	@Override
	public String getDefaultName() {
		// Same name as the one passed to createObjectApiInfo in getObjectApiInfo.
		return "string";
	}
	
	/**
	 * 문자열을 이어 붙인다.
	 * @param args 문자열 목록
	 */
	public String add(Object... args) {
		if (args.length == 0) {
			return "";
		}

		final Object[] components = args;
		final int numComponents = components.length;
		StringBuilder builder = new StringBuilder();
		// Each piece goes through toPlainString, so add("a", 2.0, 1.5) gives "a21.5".
		for (int i = 0; i < numComponents; ++i) {
			builder.append(toPlainString(components[i]));
		}
		return builder.toString();
	}
	
	/**
	 * pos 부터 끝까지의 부분 문자열을 반환한다.
	 */
	public String sub(String text, int pos) {
		// A length of -1 makes the three-argument sub run from pos to the end of text.
		return sub(text, pos, -1);
	}
	
	/**
	 * pos 부터 length 만큼의 부분 문자열을 반환한다. length 가 음수이거나 범위를 넘으면 끝까지 자른다.
	 */
	public String sub(String text, int pos, int length) {
		final int textLength = text.length();
		// A negative start is clamped to 0, so sub("hello", -3, 2) gives "he".
		if (pos < 0) {
			pos = 0;
		}
		
		// A start at or past the end yields "" instead of an exception; for example, sub("abc", 3,
		// 1) returns "".
		if (pos >= textLength) {
			return "";
		}
		
		// A negative or too-long length is cut to what remains. For "hello" with pos 3 and length
		// 10, 3+10 exceeds 5, so length becomes 2 and the result is "lo".
		if (length < 0 || textLength < pos+length) {
			length = textLength-pos;
		}
		
		return text.substring(pos, pos+length);
	}
	
	public int len(String text) {
		return text.length();
	}
	
	/**
	 * 두 문자열을 비교하여 -1, 0, 1 중 하나를 반환한다.
	 */
	public int cmp(String text1, String text2) {
		// compareTo returns a char or length difference of varying size; this folds it to a sign,
		// so cmp("apple", "banana") gives -1 and cmp("b", "a") gives 1.
		final int result = text1.compareTo(text2);
		if (result < 0) {
			return -1;
		}
		else if (result > 0) {
			return 1;
		}
		else {
			return 0;
		}
	}
	
	/**
	 * 숫자 문자열에 천 단위 쉼표를 넣는다.
	 */
	public String comma(String text) {
		// Formats the number that MOMLMisc.parseNumber reads from text. Locale.US fixes ',' as the
		// grouping mark and '.' as the decimal point on any device, so 1234567 prints as
		// 1,234,567.
		return NumberFormat.getInstance(Locale.US).format(MOMLMisc.parseNumber(text));
	}
	
	/**
	 * The caller names the charset; an unknown charset or any other exception yields "" instead of
	 * throwing.
	 */
	public String encoding(String text, String charset) {
		try {
			return URLEncoder.encode(text, charset);
		}
		catch (Exception e) {
			return "";
		}
	}
	
	/**
	 * percent, base64, script, url, urlQuery 방식으로 인코딩한다.
	 */
	public String encode(String text, String encodingType) {
		// Each branch tests the type name against one scheme; a name matching none reaches the
		// last else and returns "".
		if (MOMLMisc.equalsOrBothEmpty(encodingType, "percent")) {
			try {
				// URLEncoder does form encoding, so a space becomes '+'; the urlQuery branch below
				// behaves the same way.
				return URLEncoder.encode(text, "utf-8");
			}
			catch (Exception e) {
				e.printStackTrace();
				return "";
			}
		}
		else if (MOMLMisc.equalsOrBothEmpty(encodingType, "base64")) {
			// getBytes uses the platform default charset, and Base64.DEFAULT inserts line breaks
			// and ends the output with a newline.
			return Base64.encodeToString(text.getBytes(), Base64.DEFAULT);
		}
		else if (MOMLMisc.equalsOrBothEmpty(encodingType, "script")) {
			return MOMLMisc.escapeString(text);
		}
		else if (MOMLMisc.equalsOrBothEmpty(encodingType, "url")) {
			// Besides letters, digits and Uri's own unreserved marks, the listed characters pass
			// through unescaped. So '/', '?', '&' and existing '%' escapes survive, while a space
			// becomes %20.
			return Uri.encode(text, "@#&=*+-_.,:!?()/~'%");
		}
		else if (MOMLMisc.equalsOrBothEmpty(encodingType, "urlQuery")) {
			try {
				return URLEncoder.encode(text, "utf-8");
			}
			catch (Exception e) {
				e.printStackTrace();
				return "";
			}
			
		}
		else {
			return "";
		}
	}
	
	/**
	 * percent, base64, script, url, urlQuery 방식으로 디코딩한다.
	 */
	public String decode(String text, String decodingType) {
		// percent, url and urlQuery all decode with URLDecoder in UTF-8, which turns '+' into a
		// space and throws on a malformed '%' sequence; that exception is caught and yields "".
		if (MOMLMisc.equalsOrBothEmpty(decodingType, "percent")) {
			try {
				return URLDecoder.decode(text, "utf-8");
			}
			catch (Exception e) {
				e.printStackTrace();
				return "";
			}
		}
		else if (MOMLMisc.equalsOrBothEmpty(decodingType, "base64")) {
			try {
				// Invalid Base64 input throws IllegalArgumentException, which is caught and
				// returns "". new String uses the default charset, as getBytes does in encode.
				byte[] data = Base64.decode(text, Base64.DEFAULT);
				return new String(data);
			}
			catch (Exception e) {
				e.printStackTrace();
				return "";
			}
		}
		else if (MOMLMisc.equalsOrBothEmpty(decodingType, "script")) {
			// Reverses the script escaping that encode applies through MOMLMisc.escapeString.
			return MOMLMisc.unescapeString(text);
		}
		else if (MOMLMisc.equalsOrBothEmpty(decodingType, "url")) {
			try {
				return URLDecoder.decode(text, "utf-8");
			}
			catch (Exception e) {
				e.printStackTrace();
				return "";
			}
		}
		else if (MOMLMisc.equalsOrBothEmpty(decodingType, "urlQuery")) {
			try {
				return URLDecoder.decode(text, "utf-8");
			}
			catch (Exception e) {
				e.printStackTrace();
				return "";
			}
		}
		else {
			return "";
		}
	}

	/**
	 * C 의 printf 형식으로 문자열을 만든다. (%s, %d, %x, %X, %c, %f)
	 * 첫 인자가 형식 문자열이고 나머지가 값이다.
	 */
	public String format(Object... args) {
		if (args.length == 0) {
			return "";
		}
		
		// args[0] is the pattern; values are taken left to right through currentParamIndex,
		// starting at 1.
		final String formatStr = args[0].toString();
		final StringBuffer buf = new StringBuffer(1024);
		char c;
		Object paramValue;
		int formatStrLength = formatStr.length();
		int currentParamIndex = 1;
		for (int i = 0; i < formatStrLength; ++i) {
			c = formatStr.charAt(i);
			
			if (c == '%') {
				// A lone trailing '%' ends the loop and is dropped, so format("50%") returns "50".
				if (i+1 == formatStrLength) {
					break;
				}
				final char nextChar = formatStr.charAt(i+1);
				if (nextChar == '%') {
					// "%%" 는 '%' 하나로 출력한다.
					buf.append("%");
					++i;
				}
				else {
					paramValue = args[currentParamIndex];
					
					final int form_start_pos = i;
					int form_end_pos = i;
					// This scans the flags, width and precision digits. For "%05.2f" it stops on the '2',
					// just before the conversion letter.
					for (int j = i+1; j < formatStrLength; ++j) {
						c = formatStr.charAt(j);
						if ((c >= '0' && c <= '9') || c == '.' || c == '-' || c == '+' || c == ' ' || c == '#') {
							form_end_pos = j;
						}
						else {
							break;
						}
					}
					
					// Marks where flags and width end, before any 'u' or 'l', because the Java
					// pattern is rebuilt from this span plus the conversion letter.
					final int spec_end_pos = form_end_pos;
					// A 'u' and then an 'l' right after the digits are stepped over and left out
					// of the Java pattern, so "%ld" is formatted as "%d" and "%5ld" as "%5d".
					if (form_end_pos < formatStrLength-1 && formatStr.charAt(form_end_pos+1) == 'u') {
						form_end_pos++;
					}
					
					if (form_end_pos < formatStrLength-1 && formatStr.charAt(form_end_pos+1) == 'l') {
						form_end_pos++;
					}
					
					// Runs only when a character remains for the conversion letter; a pattern
					// ending right after its flags, such as "%5", prints nothing for that
					// specifier.
					if (form_end_pos < formatStrLength-1) {
						c = formatStr.charAt(form_end_pos+1);
						
						if (c == 's') {
							// %s goes through toPlainString, so a value of 2.0 prints as "2".
							paramValue = toPlainString(paramValue);
						}
						else if (c == 'd' || c == 'x' || c == 'X' || c == 'c') {
							// Integer conversions truncate the parsed number to int. A value of
							// 3.7 prints as 3 with %d, 255.0 prints as ff with %x, and %c gets an
							// int code point.
							Number num = Double.valueOf(MOMLMisc.parseNumber(paramValue.toString()));
							paramValue = num.intValue();
						}
						else if (c == 'f') {
							// %f gets the parsed number itself, so the given precision applies;
							// "%.2f" with "3.14159" gives "3.14".
							paramValue = MOMLMisc.parseNumber(paramValue.toString());
						}

						++form_end_pos;

						// Locale.US keeps the decimal point as '.'; for "%05.2f" and 1.5 the
						// rebuilt pattern yields "01.50". A letter not handled above receives the
						// value unchanged.
						String formatted = String.format(Locale.US, formatStr.substring(form_start_pos, spec_end_pos+1) + c, paramValue);
						buf.append(formatted);
					}
					
					// Every specifier other than %% advances to the next value, even when no
					// conversion letter followed. Scanning resumes after its last character, so
					// "%-5s|" with "ab" gives "ab   |".
					++currentParamIndex;
					
					// 형식 지정 부분의 마지막 문자 다음부터 계속한다.
					i = form_end_pos;
				}
			}
			else {
				buf.append(c);
			}
		}
		
		return buf.toString();
	}
	
	/**
	 * string.split(3) 으로 대체되었다.
	 */
	public String getSplitString(String str, String sep, int no) {
		// Reports the old name and its replacement through the context, then returns exactly what
		// split returns.
		getMomlContext().setDeprecatedError("string.getSplitString(3)", "string.split(3)");
		return split(str, sep, no);
	}
	
	/**
	 * sep 로 나눈 no 번째 토큰을 반환한다. 없으면 빈 문자열을 반환한다.
	 */
	public String split(String str, String sep, int no) {
		// An empty separator never splits: index 0 gets the whole string and any other index gets
		// "".
		if (sep.length() == 0) {
			if (no == 0) { 
				return str;
			}
			else {
				return "";
			}
		}
		
		// Each round drops one token and its separator from the front of str. For "a,b,,c" with
		// ",", index 2 gives "" (the empty token), index 3 gives "c", and index 4 gives "". A
		// negative no never matches and also ends with "".
		int cnt = 0;
		while (true) {
			final int idx = str.indexOf(sep);
			if (idx == -1) {
				if (cnt == no) {
					return str;
				}
				else {
					return "";
				}
			}
			
			if (cnt == no) {
				return str.substring(0, idx);
			}
			
			++cnt;
			str = str.substring(idx+sep.length());
		}
	}
	
	/**
	 * sep 로 나누었을 때의 토큰 개수를 반환한다.
	 */
	public int splitCount(String str, String sep) {
		// An empty separator counts as one token, consistent with split returning text only for
		// index 0.
		if (sep.length() == 0) {
			return 1;
		}
		
		// One token is counted per pass, empty ones included, so "a,b,,c" gives 4, "" gives 1 and
		// ",x" gives 2. The highest index split can return is this count minus one.
		int token_count = 0;
		while (true) {
			++token_count;

			final int idx = str.indexOf(sep);
			
			if (idx != -1) {
				int next_pos = idx+sep.length();
				str = str.substring(next_pos);
			}
			
			if (idx == -1) {
				break;
			}
		}
		
		return token_count;
	}
	
	public boolean starts(String text, String prefix) {
		return text.startsWith(prefix);
	}

	public boolean ends(String text, String suffix) {
		return text.endsWith(suffix);
	}
	
	public String upper(String text) {
		// Locale.US keeps case mapping free of locale rules such as Turkish dotless i.
		return text.toUpperCase(Locale.US);
	}

	public String lower(String text) {
		return text.toLowerCase(Locale.US);
	}

	public String replace(String text, String toReplace, String replacement) {
		// Replaces every literal occurrence; toReplace is not treated as a regex.
		return text.replace(toReplace, replacement);
	}

	public int reverseFind(String text, String search) {
		return text.lastIndexOf(search);
	}
	
	public int reverseFind(String text, String search, int fromIndex) {
		// Searches backward starting at fromIndex and returns -1 when search is not found there or
		// earlier.
		return text.lastIndexOf(search, fromIndex);
	}
	
	public boolean equals(String text, String other) {
		return text.equals(other);
	}

	public boolean equalsIgnoreCase(String text, String other) {
		return text.equalsIgnoreCase(other);
	}
	
	public int toInt(String text) {
		// Parses as double and then casts, so "3.9" gives 3 and "-3.9" gives -3. Values past int
		// range saturate at Integer.MAX_VALUE or MIN_VALUE, "NaN" gives 0, and non-numeric text
		// throws NumberFormatException.
		return (int) Double.parseDouble(text);
	}
	
	public double toDouble(String text) {
		return Double.parseDouble(text);
	}
	
	public int find(String text, String search) {
		return text.indexOf(search);
	}
	
	public int find(String text, String search, int fromIndex) {
		return text.indexOf(search, fromIndex);
	}
}
