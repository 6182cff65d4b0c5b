/*
 * Parses an XML path with parser type 0 and returns the root elements gathered by MomlSaxHandler;
 * ScriptParser.parseList runs it through MOMLMisc.runBlocking.
 */
package org.fenmevex.moml.core.framework;

import java.util.ArrayList;

class ListLoader implements ResultProvider
{
    final ScriptParser parser;
    private final String path;

    ListLoader(final ScriptParser parser, final String path) {
        this.parser = parser;
        this.path = path;
    }

    public ArrayList loadList() {
        return ((MomlSaxHandler)this.parser.parseXml(0, this.path)).getRootElements();
    }

    @Override
    public Object provideResult() {
        return this.loadList();
    }
}
