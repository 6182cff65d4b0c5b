package org.fenmevex.moml.core.framework;

import java.util.ArrayList;

/**
 * Writes a MediaQuery list as XML: one ITEM per entry, with its TITLE and SRC
 * (ColumnName keywords), inside an element named for the media type, e.g.
 * &lt;image&gt;&lt;ITEM&gt;&lt;TITLE&gt;a&lt;/TITLE&gt;&lt;SRC&gt;/sdcard/a.jpg&lt;/SRC&gt;&lt;/ITEM&gt;&lt;/image&gt;.
 */
public class MediaFormatter {

	public static String format(int mediaType, ArrayList list) {
		String root = MediaType.values()[mediaType].name();
		StringBuilder xml = new StringBuilder();
		xml.append('<').append(root).append('>');
		for (int i = 0; i < list.size(); i++) {
			String[] mediaInfo = (String[]) list.get(i);
			xml.append("<ITEM>");
			for (ColumnName column : ColumnName.values()) {
				String value = mediaInfo[column.ordinal()];
				xml.append('<').append(column.getKeyword()).append('>');
				xml.append(SqlUtil.escapeXml(value != null ? value : ""));
				xml.append("</").append(column.getKeyword()).append('>');
			}
			xml.append("</ITEM>");
		}
		xml.append("</").append(root).append('>');
		return xml.toString();
	}
}
