package org.fenmevex.moml.webkit.pub.core;

import android.webkit.JavascriptInterface;

import org.fenmevex.moml.core.framework.WebKitObjectManager;
import org.fenmevex.moml.framework.pub.ui.MOMLUIWebView;

public class AgateObject {
	public static String TAG = "AgatePlugin";

	private WebKitObjectManager bridge;
	private MOMLUIWebView webView;
	private AgateObject$ReturnValue returnValue;

	public AgateObject(WebKitObjectManager bridge, MOMLUIWebView webView) {
		this.webView = webView;
		this.bridge = bridge;
	}

	@JavascriptInterface
	public void addEventListener(String itemid, String eventName,
			String callback) {
		this.bridge.addEventListener(this, itemid, eventName, callback);
	}

	@JavascriptInterface
	public String exec(String... args) {
		String ret = this.bridge.callObjectFunction(
				this, args);
		return ret;
	}

	public String getFunctionNames(String objectName) {
		return this.bridge.getApiNamesJson(objectName);
	}

	public String getJavascriptInterfaceNames() {
		return this.bridge.getObjectNameTable();
	}

	public AgateObject$ReturnValue getReturnValue() {
		return this.returnValue;
	}

	public MOMLUIWebView getWebView() {
		return this.webView;
	}

	@JavascriptInterface
	public void removeEventListener(String itemid, String eventName,
			String callback) {
		this.bridge.removeEventListener(this, itemid, eventName, callback);
	}

	@JavascriptInterface
	public void returnJavaScriptValue(String script) {
		this.returnValue.setValue(script);
	}

	@JavascriptInterface
	public String runAction(String script) {
		return runScript(script);
	}

	@JavascriptInterface
	public String runScript(String script) {
		String ret = this.bridge.evaluateScript(
				this, script);
		return ret;
	}

	public void setReturnValue(AgateObject$ReturnValue returnValue) {
		this.returnValue = returnValue;
	}
}
