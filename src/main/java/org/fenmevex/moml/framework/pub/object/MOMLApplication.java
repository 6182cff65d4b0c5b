/*
 * Acts as the script-visible "application" object. It reads an application settings document into
 * fields such as name, base url, data path, theme, orientation, autofit and log filter, and fills
 * gaps from the Android package and the cache directory. The constructor loads an empty
 * configuration, so every field holds its default until loadAppInfos is called with a url. It also
 * keeps a reference-counted lock screen overlay on the MOML view: show and hide calls must be
 * paired, run on the main UI thread, and a progress show schedules a delayed handler message. The
 * user theme is persisted as a small text file under the data path.
 */
package org.fenmevex.moml.framework.pub.object;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

import org.fenmevex.moml.core.framework.ApplicationDismissTask;
import org.fenmevex.moml.core.framework.ApplicationHandler;
import org.fenmevex.moml.core.framework.ApplicationLaunchTask;
import org.fenmevex.moml.core.framework.ApplicationResumeTask;
import org.fenmevex.moml.core.framework.ApplicationSuspendTask;
import org.fenmevex.moml.core.framework.ConsumeTouchListener;
import org.fenmevex.moml.core.framework.GatedLog;
import org.fenmevex.moml.core.framework.LogPrinter;
import org.fenmevex.moml.core.framework.PathType;
import org.fenmevex.moml.core.framework.ScriptBaseObject;
import org.fenmevex.moml.core.framework.ScriptParser;
import org.fenmevex.moml.framework.core.MOMLElement;
import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.MOMLContextManager;
import org.fenmevex.moml.framework.pub.core.MOMLLogHandler;
import org.fenmevex.moml.framework.pub.core.MOMLView;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;
import org.fenmevex.moml.framework.util.MOMLMisc;

public class MOMLApplication extends ScriptBaseObject {
	
	/**
	 * Fully qualified class name kept as a string constant.
	 */
	public static final String CLASS_NAME = "org.fenmevex.moml.framework.pub.object.MOMLApplication";
	public final static String OBJ_NAME = "application";
	/**
	 * Static and built lazily by getObjectApiInfo, so every instance shares the same registration
	 * once it has been created.
	 */
	public static ObjectApiInfo objApiInfo;
	
	private String appName = "";
	private String folderName = "";
	private MOMLElement rootElement;
	private String baseUrl = "";
	private String dataPath = "";
	private String startUrl = "";
	private String backgroundSound = "";
	private String updateInfoUrl = "";
	/**
	 * Stays "none" unless an UPDATEINFO element gives a non-empty realTimeType.
	 */
	private String realTimeType = "none";
	private String uiDefaultResolution;
	private String themeName = "";
	private String themeSrc = "";
	private String stringSrc = "";
	/**
	 * Kept as the raw attribute text, not parsed to a boolean.
	 */
	private String embedSrcCopy = "false";
	private String orientationChangeEffect = "none";
	private String requiredMomlVersion = "";
	private String packageName = "";
	private String version = "";
	private String versionName = "";
	private String device = "";
	private String startDirectory = "";
	/**
	 * Counts outstanding show calls of both kinds; the overlay is attached when it becomes 1 and
	 * removed when it drops back to 0.
	 */
	private int lockCount = 0;
	/**
	 * Counts only the progress-style locks, so with paired calls it never exceeds lockCount.
	 */
	private int progressCount = 0;
	
	private FrameLayout lockScreenLayout;
	private ProgressBar progressBar;
	/**
	 * Becomes true on the first progress lock; ensureProgressBar adds the spinner only while this
	 * is true.
	 */
	private boolean lockScreenShown;
	/**
	 * Delay in milliseconds before message 0 reaches lockScreenHandler after the first progress
	 * lock.
	 */
	private long lockScreenDelay = 100;
	/**
	 * Receives message 0 scheduled by showLockScreen; hideLockScreen removes any pending message 0
	 * when the last lock goes away.
	 */
	private Handler lockScreenHandler = new ApplicationHandler(this);
	
	/**
	 * Stored as a fraction: the AUTOFIT attribute is a percentage divided by 100, so "80" becomes
	 * 0.8.
	 */
	private float autoFitToleranceRatio = 1f;
	private String autoFitBackgroundImg = "embed:/org_fenmevex_moml_framework/application/autoFitBackground.png";  
	private String networkRequestMethod;
	private String networkTimeout;
	private String suppressErrorFilter = "";
	private String logFilter = "";
	
	private float[] screenSize;
	
	private String orientation = "default";
	
	
	/**
	 * constructor
	 * @param momlContext
	 */
	public MOMLApplication(MOMLContext momlContext) {
		// The base class must be set up first, because getWindowContext and getMomlContext are
		// used below.
		super(momlContext);
		
		// package name 세팅
		try {
			// Package name, version code and version name come from the view's context; if the
			// lookup fails, version and versionName keep their empty defaults.
			Context windowContext = momlContext.getMomlView().getContext();
			this.packageName = windowContext.getPackageName();
			PackageInfo packageInfo = windowContext.getPackageManager().getPackageInfo(this.packageName, 0);
			// The integer version code is stored as a string through concatenation, e.g. 12
			// becomes "12".
			this.version = "" + packageInfo.versionCode;
			this.versionName = packageInfo.versionName;
		} 
		catch (PackageManager.NameNotFoundException e) {
			// ignore
		}
		
		// empty application 로딩
		this.loadAppInfos(null);
	}
	
