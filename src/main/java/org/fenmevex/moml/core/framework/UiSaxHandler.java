/*
 * Turns an overlay markup document into ElementBuilder trees under a given parent element. The SAX
 * callbacks keep a stack of open elements and a depth count and skip the moml tag itself. Each
 * top-level element is wrapped in a new LAYOUT element carrying the given class name, and each
 * nested element is attached to the element on top of the stack. Every created element copies the
 * parent's document id and source position and is marked isWebViewOverlay.
 */
package org.fenmevex.moml.core.framework;

import java.util.Locale;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class UiSaxHandler extends DefaultHandler {
    private static String TAG = "UISAXHandler";
    private ElementBuilder layout;
    @SuppressWarnings("unchecked")
    private Stack elementStack = new Stack();
    int depth = 0;
    private ElementBuilder parentElement;
    private String className;

    public UiSaxHandler(final String className, final ElementBuilder parent) {
        parentElement = parent;
        this.className = className;
    }

    @SuppressWarnings("unchecked")
    private void addLayoutElement() {
        // A new LAYOUT is made for each top-level element, so two top-level elements give two
        // LAYOUT siblings under the parent, and getLayout returns the last one.
        this.layout = new ElementBuilder();
        layout.setName("LAYOUT");
        layout.setDocumentId(parentElement.getDocumentId());
        layout.setSrcFileInfo(parentElement.getFilePath(), parentElement
                .getLineNumber(), parentElement.getColumnNumber());
        // add LAYOUT module
        layout.addAttr("class", className);
        parentElement.addElement(layout);

    }

    public ElementBuilder getLayout() {
        return layout;
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        super.endElement(uri, localName, qName);
        // moml start tags never raise depth, so the outer moml end tag arrives at depth 0 and pops
        // nothing from the stack.
        if (depth > 0) {
            depth--;
            this.elementStack.pop();
        }
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
    }

    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        if (localName.equals("moml")) {
            return;
        }
        depth++;
        ElementBuilder element = new ElementBuilder();
        // Locale.US keeps upper-casing independent of the device locale, so button becomes BUTTON
        // everywhere.
        element.setName(localName.toUpperCase(Locale.US));
        element.setDocumentId(parentElement.getDocumentId());
        element.setSrcFileInfo(parentElement.getFilePath(), parentElement
                .getLineNumber(), parentElement.getColumnNumber());

        for (int i = 0; i < attributes.getLength(); i++) {
            element.addAttr(attributes.getLocalName(i), attributes.getValue(i));
        }

        element.addAttr("isWebViewOverlay", "true");

        ElementBuilder parent;
        // Depth 1 means no open element lies above this one except moml, so it goes under a fresh
        // LAYOUT instead of the stack top.
        if (1 == depth) {
            addLayoutElement();
            parent = this.layout;
        } else {
            parent = (ElementBuilder) elementStack.peek();
        }

        parent.addElement(element);

        // Pushed so that child start tags find it with peek and its own end tag pops it.
        elementStack.push(element);
    }
}
