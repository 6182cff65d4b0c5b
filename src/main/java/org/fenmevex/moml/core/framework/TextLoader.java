/*
 * Reads a text resource into one string for ScriptParser.readText, which runs it through
 * MOMLMisc.runBlocking. A url starting with "<" is taken as inline content and returned untouched;
 * otherwise the path is resolved against the base path and opened through the parser's
 * openResource. A missing resource or any failure yields "".
 */
package org.fenmevex.moml.core.framework;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.fenmevex.moml.framework.util.MOMLMisc;

class TextLoader implements ResultProvider
{
    final ScriptParser parser;
    private final String url;
    private final String basePath;

    TextLoader(final ScriptParser parser, final String url, final String basePath) {
        this.parser = parser;
        this.url = url;
        this.basePath = basePath;
    }

    public String readText() {
        InputStream resource = null;
        try {
            // Inline markup is returned as it is.
            if (this.url.startsWith("<")) {
                return this.url;
            }
            // Everything up to and including the first "url:" is dropped wherever it occurs, so
            // "url:a.xml" reads a.xml.
            int beginIndex = this.url.indexOf("url:");
            String path = this.url;
            if (beginIndex != -1) {
                beginIndex += "url:".length();
                path = path.substring(beginIndex);
            }
            resource = this.parser.openResource(MOMLMisc.resolveUrl(basePath, path));
            if (resource != null) {
                // Decoded with the platform default charset.
                final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(resource));
                final StringBuilder sb = new StringBuilder();
                while (true) {
                    final String line = bufferedReader.readLine();
                    if (line == null) {
                        break;
                    }
                    // Each line gets '\n', so "\r\n" endings become '\n' and the result always
                    // ends with a newline when there is any line.
                    sb.append(line).append('\n');
                }
                return sb.toString();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (resource != null) {
                try {
                    resource.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    @Override
    public Object provideResult() {
        return this.readText();
    }
}