	/**
	 * 외부 캐시 디렉토리가 있으면 반환하고, 없으면 내부 캐시 디렉토리를 반환한다
	 * @param windowContext
	 */
	private static File resolveCacheDir(Context windowContext) {
		// The external cache directory can be null when shared storage is unavailable, so the
		// isDirectory check guards the fallback to the internal cache.
		File cacheDir = windowContext.getExternalCacheDir();
		if(cacheDir != null && cacheDir.isDirectory()) {
			return cacheDir;
		}
		
		return windowContext.getCacheDir();
	}
	
    /**
     * Get object api information of this object.
     * 이 오브젝트에 구현된 모든 속성, 메소드 정보를 한 곳에 모은
     * ObjectApiInfo 객체를 반환한다
     */
    public static ObjectApiInfo getObjectApiInfo() {
        
        // Built on the first call only; later calls return the same instance.
        if(objApiInfo == null) {
            objApiInfo = ObjectApiInfo.createObjectApiInfo(
                    OBJ_NAME, "1.1.8", "1.0.2", "", MOMLApplication.class.getSuperclass());
    		
            // property
            objApiInfo.registerProperty("logFilter", null, "1.1.6", "1.1.6", "");
    		objApiInfo.registerProperty("orientation", null, "1.1.6", "1.1.6", "");
    		objApiInfo.registerProperty("suppressErrorFilter", null, "1.1.6", "1.1.6", "");

    		// method
			objApiInfo.registerMethod("url", null, false, 0, "1.1.8", "1.1.8", "");
    		objApiInfo.registerMethod("name", "getAppName", 0, "1.0.2", "1.0.2", "");
            objApiInfo.registerMethod("terminate", "terminate", 0, "1.0.2", "1.0.2", "");
            objApiInfo.registerMethod("load", "load", 1, "1.1.8", "1.1.8", "");
            // runScript is registered twice, with 1 and 2 arguments, matching the two overloads
            // below.
            objApiInfo.registerMethod("runScript", "runScript", true, 1, "1.0.2", "1.0.2", "");
            objApiInfo.registerMethod("runScript", "runScript", true, 2, "1.1.6", "1.1.6", "");
            objApiInfo.registerMethod("version", "getVersion", 0, "1.0.5", "1.0.5", "");
            objApiInfo.registerMethod("versionName", "getVersionName", 0, "1.0.5", "1.0.5", "");
            objApiInfo.registerMethod("loadTheme", "loadTheme", 1, "1.0.7", "1.0.7", "");
            objApiInfo.registerMethod("themeSrc", "getThemeSrc", 0, "1.0.7", "1.0.7", "");
            objApiInfo.registerMethod("log", "log", 2, "1.1.6", "1.1.6", "");
            objApiInfo.registerMethod("width", null, 0, "1.1.6", "1.1.6", "");
    		objApiInfo.registerMethod("height", null, 0, "1.1.6", "1.1.6", "");
    		objApiInfo.registerMethod("isObject", null, 1, "1.1.6", "1.1.6", "");
    		objApiInfo.registerMethod("packageName", "getPackageName", 0, "1.1.8", "1.1.8", "");
    		
    		
        }
        return objApiInfo;
    }

    @Override
    public String getDefaultName() {
        return OBJ_NAME;
    }
    
    /**
     * MOML 어플리케이션의 이름을 반환한다. 이를 반환할 때 
     * 1. application.xml의 app name -> 2. android manifest의 application name -> 
     * 3. android manifest의 package name의 마지막 term 의 우선순위로 반환한다.
     */
	public String getAppName() {
	    
		// A non-empty NAME element from the settings document wins over anything taken from the
		// package.
		if(MOMLMisc.isNotEmpty(this.appName))  {
			return this.appName;
		}
		
		// android manifest의 package name 획득
		String packageName = getWindowContext().getPackageName();
		
		// android manifest의 application name 획득
		String androidProjectNm = "";
		try {
			
			PackageInfo packageInfo = getWindowContext().getPackageManager()
					.getPackageInfo(packageName, 0);			
			androidProjectNm = 
					(String)getWindowContext().getPackageManager().getApplicationLabel(packageInfo.applicationInfo);
		} 
		catch (PackageManager.NameNotFoundException e) {
			// ignore
		}
		// Falls back to the package label only when that label is non-empty.
		if(MOMLMisc.isNotEmpty(androidProjectNm)) {
			return androidProjectNm;
		}
		
		// package name의 마지막 term 획득
		String packageNm = "";
		if(MOMLMisc.isNotEmpty(packageName)) {
			// The dot is escaped because split takes a regular expression; "org.sample.viewer"
			// yields "viewer".
			String[] packageItems = packageName.split("\\.");
			if( packageItems != null && packageItems.length>0) {
				packageNm = packageItems[packageItems.length - 1];
			}
		}
		return packageNm;
		
	}

	public String getAutoFitBackgroundImg() {
		return autoFitBackgroundImg;
	}	
	
	public float getAutoFitToleranceRatio() {
		return autoFitToleranceRatio;
	}
	
	/**
	 * 이 어플리케이션의 배경오디오 url을 반환한다
	 */
	public String getBackgroundSound() {
	    return backgroundSound;
	}
	
