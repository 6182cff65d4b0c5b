/*
 * SAX handler that collects the attributes of each THEME element into a new ThemeStore for every
 * parsed document. MOML and CODAF elements, like all other elements, add nothing. getThemeData
 * returns null until startDocument has run.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ThemeHandler extends DefaultHandler {
	private MOMLContext context;
	private ThemeStore themeData;
	
	public ThemeHandler(MOMLContext ctx) {
		context = ctx;
	}
	
	public ThemeStore getThemeData() {
		return themeData;
	}
	
	public void endDocument() throws SAXException {
		super.endDocument();
	}
	
	public void endElement(String uri, String localName, String qName) {
	}
	
	public void startDocument() throws SAXException {
		super.startDocument();
		
		themeData = new ThemeStore();
	}
	
	
	public void startElement(String namespaceURI, String localName, String qName,Attributes atts) {
		// Matches on localName, which SAX fills only when the parser reports namespaces; otherwise
		// it may be empty and nothing is stored.
		if (localName.equals("MOML") ) {
		} else if (localName.equals("CODAF") ) {
		} else if (localName.equals("THEME")) {
			themeData.addElement(atts);
		}
	}
}
