/*
 * Decorates a WebChromeClient for a MOMLUIWebView. It draws JavaScript dialogs whose titles are
 * built from the page URL, shows custom views in a black layer over the MOML view, clears history
 * after a marked load, turns popup requests into onCreateWindow events, and serves file chooser,
 * media and geolocation requests. Permission work is posted to the WebView's handler through
 * Runnable classes, which call back into openFileChooser, and FileChooserResultHandler delivers
 * the result. filePathCallback is shared state: while it is set, new chooser requests are ignored.
 */
package org.fenmevex.moml.core.framework;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.io.File;
import java.net.URL;

import org.fenmevex.moml.framework.pub.core.IMOMLBaseActivityProxy;
import org.fenmevex.moml.framework.pub.core.MOMLActivityResultHandler;
import org.fenmevex.moml.framework.pub.core.MOMLContextManager;
import org.fenmevex.moml.framework.pub.ui.MOMLUIWebView;
import org.fenmevex.moml.framework.pub.ui.WebChromeClientDecorator;
import org.fenmevex.moml.framework.util.MOMLMisc;

public class WebViewChromeClient extends WebChromeClientDecorator
{

	// 이 ChromeClient의 부모 WebView.
	final MOMLUIWebView webView;
	
	
	/** 생성자. */
	public WebViewChromeClient(final MOMLUIWebView webView, WebChromeClient clientDelegate)
	{
		super(clientDelegate);
		this.webView = webView;
		imageMimeType = "image/*";
		videoMimeType = "video/*";
		audioMimeType = "audio/*";
		
		captureParam = "capture";
		cameraCaptureValue = "camera";
		filesystemCaptureValue = "filesystem";
		camcorderCaptureValue = "camcorder";
		microphoneCaptureValue = "microphone";
		
		// Href Handler 정의...
		hrefHandler = new HrefMessageHandler(this);
	}

	
	
	/*
	 * Thread Handler 관련 처리
	 * ==========================================================================================================
	 */
	private Handler hrefHandler;
	
	
	
