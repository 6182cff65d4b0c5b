/*
 * Parses an XML path with parser type 1 and returns the ThemeHandler's theme data, or null when
 * parseXml yields no handler; ScriptParser.parseObject runs it through MOMLMisc.runBlocking.
 */
package org.fenmevex.moml.core.framework;

class NodeLoader implements ResultProvider
{
    final ScriptParser parser;
    private final String path;

    NodeLoader(final ScriptParser parser, final String path) {
        this.parser = parser;
        this.path = path;
    }

    public ThemeStore loadObject() {
        final ThemeHandler themeHandler = (ThemeHandler)this.parser.parseXml(1, this.path);
        if (themeHandler == null) {
            return null;
        }
        return themeHandler.getThemeData();
    }

    @Override
    public Object provideResult() {
        return this.loadObject();
    }
}