	/**
	 * @return base url
	 */
	public String getBaseUrl() {
		return this.baseUrl;
	}
	
	public String getDataPath() {
		return this.dataPath;
	}	
	
	/**
	 * @return device
	 */
	public String getDevice() {
		return this.device;
	}			
	
	public String getEmbedSrcCopy() {
		return this.embedSrcCopy;
	}
	
	public String getFolderName() {
		return this.folderName;
	}
	
	public int getLockCount() {
		return this.lockCount;
	}
	
	public String getLogFilter() {
		return this.logFilter;
	}	
	
	private MOMLElement getElement() {
		return rootElement;
	}
	
	public String getNetworkRequestMethod() {
		return this.networkRequestMethod;
	}
	
	/**
	 * Returns -1 when no NETWORK timeout was given; non-numeric text makes parseInt throw
	 * NumberFormatException.
	 */
	public int getNetworkTimeout() {
		if(this.networkTimeout == null || this.networkTimeout.length() == 0) {
			return -1;
		}
		
		return Integer.parseInt(this.networkTimeout);
	}
	
	public String getOrientation() {
		return this.orientation;
	}
	
	public String getOrientationChangeEffect() {
		return orientationChangeEffect;
	}

	/**
	 * android manifest의 package name을 반환한다
	 */
	public String getPackageName() {
		return this.packageName;
	}
	
	public String getRealTimeType() {
		return this.realTimeType;
	}
	
	/**
	 * 상대 경로를 반환한다
	 * @return 실행할 어플리케이션과 관련된 상대경로
	 */
	public String getRelativePath() {
		// Before any document is loaded the root element is an empty MOMLElement, so its relative
		// path decides whether the fallback applies.
		String relPath = null;
		
		if(getElement() != null) {
			relPath = getElement().getRelativePath();
		}
		
		// 상대 경로가 비어있으면 embed 경로 접두를 반환
		if(!MOMLMisc.isNotEmpty(relPath)) {
			// An empty relative path falls back to the root of embedded resources.
			relPath = "embed:/";
		}		
		
		return relPath;
	}	
	
	public String getRequiredMomlVersion() {
		return requiredMomlVersion;
	}
	
	public float[] getScreenSize() {
		return screenSize;
	}
	
	public String getStartUrl() {
		return startUrl;
	}	
	
	public String getSuppressErrorFilter() {
		return this.suppressErrorFilter;
	}
	
	/**
	 * @return theme name
	 */
	public String getThemeName() {
		return this.themeName;
	}
	
	/**
	 * @return theme url
	 */
	public String getThemeSrc() {
		return this.themeSrc;
	}
	
	/**
	 * Returns the same field as getThemeSrc.
	 */
	public String getThemeUrl() {
		return this.themeSrc;
	}
	
	public String getUiDefaultResolution() {
		return uiDefaultResolution;
	}
	
	public String getUpdateInfoUrl() {
		return this.updateInfoUrl;
	}
	
	/**
	 * android manifest의 version code (versionName과 달리 number type)을 반환한다
	 */
	public String getVersion() {
		return this.version;
	}

	/**
	 * android manifest의 version name (codeName과 달리 string type)을 반환한다
	 */	
	public String getVersionName() {
		return this.versionName;
	}
	
	/**
	 * MOML 뷰의 높이를 얻어온다
	 */
	public int height() {
		// Height in pixels of the MOML view; Android reports 0 until the view has been laid out.
		return getMomlContext().getMomlView().getHeight();
	}	
	
	/**
	 * Must run on the main thread because it removes views; counters drop first, then the spinner
	 * and overlay are detached at zero. An extra unpaired call makes the counters negative, and
	 * the zero checks then stop firing until enough show calls bring them back.
	 */
	private void hideLockScreen(String message, boolean isProgress) {
        lockCount--;
        if(isProgress) {
            progressCount--;
        }
        
        // The spinner is detached once no progress lock remains, even if transparent locks still
        // keep the overlay up.
        if(progressCount == 0) {
            lockScreenShown = false;
            lockScreenLayout.removeView(progressBar);
        }
        
        // When the last lock goes, the pending delayed message is cancelled and the overlay is
        // taken off the view; its children are then cleared so the next show starts with an empty
        // overlay.
        if(lockCount == 0) {
            lockScreenHandler.removeMessages(0);
            lockScreenShown = false;
            getMomlContext().getMomlView().removeView(lockScreenLayout);
                        
            lockScreenLayout.removeAllViews();
        }
        
		GatedLog.logDebug("MOMLApplication", "dismissLockScreen.. lockCount:" + lockCount 
				+ ", progressCount: " + progressCount + isProgress);
	}
	
	/**
	 * Static entry that forwards to the private method so code outside this class can run the hide
	 * step.
	 */
	public static void hideLockScreen(MOMLApplication application, String message, boolean isProgress) {
		application.hideLockScreen(message, isProgress);
	}

	/**
	 * 프로그레스가 있는 락스크린 창을 닫는데, 이 함수는
	 * 함부로 프레임워크의 임의의 MOML 개발자에게 제공하면 안됨.
	 * 그리고 본 함수가 호출되면 show와 hide 쌍이 맞아야 함.
	 * @param message : 이 함수를 호출한 객체가 누군지 표시할 메시지
	 */
	public void hideProgressLockScreen(String message) {
	    // Off the main thread the hide is posted to the UI handler, so the counters change only
	    // after this method has returned.
	    if(isMainThread()) {
	        hideLockScreen(message, true);
	    }
	    else {
	        getMomlContext().mainUIHandler.post(new ApplicationResumeTask(this, message));
	    }
	}
	
