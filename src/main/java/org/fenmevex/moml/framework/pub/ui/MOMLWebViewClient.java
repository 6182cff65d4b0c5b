package org.fenmevex.moml.framework.pub.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;

import org.fenmevex.moml.core.framework.ClientEventParams;
import org.fenmevex.moml.core.framework.MessageOnCancelListener;
import org.fenmevex.moml.core.framework.MessageOnClickListener;
import org.fenmevex.moml.core.framework.MessageOnClickListenerAlt;
import org.fenmevex.moml.core.framework.SslCancelClickListener;
import org.fenmevex.moml.core.framework.SslProceedClickListener;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.util.MOMLMisc;

/**
 * WebViewClient of WEBVIEW. Page events go to the listener, and the LINK entries of the
 * page's LINKMAP hook their URL: "cmd" runs instead of loading it, "onStart" and "onFinish" run
 * when it starts and finishes loading, "delay" (Agate only) holds back showing it and "jsPlugin"
 * (Agate only) is run in the loaded page. SSL errors and form resubmission ask the user.
 */
public class MOMLWebViewClient extends WebViewClientDecorator {

	private final MOMLContext momlContext;
	private final MOMLUIWebView webView;
	private final MOMLWebViewClientInterface listener;
	private final HashMap hookUrls = new HashMap();

	public MOMLWebViewClient(WebViewClient backing, MOMLContext momlContext, MOMLUIWebView webView,
			MOMLWebViewClientInterface listener) {
		super(backing);
		this.momlContext = momlContext;
		this.webView = webView;
		this.listener = listener;
	}

	public static MOMLContext getMomlContext(MOMLWebViewClient client) {
		return client.momlContext;
	}

	/**
	 * attrs are the attributes of a LINK element. A second entry for the same url replaces the
	 * first.
	 */
	public void addHookUrl(String url, HashMap attrs) {
		ClientEventParams params = new ClientEventParams(this, null);
		params.setUrl(url);
		params.setParams(attrs);
		hookUrls.put(url, params);
	}

	/**
	 * Milliseconds to hold back showing url; 0 when it is not hooked.
	 */
	public int getUrlDelay(String url) {
		ClientEventParams params = (ClientEventParams) hookUrls.get(url);
		return params == null ? 0 : params.delay;
	}

	private void runHookScript(String script) {
		if (MOMLMisc.isNotEmpty(script)) {
			webView.runAction(script);
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		ClientEventParams params = (ClientEventParams) hookUrls.get(url);
		if (params != null && MOMLMisc.isNotEmpty(params.command)) {
			runHookScript(params.command);
			return true;
		}
		return super.shouldOverrideUrlLoading(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		listener.notifyStatus("ONPAGESTARTED");
		ClientEventParams params = (ClientEventParams) hookUrls.get(url);
		if (params != null) {
			runHookScript(params.onStartScript);
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		listener.notifyStatus("ONPAGEFINISHED");
		ClientEventParams params = (ClientEventParams) hookUrls.get(url);
		if (params != null) {
			runHookScript(params.onFinishScript);
			if (MOMLMisc.isNotEmpty(params.jsPlugin)) {
				view.loadUrl("javascript:" + params.jsPlugin);
			}
		}
	}

	@Override
	public void onLoadResource(WebView view, String url) {
		super.onLoadResource(view, url);
		listener.notifyStatus("ONLOADRESOURCE");
	}

	/**
	 * Asks whether to send the form again; cancelling counts as no.
	 */
	@Override
	public void onFormResubmission(WebView view, Message dontResend, Message resend) {
		listener.notifyStatus("ONFORMRESUBMISSION");
		AlertDialog dialog = createDialog(view, "org_fenmevex_moml_framework_webview_resubmit_title", "Resend",
				"org_fenmevex_moml_framework_webview_resubmit_msg", "Send the form data again?",
				new MessageOnClickListener(this, resend), new MessageOnClickListenerAlt(this, dontResend));
		dialog.setOnCancelListener(new MessageOnCancelListener(this, dontResend));
		dialog.show();
	}

	/**
	 * The user decides whether to load the page despite its certificate error.
	 */
	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		AlertDialog dialog = createDialog(view, "org_fenmevex_moml_framework_webview_sslerror_title",
				"Security warning", "org_fenmevex_moml_framework_webview_sslerror_msg",
				"The certificate of this site is not trusted. Continue?",
				new SslProceedClickListener(this, handler), new SslCancelClickListener(this, handler));
		dialog.setCancelable(false);
		dialog.show();
	}

	private AlertDialog createDialog(WebView view, String titleKey, String title, String messageKey,
			String message, DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
		AlertDialog dialog = new AlertDialog.Builder(view.getContext()).create();
		dialog.setTitle(momlContext.getResourceString(titleKey, title));
		dialog.setMessage(momlContext.getResourceString(messageKey, message));
		dialog.setButton(AlertDialog.BUTTON_POSITIVE,
				momlContext.getResourceString("org_fenmevex_moml_framework_ok", "OK"), ok);
		dialog.setButton(AlertDialog.BUTTON_NEGATIVE,
				momlContext.getResourceString("org_fenmevex_moml_framework_cancel", "Cancel"), cancel);
		return dialog;
	}
}
