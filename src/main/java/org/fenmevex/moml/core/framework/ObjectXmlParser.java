package org.fenmevex.moml.core.framework;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads agate/objects.xml, the names under which script objects are shown to web pages:
 * &lt;OBJECTS&gt;&lt;OBJECT name="application" jsName="agate.application"/&gt;...&lt;/OBJECTS&gt;.
 */
public class ObjectXmlParser extends DefaultHandler {
	private final HashMap jsNameMap = new HashMap();

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// WebKitObjectManager's parser is not namespace-aware, so the name comes in qName.
		if ("OBJECT".equals(qName)) {
			String name = attributes.getValue("name");
			String jsName = attributes.getValue("jsName");
			if (name != null && jsName != null) {
				jsNameMap.put(name, jsName);
			}
		}
	}

	public HashMap getJsNameMap() {
		return jsNameMap;
	}
}