	/**
	 * 투명한 락스크린 창을 닫는데, 이 함수는 
	 * 함부로 프레임워크의 임의의 MOML 개발자에게 제공하면 안됨.
	 * 그리고 본 함수가 호출되면 show와 hide 쌍이 맞아야 함.
	 * @param message : 이 함수를 호출한 객체가 누군지 표시할 메시지
	 */
	public void hideTransparentLockScreen(String message) {
	    if(isMainThread()) {
	        hideLockScreen(message, false);
	    }
	    else {
	        getMomlContext().mainUIHandler.post(new ApplicationSuspendTask(this, message));
	    }
	}
	
	private boolean isMainThread() {
		// Compares thread ids to tell whether the caller is the context's main UI thread.
		return Thread.currentThread().getId() == getMomlContext().mainUIThread.getId();
	}
	
	/**
	 * Exclusions are checked in a first pass and always beat inclusions, whatever their order.
	 * Example with filter "net*|!netDebug": "netDebug" matches "!netDebug" in the first pass and
	 * is disabled, while "netIO" passes the first pass and matches "net*" in the second. An empty
	 * filter enables nothing.
	 */
	public boolean isEnabledLog(String logName) {
		
		boolean ret = false;
		// An empty log name is never enabled.
		if(!MOMLMisc.isNotEmpty(logName)) {
			return ret;
		}
		
		
		// 필터가 모두 선택인 경우
		if(logFilter.equals("all")) {
			return true;
		}
		
		String[] items = logFilter.split("\\|");
		
		// 필터 선택 검색
		for(int i = 0; i < items.length; i++) {
			
			String filterName = items[i];
			// These forms turn every log off, wherever they appear in the filter.
			if(filterName.equals("!all")
					|| filterName.equals("!")
					|| filterName.equals("!*")) {
				return false;
			}
			// The length is taken before the "!" is stripped, so subtracting 2 below removes both
			// the "!" and the trailing "*": "!ui*" gives the prefix "ui".
			int filterLength = filterName.length();
			
			if(filterName.startsWith("!")) {
				filterName = filterName.substring(1);
				// "!"와 끝의 "*"를 뺀 접두어로 비교
				if(filterName.endsWith("*") && logName.startsWith(filterName.substring(0, filterLength - 2))) {
					return false;
				}
				else if(filterName.equals(logName)) {
					return false;
				}
			}
		}
		
		// 필터 비선택 검색
		for(int i = 0; i < items.length; i++) {
			
			String filterName = items[i];
			// Reached only when no exclusion matched; "all" or "*" anywhere in the list enables
			// every name.
			if(filterName.equals("all")
					|| filterName.equals("*")) {
				return true;
			}
			int filterLength = filterName.length();
			
			// A trailing "*" makes the entry a prefix match: "net*" enables "netIO"; otherwise the
			// name must match exactly.
			if(filterName.endsWith("*") && logName.startsWith(filterName.substring(0, filterLength - 1))) {
				return true;
			}
			else if(filterName.equals(logName)) {
				return true;
			}
			
		}		
		
		return ret;
	}	

	/**
	 * 요청한 이름의 오브젝트가 오브젝트 매니저 또는 UI 중에 있는지 확인하여 반환
	 * @param callContext 호출 컨텍스트
	 * @param objName 확인 할 오브젝트 name
	 */
	public boolean isObject(CallContext callContext, String objName) {
		// Looks in the object manager first and then among UI views visible from the caller's
		// context.
		Object objectExist = getMomlContext().getObjectManager()
				.findObject(objName);
		
		if(objectExist != null) {
			return true;
		}
		
		MOMLUIFrameLayout ui = getMomlContext().getUIManager().findUIViewInContext(callContext, 
				objName, false);
		
		return ui != null ? true : false;
	}
	
	/**
	 * 기존의 내용을 비우고 지정한 MOML 화면을 불러온다.
	 * @param url
	 */
	public void load(CallContext callContext, String url) {
		// 이전 로드(URI) 지우기
		getMomlContext().getMomlViewInternal().getLoadHistory().clear();
		
		// The target url is resolved against the caller's relative path after the load history has
		// been cleared, so the new page starts a fresh history.
		url = MOMLMisc.resolveUrl(callContext.getRelativePath(), url);
		// load
		getMomlContext().getMomlViewInternal().loadPage(url);
	}

	/**
	 * application name, base url , data path 등의 app info 를 batch형태로 설정한다.
	 * @param momlAppUrl MOML Package에 포함되어있는 MOML 어플리케이션 설정 파일 url(즉 application.xml)
	 */
	

