package org.fenmevex.moml.framework.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewParent;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.fenmevex.moml.core.framework.PathType;
import org.fenmevex.moml.core.framework.ResultWaiter;
import org.fenmevex.moml.core.framework.ResultProvider;
import org.fenmevex.moml.framework.gl.MOMLTransitionNative;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;

public class MOMLMisc {
	static HashMap cache = new HashMap();
	static HashMap keyMap = new HashMap();
	static long lastSaveTime;
	static long lastLoadTime;
	public static float evaluateTransition(float time, String curve){
		return MOMLTransitionNative.timeCurve(time, curve);
	}
	public static int bytesToInt(byte[] b){
		int r = 0;
		r += b[3] & 0xff;
		r += (b[2] & 0xff) << 8;
		r += (b[1] & 0xff) << 16;
		r += (b[0] & 0xff) << 24;
		return r;
	}

	public static Rect fitRect(int w, int h, int l, int t, int r, int b){
		int W = r - l;
		int H = b - t;
		if(w == W && h == H) return new Rect(l, t, r, b);
		if(w * H > W * h){
			int hh = W * h / w;
			int delta = (H - hh) / 2;
			return new Rect(l, t + delta, r, b - delta);
		}
		int ww = w * H / h;
		int delta = (W - ww) / 2;
		return new Rect(l + delta, t, r - delta, b);
	}	
	public static Object runBlocking(ResultProvider provider) {
		Object lock = new Object();
		Object[] result = new Object[1];
		synchronized (lock) {
			new Thread(new ResultWaiter(result).setTaskAndLock(provider,
					lock)).start();
			try {
				lock.wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return result[0];
	}

	public static String getDirectoryUrl(String url) {
		if (url.indexOf('/') < 0)
			return "embed:/";
		int i = url.lastIndexOf("/");
		url = url.substring(0, i + 1);
		return url;
	}
	
	public static String upperCaseRange(String source, int start, int end) {
		return changeCase(true, source, start, end);
	}
	public static String resolveUrl(String baseUrl, String url) {
		if (baseUrl == null || baseUrl.length() == 0)
			return url;
		if (url == null || url.length() == 0)
			return "";
		if (isAngleBracketed(url))
			return url;
		if (matchesAnyUrlType(url))
			return url;
		if (hasUrlScheme(url))
			return url;
		String scheme = "";
		if (baseUrl.startsWith("http://")) {
			scheme = "http://";
			baseUrl = baseUrl.substring(7);
		} else if (baseUrl.startsWith("embed:/")) {
			scheme = "embed:/";
			baseUrl = baseUrl.substring(7);
		} else if (baseUrl.startsWith("/")) {
			scheme = "/";
			baseUrl = baseUrl.substring(1);
		}

		if (baseUrl.length() > 0 && !baseUrl.endsWith("/"))
			baseUrl = baseUrl + "/";
		String result = normalizePath(baseUrl + url, false);
		url = scheme + result;
		return url;
	}
	public static String getParam(String page_params, String param, String defaultresult) {
		if (page_params == null || param == null)
			return defaultresult;
		int len = page_params.length();
		int param_len = param.length();
		int top = -1;
		int value_pos = -1;
		while (true) {
			top++;
			top = page_params.indexOf(param, top);
			if (top < 0)
				return defaultresult;
			if (top != 0 && page_params.charAt(top - 1) != '|')
				continue;
			value_pos = top + param_len;
			if (value_pos == len || page_params.charAt(value_pos) == '|')
				return "true";
			if (page_params.charAt(value_pos) == '='
					|| page_params.charAt(value_pos) == ':')
				break;
		}
		int valueEnd = page_params.indexOf('|', value_pos);
		if (valueEnd < 0)
			valueEnd = len;
		return page_params.substring(value_pos + 1, valueEnd);

	}

	// Resolves "." and ".." segments; leading ".." are dropped unless allowPartial is set
	public static String normalizePath(String path, boolean allowPartial) {
		int index = 0;
		int lastIndex = 0;
		int realPathCount = 0;
		while (true) {
			if (index > path.length())
				break;
			int newIndex;
			if (index == path.length()) {
				newIndex = index;
			} else if (path.charAt(index) == '/') {
				newIndex = index + 1;
			} else {
				index++;
				continue;
			}
			if (index == lastIndex + 1 && path.regionMatches(lastIndex, ".", 0, 1)) {
				path = path.substring(0, lastIndex) + path.substring(newIndex);
				index = lastIndex;
				continue;
			}
			if (index == lastIndex + 2 && path.regionMatches(lastIndex, "..", 0, 2)) {
				if (realPathCount <= 0 && !allowPartial){
					lastIndex = index + 1;
					index = lastIndex;
						continue;
				} else {
					realPathCount--;
					lastIndex -= 2;
					lastIndex = path.lastIndexOf('/', lastIndex) + 1;
					path = path.substring(0, lastIndex) + path.substring(newIndex);
					index = lastIndex;
				}
					
				continue;
			}
			if (index > 0) {
				realPathCount++;
			}
			lastIndex = index + 1;
			index = lastIndex;
		}
		return path;
	}

	public static String boolToString(boolean b) {
		return b ? "true" : "false";
	}

	private static String changeCase(boolean upperCase, String source, int start,
			int end) {
		if (source == null || source.length() == 0)
			return source;
		char[] array = source.toCharArray();
		int len = array.length;
		if (start < 0 || start >= len)
			return source;
		if (end == -1)
			end = len;
		for (int i = start; i < end; i++) {
			if (!Character.isLetter(array[i]))
				continue;
			if (upperCase)
				array[i] = Character.toUpperCase(array[i]);
			else
				array[i] = Character.toLowerCase(array[i]);
		}
		return String.valueOf(array);
	}
	public static boolean isVisibleInHierarchy(View view){
		if(view == null) return false;
		while(view != null){
			if( view.getVisibility() != View.VISIBLE )
				return false;

			ViewParent parent = view.getParent();
			if (parent == null && view instanceof MOMLUIFrameLayout ){
				parent = ((MOMLUIFrameLayout) view).superView;
				if( parent == null ){
					return false;
				}
			}
			if( parent instanceof View ){
				view = (View) parent;
			}else
				return true;
		}
		return true;
	}
	public static boolean matchesUrlType(PathType pathType, String url) {
		if (url == null)
			return false;
		if (pathType == PathType.NONE) {
			return !(matchesUrlType(PathType.BASEURL, url)
					|| matchesUrlType(PathType.HTTP, url)
					|| matchesUrlType(PathType.HTTPS, url)
					|| matchesUrlType(PathType.STORAGE, url) 
					|| matchesUrlType(PathType.EMBED, url));
		}
		if (pathType == PathType.BASEURL) {
			return url.startsWith("/");
		}
		int scheme_pos = url.indexOf(':');
		if (scheme_pos == -1)
			return false;
		String scheme = url.substring(0, scheme_pos + 1);
		if (pathType == PathType.HTTP && scheme.equals("http:"))
			return true;
		if (pathType == PathType.EMBED && scheme.equals("embed:"))
			return true;
		if (pathType == PathType.STORAGE && scheme.equals("storage:"))
			return true;
		if (pathType == PathType.HTTPS && scheme.equals("https:"))
			return true;
		return false;
	}



	public static byte[] intToBytes(int value) {
		byte[] b = new byte[4];
		b[3] = (byte) (value & 255);
		b[2] = (byte) ((value >> 8) & 255);
		b[1] = (byte) ((value >> 16) & 255);
		b[0] = (byte) ((value >> 24) & 255);
		return b;
	}
	public static String appendString(String s1, String s2) {
		return s1 + s2;
	}
	public static String appendStringNum(String s, int i) {
		return s + i;
	}
	
	 public static Rect fitRectTop(int w, int h, int l, int t, int r, int b){
	    	Rect rect = fitRect(w, h, l, t, r, b);
	    	int shift = rect.top - t;
	    	rect.top -= shift;
	    	rect.bottom -= shift;
	    	return rect;
	    }

	public static String getFileNameWithoutExtension(String url) {
		if (url == null || url.length() == 0)
			return "";
		int index = url.lastIndexOf("/");
		if (index != -1)
			url = url.substring(index + 1);

		index = url.lastIndexOf(".");
		if (index != -1)
			url = url.substring(0, index);
		return url;
	}

	public static String lowerCaseRange(String source, int start, int end) {
		return changeCase(false, source, start, end);
	}

	public static String joinPath(String directory, String url) {
		if (directory == null)
			return url;
		if (!directory.endsWith("/"))
			directory += "/";
		if (url.startsWith("/"))
			url = url.substring(1);
		url = directory + url;
		return url;
	}
	public static boolean toBooleanOr(String value, boolean defaultValue) {
		if(value != null){
			if(value.equalsIgnoreCase("true")) return true;
			if(value.equalsIgnoreCase("false")) return false;
			if(value.equalsIgnoreCase("1")) return true;
			if(value.equalsIgnoreCase("0")) return false;
		}
		return defaultValue;	
	}

	public static Rect fitRectVertically(int w, int h, int l, int t, int r, int b){
    	int W =  r - l;
    	int H =  b - t;
    	if(w == W && h == H) return new Rect( l, t, r, b);
    	int hh = h * W / w;
    	int delta = (H - hh) / 2;
    	return new Rect( l, t + delta, r, b - delta);
    }

	public static String getFileExtension(String url) {
		if (url == null || url.length() == 0)
			return "";
		int index = url.lastIndexOf("/");
		if (index != -1)
			url = url.substring(index + 1);
		index = url.lastIndexOf(".");
		if (index != -1)
			return url.substring(index + 1);
		return "";
	}

	public static boolean equalsOrBothEmpty(String value1, String value2) {
		if (value1 == null && value2 == null)
			return true;
		if (value1 == null && value2 != null)
			return value2.equals("");
		if (value1 != null && value2 == null)
			return value1.equals("");
		return value1.equals(value2);
	}
	public static Rect fitRectHorizontally(int w, int h, int l, int t, int r, int b){
    	int W =  r - l;
    	int H =  b - t;
    	if(w == W && h == H) return new Rect( l, t, r, b);
    	int ww = w * H / h;
    	int delta = (W - ww) / 2;
    	return new Rect( l + delta, t, r - delta, b);
    }
	public static String getFileName(String url) {
		if (url == null || url.length() == 0)
			return "";
		int index = url.lastIndexOf("/");
		if (index != -1)
			url = url.substring(index + 1);
		return url;
	}

	public static boolean equalsIgnoreCaseOrEmpty(String source, String target) {
		if (source == null && target == null)
			return true;
		if (source == null && target.equals(""))
			return true;
		if (source == null)
			return false;
		if (source.equals("") && target == null)
			return true;
		return source.equalsIgnoreCase(target);
	}

	public static Rect fitRectBest(int w, int h, int l, int t, int r, int b){
    	if(w == (r - l) && h == (b - t)) return new Rect( l, t, r, b);
    	if( (b - t) * w > (r - l) * h) return fitRectHorizontally(w, h, l, t, r, b);
    	return fitRectVertically(w, h, l, t, r, b);
    }
	public static String getParentDirectory(String url) {
		if (url == null || url.length() == 0)
			return "";
		int index = url.lastIndexOf("/");
		if (index != -1)
			return url.substring(0, index);
		return "";
	}
	// True when the param is present without a value or with the value "true"
	public static boolean containsParam(String page_params, String param) {
		if (page_params == null || param == null)
			return false;
		int len = page_params.length();
		int param_len = param.length();
		int top = -1;
		int value_pos = -1;
		while (true) {
			top = page_params.indexOf(param, top + 1);
			if (top < 0)
				return false;
			if (top != 0 && page_params.charAt(top - 1) != '|')
				continue;
			value_pos = top + param_len;
			if (value_pos == len || page_params.charAt(value_pos) == '|')
				return true;
			if (page_params.charAt(value_pos) == '='
					|| page_params.charAt(value_pos) == ':')
				break;
		}
		if(value_pos + 5 <= len){
			if(value_pos + 5 == len || page_params.charAt(value_pos + 5) == '|' ){
				char firstChar = page_params.charAt(value_pos + 1);
				char secondChar = page_params.charAt(value_pos + 2);
				char thirdChar = page_params.charAt(value_pos + 3);
				char fourthChar = page_params.charAt(value_pos + 4);
				if (firstChar == 't' && secondChar == 'r'
						&& thirdChar == 'u' && fourthChar == 'e')
					return true;
			}
		}
		return false;
	}

	/**
	 * Turns a path or URL into one file name: letters, digits, '.', '-' and '_' stay, every other
	 * UTF-8 byte becomes "%XX", so different paths give different names.
	 */
	public static String encodeForFileName(String filename) {
		StringBuilder sb = new StringBuilder();
		byte[] bytes = filename.getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < bytes.length; i++) {
			int c = bytes[i] & 0xff;
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '.' || c == '-' || c == '_') {
				sb.append((char) c);
			} else {
				sb.append('%').append(Character.toUpperCase(Character.forDigit(c >> 4, 16)))
						.append(Character.toUpperCase(Character.forDigit(c & 15, 16)));
			}
		}
		return sb.toString();
	}

