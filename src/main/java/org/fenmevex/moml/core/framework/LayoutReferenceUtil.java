/*
 * String helpers for reference values. One pulls terms such as a.b.width out of an expression; the
 * other drops the final field to leave the path of the layout being referred to.
 */
package org.fenmevex.moml.core.framework;

import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LayoutReferenceUtil {

	//get the parent repid from original repid
	public static String getParentPath(String aStr) {
		// Rejoins every token but the last, so a.b.width gives a.b, and empty tokens from
		// consecutive dots are dropped. The input needs at least two tokens, because one token
		// leaves the buffer empty and substring(0, -1) throws StringIndexOutOfBoundsException.
		StringTokenizer token = new StringTokenizer(aStr, ".");
		int tokenCount = token.countTokens();
		StringBuilder buffer = new StringBuilder();
		for(int i = 1; token.hasMoreTokens() && i < tokenCount; i++)
		{
			buffer.append(token.nextToken()+".");
		}
		String tempResult = buffer.toString();
			
		return tempResult.substring(0, tempResult.length()-1);
	}
	
	//extract references to one array list
	public static ArrayList extractReferences(String aStr) {
		ArrayList result = new ArrayList();
		// Braces are removed, and + - * / % and parentheses become ^ separators, so a name
		// containing - is split apart.
		String workingStr = aStr.replace("{", "").replace("}", "");
		workingStr = workingStr.replace("+", "^");	
		workingStr = workingStr.replace("-", "^");
		workingStr = workingStr.replace("*", "^");	
		workingStr = workingStr.replace("/", "^");
		workingStr = workingStr.replace("%", "^");	
		workingStr = workingStr.replace("(", "^");
		workingStr = workingStr.replace(")", "^");	
		String[] tempResult = workingStr.split("\\^");
		
		for(int i=0;i<tempResult.length; i++){
			tempResult[i] = tempResult[i].trim();
		}
			
		for(int i=0; i<tempResult.length; i++) {
			// Keeps pieces with no whitespace that end in a known field. For {a.b.width + 10} / 2
			// the pieces are a.b.width, 10 and 2, and only a.b.width is returned.
			Pattern p = Pattern.compile("([^\\s]+(\\.(left|top|width|height|bottom|right))$)");
			Matcher m = p.matcher(tempResult[i]);
			if(m.matches()) {
				result.add(tempResult[i]);
			}
		}
		return result;
	}
}
