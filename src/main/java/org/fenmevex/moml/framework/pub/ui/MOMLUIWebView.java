/*
 * Wraps an Android WebView as a MOML UI control that pages and scripts can drive. The constructor
 * decodes the button bitmaps from assets and creates the WebView, its client, the loading
 * indicator and a swipe-refresh container. initUIObject must run next: it configures the settings,
 * attaches the clients, adds the page view and four overlay buttons (forward, back, refresh,
 * toggle), and finally loads the src attribute. Script calls reach the public methods listed in
 * getObjectApiInfo. The static accessors near the end let listener classes in another package read
 * and change private state and call the private download and media helpers. A static map shared by
 * all instances tracks which controls made URI-safe file copies, so that the shared cache folder
 * is only deleted when none remain.
 */
package org.fenmevex.moml.framework.pub.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.fenmevex.moml.core.framework.ScriptParser;
import org.fenmevex.moml.core.framework.StateDrawableBuilder;
import org.fenmevex.moml.core.framework.ElementBuilder;
import org.fenmevex.moml.core.framework.FileUtils;
import org.fenmevex.moml.core.framework.WebDownloadListener;
import org.fenmevex.moml.core.framework.WebForwardClickListener;
import org.fenmevex.moml.core.framework.WebBackClickListener;
import org.fenmevex.moml.core.framework.WebRefreshClickListener;
import org.fenmevex.moml.core.framework.WebToggleClickListener;
import org.fenmevex.moml.core.framework.WebRefreshListener;
import org.fenmevex.moml.core.framework.ShowButtonAnimationListener;
import org.fenmevex.moml.core.framework.HideButtonAnimationListener;
import org.fenmevex.moml.core.framework.WebProgressRunnable;
import org.fenmevex.moml.core.framework.WebViewChromeClient;
import org.fenmevex.moml.core.framework.WebViewProgressIndicator;
import org.fenmevex.moml.core.framework.WebViewLifecycleCallbacks;
import org.fenmevex.moml.core.framework.MOMLBaseFrameLayout;
import org.fenmevex.moml.core.framework.BaseControlLayout;
import org.fenmevex.moml.core.framework.FullySkippingInputStream;
import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.IMOMLBaseActivityProxy;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.MOMLContextManager;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;
import org.fenmevex.moml.framework.pub.util.MOMLColor;
import org.fenmevex.moml.framework.util.MOMLMisc;

/**
 * WEBVIEW class.
 */
public class MOMLUIWebView extends BaseControlLayout implements MOMLWebViewClientInterface {

    /**
     * Built on the first call to getObjectApiInfo and then shared by every instance, since it is
     * static.
     */
    public static ObjectApiInfo objApiInfo;		// WEBVIEW object API 인스턴스

    // XML 속성
	public static String ATTR_alertTitle = "alertTitle";
    /**
     * Placeholder tokens for the alertTitle attribute; getDefaultAttrValue returns the [default]
     * token when a page sets no alertTitle.
     */
    public static String ATTR_alertTitle_default = "[default]";
    public static String ATTR_alertTitle_title = "[title]";
    public static String ATTR_alertTitle_host = "[host]";
    public static String ATTR_alertTitle_scheme = "[scheme]";

    // URI 안전 파일 캐시 폴더 경로
    private static String cacheDirPath;
    // URI 안전 파일을 만든 웹뷰 목록
    private static HashMap uriEncodeSafeFiles = new HashMap<>();

    /**
     * Read from the clientControl attribute in initUIObject; the value "false" hides the toggle
     * button.
     */
    private String clientControl = ""; // 클라이언트 컨트롤의 무시 및 복원, 디폴트=허용

	private String TAG = "MOMLUIWebView";	// DEBUG

	/**
	 * Holds the forward, back and refresh buttons in that order, and setAllButtonsAnimated fades
	 * every one of them; the toggle button is left out so it stays on screen. It stays null until
	 * initUIObject runs.
	 */
	private ArrayList controlButtons = null;	// 버튼 모음
    private WebView webView;				// 웹뷰 객체
	private FrameLayout frameLayout;
	/**
	 * Set as a side effect of wrapChromeClient; back and canBack ask it whether a custom view is
	 * showing.
	 */
	private WebViewChromeClient chromeClient;
	/**
	 * The same MOMLWebViewClient object as webViewClient; LINK hooks from setChildElement and
	 * getUrlDelay lookups go through this typed reference.
	 */
	private MOMLWebViewClient hookClient;
	private WebViewClient webViewClient;
	private MOMLWebViewLoadingProgress loadingProgress;
    private Button controlButton;		// 컨트롤러 열기 버튼
    
    private Button backButton;			// 뒤로가기 버튼
    private Button forwardButton;		// 앞으로가기 버튼

    /**
     * Created only when the hosting activity is an IMOMLBaseActivityProxy, so destroyView
     * unregisters it only when it is non-null.
     */
    private WebViewLifecycleCallbacks lifecycleCallbacks;

	// 웹뷰안의 이미지 재료
	private final Bitmap controlOffImage;
    /**
     * Decoded once in the constructor; getImageResource returns null when an asset cannot be read,
     * so any of these bitmaps may be null.
     */
    private final Bitmap controlOnImage;

    private final Bitmap backOffImage;
    private final Bitmap backOnImage;
    private final Bitmap refreshOffImage;
    private final Bitmap refreshOnImage;

    private final Bitmap forwardOffImage;
    private final Bitmap forwardOnImage;
    /**
     * The inert images are shown whenever back or forward navigation is unavailable, with the same
     * bitmap for both focus states.
     */
    private final Bitmap backInertImage;
    private final Bitmap forwardInertImage;
    
    /**
     * Read and written only through the static isBusy and setBusy accessors.
     */
    private boolean busy = false;

    private DownloadListener downloadListener;
	
	/**
	 * Set by clear() and by setClearedUrl; while it is non-null, back() returns false and
	 * canBack() returns "false" even if history exists.
	 */
	private String clearedUrl;

	/**
	 * Always created in the constructor, but it only hosts the WebView when canSwipeRefresh is
	 * "enabled"; its refresh listener is attached either way.
	 */
	protected SwipeRefreshLayout swipeRefresh = null;

	String pendingUrl = "";
    private final boolean hasPendingLoad = false;