	public void loadAppInfos(String momlAppUrl) {
        // 이전 내용 삭제
		resetSettings();

		// Fields have already been reset to their defaults, so any element missing from the
		// document leaves its default in place.
		MOMLContext context = getMomlContext();
		MOMLElement rootElem = null;
		String startPath = momlAppUrl;

		// A null or empty url produces an empty root element, which leaves all the defaults plus
		// the fallbacks computed after the loop.
		if(!MOMLMisc.isNotEmpty(momlAppUrl)) {
			rootElem = new MOMLElement();
		}
		else {
			// parse script file to MOMLElement
			CallContext callContext = new CallContext(context.getMomlView().getRootContainer());
			ScriptParser parser = new ScriptParser(context, callContext);
			
			String pathUrl = momlAppUrl;
			String resPrefix = "";
			// A url with no scheme is treated as an embedded resource: "app/application.xml"
			// becomes "embed:/app/application.xml" in startPath, while the parser receives the
			// prefix and the original url separately.
			if(MOMLMisc.matchesUrlType(PathType.NONE, pathUrl)) {
				resPrefix = "embed:";
				if(!momlAppUrl.startsWith("/")) {
					resPrefix += "/";
				}
				pathUrl = resPrefix + momlAppUrl;
			} 
			startPath = pathUrl;
			
			// Only the first parsed element is used as the root, and the parser is released as
			// soon as parsing ends.
			MOMLElement parsed = (MOMLElement) parser.parseList(resPrefix, 
					momlAppUrl).get(0);
			parser.release();
			rootElem = parsed;
		}

		this.rootElement = rootElem;
		// Children are matched by element name; unknown names are skipped, and when a name repeats
		// the later element overwrites the earlier values.
		int itemSize = rootElem.getItemSize();
		for(int i = 0; i < itemSize; i++) {
			MOMLElement item = rootElem.getItem(i);
			if(item.getName().equals("NAME") ) {				
				this.appName = item.getAttrValue("name");
				this.folderName = item.getAttrValue("appFolder");
			}
			else if(item.getName().equals("BASE")) {
				this.baseUrl = item.getAttrValue("url");
			}
			else if(item.getName().equals("DATAPATH")) {
				this.dataPath = item.getAttrValue("path");
			}
			else if(item.getName().equals("START")) {
				this.startUrl = item.getAttrValue("url");
				this.backgroundSound = item.getAttrValue("backgroundSound");
				this.setStartDirectory(this.startUrl);
			}	
			else if(item.getName().equals("UPDATEINFO")) {
				this.updateInfoUrl = item.getAttrValue("url");
				String realTime = item.getAttrValue("realTimeType");
				if(MOMLMisc.isNotEmpty(realTime)) {
					this.realTimeType = realTime;
				}
			}
			else if(item.getName().equals("RESOLUTION")) {
				this.uiDefaultResolution = item.getAttrValue("resolution");
			}
			else if(item.getName().equals("THEME")) {
				
				// Theme name falls back from the "default" attribute to the "android" attribute,
				// then to the literal "default".
				this.themeName = item.getAttrValue("default");
				if(this.themeName == null) {
					this.themeName = item.getAttrValue("android");
				}
				
				if(this.themeName == null) {
					this.themeName = "default";
				}
				
				this.themeSrc = item.getAttrValue("src");
			}	
			else if(item.getName().equals("REQUIRED")) {
				this.requiredMomlVersion = item.getAttrValue("moml");
				this.device = item.getAttrValue("device");
			}
			else if(item.getName().equals("ORIENTATION")) {
				// The effect is stored before the type, and setOrientation applies the type to the
				// activity at once.
				setOrientationChangeEffect(item.getAttrValue("effect"));
				setOrientation(item.getAttrValue("type"));
			}
			else if(item.getName().equals("AUTOFIT")) {
				try {
					// A missing or non-numeric value throws inside parseFloat and resets the ratio
					// to 1, i.e. 100 percent.
					autoFitToleranceRatio = Float.parseFloat(item.getAttrValue("toleranceRatio")) / 100;
				} catch(Exception e) {
					autoFitToleranceRatio = 1f;
				}
				
				String bgImg = item.getAttrValue("backgroundImg");
				// An empty backgroundImg keeps the framework's embedded default image.
				if(!MOMLMisc.isNotEmpty(bgImg)) {
					bgImg = "embed:/org_fenmevex_moml_framework/application/autoFitBackground.png";
				}
				autoFitBackgroundImg = bgImg;
			}
			else if(item.getName().equals("NETWORK")) {
				networkRequestMethod = item.getAttrValue("requestMethod");
				networkTimeout = item.getAttrValue("timeout");
			}
			else if(item.getName().equals("DEBUG")) {
				// These reads supply explicit defaults, so missing DEBUG attributes give "false",
				// "" and "".
				embedSrcCopy = item.getAttrValue("embedSrcCopy", 
						"false");
				suppressErrorFilter = item.getAttrValue("suppressError",
						"");
				logFilter = item.getAttrValue("log", 
						"");
			}			
			else if(item.getName().equals("STRING")) {
				stringSrc = item.getAttrValue("src");
			}
		}

		// Without a BASE element, the base url is derived from startPath, the settings url after
		// the embed prefix was added.
		if(!MOMLMisc.isNotEmpty(this.baseUrl)) {
			this.baseUrl = MOMLMisc.getParentDirectory(startPath);
		}

		if(!MOMLMisc.isNotEmpty(this.dataPath)) {
			// The placeholder is expanded below once the folder name is known.
			this.dataPath = "[default]";
		}
		
		// 폴더 이름 세팅
		if(!MOMLMisc.isNotEmpty(this.folderName)) {
			// Without a NAME appFolder, the folder name comes from the Android application label.
			try {
				PackageInfo packageInfo = getWindowContext().getPackageManager()
						.getPackageInfo(getWindowContext().getPackageName(), 0);
				this.folderName = 
						(String)getWindowContext().getPackageManager().getApplicationLabel(
						packageInfo.applicationInfo);
			} 
			catch (PackageManager.NameNotFoundException e) {
				// ignore
			}
		}
		
		// 폴더 이름이 아직 없으면 기본 이름 사용
		if(!MOMLMisc.isNotEmpty(this.folderName)) {
			this.folderName = "UnknownPackageName";
		}
		
		// dataPath의 [default] replace하기
		String path;
		// Example: cache dir "/x/cache" and folder "Demo" turn "[default]" into
		// "/x/cache/Demo/MOML/"; a custom DATAPATH such as "[default]logs/" is expanded the same
		// way. The external storage root is used only when no cache directory was found.
		File externalDir = resolveCacheDir(getWindowContext());		
		if(externalDir != null) {
			path = externalDir.getAbsolutePath();			
			dataPath = dataPath.replace("[default]", path + "/" + folderName + "/MOML/");
		}
		else {
			path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
			dataPath = dataPath.replace("[default]", path + folderName + "/MOML/");
		}
		
		// 오브젝트 setting의 userTheme 값이 있다면 theme 바꾸기
		if(momlAppUrl != null) { // 어플리케이션을 로딩한 경우
			// Runs only when a url was given, and after dataPath has been resolved, because the
			// setting file lives under the data path.
			String userTheme = readSetting("userTheme");
			if(MOMLMisc.isNotEmpty(userTheme)) {
				String userThemeUrl = MOMLMisc.resolveUrl(getRelativePath(), userTheme);
				// 해당 url 에 리소스 파일이 존재하는 경우만 user theme로 적용함
				if(getMomlContext().getResFileManager().isResourceExist(userThemeUrl)) {
					this.themeSrc = userTheme;
				}
				else {
					saveSetting("userTheme", ""); // clear existing setting
					LogPrinter.printDebug("MOMLApplication", 
							"userTheme ('" + userTheme + "') file not found.");
				}
			}
		}
		
		// string 파일 로드
		if(MOMLMisc.isNotEmpty(stringSrc)) {
			// All errors are suppressed while the string resources load, and the earlier
			// suppression state is restored afterwards.
			boolean origin = getMomlContext().getErrorManager().setSuppressAll(true);
			CallContext callContext = new CallContext(getMomlContext().getMomlView().getRootContainer());
			MOMLRes momlRes = getMomlContext().getObjectManager().res;
			// stringSrc may hold script, so it is evaluated first and the result is then resolved
			// against the application's relative path.
			String script = ScriptParser.resolveScript(getMomlContext(), callContext, stringSrc);
			String uri = MOMLMisc.resolveUrl(getRelativePath(), script);
			momlRes.load(callContext, uri);
			
			getMomlContext().getErrorManager().setSuppressAll(origin);
		}
    }
	