	// Web Page의 자바스크립트 alert 호출시 매칭되는 alert 메세지를 띄울 위치(parent WebView)
	@Override
	public boolean onJsAlert(WebView view, final String url, String message, final JsResult result)
	{
		String title = resolveDialogTitle(url);
		
		AlertDialog appDialog = new AlertDialog.Builder(this.webView.getWindowContext())
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, new JsAlertOkListener(this, result))
				.setCancelable(false).create();
		appDialog.show();
		// Returning true means this dialog handles the alert. setCancelable(false) leaves the OK
		// button as the only way to release the page.
		return true;
	}
	
	
	
	// Web Page의 자바스크립트 confirm() 호출시 매칭되는 confirm 메세지를 띄워줄 위치(parent WebView).
	@Override
	public boolean onJsConfirm(WebView view, String url, String message, JsResult result)
	{
		String title = resolveDialogTitle(url);
		
		AlertDialog appDialog = new AlertDialog.Builder(this.webView.getWindowContext())
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, new JsConfirmOkListener(this, result))
				.setNegativeButton(android.R.string.cancel, new JsConfirmCancelListener(this, result))
				.setCancelable(false).create();

		appDialog.show();
		
		// true를 return하면 WebView 기본 confirm dialog는 생성되지 않음.
		return true;
	}
	
	
	
	// Web Page의 자바스크립트 prompt() 호출시 매칭되는 prompt 메세지를 띄워줄 위치(parent WebView).
	@Override
	public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result)
	{
		// Unless isAgate holds, the superclass decorator handles the prompt.
		if (!webView.isAgate())
			return super.onJsPrompt(view, url, message, defaultValue, result);
		
		
		
		// The input layout is looked up by name among the platform's own resources. getIdentifier
		// returns 0 for a missing name, and returning false then lets the WebView show its default
		// prompt.
		int layoutId = Resources.getSystem().getIdentifier("js_prompt", "layout", "android");
		int valueId = Resources.getSystem().getIdentifier("value", "id", "android");
		if (layoutId == 0 || valueId == 0) {
			return false;
		}
		
		// Any failure while building the dialog is printed and answered with false, for example
		// when the looked-up id yields no EditText.
		try {
			String title = resolveDialogTitle(url);
			
			AlertDialog.Builder dialog = new AlertDialog.Builder(this.webView.getWindowContext())
					.setTitle(title)
					.setMessage(message)
					.setNegativeButton(android.R.string.cancel, new JsPromptCancelListener(this, result))
					.setCancelable(false);
			
			LayoutInflater factory = LayoutInflater.from(this.webView.getContext());
			
			final View view2 = factory.inflate(layoutId, null);
			final EditText input = (EditText) view2.findViewById(valueId);
			input.setText(defaultValue);
			dialog.setPositiveButton(android.R.string.ok, new JsPromptOkListener(this, result, input));
			dialog.setView(view2);
			dialog.show();

			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	
	
	// Web Page의 자바스크립트 Dialog 호출시 Dialog의 제목 표시를 위함.
	// (setAttr에서 alertTitle 변경 가능)
	private String resolveDialogTitle(String url)
	{
		// DialogTitle 기본값 정의.
		final String DIALOG_TITLE_ALERTTYPE_DOMAIN = MOMLUIWebView.ATTR_alertTitle_default;
		String instanceTitle = DIALOG_TITLE_ALERTTYPE_DOMAIN;
		
		String replacement;
		
		
		if (webView.isAgate())
			instanceTitle = webView.parseLayoutAttrScript(MOMLUIWebView.ATTR_alertTitle);
		
		
		// 이렇게 되면 dialog의 제목이 null로 처리되어 설정된 기본 제목을 보여주게 된다.
		if (!MOMLMisc.isNotEmpty(instanceTitle))
			return null;
		
		// The default placeholder becomes the protocol, "://" and the host. If there is no host it
		// becomes the whole url, and for a file: url the file name without extension when the
		// helper gives one.
		if (instanceTitle.contains(MOMLUIWebView.ATTR_alertTitle_default))
		{
			try
			{
				// matchTitle url값에 scheme을 붙인 내용을 default title로 사용.
				URL oURL = new URL(url);
				replacement = oURL.getHost();
				if (MOMLMisc.isNotEmpty(replacement))
					replacement = oURL.getProtocol() + "://" + replacement;
				else
					replacement = url;
				
				try
				{
					if (url.startsWith("file:"))
					{
						String fileName = MOMLMisc.getFileNameWithoutExtension(url);
						if (MOMLMisc.isNotEmpty(fileName))
							replacement = fileName;
					}
				}
				catch(Exception ex2)
				{
				}
			}
			catch(Exception ex)
			{
				// An unparsable url puts the raw url in the title, so a title is still produced.
				replacement = url;
			}
			instanceTitle = instanceTitle.replace(MOMLUIWebView.ATTR_alertTitle_default, replacement);
		}
		
		
		// title의 scheme을 현재 web page의 url 중 scheme으로 교체.
		if (instanceTitle.contains(MOMLUIWebView.ATTR_alertTitle_scheme))
		{
			try
			{
				URL oURL = new URL(url);
				replacement = oURL.getProtocol();
				if (!MOMLMisc.isNotEmpty(replacement))
					replacement = "";
			}
			catch(Exception ex)
			{
				// Unlike the default placeholder, a failure here gives an empty string, so the
				// placeholder simply disappears.
				replacement = "";
			}
			
			instanceTitle = instanceTitle.replace(MOMLUIWebView.ATTR_alertTitle_scheme, replacement);
		}
		
		// title의 host를 현재 web page의 url 중 host로 교체.
		if (instanceTitle.contains(MOMLUIWebView.ATTR_alertTitle_host))
		{
			try
			{
				URL oURL = new URL(url);
				replacement = oURL.getHost();
				if (!MOMLMisc.isNotEmpty(replacement))
					replacement = "";
			}
			catch (Exception ex)
			{
				replacement = "";
			}
			
			instanceTitle = instanceTitle.replace(MOMLUIWebView.ATTR_alertTitle_host, replacement);
		}
		
		// title의 title 현재 web page의 title로 교체.
		if (instanceTitle.contains(MOMLUIWebView.ATTR_alertTitle_title))
		{
			// Uses the inner WebView's current document title, or an empty string when it has
			// none.
			replacement = this.webView.getWebView().getTitle();
			if (!MOMLMisc.isNotEmpty(replacement))
				replacement = "";
			
			instanceTitle = instanceTitle.replace(MOMLUIWebView.ATTR_alertTitle_title, replacement);
		}
		
		return instanceTitle;
	}
	
	
	
	/**
	 * Set by onShowCustomView and cleared by hideCustomView; only one custom view is shown at a
	 * time.
	 */
	private View customView;
	
	
	@Override
	public void onShowCustomView(View view, CustomViewCallback callback)
	{
		// A second request while one is showing is refused at once through its own callback, and
		// the current view stays in place.
		if (this.customView != null)
		{
			callback.onCustomViewHidden();
			return;
		}

		// A new black FrameLayout that fills the MOML view is stored on the MOMLUIWebView;
		// hideCustomView and hasCustomView find it there.
		MOMLUIWebView.setFrameLayout(this.webView, new FrameLayout(this.webView.getWindowContext()));
		MOMLUIWebView.getFrameLayout(this.webView).setLayoutParams(
				new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		
		MOMLUIWebView.getFrameLayout(this.webView).setBackgroundResource(android.R.color.black);
		view.setLayoutParams(
				new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		MOMLUIWebView.getFrameLayout(this.webView).addView(view);
		customView = view;
		customViewCallback = callback;

		MOMLUIWebView.getFrameLayout(this.webView).setClickable(true);
		MOMLUIWebView.getFrameLayout(this.webView).setVisibility(View.VISIBLE);
		this.webView.getMomlContext().getMomlView().addView(MOMLUIWebView.getFrameLayout(this.webView));
	}

	public void hideCustomView()
	{
		if (customView == null)
			return;

		// customView is nulled before the callback runs, so any re-entry through onHideCustomView
		// during the callback returns at the null check.
		customView.setVisibility(View.GONE);

		// Remove the custom view from its container.
		MOMLUIWebView.getFrameLayout(this.webView).removeView(customView);
		customView = null;
		MOMLUIWebView.getFrameLayout(this.webView).setVisibility(View.GONE);
		customViewCallback.onCustomViewHidden();

		this.webView.getMomlContext().getMomlView().removeView(MOMLUIWebView.getFrameLayout(this.webView));
		MOMLUIWebView.setFrameLayout(this.webView, (FrameLayout) null);
	}

	public boolean hasCustomView()
	{
		return MOMLUIWebView.getFrameLayout(this.webView) != null;
	}
	
	
	@Override
	public void onHideCustomView()
	{
		hideCustomView();
	}
    

    
    
	/** 웹뷰의 진행 상황을 페이지 레이아웃으로 보내주는 기능 구현. **/
	@Override
	public void onProgressChanged(WebView view, int progress)
	{
		// The cleared-url mark is acted on only when a load reaches 100 on a different URL.
		// History is then cleared and the mark reset, so this happens once per mark.
		if (progress == 100
				&& MOMLUIWebView.getClearedUrl(this.webView) != null
				&& !MOMLUIWebView.getClearedUrl(this.webView).equals(MOMLUIWebView.getWebViewOf(this.webView).getUrl()))
		{
			// clear history 한 경우 현재 web page, 이전 history를 모두 제거.
			MOMLUIWebView.getWebViewOf(this.webView).clearHistory();
			MOMLUIWebView.setClearedUrl(this.webView, (String) null);
		}
        
		super.onProgressChanged(view, progress);
        
		this.webView.getLoadingProgress().setProgress(progress);
	}
	
	
	/*
	 * Runtime permission 관련 처리 
	 * ================================================================================================================
	 */
	@Override
	public void onPermissionRequestCompat(Object request)
	{
		// The reflected request is answered later from the WebView's handler by
		// PermissionRequestRunnable, which grants or denies it.
		webView.getHandler().post(new PermissionRequestRunnable(this, request));
	}
	
	
	
	/*
	 * filechooser 동작을 위한 기능 구현
	 * ================================================================================================================
	 */
	
	// Android 비디오 처리시 사용할 객체.
	private CustomViewCallback customViewCallback;
    
	// 열려 있는 file chooser의 callback
	ValueCallback filePathCallback;
	// 카메라 촬영 이미지 저장 경로
	String cameraImagePath;
	// 전체 타입 chooser로 재시도 중인지 여부
	boolean fallbackPending;
	final String imageMimeType;
	final String videoMimeType;
	final String audioMimeType;
	final String captureParam;
	final String cameraCaptureValue;
	final String filesystemCaptureValue;
	final String camcorderCaptureValue;
	final String microphoneCaptureValue;
	
	@Override
	public void openFileChooser(ValueCallback filePathCallback)
	{
		// The one- and two-argument forms both end in the three-argument form with the filesystem
		// capture value.
		this.openFileChooser(filePathCallback, "*/*");
	}
	
	@Override
	public void openFileChooser(ValueCallback filePathCallback, String acceptType)
	{
		this.openFileChooser(filePathCallback, acceptType, this.filesystemCaptureValue);
	}
	
	@Override
	public void openFileChooser(ValueCallback filePathCallback, String acceptType, String capture) {
		// A request that arrives while filePathCallback is set is dropped without its callback
		// being called.
		if (this.filePathCallback != null)
			return;
		
		this.filePathCallback = filePathCallback;

		String[] acceptTypes = acceptType.split(";");
		
		String mediaSourceKey = acceptTypes[0];
		String mediaSourceValue = (capture.length() > 0)
				? capture : this.filesystemCaptureValue;
		
		// An empty capture also defaults to the filesystem value but skips this scan, so
		// "capture=" parts are then ignored.
		if (capture.equals(this.filesystemCaptureValue))
		{
			for (String types : acceptTypes)
			{
				String kv[] = types.split("=");
				if (kv.length == 2)
				{
					if (captureParam.equals(kv[0]))
						mediaSourceValue = kv[1];
				}
			}
		}
		
		// Reset so that a stale photo path cannot be taken as this request's result;
		// createImageCaptureIntent sets a fresh path.
		this.cameraImagePath = null;
		
		Intent intent = null;
		if (mediaSourceKey.equals(this.imageMimeType)) {
			if (mediaSourceValue.equals(this.cameraCaptureValue)) {
				// Specified 'image/*;capture=camera'
				// Launch the camera capture directly
				
				intent = createImageCaptureIntent();
			} else {
				// Specified 'image/*;capture=filesystem' or nothing
				// Select camera capture intent OR content intent as chooser
				
				intent = this.createChooserIntent(createImageCaptureIntent());
				// The content picker for the same type is the chooser's main intent, and capture
				// is offered beside it.
				intent.putExtra(Intent.EXTRA_INTENT, createContentIntent(this.imageMimeType));
			}
		} else if (mediaSourceKey.equals(this.videoMimeType)) {
			if (mediaSourceValue.equals(this.camcorderCaptureValue)) {
				// Specified 'video/*;capture=camcorder'
				// Launch the camera recorder directly
				intent = createVideoCaptureIntent();
			} else {
				// Specified 'video/*;capture=filesystem' or nothing
				// Select camera recorder intent OR content intent as chooser
				intent = this.createChooserIntent(createVideoCaptureIntent());
				intent.putExtra(Intent.EXTRA_INTENT, createContentIntent(this.videoMimeType));
			}
		} else if (mediaSourceKey.equals(this.audioMimeType)) {
			if (mediaSourceValue.equals(this.microphoneCaptureValue)) {
				// Specified 'audio/*;capture=microphone'
				// Launch the sound capture directly
				intent = createAudioCaptureIntent();
			} else {
				// Specified 'audio/*;capture=filesystem' or nothing
				// Select sound capture intent OR content intent as chooser
				intent = this.createChooserIntent(createAudioCaptureIntent());
				intent.putExtra(Intent.EXTRA_INTENT, createContentIntent(this.audioMimeType));
			}
		}
		
		if (intent == null)
			intent = createAllTypesChooserIntent();

		// ------- Executing app wrapper
		Activity parentActivity = MOMLContextManager.getInstance()
				.getActivity(this.webView.getMomlContext().getMomlView());
		
		MOMLActivityResultHandler resultHandler = null;
		// Results come back only through an IMOMLBaseActivityProxy activity. Without one, the
		// request ends at once with null so the page is not left waiting.
		if (!(parentActivity instanceof IMOMLBaseActivityProxy))
		{
			this.filePathCallback.onReceiveValue(null);
			this.filePathCallback = null;
			return;
		}
		
		IMOMLBaseActivityProxy parentActivityProxy = (IMOMLBaseActivityProxy) parentActivity;
		
		// The handler shares this client's filePathCallback, cameraImagePath and fallbackPending,
		// and clears the callback when the result arrives.
		resultHandler = new FileChooserResultHandler(this, parentActivity);
		
		try
		{
			parentActivityProxy.startActivityForResult(resultHandler, intent, 0);
		}
		catch (ActivityNotFoundException e)
		{
			// If there is not an activity available to handle our intent, fall back to showing
			// the chooser for all mime types.
			try
			{
				// fallbackPending marks the retry with the all-types chooser. A cancel result
				// drops the mark; a second failure drops it here, shows a toast and ends the
				// request with null.
				this.fallbackPending = true;
				parentActivityProxy.startActivityForResult(resultHandler,
						createAllTypesChooserIntent(), 0);
			}
			catch (ActivityNotFoundException e2)
			{
				Toast.makeText(this.webView.getWindowContext(), "Upload disabled.", Toast.LENGTH_SHORT).show();
				this.fallbackPending = false;
				this.filePathCallback.onReceiveValue(null);
				this.filePathCallback = null;
			}
		}
	}
	
    
    
    @Override
    public boolean onCreateWindow (WebView webView, boolean isDialog, boolean isUserGesture, Message resultMsg){
    	if(!MOMLMisc.isNotEmpty("onCreateWindow")){
    		return super.onCreateWindow(webView, isDialog, isUserGesture, resultMsg);
    	}
    	
    	// The popup target comes from the last hit test, not from resultMsg. With no hit or no
    	// extra data nothing is fired, yet true is still returned.
    	WebView.HitTestResult hit = webView.getHitTestResult();
        if (hit != null) {
            String data = hit.getExtra();
            if (data != null) {
            	String type =  String.valueOf(hit.getType());
            	
            	// For an image inside a link, the extra holds the image source. The link's href is
            	// therefore fetched asynchronously and sent on by HrefMessageHandler. Other hit
            	// types fire the event at once with the numeric type and the extra.
            	if (hit.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            		// 이미지 링크는 href를 받아 HrefMessageHandler에서 이벤트를 보냄.
            	    Message message  = hrefHandler.obtainMessage();
            	    webView.requestFocusNodeHref(message);              
                    return true;
                } else {
            	
                	this.webView.fireEvent("onCreateWindow", type, data);
                }
            }
        }
        
        return true;
    }
    
    
    private Intent createContentIntent(String acceptType) {
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType(acceptType);
		return i;
	}

	/**
	 * Initial intents appear as additional entries. Each caller here also adds EXTRA_INTENT as the
	 * chooser's main intent.
	 */
	private Intent createChooserIntent(Intent... intents) {
		Intent chooser = new Intent(Intent.ACTION_CHOOSER);
		chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
		chooser.putExtra(Intent.EXTRA_TITLE, "File Chooser");
		return chooser;
	}

	private Intent createAllTypesChooserIntent() {
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("*/*");
		// Building this chooser also calls createImageCaptureIntent, which sets a new
		// cameraImagePath.
		Intent chooser = this.createChooserIntent(createImageCaptureIntent(),
				createVideoCaptureIntent(), createAudioCaptureIntent());
		chooser.putExtra(Intent.EXTRA_INTENT, i);
		return chooser;
	}

	private Intent createImageCaptureIntent() {
		Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		
		// Each call picks a new path in DCIM/browser-photos named by the current milliseconds, for
		// example 1700000000000.jpg. FileChooserResultHandler reads that path when the result
		// carries no intent.
		File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		File browserDirectory = new File(dcim.getAbsolutePath() + File.separator + "browser-photos");
		browserDirectory.mkdirs();
		this.cameraImagePath = browserDirectory.getAbsolutePath() +
				File.separator + System.currentTimeMillis() + ".jpg";
		i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | 
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(this.cameraImagePath)));
		
		return i;
	}

	private Intent createVideoCaptureIntent() {
		return new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
	}
	
	private Intent createAudioCaptureIntent() {
		return new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
	}

	@Override
	public boolean onShowFileChooser(WebView view, ValueCallback callback, FileChooserParams params) {
		// Returning true keeps the request open until FileChooserRunnable answers it after the
		// permission check.
		webView.getHandler().post(new FileChooserRunnable(this, params, callback, view));
		return true;
	}
	
	@Override
	public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
		webView.getHandler().post(new GeolocationPermissionRunnable(this, callback, origin));
	}
	
	
	
}
