/*
 * A MOML web view element with a JavaScript bridge, overlay layouts and page transition snapshots.
 * Its WebViewClient chain is built in wrapWebViewClient. Scripts run by loading javascript: URLs:
 * runJavaScript blocks until the page reports its result through the bridge's ReturnValue slot,
 * while postJavaScript either fires and forgets or hands the result to a callback script. setHtml
 * loads markup under a base URL and records the page in the action history. Child OVERLAYMAP
 * elements feed the overlay controller, which is created lazily.
 */
package org.fenmevex.moml.webkit.pub.ui;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;

import org.fenmevex.moml.core.framework.ElementBuilder;
import org.fenmevex.moml.core.framework.OverlayWebView;
import org.fenmevex.moml.core.framework.ProgressChromeClient;
import org.fenmevex.moml.core.framework.SnapshotWebViewClient;
import org.fenmevex.moml.core.framework.RedirectWithBaseUrlClient;
import org.fenmevex.moml.core.framework.OverlayWebViewClient;
import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.ScriptObject;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;
import org.fenmevex.moml.framework.pub.ui.MOMLUIWebView;
import org.fenmevex.moml.framework.util.MOMLMisc;
import org.fenmevex.moml.webkit.pub.core.AgateObject;
import org.fenmevex.moml.webkit.ui.MOMLWebViewOverlayController;

public class MOMLUIAgateWebView extends MOMLUIWebView {
	/**
	 * Raw map from a key of the form redirectbysrcwithbaseurl:<baseUrl> to the HTML last set for
	 * that base URL; a later setHtml with the same base URL replaces the entry.
	 */
	public HashMap pendingHtml;
	private AgateBridgeWebViewClientDecorator bridgeClient;
	public static ObjectApiInfo objApiInfo;
	private SnapshotWebViewClient transitionClient;
	public static String ATTR_ID = "id";
	public static String ATTR_CLASS = "class";
	public static String ATTR_BASE_URL = "baseUrl";
	public static String ATTR_URL = "url";
	public static String ELEMENT_OVERLAYMAP = "OVERLAYMAP";
	public static String ELEMENT_LAYOUT = "LAYOUT";

	private MOMLWebViewOverlayController overlayController;

	public static int urlDelayOf(MOMLUIAgateWebView agateWebView, String url) {
		return agateWebView.getUrlDelay(url);
	}

	public static MOMLWebViewOverlayController overlayControllerOf(MOMLUIAgateWebView agateWebView) {
		return agateWebView.getOverlayController();
	}

	/**
	 * Walks two levels only: each direct OVERLAYMAP child contributes its LAYOUT children, all
	 * registered under that map's baseUrl attribute, and other names at either level are ignored.
	 * A null or childless element does nothing.
	 */
	private void applyOverlayMap(ElementBuilder elem) {
		if(elem != null && elem.getItemSize() > 0) {
			for(int i=0; i < elem.getItemSize(); i++) {
				ElementBuilder overlayMapElement = (ElementBuilder)elem.getItem(i);
				if(overlayMapElement.getName().equals(ELEMENT_OVERLAYMAP)) {
					String base_url = overlayMapElement.getAttrValue(ATTR_BASE_URL);

					for(int k=0; k < overlayMapElement.getItemSize(); k++) {
						ElementBuilder layoutElement = (ElementBuilder)overlayMapElement.getItem(k);
						if(layoutElement.getName().equals(ELEMENT_LAYOUT)) {
							getOverlayController().addLayoutEntry(base_url, layoutElement);
						}
					}
				}
			}
		}
	}

	private MOMLWebViewOverlayController getOverlayController() {
		if (overlayController == null) {
			overlayController = new MOMLWebViewOverlayController(this);
		}
		return overlayController;
	}

	// Wraps the script in an eval whose result is handed back through agate.returnJavaScriptValue.
	private static String buildEvalScript(String script) {
		// Backslashes are escaped first so the ones added for quotes and newlines are not doubled,
		// and % becomes %25 so loadUrl's URL decoding leaves it intact. Example: a"b becomes a\"b
		// inside the eval string. A thrown error leaves _fret_ empty, so the page still reports a
		// value.
		return "javascript:{var _fret_ = ''; try{_fret_=eval(\"" + script.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r").replace("%", "%25") + "\")}catch(e){} agate.returnJavaScriptValue(_fret_)}";
	}

	public MOMLUIAgateWebView(final MOMLContext momlContext, final MOMLUIFrameLayout momluiFrameLayout, final ElementBuilder elementBuilder) {
		super(momlContext, momluiFrameLayout, elementBuilder);
		this.pendingHtml = new HashMap();
	}

	public static ObjectApiInfo getObjectApiInfo() {
		if (objApiInfo == null) {
			// The integer after each method name matches its script-visible argument count, so
			// postJavaScript is registered twice, once for one argument and once for two.
			objApiInfo = ObjectApiInfo.createObjectApiInfo("AGATEWEBVIEW", "1.1.8", "1.0.4", "", MOMLUIAgateWebView.class.getSuperclass());
			objApiInfo.registerMethod("setHtml", null, 2, "1.1.4.dev", "1.1.4", "");
			objApiInfo.registerMethod("runJavaScript", null, 1, "1.1.4.dev", "1.1.4", "");
			objApiInfo.registerMethod("postJavaScript", null, 1, "1.1.7.dev", "1.1.7", "");
			objApiInfo.registerMethod("postJavaScript", null, 2, "1.1.7.dev", "1.1.7", "");
			objApiInfo.registerMethod("showNow", null, 0, "1.1.4.dev", "1.1.4", "");
		}
		return objApiInfo;
	}

