/*
 * Finds the MOML context that owns the given view and keeps it in a static field. It then
 * registers four element names with that context's UI manager by fully qualified class name:
 * AGATEWEBVIEW and WEBVIEW2 both map to MOMLUIAgateWebView, and the other two map to
 * MOMLUIPhonegapView.
 */
package org.fenmevex.moml.webkit.pub.core;

import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.MOMLContextManager;
import org.fenmevex.moml.framework.pub.core.MOMLView;

/**
 * Registers the web view UI classes with the MOML context of the given view.
 */
public class MOMLWebKit {
    /**
     * Overwritten on every init call, so it holds the context of the most recent view only.
     */
    public static MOMLContext momlContext;
    public static void init(final MOMLView mmComponent) {
        momlContext = MOMLContextManager.getInstance().findMomlContext(mmComponent);

        momlContext.getUIManager().registerClass("AGATEWEBVIEW", "org.fenmevex.moml.webkit.pub.ui." + "MOMLUIAgateWebView");
        momlContext.getUIManager().registerClass("CORDOVAWEBVIEW", "org.fenmevex.moml.webkit.pub.ui." + "MOMLUIPhonegapView");
        momlContext.getUIManager().registerClass("WEBVIEW2", "org.fenmevex.moml.webkit.pub.ui." + "MOMLUIAgateWebView");
        momlContext.getUIManager().registerClass("PHONEGAPVIEW", "org.fenmevex.moml.webkit.pub.ui." + "MOMLUIPhonegapView");
    }
}
