/*
 * Exposes a Java bridge to page JavaScript: its @JavascriptInterface methods pass listener
 * changes, function calls and script evaluation to a WebKitObjectManager, along with this object.
 * A single replaceable ReturnValue slot receives the results that page scripts report through
 * returnJavaScriptValue. Callers install a SyncReturnValue to block until the result arrives, or
 * an AsyncReturnValue to forward it to a callback; the async form puts the previous slot back
 * itself.
 */
package org.fenmevex.moml.webkit.pub.core;

import android.webkit.JavascriptInterface;

import org.fenmevex.moml.core.framework.AsyncReturnRunnable;
import org.fenmevex.moml.core.framework.SyncWaiter;
import org.fenmevex.moml.core.framework.WebKitObjectManager;
import org.fenmevex.moml.framework.pub.core.ScriptObject;
import org.fenmevex.moml.framework.pub.ui.MOMLUIWebView;

public class AgateObject {
	public static String TAG = "AgatePlugin";

	private WebKitObjectManager bridge;
	private MOMLUIWebView webView;
	/**
	 * Must be installed with setReturnValue before the page calls returnJavaScriptValue, which
	 * uses it without a null check.
	 */
	private ReturnValue returnValue;

	public AgateObject(WebKitObjectManager bridge, MOMLUIWebView webView) {
		this.webView = webView;
		this.bridge = bridge;
	}

	@JavascriptInterface
	public void addEventListener(String itemid, String eventName,
			String callback) {
		this.bridge.addEventListener(this, itemid, eventName, callback);
	}

	/**
	 * All arguments go to callObjectFunction together with this bridge, and the string it returns
	 * goes straight back to JavaScript.
	 */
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

	public ReturnValue getReturnValue() {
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

	/**
	 * The call goes to whichever ReturnValue subclass is installed, so the same page call can wake
	 * a blocked caller or schedule a callback.
	 */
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

	public void setReturnValue(ReturnValue returnValue) {
		this.returnValue = returnValue;
	}

	/**
	 * Value handed back from the page through AgateObject.returnJavaScriptValue. The sync and async
	 * forms wait for it or pass it on to a script callback.
	 */
	public static class ReturnValue {
		private String value;

		public ReturnValue() {
		}

		public void setValue(final String value) {
			this.value = value;
		}

		public String getValue() {
			return this.value;
		}
	}

	/**
	 * isValid marks that a value has arrived, isWait that a caller is in a timed wait on this
	 * object's monitor, and isLoop that the caller fell back to a nested loop that must be quit.
	 */
	public static class SyncReturnValue extends ReturnValue {
		final AgateObject owner;
		SyncWaiter looper;
		public boolean isValid;
		public boolean isLoop;
		public boolean isWait;

		public SyncReturnValue(final AgateObject owner) {
			super();
			this.looper = new SyncWaiter(this);
			this.owner = owner;
		}

		/**
		 * Exceptions from the nested loop are swallowed, so the caller learns the outcome only
		 * from isValid or the value.
		 */
		public void loop() {
			this.isLoop = true;
			try {
				this.looper.runNestedLoop();
			}
			catch (Exception ex) {
			}
		}

		@Override
		public void setValue(final String value) {
			super.setValue(value);
			this.isValid = true;
			if (this.isWait) {
				try {
					synchronized (this) {
						this.notify();
					}
				}
				catch (IllegalMonitorStateException ex) {}
			}
			if (this.isLoop) {
				this.looper.quitNestedLoop();
			}
		}
	}

	public static class AsyncReturnValue extends ReturnValue {
		final AgateObject owner;
		ReturnValue previousValue;
		public ScriptObject scriptObject;

		public AsyncReturnValue(final AgateObject agateObject, final ScriptObject scriptObject, final ReturnValue previousValue) {
			super();
			this.owner = agateObject;
			this.scriptObject = scriptObject;
			this.previousValue = previousValue;
		}

		@Override
		public void setValue(final String value) {
			super.setValue(value);
			// The callback is posted to the main UI handler instead of running on the bridge
			// thread that delivered the value.
			this.scriptObject.getMomlContext().mainUIHandler.post(new AsyncReturnRunnable(this, value));
			// The prior slot is restored at once, so only the first value reported after this slot
			// was installed reaches this callback.
			this.owner.setReturnValue(this.previousValue);
		}
	}
}