	@Override
	protected WebChromeClient wrapChromeClient(final WebChromeClient webChromeClient) {
		return new ProgressChromeClient(this, super.wrapChromeClient(webChromeClient));
	}

	@Override
	protected WebView createWebView(final Context context) {
		return new OverlayWebView(this, context);
	}

	@Override
	protected WebViewClient wrapWebViewClient(final WebViewClient wvc) {
		WebViewClient client = super.wrapWebViewClient(wvc);
		// Each new client wraps the previous one, so the WebView calls SnapshotWebViewClient first
		// and the bridge decorator sits just above the base client. The bridge and snapshot
		// clients are also kept in fields for the script methods and showNow.
		client = bridgeClient = new AgateBridgeWebViewClientDecorator(getMomlContext(), this, client);
		client = new OverlayWebViewClient(this, client, getOverlayController());
		client = new RedirectWithBaseUrlClient(this, client);
		client = transitionClient  = new SnapshotWebViewClient(this, client);
		return client;
	}

	@Override
	protected String getDefaultAttrValue(String property) {
		if (property.equals("jsBridge")) {
			return "true";
		} else if (property.equals("alertTitle")) {
			return "[default]";
		}
		return super.getDefaultAttrValue(property);
	}
	
	@Override
	public boolean isAgate() {
		return true;
	}

	public void postJavaScript(final String script) {
		// No result is read back; % is escaped so URL decoding leaves the script text intact.
		this.getWebView().loadUrl("javascript:" + script.replace("%", "%25"));
	}

	public void postJavaScript(final CallContext callContext, final String script, final String callbackScript) {

		if (!MOMLMisc.isNotEmpty(callbackScript)) {
			this.postJavaScript(script);
			return;
		}

	    final AgateObject agateObject = this.bridgeClient.getAgateObject();
	    final AgateObject.ReturnValue returnValue = agateObject.getReturnValue();
	    final ScriptObject scriptObject = new ScriptObject(callContext, callbackScript);
	    // The async slot replaces the current one and keeps it as previousValue, restoring it
	    // itself when the result arrives, so this method returns without waiting.
	    agateObject.setReturnValue(new AgateObject.AsyncReturnValue(agateObject, scriptObject, returnValue));
		final String evalUrl = buildEvalScript(script);
		
		this.getWebView().loadUrl(evalUrl);
	}

	/**
	 * Blocks the calling thread until the page reports a result; the prior slot is restored
	 * afterwards either way. A null value gives an empty string and records an error on the
	 * context.
	 */
	public String runJavaScript(final String script) {
		final AgateObject agateObject = this.bridgeClient.getAgateObject();
		final AgateObject.ReturnValue returnValue = agateObject.getReturnValue();
		final AgateObject.SyncReturnValue syncReturnValue;
		syncReturnValue = new AgateObject.SyncReturnValue(agateObject);
		agateObject.setReturnValue(syncReturnValue);
		final String evalUrl = buildEvalScript(script);
		this.getWebView().loadUrl(evalUrl);
		
		// wait briefly for the result, then fall back to a nested loop until it arrives
		synchronized (syncReturnValue) {
			if (!syncReturnValue.isValid) {
				try {
					syncReturnValue.isWait = true;
					// A 10 ms wait covers scripts that finish quickly; isWait tells setValue to
					// notify this monitor.
					syncReturnValue.wait(10L);
					syncReturnValue.isWait = false;
				}
				catch (InterruptedException ex) {}
			}
		}
		if (!syncReturnValue.isValid) {
			syncReturnValue.loop();
		}
		String result = syncReturnValue.getValue();
		if (result == null) {
			result = "";
			this.getMomlContext().setError("agatewebview.runJavaScript", "runJavaScript error",
					"fail to make synchronized function call");
		}
		this.bridgeClient.getAgateObject().setReturnValue(returnValue);
		return result;
	}

	@Override
	public void setChildElement(final ElementBuilder elem, final String dataSourceId, final int dataSourceIndex) {
		super.setChildElement(elem, dataSourceId, dataSourceIndex);
		applyOverlayMap(elem);
	}

	public void setHtml(final String html, final String baseUrl) {
		String noncekey = "redirectbysrcwithbaseurl:" + baseUrl;
		this.pendingHtml.put(noncekey, html);
        String url = this.getWebView().getUrl();
		String mime = "text/plain";
		// Picks text/html for html or script tags in either case, or for any < followed by a
		// letter; (?s) lets . span newlines. Example: "a < b" stays text/plain, while "a <b>"
		// becomes text/html.
		if (html.indexOf("<html") >= 0 || html.indexOf("<HTML") >= 0 ||
				html.indexOf("<script") >= 0 || html.indexOf("<SCRIPT") >= 0 || html.matches("(?s).*<[a-zA-Z].*"))
			mime = "text/html";
		this.getWebView().loadDataWithBaseURL(baseUrl, html, mime, "utf-8", noncekey);
		// url was read before loading, so history is cleared only when no page had been loaded
		// before this call.
		if (url == null)
		{
			getWebView().clearHistory();
		}
		this.getMomlContext().getActionHistoryManager().addEntry("WEBVIEW_PAGE", this);
	}

	public void showNow() {
        // transitionClient is set in wrapWebViewClient; until then showNow does nothing.
        if (transitionClient != null) {
            transitionClient.revealPage();
        }
	}
}