	/**
	 * Restores the same defaults as the field declarations, so a second loadAppInfos does not
	 * inherit values from the first.
	 */
	private void resetSettings() {
		this.autoFitToleranceRatio = 1f;
		this.autoFitBackgroundImg = "embed:/org_fenmevex_moml_framework/application/autoFitBackground.png";
		this.appName = "";
		this.folderName = "";
		this.baseUrl = "";
		this.dataPath = "";
		this.startUrl = "";
		this.backgroundSound = "";
		this.updateInfoUrl = "";
		this.realTimeType = "none";
		this.themeName = "";
		this.themeSrc = "";
		this.embedSrcCopy = "false";
		this.orientationChangeEffect = "none";
		this.requiredMomlVersion = "";
		this.device = "";
		this.logFilter = "";
		this.orientation = "default";
		this.stringSrc = "";
	}	
	
	/**
	 * Stores the theme in the userTheme setting, which loadAppInfos reads, then clears the history
	 * and reloads the current page; the parameter is reused to hold the current url.
	 */
	public void loadTheme(String theme) {
		// 이전 로드(URI) 지우기
		getMomlContext().getMomlViewInternal().getLoadHistory().clear();		
		saveSetting("userTheme", theme);
		theme = getMomlContext().getMomlViewInternal().getCurrentUrl();
		getMomlContext().getMomlViewInternal().loadUrl(theme);
	}
	
	/**
	 * Example: log("net", "ok") emits "[net] ok" under the tag MOMLLOG to both the log handler and
	 * the printer, and only when isEnabledLog allows "net".
	 */
	public void log(String logName, String logMsg) {
		
		if(isEnabledLog(logName)) {
			
			String logSentence = "[" 
					+ logName
					+ "] " + logMsg;
			String tag = "MOMLLOG";
			
			MOMLLogHandler.notifyLog(OBJ_NAME, tag, logSentence);
			LogPrinter.printDebug(tag, logSentence);
		}
	}
	
	public String runScript(CallContext callContext, String script) {
		// Evaluates in the caller's own context and returns the script's result text.
		return ScriptParser.evaluateScript(callContext, script);
	}
	