    // 생성자
    public MOMLUIWebView(MOMLContext momlContext, MOMLUIFrameLayout momlUIFrameLayout, ElementBuilder uiElement) {
        // The base constructor runs first, so the attribute reads and overridable factory calls
        // that follow see an initialized control.
        super(momlContext, momlUIFrameLayout, uiElement);
        
        // 경로
		String CONTROL_OFF_IMAGE_FILE = "org_fenmevex_moml_framework/webview_controller/img/web_btn1_off.png";
		// The bitmaps must be ready before initUIObject, which builds the button backgrounds from
		// them.
		controlOffImage = getImageResource(CONTROL_OFF_IMAGE_FILE);

		String CONTROL_ON_IMAGE_FILE = "org_fenmevex_moml_framework/webview_controller/img/web_btn1_on.png";
        controlOnImage = getImageResource(CONTROL_ON_IMAGE_FILE);
        
        String BACK_OFF_IMAGE_FILE = "org_fenmevex_moml_framework/webview_controller/img/web_back_off.png";
        backOffImage = getImageResource(BACK_OFF_IMAGE_FILE);
        
        String BACK_ON_IMAGE_FILE = "org_fenmevex_moml_framework/webview_controller/img/web_back_on.png";
        backOnImage = getImageResource(BACK_ON_IMAGE_FILE);			// 뒤로가기 버튼 on 그림

		String REFRESH_OFF_IMAGE_FILE = "org_fenmevex_moml_framework/webview_controller/img/web_refresh_off.png";
		refreshOffImage = getImageResource(REFRESH_OFF_IMAGE_FILE);			// 새로고침 버튼 off 그림

		String REFRESH_ON_IMAGE_FILE = "org_fenmevex_moml_framework/webview_controller/img/web_refresh_on.png";
		refreshOnImage = getImageResource(REFRESH_ON_IMAGE_FILE);			// 새로고침 버튼 on 그림

		String FORWARD_OFF_IMAGE_FILE = "org_fenmevex_moml_framework/webview_controller/img/web_forward_off.png";
        forwardOffImage = getImageResource(FORWARD_OFF_IMAGE_FILE);			// 앞으로가기 버튼 off 그림
        
        String FORWARD_ON_IMAGE_FILE = "org_fenmevex_moml_framework/webview_controller/img/web_forward_on.png";
        forwardOnImage = getImageResource(FORWARD_ON_IMAGE_FILE);			// 앞으로가기 버튼 on 그림
        
        String BACK_INERT_IMAGE_FILE = "org_fenmevex_moml_framework/webview_controller/img/web_ago_inert.png";
        backInertImage = getImageResource(BACK_INERT_IMAGE_FILE);					// 뒤로가기 버튼 inert 그림
        
        String AHEAD_INERT_IMAGE_FILE = "org_fenmevex_moml_framework/webview_controller/img/web_back_inert.png";
        forwardInertImage = getImageResource(AHEAD_INERT_IMAGE_FILE);				// 앞으로가기 버튼 inert 그림

        // Only created here; initUIObject registers it on the WebView.
        downloadListener = new WebDownloadListener(this);		// 다운로드 설정

        // 웹뷰 셋팅
        webView = createWebView(getWindowContext());

        // 웹뷰 클라이언트 생성 및 등록
        webViewClient = wrapWebViewClient(null);

        // Overridable factory; the default passes this control in both roles the indicator
        // expects.
        loadingProgress = createLoadingProgress();

        // Sized to fill its parent so that, when it wraps the WebView, the page still takes the
        // whole control.
        swipeRefresh = new SwipeRefreshLayout(getWindowContext());
        swipeRefresh.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

    }

    /**
     * Besides returning the client to install, this stores it in chromeClient, which back and
     * canBack later query; initUIObject passes null as the backing client.
     */
    protected WebChromeClient wrapChromeClient(WebChromeClient backingClient) {
        chromeClient = new WebViewChromeClient(this, backingClient);
        return chromeClient;
    }

    /**
     * Subclasses can override this to supply a different loading indicator.
     */
    protected MOMLWebViewLoadingProgress createLoadingProgress() {
        return new WebViewProgressIndicator(this, this);
    }

	/**
	 * Factory hook so a subclass can supply its own WebView before any settings are applied.
	 */
	protected WebView createWebView(Context context) {
		return new WebView(context);
	}

	/**
	 * Records the hook client in hookClient as a side effect; the constructor passes null as the
	 * backing client.
	 */
	protected WebViewClient wrapWebViewClient(WebViewClient backingClient) {
		hookClient = new MOMLWebViewClient(backingClient, getMomlContext(), this, this);
		return hookClient;
	}

	@Override
	protected String getDefaultAttrValue(String propName) {
		// The parameter is reused as the result: "loadingIndicator" yields "progressBar",
		// "onBackKey" yields "caller.back", alertTitle yields "[default]", "onCreateWindow" yields
		// an empty string, and any other name goes to the base class.
		if(propName.equals("loadingIndicator")) {
			propName = "progressBar";
		} else if(propName.equals("onBackKey")) {			
			propName = "caller.back";
        } else if ( propName.equals(ATTR_alertTitle) ) {
            propName = ATTR_alertTitle_default;
        } else if ( propName.equals("onCreateWindow") ) {
            propName = "";
		} else {
			// 기본 처리
			propName = super.getDefaultAttrValue(propName);
		}
		
		return propName;
	}
	
    // 이 객체의 Object API를 반환한다.
    public static ObjectApiInfo getObjectApiInfo() {
        // The first call builds and registers the API; later calls return the same object.
        if (objApiInfo == null) {
            // The superclass, BaseControlLayout, is passed along with the WEBVIEW name.
            objApiInfo = ObjectApiInfo.createObjectApiInfo("WEBVIEW", "1.1.4", "1.0.4", "", MOMLUIWebView.class.getSuperclass());
            objApiInfo.registerMethod("back", null, 0, "1.0.4", "1.0.4", "");
            objApiInfo.registerMethod("forward", null, 0, "1.0.4", "1.0.4", "");
            objApiInfo.registerMethod("isBack", null, 0, "1.0.4", "1.0.4", "1.1.2");
            objApiInfo.registerMethod("isForward", null, 0, "1.0.4", "1.0.4", "1.1.2");
            objApiInfo.registerMethod("canBack", null, 0, "1.1.2", "1.1.2", "");
            objApiInfo.registerMethod("canForward", null, 0, "1.1.2", "1.1.2", "");
            objApiInfo.registerMethod("loadData", null, 3, "1.0.4", "1.0.4", "");
            // loadSrc is registered together with src, matching the copyDeprecatedAttr("loadSrc",
            // "src") call in setMOMLAttribute.
            objApiInfo.registerProperty("loadSrc", "src", "1.0.4", "1.0.4", "1.1.4");
            objApiInfo.registerProperty("src", null, "1.1.2", "1.1.2", "");
            objApiInfo.registerMethod("refresh", null, 0, "1.0.4", "1.0.4", "");
            objApiInfo.registerMethod("javaScript", null, 1, "1.0.4", "1.0.4", "1.1.4");
            objApiInfo.registerMethod("clear", null, 0, "1.1.2", "1.1.2", "");
            objApiInfo.registerMethod("clearHistory", null, 0, "1.1.4.dev", "1.1.4", "");
            // The script name url is paired with the Java method getUrl.
            objApiInfo.registerMethod("url", "getUrl",0, "1.1.4", "1.1.4", "");
            objApiInfo.registerMethod("postUrlBase64", null,2, "1.1.4.dev", "1.1.4", "");
            objApiInfo.registerMethod("postUrl", null,1, "1.1.4.dev", "1.1.4", "");
            objApiInfo.registerProperty(ATTR_alertTitle, null, "1.1.8", "1.1.8", "");
            objApiInfo.registerMethod("stopRefreshAnimation", null, 0, "1.1.0", "1.1.0", "");
        }

        return objApiInfo;
    }