	public static boolean isNotEmpty(String s) {
		return s != null && s.length() > 0;
	}

	public static String[] splitList(String list){
		String pattern = list.indexOf('|') >= 0 ? "\\|" : ",";
		String[] parts = list.split(pattern);
		for (int i = 0; i < parts.length; i++) {
			parts[i] = parts[i].trim();
		}
		return parts;
	}
	public static String escapeString(String s){
		return s.replace("\\", "\\\\").replace("\r", "\\r").replace("\t", "\\t").replace("\n", "\\n").replace("'", "\\'");
	}

	private static final Pattern numericPattern 
	= Pattern.compile("[\\x00-\\x20]*[+-]?(((((\\p{Digit}+)(\\.)?((\\p{Digit}+)?)([eE][+-]?(\\p{Digit}+))?)|(\\.((\\p{Digit}+))([eE][+-]?(\\p{Digit}+))?)|(((0[xX](\\p{XDigit}+)(\\.)?)|(0[xX](\\p{XDigit}+)?(\\.)(\\p{XDigit}+)))[pP][+-]?(\\p{Digit}+)))[fFdD]?))[\\x00-\\x20]*");
	public static double parseNumber(String s){
    	
        if (s == null) {
            return 0;
        }
        
        int length = s.length();
        
        int start = 0;
        for (; start < length; start++) {
        	char c = s.charAt(start);
        	if(c == ' ' || c == '\t' || c == '\r' || c == '\n') continue;
        	if(c == '+' || c == '-' )start++;
        	break;
        }
        char c;
        boolean radixPoint = false;
        boolean exponent = false;
        boolean plusOrMinus = false;
        for(int i = start; i < length; i++){
        	c = s.charAt(i);
        	if(c >= '0' && c <= '9'){
        		
        	}else if(radixPoint == false && c == '.'){
        		radixPoint = true;
        	}else if(exponent == false && (c == 'E' || c == 'e')){
        		exponent = true;
        	}else if(plusOrMinus == false && exponent && c == '-'){
        		plusOrMinus = true;
        	}else{
        		s = s.substring(0, i);
        		break;
        	}
        }
        try
        {
        	return Double.parseDouble(s);
        }catch(NumberFormatException e){
        	return 0;
        }
    }
	public static int toInt(String s){
    	return (int)parseNumber(s);
    }
	public static float toFloat(String s){
    	return (float)parseNumber(s);
    }
	public static boolean toBoolean(String expression){
		return toBooleanOr(expression, false);
	}
	public static String normalizeBooleanString(String s){
		if(s != null){
			if(s.equalsIgnoreCase("true")) return "true";
			if(s.equalsIgnoreCase("false")) return "false"; 
			if(s.equalsIgnoreCase("1")) return "true";
			if(s.equalsIgnoreCase("0")) return "false";
		}
		return "auto";
	}
	public static boolean isEmpty(String value) {
		return value == null || value.length() == 0;
	}
	public static boolean isTrue(String s){
    	if(s == null || s.length() == 0 || s.equals("false") || s.equals("0") || s.equals("0.0")) return false;
    	char c = s.charAt(0);
    	if( (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z'))return true;
    	try{
    		double d = Double.parseDouble(s);
    		if(d == 0) return false;
    	}catch(NumberFormatException e){
    		
    	}
    	return true;
    }
	
	
	public static String unescapeString(String s){
    	if( s.indexOf('\\') >= 0){
    		if(s.contains("\\\\") || s.contains("\\'") || s.contains("\\r") || s.contains("\\n") || s.contains("\\t"))
    			return s.replace("\\\\", "\u0001").replace("\\'", "\'").replace("\\r", "\r").replace("\\n", "\n").replace("\\t", "\t").replace("\u0001", "\\");
    	}
    	return s;
    }
	public final static String[] parseFourValues(String s){
		if(isNotEmpty(s)){
			String[] parts = s.trim().split(",");
			if( parts.length == 1){
				s = parts[0];
				return new String[]{s, s, s, s};
			}else if( parts.length == 2){
				String s1 = parts[0];
				s = parts[1];
				return new String[]{s1, s, s1, s};
			}else if( parts.length == 4){
				return parts;
			}
		}
		return null;
	}
	public final static String[] parseRectValues(String s){
    	
		return parseFourValues(s);
    }
	private static boolean matchesAnyUrlType(String url){
		for(int i = PathType.NONE.ordinal() + 1; i != PathType.END.ordinal(); i++){
			if(matchesUrlType(PathType.values()[i], url)){
				return true;
			}
		}
		return false;
	}
	private static boolean isAngleBracketed(String url){
		return url.startsWith("<");
	}

	private static boolean hasUrlScheme (String url){
		if(url == null || url.length() == 0)return false;
		int colon_pos = url.indexOf(':');
		if(colon_pos < 0) return false;
		int slash_pos = url.indexOf('/');
		if(slash_pos < 0){
			if(colon_pos > 0) return true;
			else return false;
		}
		if(colon_pos < slash_pos) return true;
		
		return false;
	}

private static long frameCounter = 0;
private static long frameLimit = 0;


}