	/**
	 * Runs the script in the context of the UI view with the given id as seen from the caller;
	 * returns null when no such view is found.
	 */
	public String runScript(CallContext callContext, String uid, String script) {
		CallContext uiContext = null;
		
		MOMLUIFrameLayout uiFrameLayout = getMomlContext().getUIManager().findUIViewInContext(callContext, uid, 
				false);
		if(uiFrameLayout != null) {
			uiContext = new CallContext(uiFrameLayout, uiFrameLayout, true);
			return ScriptParser.evaluateScript(uiContext, script);
		}
		
		return null;
	}
	
	/**
	 * Set base url
	 * @param url
	 */
	public void setBaseUrl(String url) {
		this.baseUrl = url;
	}	
	
	public void setLogFilter(String logFilter) {
		this.logFilter = logFilter;
	}
	
	/**
	 * 지정한 orientation 값에 따라 액티비티의 화면 방향을 설정한다
	 * @param orientation
	 */
	public void setOrientation(String orientation) {

		// A null value leaves both the field and the activity unchanged.
		if(orientation == null) {
			return;
		}
		
		Activity activity = 
				MOMLContextManager.getInstance().getActivity(getMomlContext().getMomlView());
		if(activity != null) {
			
			activity.getRequestedOrientation();
			// Fixed portrait is the default, which "defaultPortrait" keeps.
			int targetOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT; // default portrait
			// Only "default" is matched exactly, and it uses the orientation declared in the
			// manifest for this activity; the other cases use case-sensitive endsWith, so
			// "defaultLandscape" does not match "landscape".
			if(orientation.equals("default")) {
				// android manifest에 지정된 액티비티의 orientation 사용
				ActivityInfo ai;
				try {
					ai = activity.getPackageManager().getActivityInfo(
							activity.getComponentName(), 1);
					targetOrientation = ai.screenOrientation;
				} 
				catch (PackageManager.NameNotFoundException e) {
					// If the activity info cannot be found, the method returns before changing the
					// field or the activity.
					e.printStackTrace();
					return;
				}
			}
			else if(orientation.endsWith("defaultLandscape")) { // defafult fixed landscape
				targetOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			}
			else if(orientation.endsWith("defaultPortrait")) { // defafult fixed portrait
			}
			else if(orientation.endsWith("landscape")) {
				targetOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
			}
			else if(orientation.endsWith("portrait")) {
				targetOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
			}
			else if(orientation.endsWith("all")) {
				targetOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR;
			}
			else {
				// Unrecognized values return without changing the stored orientation.
				return;
			}
			// The field changes only after a value has been recognized, so getOrientation reflects
			// what was last applied.
			this.orientation = orientation;
			activity.setRequestedOrientation(targetOrientation);
		}
	}
	
	/**
	 * Set start url
	 * @param url : MOML 설정 파일의 url
	 */
	public void setStartUrl(String url) {
		this.startUrl = url;
	}
	
	public void setSuppressErrorFilter(String filter) {
		this.suppressErrorFilter = filter;
	}
	
	/**
	 * 현재 theme의 url을 지정한다.
	 * 이 때 이 함수가 호출되면 theme config file 등을 재로드하는 기능을 수행하지
	 * 않는다. 즉 theme을 리로드해야 함.
	 * @param url
	 */
	public void setThemeUrl(String url) {
		this.themeSrc = url;
	}
	
	/**
	 * 프로그레스가 있는 락스크린 창을 띄우는데, 이 함수는
	 * 함부로 프레임워크의 임의의 MOML 개발자에게 제공하면 안됨.
	 * 그리고 본 함수가 호출되면 show와 hide 쌍이 맞아야 함.
	 * @param message : 이 함수를 호출한 객체가 누군지 표시할 메시지
	 */
	public void showProgressLockScreen(String message) {
	    
	    // Off the main thread the show is posted, so the counters and overlay change only after
	    // this method has returned.
	    if(isMainThread()) {
	        showLockScreen(message, true);
	    }
	    else {
	        getMomlContext().mainUIHandler.post(new ApplicationLaunchTask(this, message));
	    }
	}
	
	/**
	 * 전체 윈도우 화면을 가리는 투명 락스크린 창을 띄우는데, 이 함수는
	 * 함부로 프레임워크의 임의의 MOML 개발자에게 제공하면 안됨.
	 * 그리고 본 함수가 호출되면 show와 hide 쌍이 맞아야 함.
	 * @param message : 이 함수를 호출한 객체가 누군지 표시할 메시지
	 */
	public void showTransparentLockScreen(String message) {
	    // Same main-thread rule as the progress variant, but without counting a progress lock.
	    if(isMainThread()) {
	        showLockScreen(message, false);
	    }
	    else {
	        getMomlContext().mainUIHandler.post(new ApplicationDismissTask(this, message));
	    }	    
	}
	