	@Override
	protected void initUIObject() {
		// The base class runs first so that the attribute values read below are available.
		super.initUIObject();

		// Lifecycle forwarding only works when the activity implements the proxy interface; with
		// any other activity no callbacks are registered.
		if (MOMLContextManager.getInstance().getActivity(getMomlContext().getMomlView()) instanceof IMOMLBaseActivityProxy) {
			lifecycleCallbacks = new WebViewLifecycleCallbacks(this);
			IMOMLBaseActivityProxy activityProxy = (IMOMLBaseActivityProxy) MOMLContextManager.getInstance().getActivity(getMomlContext().getMomlView());
			activityProxy.registerActivityLifecycleCallbacks(lifecycleCallbacks);
		}

        // A null or any value other than "false" keeps the toggle button, and controls="none"
        // hides it whatever clientControl says.
        clientControl = getAttrValue("clientControl");
		// clientControl이 "false"이거나 controls가 "none"이면 컨트롤러 열기 버튼을 숨긴다.
		boolean showControlButton = clientControl == null || !clientControl.equals("false");
		if (MOMLMisc.equalsOrBothEmpty(getAttrValue("controls"), "none")) {
			showControlButton = false;
		}

        // Only "true" or "false", in any letter case, change zoom; any other value, including
        // null, keeps the WebView default.
        setSupportZoom( getAttrValue( "supportZoom") );

		
        // 기본 웹뷰 설정
        final WebSettings webSettings = webView.getSettings();
        // Needed for the "javascript:" URLs that javaScript() and setSrc load.
        webSettings.setJavaScriptEnabled(true);

        // UserAgent에 MobileApp/ 표시 추가
        String userAgent = webSettings.getUserAgentString();
        // The check keeps the marker from being appended twice. The result ends in "
        // MobileApp/<versionName> (<packageName>)"; if the package lookup throws, the version
        // stays "0" and the name may be empty, giving " MobileApp/0 ()".
        if ( !userAgent.contains("MobileApp/") ) {
        	// UserAgent 값 추가
        	String ua_mobile = "MobileApp/";
        	String ua_version = "0";
        	String ua_forName = "";
        	try {
				ua_forName = this.getContext().getPackageName();
				ua_version = this.getContext().getPackageManager().getPackageInfo(ua_forName, 0).versionName;
			} catch (Exception e) {
			}
        	ua_forName = " (" + ua_forName + ")";
        	
        	userAgent = userAgent + " " + ua_mobile + ua_version + ua_forName;        	
        	webSettings.setUserAgentString(userAgent);  
        }

		try {
			// These settings are called through reflection so that a method missing on the
			// device's API level throws, is caught and skipped instead of stopping setup.
			final Method method = WebSettings.class.getMethod("setPluginsEnabled", new Class[] { boolean.class });
			if(method != null) {		// nullcheck
				method.invoke(webSettings, new Object[] { Boolean.TRUE });
			}
		} catch (Exception e) {
			;
		}

		try {
			final Method method = WebSettings.class.getMethod("setPluginState", new Class[] { WebSettings.PluginState.class });
			if(method != null) {	// nullcheck
				method.invoke(webSettings, new Object[] { WebSettings.PluginState.ON });
			}
		} catch (Exception e) {
			;
		}
        
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);

        // <window.open> 관련
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        
        // Pages are not served from the HTTP cache, which together with clearCache below makes
        // each load fetch fresh content.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setDatabaseEnabled(true);
		webSettings.setAppCacheEnabled(true);
        
        webSettings.setGeolocationEnabled(true);
		// The geolocation database lives under the context's internet temp directory;
		// ensureParentDir is called before the path is handed to the settings.
		String dbPath = getMomlContext().getResourceManager().getInternetTempDir() + "geolocationDatabase/";
		FileUtils.ensureParentDir(dbPath);
		webSettings.setGeolocationDatabasePath(dbPath);

		try {
			final Method method = WebSettings.class.getMethod("setAllowUniversalAccessFromFileURLs",
				new Class[] { boolean.class });
			if(method != null) {	// nullcheck
				method.invoke(webSettings, new Object[] { Boolean.TRUE });
			}
		} catch (Exception e) {
			;
		}
        
        try {
			final Method method = WebSettings.class.getMethod("setAllowFileAccessFromFileURLs", new Class[] { boolean.class });
			if(method != null) {	// nullcheck
				method.invoke(webSettings, new Object[] { Boolean.TRUE });
			}
        } catch (Exception e) {
			;
        }

        // The client is installed before any load, so the first page's events from setSrc reach
        // the hook client.
        webView.setWebViewClient(webViewClient);


		// 웹 사이트의 viewport meta tag를 사용하게 됨.
		webSettings.setLoadWithOverviewMode( true );
		webSettings.setUseWideViewPort (true);

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // Fills the control; the same params apply whether the WebView sits directly in this
        // layout or inside the swipe container.
        FrameLayout.LayoutParams webViewLayoutParams = new FrameLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(webViewLayoutParams);
        
		// 다운로드 핸들러 등록
	    webView.setDownloadListener(downloadListener);
		// Each control starts with empty history, form data and cache, so canBack and canForward
		// report "false" until the user navigates.
		webView.clearHistory();
		webView.clearFormData();
		webView.clearCache(true);

		// This also stores chromeClient; the result is then wrapped once more by the API21
		// decorator before it is installed.
		WebChromeClient chromeWrapper = wrapChromeClient(null);

		final CookieManager cookieManager = CookieManager.getInstance();

		try {
			// Third-party cookies are enabled per WebView through reflection, and failure is
			// ignored.
			Method method = CookieManager.class.getMethod("setAcceptThirdPartyCookies", android.webkit.WebView.class, boolean.class);
			if(method != null) {
				method.invoke(cookieManager, webView, true);
			}
		} catch (Exception e) {
		}

		// Mixed Content 허용
		try {
			// Mode 0 is WebSettings.MIXED_CONTENT_ALWAYS_ALLOW, letting secure pages load
			// plain-HTTP resources.
			Method setMixedContentMode = WebSettings.class.getMethod("setMixedContentMode", int.class);
			if(setMixedContentMode != null) {
				setMixedContentMode.invoke(webSettings, 0);
			}
		} catch (Exception e) {
		}

		WebChromeClientDecoratorAPI21 chromeWrapperAPI21 = new WebChromeClientDecoratorAPI21(chromeWrapper);
		webView.setWebChromeClient(chromeWrapperAPI21);

		// Only one of the two views is added to this layout: the bare WebView, or the swipe
		// container that already holds it, so the WebView never has two parents.
		View returnObj = webView;
		String canSwipeRefresh = this.getAttrValue("canSwipeRefresh");
		// Compared case-insensitively, so "Enabled" also turns on pull-to-refresh.
		if(canSwipeRefresh != null && canSwipeRefresh.equalsIgnoreCase("enabled")) {

			swipeRefresh.addView(webView);

			returnObj = swipeRefresh;
		}

		// Added before the buttons so the buttons, as later children of this layout, are drawn
		// over the page.
		addView(returnObj);

		// The insertion order below (forward, back, refresh) is the order setAllButtonsAnimated
		// animates them.
		controlButtons = new ArrayList();
		
		
		// 컨트롤러 크기에 관한 배율을 만드는 부분. 배율은 정수로 절삭하여 사용한다.
		float scale = this.getMomlContext().getMomlView().getResources().getDisplayMetrics().density;
		// Density is truncated to an int, so 1.5 gives a unit of 1 and 2.75 gives 2; a density
		// below 1 gives 0, which makes every button zero-sized.
		int unit = (int) scale;
		
		// 앞으로가기 버튼
		forwardButton = new Button(this.getWindowContext());

