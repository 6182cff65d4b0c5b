package org.fenmevex.moml.core.framework;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Writes a JSON tree as XML elements: each member becomes an element of its name, an array
 * repeats the element once per item, and a top-level array gives one "item" element per entry.
 * For example {"a":1,"b":[2,3]} gives &lt;a&gt;1&lt;/a&gt;&lt;b&gt;2&lt;/b&gt;&lt;b&gt;3&lt;/b&gt;.
 */
public class XmlConverter {

	public static String convert(JsonObject json) {
		StringBuilder xml = new StringBuilder();
		Object root = json.getRoot();
		if (root instanceof JSONArray) {
			appendElement(xml, "item", root);
		} else {
			appendContent(xml, root);
		}
		return xml.toString();
	}

	private static void appendElement(StringBuilder xml, String name, Object value) {
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			for (int i = 0; i < array.length(); i++) {
				appendElement(xml, name, array.opt(i));
			}
			return;
		}
		xml.append('<').append(name).append('>');
		appendContent(xml, value);
		xml.append("</").append(name).append('>');
	}

	private static void appendContent(StringBuilder xml, Object value) {
		if (value instanceof JSONObject) {
			JSONObject object = (JSONObject) value;
			for (Iterator<String> keys = object.keys(); keys.hasNext();) {
				String key = keys.next();
				appendElement(xml, key, object.opt(key));
			}
		} else if (value != null && value != JSONObject.NULL) {
			xml.append(SqlUtil.escapeXml(value.toString()));
		}
	}
}
