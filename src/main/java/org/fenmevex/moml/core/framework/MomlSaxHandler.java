/*
 * Turns SAX events into a tree of MOMLElement objects that carry source positions. Every element
 * except the MOML and CODAF wrappers is created with its attributes. It is then either added to
 * rootElements at depth 1 or attached as a child of the element on top of elementStack, and
 * pushed; endElement pops it. startElement reads the Locator and fileName, so both must be in
 * place before parsing.
 */
package org.fenmevex.moml.core.framework;

import java.util.ArrayList;
import java.util.Stack;

import org.fenmevex.moml.framework.core.MOMLElement;
import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MomlSaxHandler extends DefaultHandler {
	private ArrayList rootElements;
	private Locator locator;
	private String fileName;
	int depth = 0;
	private Stack elementStack;

	public ArrayList getRootElements() {
		return rootElements;
	}

	public MomlSaxHandler() {

		elementStack = new Stack();
		// Stays null until startDocument creates the list.
		rootElements = null;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		// Wrapper tags are neither counted nor popped, which keeps depth in step with the stack
		// size.
		if (localName.equals("MOML") || localName.equals("CODAF")) {
			return;
		}

		if (depth > 0) {
			depth--;
			elementStack.pop();
		}
		if (depth == 0) {
			GatedLog.logDebug("MOMLUISaxHandler", "endElement.. 0depth");
		}
	}

	@Override
	public void setDocumentLocator(Locator locator) {
		this.locator = locator;
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		rootElements = new ArrayList();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if (localName.equals("MOML") || localName.equals("CODAF")) {
			return;
		}
		depth++;

		MOMLElement element = new MOMLElement();
		element.setName(localName);
		element.setSrcFileInfo(fileName, locator.getLineNumber(), locator.getColumnNumber());
		GatedLog.logDebug("MOMLUISaxHandler", "object name : " + localName + " depth: " + depth + " size: " + elementStack.size());

		for (int i = 0; i < attributes.getLength(); i++) {
			String attrName = attributes.getLocalName(i);
			String attrVal = attributes.getValue(i);
			element.addAttr(attrName, attrVal);
		}

		// Example: <MOML><A><B/></A><C/></MOML> gives roots A and C, with B a child of A at depth
		// 2.
		if (1 == depth) {
			rootElements.add(element);
		} else {
			element.setParentElement((MOMLElement)elementStack.peek());
			((MOMLElement)elementStack.peek()).addElement(element);
		}
		elementStack.push(element);
	}
}