		// The size is 97 by 82 units, placed 139 units from the left and 8 units above the bottom;
		// with a unit of 3 that is 291 by 246 pixels at 417 pixels from the left.
		FrameLayout.LayoutParams forwardButtonfram = new FrameLayout.LayoutParams(unit * 97, unit * 82, Gravity.LEFT | Gravity.BOTTOM);
		forwardButtonfram.setMargins(unit * 139, 0, 0, unit * 8);
		forwardButton.setLayoutParams(forwardButtonfram);
		
		// The inert bitmap is used for both focus states, so a disabled button looks the same when
		// focused.
		StateListDrawable forwardInertDrawable = new StateDrawableBuilder().createFocusDrawable(new BitmapDrawable(forwardInertImage),
				new BitmapDrawable(forwardInertImage));
		forwardButton.setBackgroundDrawable(forwardInertDrawable);
		
		// Hidden until the toggle button fades the button group in.
		forwardButton.setVisibility( View.GONE );		// 모드 변경을 위한 default visible 값을 지정한다.
		
		forwardButton.setOnClickListener(new WebForwardClickListener(this));

		// Kept disabled until backForward finds forward history.
		forwardButton.setEnabled( false );
		
		controlButtons.add(forwardButton);// 비활성 버튼 - 첫번째 그림
		this.addView(forwardButton);

		// 뒤로가기 버튼
		backButton = new Button(this.getWindowContext());

		// Placed 8 units from the left and 154 units above the bottom, stacked above the refresh
		// button.
		FrameLayout.LayoutParams backButtonfram = new FrameLayout.LayoutParams(unit * 79, unit * 76, Gravity.LEFT | Gravity.BOTTOM);
		backButtonfram.setMargins(unit * 8, 0, 0, unit * 154);
		backButton.setLayoutParams(backButtonfram);

		StateListDrawable backInertDrawable = new StateDrawableBuilder().createFocusDrawable(new BitmapDrawable(backInertImage),
				new BitmapDrawable(backInertImage));
		backButton.setBackgroundDrawable(backInertDrawable);

		backButton.setVisibility( View.GONE );		// 모드 변경을 위한 default visible 값을 지정한다.

		backButton.setOnClickListener(new WebBackClickListener(this));

		backButton.setEnabled( false );

		controlButtons.add(backButton);// 비활성 버튼 - 두번째 그림
		this.addView(backButton);

		// 새로고침 버튼
		Button lroButton = new Button(this.getWindowContext());
		// The refresh button has no disabled state; it is always clickable when it is visible.
		FrameLayout.LayoutParams lroButtonfram = new FrameLayout.LayoutParams(unit * 97, unit * 91, Gravity.LEFT | Gravity.BOTTOM);
		lroButtonfram.setMargins(unit * 93, 0, 0, unit * 100);
		lroButton.setLayoutParams(lroButtonfram);

		StateListDrawable refreshDrawable = new StateDrawableBuilder().createFocusDrawable(new BitmapDrawable(refreshOnImage),
				new BitmapDrawable(refreshOffImage));
		lroButton.setBackgroundDrawable(refreshDrawable);

		lroButton.setVisibility( View.GONE );		// 모드 변경을 위한 default visible 값을 지정한다.

		lroButton.setOnClickListener(new WebRefreshClickListener(this));

		controlButtons.add(lroButton);// 비활성 버튼 - 세번째 그림
		this.addView(lroButton);

		// 컨트롤러 열기 버튼
		FrameLayout.LayoutParams webButtonFram = new FrameLayout.LayoutParams(unit * 87, unit * 83, Gravity.LEFT | Gravity.BOTTOM);

		// The toggle button is the only one visible at start, sitting at the bottom-left corner
		// with no margin.
		controlButton = new Button(this.getWindowContext());
		
		controlButton.setLayoutParams(webButtonFram);
		// Starts with the "on" image; the static getControlOnImage and getControlOffImage
		// accessors let its listener switch images.
		controlButton.setBackgroundDrawable(new BitmapDrawable(controlOnImage));

		// The listener receives this control and reaches its private state through the static
		// accessors.
		controlButton.setOnClickListener(new WebToggleClickListener(this));		

		// 넣어 준다.
		this.addView(controlButton);

		// Hidden here rather than never added, so the static getControlButton accessor always
		// returns a button.
		if ( !showControlButton ) {
			controlButton.setVisibility(View.GONE);
		}

        // The src load comes last, after the clients, listeners and buttons exist, so its events
        // and the button updates find them ready.
        setSrc(this.getAttrValue("src"));

