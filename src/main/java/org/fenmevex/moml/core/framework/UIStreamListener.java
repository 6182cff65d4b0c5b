/*
 * Receives the stream fetched by the InputStreamLoader that ScriptParser.loadUrlAsync starts. A
 * null stream reports false to the callback right away; otherwise the stream, context and ids go
 * to MOMLRequestUI for UI XML parsing together with a DrawOnDownloadListener holding the same
 * callback.
 */
package org.fenmevex.moml.core.framework;

import java.io.InputStream;

import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.InputStreamListener;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.MOMLRequestUI;

class UIStreamListener implements InputStreamListener
{
    private final CompletionCallback callback;
    private final MOMLContext momlContext;
    
    UIStreamListener(final CompletionCallback callback, final MOMLContext momlContext) {
        this.callback = callback;
        this.momlContext = momlContext;
    }
    
    @Override
    public void onInputStream(final CallContext callContext, final String resourcePath, final String streamId, final InputStream inputStream) {
        // A null callback is allowed and simply skipped.
        if (inputStream == null) {
            if (this.callback != null) {
                this.callback.onResult(false);
            }
            return;
        }
        new MOMLRequestUI().requestUIXMLParser(this.momlContext, callContext, resourcePath, streamId, inputStream, new DrawOnDownloadListener(this, this.momlContext, this.callback));
    }
}