	/**
	 * Example: progress show, then transparent show gives lockCount 2 and progressCount 1; hiding
	 * the transparent one leaves the overlay and spinner up, and hiding the progress one brings
	 * both counts to 0 and removes everything.
	 */
	private void showLockScreen(String message, boolean isProgressOn) {
		// Once set, this stays true until a hide brings a counter to zero.
		lockScreenShown = lockScreenShown || isProgressOn;
        lockCount++;
	    if(isProgressOn) {
	        progressCount++;
	    }
	    
	    // The overlay is created once and reused across show and hide cycles.
	    if(lockScreenLayout == null) {
	        lockScreenLayout = new FrameLayout(getWindowContext());
	    }
	    
	    // Only the first lock attaches the overlay, full size over the MOML view, with a listener
	    // that consumes touches.
	    if(lockCount == 1) {
            MOMLView momlView = getMomlContext().getMomlView();
            FrameLayout.LayoutParams fillLayout = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            lockScreenLayout.setOnTouchListener(new ConsumeTouchListener(this));
            momlView.addView(lockScreenLayout, fillLayout);
            
            lockScreenLayout.measure(0, 0);
	    }
	    
        // Only the first progress lock schedules the delayed message; nested progress locks reuse
        // it.
        if(progressCount == 1) {
            lockScreenHandler.sendEmptyMessageDelayed(0, lockScreenDelay);
        }

        GatedLog.logDebug("MOMLApplication", "showLockScreen.. lockCount:" + lockCount 
                + ", progressCount: " + progressCount
                + isProgressOn);
	}    
	
	public static void showLockScreen(MOMLApplication application, String message, boolean isProgressOn) {
		application.showLockScreen(message, isProgressOn);
	}
	
	private void saveSetting(String key, String value) {
		// The file is dataPath plus the settings folder plus key and ".setting"; missing
		// directories are created first.
		String filePath = getSettingDirectory() + key + ".setting";
		File file = new File(filePath);
		
		try {
			String dirPath = file.getParent();
			File dir = new File(dirPath);
			dir.mkdirs();
			file.createNewFile();
			
			if(file.canWrite()) {
				// ~.setting 파일에 쓰기
				FileWriter writer = new FileWriter(file);
				writer.write(value);
				writer.flush();
				writer.close();
				return;
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}

		// Reached only when the write did not complete, either because the file was not writable
		// or because an exception occurred.
		getMomlContext().setError("application.setting.fileWrite", "Can't write setting to file", filePath);
	}
	
	private void setOrientationChangeEffect(String orientationChangeEffect) {
		// A missing effect attribute resets the field to "none".
		if(orientationChangeEffect == null) {
			this.orientationChangeEffect = "none"; // default value
			return;
		}
		
		this.orientationChangeEffect = orientationChangeEffect;
	}
	
	/**
	 * Example: "pages/main.xml" gives "pages", while "main.xml" without a slash is kept whole.
	 */
	private void setStartDirectory(String startUrl) {
		if(startUrl == null) { return; }
		if(!startUrl.contains("/")) {
			startDirectory = startUrl;
		}
		else {
			startDirectory = startUrl.substring(0, startUrl.lastIndexOf("/"));
		}
	}	
	
	private String getSettingDirectory() {
		// dataPath is joined without a separator, so it needs a trailing slash; the "[default]"
		// expansion supplies one.
		return getDataPath() + "org.fenmevex.moml.framework.application/";
	}
	
	/**
	 * ~.setting 지정 파일 읽기
	 * @param key
	 * @return : 읽은 결과를 문자열로 반환, 읽기 실패시 null 반환
	 */
	private String readSetting(String key) {
		// Returns null when the file cannot be read or reading fails, and the whole text
		// otherwise, read in 1024-character chunks.
		String filePath = getSettingDirectory() + key + ".setting";
		File file = new File(filePath);
		String fileContents = null;
		
		try {
			if(file.canRead()
					) {
				// ~.setting 파일 읽어오기
				FileReader reader = new FileReader(file);
				StringBuffer strBufFileData = new StringBuffer();
				char[] readBuf = new char[1024];
				while(true) {
					int nread = reader.read(readBuf);

					if(-1 == nread) {
						break;
					}
					strBufFileData.append(String.valueOf(readBuf, 0, nread));
				}
				fileContents = strBufFileData.toString();
				reader.close();
				
				return fileContents;
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		
		return fileContents;
	}
	
    /*
     * 락스크린이 떠 있으면 프로그레스바를 붙인다
     */
    public static void refreshProgressBar(MOMLApplication application) {
        // Static entry that forwards to ensureProgressBar.
        application.ensureProgressBar();
    }

	
    private void ensureProgressBar() {
        // Does nothing unless a lock is active and a progress lock has been shown.
        if(lockCount <= 0 || !lockScreenShown) {
            return;
        }

        // The spinner is added only to an empty overlay; it is 100 by 100 pixels, centered, and
        // created once and then reused.
        if(lockScreenLayout.getChildCount() <= 0) {
            if(progressBar == null) {
                FrameLayout.LayoutParams progLytParam = new FrameLayout.LayoutParams(100, 100);
                progLytParam.gravity = Gravity.CENTER;
                progressBar = new ProgressBar(getWindowContext());
                progressBar.setLayoutParams(progLytParam);
            }
            
            lockScreenLayout.addView(progressBar);
        }
    }
    
	/**
	 * The window context is cast to Activity, so this works only when the view was built with an
	 * activity context.
	 */
	public void terminate() {
		((Activity) getWindowContext()).finish();
	}
	
	public String url() {
		// Returns the page url the MOML view currently shows.
		return getMomlContext().getMomlViewInternal().getCurrentUrl();
	}
	
	/**
	 * MOML 뷰의 가로 넓이를 얻어온다
	 */
	public int width() {
		// Width in pixels of the MOML view; Android reports 0 until the view has been laid out.
		return getMomlContext().getMomlView().getWidth();
	}
}