		// The listener is set even when the swipe container is not in use.
		swipeRefresh.setOnRefreshListener(new WebRefreshListener(this));
    }
    
    /**
     * 뒤로가기/앞으로가기 버튼의 그림과 활성 상태를 갱신한다.
     */
    public void backForward() {
        // Both checks go through the string-returning canBack and canForward, so a showing custom
        // view or a cleared page affects the back button too. Called on every ONLOADRESOURCE and
        // after clear or clearHistory.
        if (canBack().equals("true")) {
            StateListDrawable backDrawable = new StateDrawableBuilder().createFocusDrawable(new BitmapDrawable(backOnImage),
                    new BitmapDrawable(backOffImage));

            backButton.setBackgroundDrawable(backDrawable);
            backButton.setEnabled( true );
        } else {
            StateListDrawable backInertDrawable = new StateDrawableBuilder().createFocusDrawable(new BitmapDrawable(backInertImage),
                    new BitmapDrawable(backInertImage));
            backButton.setBackgroundDrawable(backInertDrawable);
            backButton.setEnabled( false );
        }

        // Only the image is chosen here; the enabled state is set once after both branches.
        if (canForward().equals("true")) {
            StateListDrawable forwardDrawable = new StateDrawableBuilder().createFocusDrawable(new BitmapDrawable(forwardOnImage),
                    new BitmapDrawable(forwardOffImage));

            forwardButton.setBackgroundDrawable(forwardDrawable);

        } else {
            StateListDrawable forwardInertDrawable = new StateDrawableBuilder().createFocusDrawable(new BitmapDrawable(
                    forwardInertImage), new BitmapDrawable(forwardInertImage));
            forwardButton.setBackgroundDrawable(forwardInertDrawable);

        }
        
        // canForward is evaluated a second time to set the enabled state, giving the same result
        // as the image choice above.
        forwardButton.setEnabled( canForward().equals("true") );
    }
    
    /**
     * MOML 엔진 구성용. back으로 이동 처리
     */
    public boolean back() {
        // Checked in order: a cleared page blocks back, an open custom view is closed and counts
        // as handled, otherwise the WebView history decides. The return value tells the caller
        // whether the back action was consumed.
        if(clearedUrl != null)
            return false;

		// Closing the custom view returns true without touching history, so one back press closes
		// it and the next one navigates.
		if(chromeClient != null && chromeClient.hasCustomView()) {
			chromeClient.hideCustomView();
			return true;
		}

    	// The result is read before goBack so the caller learns whether a step back was taken.
    	boolean canBack = webView.canGoBack();
    	
        if ( canBack == true ) {
            webView.goBack();
        }

        return canBack;        		
    }

    /**
     * MOML 엔진 구성용. forward로 이동 처리
     */
    public void forward() {
    	// Navigates forward only when history allows it; unlike back(), clearedUrl and custom
    	// views play no part.
    	boolean canForward = webView.canGoForward();

        if ( canForward == true ) {
            webView.goForward();
        }
        
    }

    /**
     * MOML 엔진 구성용. back으로 갈수 있는지 여부 전달
     */
    @Deprecated
    public boolean isBack() {
    	// Kept as a boolean form of canBack, so it follows the same rules.
    	String isBack = canBack();

        if(isBack.equals("true")) {
        	return true;
        } else {
        	return false;
        }
    }

    /**
     * MOML 엔진 구성용. back으로 갈수 있는지 여부를 "true"/"false"로 전달
     */
    public String canBack() {
        // The order mirrors back(): a cleared page reports "false", an open custom view reports
        // "true" so back can close it, and otherwise history decides.
        if(clearedUrl != null)
            return "false";

		if(chromeClient != null && chromeClient.hasCustomView())
			return "true";

    	boolean canBack = webView.canGoBack();
    	
        if ( canBack == true ) {
			return "true";
        }

		return "false";
    }

    /**
     * MOML 엔진 구성용. forward로 갈수 있는지 여부 전달
     */
    @Deprecated
    public boolean isForward() {
    	String isForward = canForward();
    	
        if(isForward.equals("true")) {
        	return true;
        }else{
        	return false;
        }
    }

    /**
     * MOML 엔진 구성용. forward로 갈수 있는지 여부를 "true"/"false"로 전달
     */
    public String canForward() {
        // Unlike canBack, this ignores clearedUrl and custom views.
        boolean canForward = webView.canGoForward();
        
        if ( canForward == true ) {
			return "true";
        }

		return "false";
    	
    }

    /**
     * MOML 엔진 구성용. 각종 상태 변화시 호출되는 정보 처리. onPageStarted, onPageFinished등...
     *
     *  status	전달되는 status 정보
     */
    @Override
    public void notifyStatus(String status) {
        // Only ONLOADRESOURCE triggers any work, a button refresh; the other statuses are accepted
        // and ignored. status must be non-null because equals is called on it.
        if(status.equals("ONLOADRESOURCE")){
        	this.backForward();        	
        }else if(status.equals("ONFORMRESUBMISSION")){
        	
        }else if(status.equals("ONPAGESTARTED")){

        }else if(status.equals("ONPAGEFINISHED")){
        	
        } else {
        	
        }
    }

    /**
     * "javascript:"로 시작하는 문자열을 웹뷰에 로드하여 JavaScript를 실행한다.
     *
     *  call			java script로 전달이 되길 원하는 문자열. ex) "javascript:call(Parameter)"
     */
    public void javaScript(String call) {
        // call must be non-null; strings without the "javascript:" prefix are dropped without any
        // notice.
        if(call.startsWith("javascript:")) {
        	if (webView != null)
        		webView.loadUrl(call);
		}
		else {
			// JavaScript 호출이 아니면 무시한다.
		}

    }

    /**
     * 지정 URL의 로드 지연값을 반환한다.
     */
    public int getUrlDelay(String url) {
    	// Delegates to the hook client, which holds the URL hooks registered by setChildElement.
    	return hookClient.getUrlDelay(url);
    }

    /**
     * MOML LinkMap 맵들 생성/등록 처리
     */
    @Override
     public void setChildElement(ElementBuilder metaObjectModelLanguage, String parentName, int parentIndex) {
        if (metaObjectModelLanguage.getItemSize() > 0) { 	//uiElement item 크기
            for (int elementOfIndex = 0; elementOfIndex < metaObjectModelLanguage.getItemSize(); elementOfIndex++) {

				ElementBuilder childNode = (ElementBuilder)metaObjectModelLanguage.getItem(elementOfIndex);
				if ( childNode.getName().equals("LINKMAP") )
				{
					String linkUrl;
					String linkBaseUrl = childNode.getAttrValue( "baseUrl" );
					if ( linkBaseUrl == null ) {
						linkBaseUrl = "";
					}

					for (int vElementOfIndex = 0; vElementOfIndex < childNode.getItemSize(); vElementOfIndex++) {
						ElementBuilder nodeLinkMap = (ElementBuilder)childNode.getItem(vElementOfIndex);
						if ( nodeLinkMap.getName().equals("LINK") )
						{
							linkUrl = nodeLinkMap.getAttrValue( "url" );
							if ( linkUrl != null && !linkUrl.equals("") )
							{
								hookClient.addHookUrl( linkBaseUrl+linkUrl, nodeLinkMap.getAttributes() );
							}
						}
					}
				}
				else if ( childNode.getName().equals("OVERLAYMAP") )
				{

				}
			}
		}
    }
    
    /**
     * MOML 엔진 구성용. UNLOAD액션 처리.
     */
    @Override
    public void destroyView() {
		// The history entry is removed first so the action history no longer points at a WebView
		// that is about to be destroyed; pausing before destroy stops page activity, and the base
		// class is torn down last.
		getMomlContext().getActionHistoryManager().removeEntry("WEBVIEW_PAGE", this);

		onPauseWebView();
		webView.destroy();

		if(lifecycleCallbacks != null && MOMLContextManager.getInstance().getActivity(getMomlContext().getMomlView()) instanceof IMOMLBaseActivityProxy) {
			IMOMLBaseActivityProxy activityProxy = (IMOMLBaseActivityProxy) MOMLContextManager.getInstance().getActivity(getMomlContext().getMomlView());
			activityProxy.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
		}

		super.destroyView();
    }
    
    /**
     * XML로 부터 정보를 가져오기 위해 오버라이드한다. 
     */
    @Override
    protected void setMOMLAttribute() {
        super.setMOMLAttribute();
        // Runs after the base class has read the attributes, so a page still using the loadSrc
        // name has its value under src as well.
        copyDeprecatedAttr("loadSrc", "src");
    }

    /**
     * 파일이 이미 존재하면 "-번호"를 붙인, 존재하지 않는 파일의 절대 경로를 반환한다.
     */
    public static String findUnusedFilePath(String anUrl) {
        // A free path is returned unchanged. Otherwise numbered names are tried until one is free:
        // if "/d/a.txt" exists the result is "/d/a-1.txt", and if that also exists it is
        // "/d/a-2.txt".
        File encodingTargetFile = new File(anUrl);
        if(!encodingTargetFile.exists()) {
            return anUrl;
        }

		String folder = anUrl;

		String dir = MOMLMisc.getParentDirectory(folder);
		String baseName = MOMLMisc.getFileNameWithoutExtension(folder);
		String exName = MOMLMisc.getFileExtension(folder);

		int index = 0;
		File tempFiles;
		do {
			index++;
			tempFiles = new File(dir + "/" + baseName + "-" + index + "." + exName);
		} while (tempFiles.exists());

		return tempFiles.getAbsolutePath();
	}

    // URI 쿼리스트링으로 처리 불가능한 문자(% 등)가 포함된 파일명일 경우 안전한 파일명으로 복사하고 복사된 파일 경로 반환
    public String createUriEncodeSafeFile(String src) throws IOException {
        // Uri.fromFile encodes characters a URI cannot hold, so a "%" in the encoded path means
        // the name needs a copy; "/sd/page.html" is returned as is, while "/sd/my page.html"
        // encodes to "my%20page.html" and is copied.
        File file = new File(src);
        Uri uri = Uri.fromFile(file);
        String encodedPath = uri.getEncodedPath();
        if(encodedPath.indexOf("%") < 0) {
            return src;
        }
        // The cache folder is chosen once per process: the external cache directory when it
        // exists, otherwise the internal cache directory.
        if (cacheDirPath == null) {
            File cacheDir = getContext().getExternalCacheDir();
            if (cacheDir == null || !cacheDir.isDirectory())
                cacheDir = getContext().getCacheDir();
            cacheDirPath = new File(cacheDir, "uriEncodeSafeFileCache").getAbsolutePath();
        }
        // Spaces become "_" and every other escape keeps its hex digits behind an "x": "my
        // page.html" becomes "my_page.html" and "100%.html" becomes "100x25.html".
        String safeFileName = Uri.encode(MOMLMisc.getFileName(src)).replace("%20", "_");
        safeFileName = safeFileName.replace("%", "x");
        String safePath = cacheDirPath + "/" + safeFileName;
        int index = 0;
        // A taken name gets a counter in parentheses, so "a.html" becomes "a(1).html", then
        // "a(2).html"; this scheme differs from the "-n" suffix used by findUnusedFilePath.
        while(new File(safePath).exists()) {
            // 파일명이 중복될 경우 인덱스를 붙여 가용한 파일명으로 변경
            safePath = cacheDirPath + "/" + MOMLMisc.getFileNameWithoutExtension(safeFileName) + "(" + (++index) + ")." + MOMLMisc.getFileExtension(safeFileName);
        }
        FileUtils.ensureParentDir(safePath);
        FileUtils.copyFile(src, safePath);
        // The static map is keyed by control instance, and clearUriEncodeSafeFiles counts its keys
        // to decide when the shared folder can go.
        ArrayList cacheFiles = (ArrayList) uriEncodeSafeFiles.get(this);
        if (cacheFiles == null) {
            cacheFiles = new ArrayList();
            uriEncodeSafeFiles.put(this, cacheFiles);
        }
        return safePath;
    }

    public void clearUriEncodeSafeFiles() {
        // Only this control's map entry is removed; the whole cache folder is deleted only once no
        // control has an entry left. With two controls, the first call keeps the folder and the
        // second deletes it.
        if(cacheDirPath != null) {
            uriEncodeSafeFiles.remove(this);
            if(uriEncodeSafeFiles.size() == 0) {
                FileUtils.deleteDirectory(cacheDirPath);
            }
        }
    }
    
    //이미지 리소스를 로드한다.
    public Bitmap getImageResource(String imageFile) {
        // A missing asset makes open throw, which is caught and printed, so the method returns
        // null instead of failing the constructor.
        try {
            InputStream stream = getWindowContext().getAssets().open(imageFile);
            if(stream != null) {            	
                try {
                    // The stream is wrapped in FullySkippingInputStream before decoding and is
                    // closed in the finally block whether or not decoding succeeds.
                    return BitmapFactory.decodeStream(new FullySkippingInputStream(stream));
                } finally {
                    stream.close();
                }
            } else {
                return null;
            }            
        } catch (Exception ex) {
           ex.printStackTrace();
        }
        return null;
    }

    @Override
    public View getImgView() {
        // The base class applies image and background updates to the view returned here, which is
        // the WebView.
        return webView;
    }

    @Override
	public void updateImage(String sImgPath, Drawable drawable, String backgroundColor) {
		// The base class receives a rounded-corner copy of the drawable; a parseable background
		// color is also set on the WebView, and parse errors are ignored.
		super.updateImage(sImgPath, super.roundCornerImage(drawable), backgroundColor);
		if(MOMLColor.isColor(backgroundColor)){
            try {
                int aColor = MOMLColor.parseColor(backgroundColor);
                webView.setBackgroundColor(aColor);
                Color.alpha(aColor);
            } catch (Exception ex) {
            }                            
        }
	}

    /**
	 * src를 지정하고 로드한다. HTML 문서, JavaScript 호출, 자원 경로를 구분하여 처리한다.
	 */
	public void setSrc(String urlOrHtml) {
        // Only plain URLs or paths go through the ScriptParser; inline HTML (starting with '<')
        // and "javascript:" calls are used exactly as given.
        String loadSrc = urlOrHtml;
        if(MOMLMisc.isNotEmpty(loadSrc) && loadSrc.charAt(0) != '<' && !loadSrc.startsWith("javascript:")) {

			ScriptParser scriptParser = new ScriptParser(getMomlContext(), new CallContext(this), null);

			loadSrc = scriptParser.parse(loadSrc);
        }

        // 어트리뷰트값 갱신
		setAttrValue("src", loadSrc);

        // The stored src is the parsed value, which is what getSrc returns later.
        if ( TextUtils.isEmpty(loadSrc) ) {
        	webView.loadUrl("");
        }
        else if(loadSrc.charAt(0) == '<') {		// HTML 문서 내부삽입
			// Inline HTML is loaded with "MOMLWebViewUrl" as its base URL and decoded as UTF-8.
			webView.loadDataWithBaseURL("MOMLWebViewUrl", loadSrc, "text/html", "UTF-8", null);
        }
        else if(loadSrc.startsWith("javascript:")) {		// JavaScript 직접 호출
        	webView.loadUrl(loadSrc);
        } else {
			String url = MOMLMisc.resolveUrl(uiElement.getRelativePath(), loadSrc);		// 부모문서 기준으로 조립
			String realPath = this.getMomlContext().getResFileManager().calculateResPath(url);		// 최종자원 경로 계산	    			
			
			// 임베디드 파일에 대한 자원 처리
			if(realPath.startsWith("embed:/")) {
				String realUrl = "file:///android_asset/"+
						realPath.substring("embed:/".length());
				realPath = realUrl;
			}

			// 스토리지 주소
			if (realPath.startsWith("storage:/")) {
				realPath = "file:///" + realPath.substring("storage:/".length());
			}

			webView.loadUrl(realPath);
		}
    }

    /**
     * 현재 로드된 URL을 읽어옴 
     */
    public String getUrl() {
        // Reports the WebView's current URL.
        return this.getWebView().getUrl();
    }

    /**
     * URL을 로드하되 POST 전송을 이용함. '?' 뒤의 쿼리스트링을 POST 데이터로 전송한다.
     */
    public void postUrl(String url) {
        String args ="";
        String address = "";
        int divai = url.indexOf('?');
        if(divai > 0) {
            address = url.substring(0, divai);
            args = url.substring(divai+1);
        } else {
            address = url; 
        }
        WebView webView = this.getWebView();
        webView.postUrl(address, args.getBytes());
    }

    /**
     * URL을 로드하되 POST 전송을 이용함. POST 데이터는 Base64로 인코딩되어 전달된다.
     */
    public void postUrlBase64(String url, String args64) {
        // Decoded with Base64.DEFAULT; malformed input makes decode throw
        // IllegalArgumentException, which is not caught here.
        byte[] args = Base64.decode(args64,Base64.DEFAULT);
        WebView webView = this.getWebView();
        webView.postUrl(url, args);
                
    }

	/**
	 * After the blank page and history reset, the URL read back is stored in clearedUrl, which
	 * blocks back navigation until it is set again.
	 */
	public void clear() {
        webView.loadUrl("about:blank");
        webView.clearHistory();
        clearedUrl = webView.getUrl();
        backForward();  // 업데이트
    }

    public void clearHistory() {
        // Refreshes the buttons so they show their inert state once the history is gone.
        webView.clearHistory();
        backForward();  // 업데이트
    }

    public void refresh() {
        webView.reload();
    }

    public void stopRefreshAnimation() {
        // Ends the swipe spinner that WebRefreshListener starts.
        swipeRefresh.setRefreshing(false);
    }

    /**
     * 지정한 데이터를 웹뷰에 로드한다.
     */
    public void loadData(String html, String mimetype, String encoding) {
        // Passed straight to WebView.loadData with the caller's mime type and encoding.
        webView.loadData(html, mimetype, encoding);
    }
    
    /**
     * 웹뷰의 Object Api. 
     */
    public String getSupportZoom() {
        // Reports the WebView zoom setting as "true" or "false", the strings script calls use.
        if(webView.getSettings().supportZoom()==true)
            return "true";
        return "false";
    }
    
    /**
     * 웹뷰의 Object Api. 
     * 
     *   isZoom			"true" or "false"
     */
    public void setSupportZoom(String isZoom) {
		// Built-in zoom controls and zoom support are switched together; any value other than true
		// or false, in any letter case, changes nothing.
		if ("true".equalsIgnoreCase(isZoom)) {
		    webView.getSettings().setBuiltInZoomControls(true);
			webView.getSettings().setSupportZoom(true);
        } else if ("false".equalsIgnoreCase(isZoom)) {
		    webView.getSettings().setBuiltInZoomControls(false);
            webView.getSettings().setSupportZoom(false);
        }
    }
    
	/**
	 * Returns the stored attribute, which is the value after setSrc's script parsing.
	 */
	public String getSrc() {
        return getAttrValue("src");
    }

    public MOMLWebViewLoadingProgress getLoadingProgress() {
        return loadingProgress;
    }

    public int dpFromPixel(int pixel) {
        // Scales by density divided by 1.5, truncating the result: 150 at density 3.0 gives 300,
        // and at density 1.5 it stays 150.
        return (int) (pixel / 1.5F * getMomlContext().getMomlView().getResources().getDisplayMetrics().density);
    }
    
	// 버튼들을 차례대로 애니메이션 한다.
	private void setAllButtonsAnimated(final boolean enableWebViewTouch) {
		// true fades every listed button in and false fades each one out, each with its own
		// animation.
		for(int i = 0; i< controlButtons.size(); i++) {
			animateButton(i,enableWebViewTouch);			
		}
	}		
	
	private void animateButton(final int indexOfButton, final boolean enableWebViewTouch) {
		// 버튼을 FadeIn/Out 한다.
		Button buttonInstance = (Button) controlButtons.get(indexOfButton);
		// The button is hidden before its animation starts; what happens to visibility when the
		// animation ends is left to the Show or Hide listener.
		boolean isButtonFill = false;
		buttonInstance.setVisibility(View.GONE);		
		AnimationSet buttonanimationSet = new AnimationSet(false);

		Animation buttonAnimation;
		if ( enableWebViewTouch ) {
			isButtonFill = true;
			buttonAnimation = new AlphaAnimation(0f,1f);	// 0->1
			buttonAnimation.setDuration(200);			
			buttonAnimation.setAnimationListener(new ShowButtonAnimationListener(this).setButton(buttonInstance));
		}
		else { // if not enable
			isButtonFill = false;
			buttonAnimation = new AlphaAnimation(1f,0f);	// 1->0
			buttonAnimation.setDuration(200);
			buttonAnimation.setAnimationListener(new HideButtonAnimationListener(this).setButton(buttonInstance));
		}
		
		// Fill-after is kept only for the fade-in, so a shown button holds full opacity; a
		// fade-out is not held at zero.
		buttonanimationSet.setFillAfter(isButtonFill);
		buttonanimationSet.addAnimation(buttonAnimation);
		buttonInstance.startAnimation(buttonanimationSet);
	}

	// 리플렉션으로 setLayerType을 호출한다.
	private final void setLayerTypeCompat(View view, int layerType) {
		// Calls View.setLayerType through reflection with a null Paint; each failure is printed
		// and ignored.
		Class cls = view.getClass();
		try {
			cls.getMethod("setLayerType", int.class, Paint.class).invoke(view, layerType, null);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Calls WebView.onPause by reflection and ignores failures; destroyView calls it right before
	 * destroy.
	 */
	public void  onPauseWebView() {
		try {
			Class c = Class.forName("android.webkit.WebView");
			Method method = c.getMethod("onPause");
			method.invoke(webView);
		} catch (Exception e) {
		} // 무시
	}

	/**
	 * The counterpart of onPauseWebView, calling WebView.onResume the same way.
	 */
	public void onResumeWebView() {
		try {
			Class c = Class.forName("android.webkit.WebView");
			Method method = c.getMethod("onResume");
			method.invoke(webView);
		} catch (Exception e) {
		} // 무시
	}

	/**
	 * Always returns false for this control.
	 */
	public boolean isAgate () {
		return false;
	}

	public WebView getWebView() {
		return webView;
	}

    @Override
    public void removeView(MOMLBaseFrameLayout view) {
        // The view is removed from both this layout and the WebView, since it may have been added
        // to either.
        super.removeView(view);
        getWebView().removeView(view);
    }

	@Override
	public void setPreVisibility(BaseControlLayout preDisplay, int pre, int my, int prePost) {
		// Registers for back handling only when the previous, own and following visibilities are
		// all VISIBLE; destroyView removes the entry again.
		super.setPreVisibility(preDisplay, pre, my, prePost);

		if(pre == View.VISIBLE && my == View.VISIBLE && prePost == View.VISIBLE) {
			//ActionHistoryManager 에 자신을 추가한다.
			getMomlContext().getActionHistoryManager().addEntry("WEBVIEW_PAGE", this);
		}
	}

	/**
	 * These static accessors take the instance explicitly, giving listener classes in another
	 * package access to private fields without public instance getters.
	 */
	public static String getClearedUrl(MOMLUIWebView e) {
		return e.clearedUrl;
	}
	public static FrameLayout getFrameLayout(MOMLUIWebView e) { return e.frameLayout; }
    public static WebView getWebViewOf(MOMLUIWebView e) { return e.webView; }
    public static boolean isBusy(MOMLUIWebView e) { return e.busy; }
    public static Button getControlButton(MOMLUIWebView e) { return e.controlButton; }
    public static Bitmap getControlOffImage(MOMLUIWebView e) { return e.controlOffImage; }
    public static Bitmap getControlOnImage(MOMLUIWebView e) { return e.controlOnImage; }

	public static void setFrameLayout(MOMLUIWebView e, FrameLayout layout) { e.frameLayout = layout; }
	public static void setClearedUrl(MOMLUIWebView e, String url) { e.clearedUrl = url; }
	public static void setBusy(MOMLUIWebView e, boolean busy) { e.busy = busy; }
	public static void setAllButtonsAnimated(MOMLUIWebView momluiWebView, boolean b) { momluiWebView.setAllButtonsAnimated(b); }

    /**
     * Static entry points forwarding to the private download, media and open-file helpers below.
     */
    public static void downloadFile(MOMLUIWebView e, String url, String downloadPath) { e.downloadFile(url, downloadPath); }
	public static boolean tryOpenMedia(MOMLUIWebView e, String url, String mimetype) { return e.tryOpenMedia(url, mimetype); }
	public static void openDownloadedFile(MOMLUIWebView e, String url, String downloadPath, String mimetype) { e.openDownloadedFile(url, downloadPath, mimetype); }

	// 스트리밍 가능한 미디어 타입이면 외부 앱으로 연다. pdf는 여기서 열지 않는다.
	private boolean tryOpenMedia(String url, String mimetype) {
		// PDF, whether by mime type or by URL extension, is always refused so that it can be
		// downloaded; the other types are matched against the mime type without regard to case,
		// and the URL extension plays no other part.
		String urlE = MOMLMisc.getFileExtension(url);

		if (MOMLMisc.equalsOrBothEmpty(mimetype, "application/pdf") || urlE.equalsIgnoreCase("pdf")) { // pdf
			return false;
		}

		if (
			MOMLMisc.equalsIgnoreCaseOrEmpty(mimetype, "application/vnd.apple.mpegurl") // .m3u8
			|| MOMLMisc.equalsIgnoreCaseOrEmpty(mimetype, "application/sdp") // audio stream
			|| MOMLMisc.equalsIgnoreCaseOrEmpty(mimetype, "application/x-mpegURL") // .m3u8
			|| MOMLMisc.equalsIgnoreCaseOrEmpty(mimetype, "audio/mpegurl") // m3u8
			|| MOMLMisc.equalsIgnoreCaseOrEmpty(mimetype, "audio/x-mpegurl") // m3u8
			|| MOMLMisc.equalsIgnoreCaseOrEmpty(mimetype, "video/3gp") // 3gp
			|| MOMLMisc.equalsIgnoreCaseOrEmpty(mimetype, "video/3gpp") // 3gp
			|| MOMLMisc.equalsIgnoreCaseOrEmpty(mimetype, "video/3gpp2") // 3gp2
			|| MOMLMisc.equalsIgnoreCaseOrEmpty(mimetype, "video/avi") // avi
			|| MOMLMisc.equalsIgnoreCaseOrEmpty(mimetype, "video/MP2T") // mts
			|| MOMLMisc.equalsIgnoreCaseOrEmpty(mimetype, "video/mp4") // mp4
			|| MOMLMisc.equalsIgnoreCaseOrEmpty(mimetype, "video/mpeg4") // mp4
			|| MOMLMisc.equalsIgnoreCaseOrEmpty(mimetype, "video/ogg") // ogg
			|| MOMLMisc.equalsIgnoreCaseOrEmpty(mimetype, "video/quicktime") // mov
			|| MOMLMisc.equalsIgnoreCaseOrEmpty(mimetype, "video/webm") // webm
			|| MOMLMisc.equalsIgnoreCaseOrEmpty(mimetype, "video/x-ms-wmv") // wmv
			|| MOMLMisc.equalsIgnoreCaseOrEmpty(mimetype, "video/x-msvideo") // avi
			|| MOMLMisc.equalsIgnoreCaseOrEmpty(mimetype, "video/x-msvideo") // avi
			|| MOMLMisc.equalsIgnoreCaseOrEmpty(mimetype, "video/x-m4v") // m4v
				) {
			// Hands the URL to an external viewer with read permission; the window context must be
			// an Activity for the cast to hold.
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setDataAndType(Uri.parse(url), mimetype);

			((Activity) getWindowContext()).startActivity(intent);

			return true;
		} else {
			return false;
		}
	}

	private void downloadFile(String url, String downloadPath) {
        // Copies the response into downloadPath in 32 KB chunks, reporting progress only when the
        // server sent a length. Multiplying by 100L keeps the math in long: 30,000,000 bytes times
        // 100 exceeds the int range. For a 200,000-byte file, 50,000 bytes read gives 25.
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            URL myFileUrl = new URL(url);
            conn = (HttpURLConnection) myFileUrl.openConnection();
            int len = conn.getContentLength();
            byte[] buf = new byte[32768];
            in = new BufferedInputStream(conn.getInputStream());
            out = new BufferedOutputStream(new FileOutputStream(downloadPath));
            int total = 0;
            while (true) {
                int n = in.read(buf);
                if (n < 0)
                    break;
                total += n;
                out.write(buf, 0, n);
                if (len > 0)
                    notifyDownloadProgress((int) (total * 100L / len));
           }
            in.close();
            out.close();
            conn.disconnect();
        } catch (MalformedURLException e) {
            Log.e("ERROR1", e.getMessage());
        } catch (IOException e) {
            Log.e("ERROR2", e.getMessage());
            e.printStackTrace();
        } finally {
            closeQuietly(in);
            closeQuietly(out);
            if (conn != null)
                conn.disconnect();
        }
        // Sent after the finally block, so listeners receive 100 even when the download failed.
        notifyDownloadProgress(100);
	}

	/**
	 * Null-tolerant close that swallows IOException, so cleanup in finally cannot throw.
	 */
	private static void closeQuietly(Closeable c) {
		if (c == null) return;
		try {
			c.close();
		} catch (IOException e) {
		}
	}

	/**
	 * Time of the last progress update sent, kept per instance for throttling.
	 */
	long lastProgressTime = 0L;

	// 다운로드 진행률을 알린다. 100%가 아니면 100ms 이내의 반복 알림은 건너뛴다.
	private void notifyDownloadProgress(int per) {
		// Updates other than 100 are skipped if they come within 100 ms of the last one sent:
		// after an update at 1000 ms, one at 1050 ms is dropped and one at 1101 ms is posted. The
		// runnable is posted to the view's handler.
		long curTime = System.currentTimeMillis();

		if ( per != 100 && curTime - lastProgressTime <= 100 ) return;

		lastProgressTime = curTime;
		getHandler().postDelayed(new WebProgressRunnable(this, per), 0L);
	}

	private void openDownloadedFile(String url, String savePath, String mimetype) {
		// The toast shows before the file is opened, so it appears even when no app can open it.
		Toast.makeText(getWindowContext(), "\"" + MOMLMisc.getFileName(savePath) + "\" is downloaded", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        try {
			File file = new File(savePath);

			Uri for_uri;

	        // Known extensions replace the caller's mime type; any other file keeps the given mime
	        // type and gets the read-permission flag.
	        if(file.getName().endsWith(".gul")) {
				for_uri = Uri.fromFile(file);        	
	        	mimetype = "application/gul";        	
	        } else if (file.getName().endsWith(".apk")) {
				for_uri = Uri.fromFile(file);
				mimetype = "application/vnd.android.package-archive";
			} else if (file.getName().endsWith(".mp4")) {
	        	for_uri = Uri.fromFile(file);        	
	        	mimetype = "video/mp4";        	
	        } else if (file.getName().endsWith(".zip")) {
	        	for_uri = Uri.fromFile(file);        	
	        	mimetype = "application/zip";        	
	        } else {
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		    	for_uri = Uri.fromFile(file);
	        }

			intent.setDataAndType(for_uri, mimetype);
			((Activity) getWindowContext()).startActivity(intent);
        } catch (Exception e) {
        	// Any failure, including no matching app or a non-Activity context, ends in a toast
        	// naming the URL instead of an exception.
        	e.printStackTrace();
            Toast.makeText(getWindowContext(), "Can't find application for " + url, Toast.LENGTH_SHORT).show();
        }
	}

}
