/*
 * Drives a MOML view's lifecycle. initialize builds the context, an empty root container and a
 * tiny GL surface. openUrl then resets themes and the root, loads the application info, resolves
 * the start page and checks for resource updates. Once resources are ready and the view has a
 * nonzero size, onResUpdateComplete loads themes, the page and background sound; a zero size sets
 * waitingForSize, and the load resumes when a layout pass posts PendingUpdateTask. The flags
 * urlLoaded and waitingForSize and the field currentUrl are shared with the posted tasks and
 * callbacks, and initialize must run before anything that reads momlContext.
 */
package org.fenmevex.moml.core.framework;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.MOMLObject;
import org.fenmevex.moml.framework.pub.core.MOMLUIObject;
import org.fenmevex.moml.framework.pub.core.MOMLUIObjectHandler;
import org.fenmevex.moml.framework.pub.core.MOMLView;
import org.fenmevex.moml.framework.pub.object.MOMLApplication;
import org.fenmevex.moml.framework.pub.object.MOMLBackgroundSoundManager;
import org.fenmevex.moml.framework.pub.object.MOMLRes;
import org.fenmevex.moml.framework.pub.object.MOMLSound;
import org.fenmevex.moml.framework.pub.ui.MOMLUIContainer;
import org.fenmevex.moml.framework.util.MOMLMisc;

/**
 * Internal helper for {@link MOMLView}: it loads the application info, the themes and the start page,
 * and forwards the view's events.
 */
public class MOMLViewManager {

	private MOMLBackgroundSoundManager backgroundSound;
	/**
	 * Maps element name keys to UI handlers; findUIHandler matches them.
	 */
	private HashMap uiHandlers = new HashMap();
	MOMLContext momlContext;
	private MOMLUIContainer rootContainer;
	MOMLView view;
	OrientationManager layoutManager;
	/**
	 * The URL given to openUrl, from which loadAppInfo locates the application info.
	 */
	private String pendingUrl;
	/**
	 * The resolved start page; loadPage sets it and StartUrlCallback puts it in its error.
	 */
	String currentUrl;
	boolean loading = false;
	boolean enabled = true;
	boolean showTrial = false;
	/**
	 * Set by StartUrlCallback once the start page parses; openUrl and loadPage clear it.
	 */
	boolean urlLoaded = false;
	/**
	 * Set when a load must wait for a nonzero view size; PendingUpdateTask clears it and reruns
	 * onResUpdateComplete.
	 */
	boolean waitingForSize = false;
	public static String logTag = "MOMLViewInternal";
	
		
	public String validate(String checksum, int days)
	{
		return "valid";
	}

	public void addUIHandler(String name, MOMLUIObjectHandler handler)
	{
		uiHandlers.put(name, handler);
	}
	
	public void addResMap(HashMap map)
	{
		momlContext.getObjectManager().res.addResMap(map);
	}
	
	public void setThemeManager(ThemeManager theme)
	{
		momlContext.setThemeManager(theme);
	}
	
	public ThemeManager getThemeManager()
	{
		return momlContext.getThemeManager();
	}
	
	public void setApplicationInfo(MOMLApplication appInfo)
	{
		momlContext.setApplicationInfo(appInfo);
	}
	
	public MOMLApplication getApplicationInfo()
	{
		return momlContext.getApplicationInfo();
	}
	
	public MOMLRes getRes()
	{
		return momlContext.getObjectManager().res;
	}
	
	public boolean hasComponent(String objectName)
	{
		return momlContext.getComponentManager().isSupported(objectName);
	}
	
	public boolean hasComponentEvent(String eventName)
	{
		return momlContext.getComponentManager().isAvailable(eventName);
	}
	
	public boolean invokeComponent(String objectName, String functionName, String eventName, Object context) {
		return momlContext.getComponentManager().registerComponent(objectName, functionName, eventName, context);
	}
	
	public MOMLObject findObject(String name)
	{
		Object objectData = momlContext.objectManager.findObject(name);

		// Each call wraps the raw object in a new MOMLObject, so repeated calls return distinct
		// wrappers for the same object.
		if (objectData == null)
			return null;
		else
			return new MOMLObject(momlContext, objectData);
	}
	
	public boolean invokeComponentAction(String objectName, String functionName, String paramName, Object context) {
		return momlContext.getComponentManager().registerUIComponent(objectName, functionName, paramName, context);
	}
	
	public void setBackgroundSoundPaused(boolean paused)
	{
		MOMLBackgroundSoundManager sound = backgroundSound;
		
		// Does nothing until initBackgroundSound has created the manager.
		if (sound == null)
			return;
		
		if(paused)
			sound.pause();
		else
			sound.play(null);
		
	}
	
	public MOMLBackgroundSoundManager getBackgroundSound() {
		return backgroundSound;
	}
	
	public MOMLUIObject getUIObject()
	{
		// The wrapper is created on first use and cached on the root container, so later calls
		// return the same instance.
		if(rootContainer.uiObject == null)
			rootContainer.uiObject = new MOMLUIObject(rootContainer);

		return rootContainer.uiObject;
	}
	
	public MOMLUIObject findWindow(String name)
	{
		return getUIObject().findWindow(name);
	}
	
	public String getPendingUrl()
	{
		return pendingUrl;
	}

	public String getCurrentUrl()
	{
		return currentUrl;
	}

	/**
	 * The back-key history of the loaded page; a new page load clears it.
	 */
	public ArrayList getLoadHistory()
	{
		return momlContext.getActionHistoryManager().entries;
	}

	public MOMLView getView()
	{
		return view;
	}

	public MOMLViewManager(MOMLView view) {
		this.view = view;
		layoutManager = new OrientationManager(this);
		// Assumes the view's context is an Activity; any exception, such as a ClassCastException,
		// is only printed.
		enableHardwareAcceleration(this.view);
	}

	//Enable hardware acceleration for the activity window
	private void enableHardwareAcceleration(View view)
	{
		 try {
			   ((Activity) view.getContext()).getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, 
			             WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
			   } catch (Exception e) {
			    e.printStackTrace();
			   }
	}

	/**
	 * Initialize this MOMLViewManager
	 */
	public void initialize(Context context)
	{

		// The root container and the render surface both depend on this context, so it must come
		// first.
		momlContext = new MOMLContext(context, this);
	
		createRootContainer();
		
		addRenderSurface(context, view);
		
		if(!this.isLicenseValid())
		{
			Log.d("", "license validation failed.");
		}
		
		if (showTrial)
		{
			showTrialBanner();
		}
	}
	
	void addRenderSurface(Context context, FrameLayout frame)
	{
		// 1x1 GL surface, removed again after its first frame is drawn
		GLSurfaceView surface = new GLSurfaceView(context);
		// The Handler is bound to the calling thread, so the later removal of the surface runs
		// there.
		surface.setRenderer(new FirstFrameRenderer(this, new Handler(), frame, surface));
		surface.setZOrderOnTop(true);

		frame.addView(surface, 1, 1);
	}

	public void onConfigurationChanged(Configuration newConfig)
	{
		int rotation;

		rotation = ((WindowManager)view.getContext().getSystemService(Context.WINDOW_SERVICE)).
										getDefaultDisplay().getOrientation();

		String effectString = momlContext.getApplicationInfo().getOrientationChangeEffect();
		layoutManager.changeOrientation(effectString, rotation);
	}

	/**
	 * Tries to load classes by name in a fixed order and returns the label of the first one that
	 * loads; later checks are skipped, and "citrine" is returned when none loads.
	 */
	private String getProductName() {
		Class<?> sns = null;
		
		try {
			sns = Class.forName("org.fenmevex.moml.framework.pub.object.sns.MOMLTwitter");
		} catch (Exception e) {
		}
		
		if (sns != null)
		{
			return "dev";
		}
		
		try {
			sns = Class.forName("org.fenmevex.moml.core.framework.xe");
		} catch (Exception e) {
		}
		
		if (sns != null)
		{
			return "agate";
		}
		
		try {
			sns = Class.forName("org.fenmevex.moml.core.framework.sb");
		} catch (Exception e) {
		}
		
		if (sns != null)
		{
			return "appform";
		}
		
		return "citrine";
		
	}
	private boolean isLicenseValid() {
		return true;
	}

	
	private void showTrialBanner() {
		TrialLog.report("", "trial");
		View v = view;
		// Strings and colors are paired by index, so colorarr must be at least as long as arr;
		// each branch that grows arr to four items also replaces colorarr with four colors.
		String[] arr = {"sample", "site", ".example"};
		int[] colorarr = {Color.argb(255, 200, 230, 255),
				Color.argb(255, 250, 230, 230),
				Color.argb(255, 230, 250, 230)};

		String productName = getProductName();
		if ( MOMLMisc.equalsOrBothEmpty(productName, "appform"))
		{
			arr = new String[]{"vendor", "page", ".example"};
		}
		if ( MOMLMisc.equalsOrBothEmpty(productName, "agate"))
		{
			arr = new String[]{"vendor", "page", ".example", "/agate"};
			colorarr = new int[]{Color.argb(255, 200, 230, 255),
					Color.argb(255, 250, 230, 230),
					Color.argb(255, 230, 250, 230),
					Color.argb(255, 255, 250, 150)};
		}
		if ( MOMLMisc.equalsOrBothEmpty(productName, "dev"))
		{
			arr = new String[]{"sample", "site", ".example", "/dev"};
			colorarr = new int[]{Color.argb(255, 200, 230, 255),
					Color.argb(255, 250, 230, 230),
					Color.argb(255, 230, 250, 230),
					Color.argb(255, 255, 250, 150)};
		}
			
		LinearLayout l = new LinearLayout(v.getContext());
		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Places the banner in the bottom-right corner, 2 pixels above the bottom edge.
		param.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		param.bottomMargin = 2;
		
		for (int i = 0; i < arr.length; i++)
		{
			TextView t = new TextView(v.getContext());
			t.setText(arr[i]);
			t.setTextColor(colorarr[i]);
			t.setTextSize(8.0f);
			t.setShadowLayer(2.0f, 0.0f, 0.0f, Color.GRAY);
			l.addView(t);
		}

		view.addView(l, param);
		
	}

	/**
	 * Marks the app info as ready. With no update URL, it deletes the temp folder and continues at
	 * once; otherwise the resource manager runs the update and calls back through
	 * ResUpdateCallback.
	 */
	private void checkResUpdate() {
		String updateUrl = momlContext.getApplicationInfo().getUpdateInfoUrl();

		BaseResourceManager rfm = momlContext.getResFileManager();

		rfm.setIsAppInfoReady(true);
		rfm.setIsUpdating(false);

		if (updateUrl == null || updateUrl.length() <= 0) {
			rfm.deleteTempFolder();

			// A zero width or height means the view has not been laid out yet; the flag lets
			// PendingUpdateTask finish the load after the first layout.
			if (view.getWidth() == 0 || view.getHeight() == 0)
				waitingForSize = true;
			else
				onResUpdateComplete();

			return;
		}

		ResUpdateListener completion = new ResUpdateCallback(this);
		rfm.setListener(completion);
		
		rfm.startMOMLResFileManager();
	}

	private void loadAppInfo() {
		String url = pendingUrl;
		String searchBase = "embed:/";
		
		String absUrl = MOMLMisc.resolveUrl(searchBase, url);
		
		// A resolved URL that is still a rooted path gets the scheme prepended, so "/app.xml"
		// becomes "embed:/app.xml".
		if (absUrl.startsWith("/"))
			absUrl = "embed:" + absUrl;

		momlContext.getApplicationInfo().loadAppInfos(absUrl);
	}

	private void createRootContainer() {
		
		// Closing and removing the old container first leaves only one root in the view when
		// openUrl rebuilds it.
		if (rootContainer != null)
		{
			rootContainer.close();
			view.removeView(rootContainer);
		}
		
		ElementBuilder r = new ElementBuilder();
        
        r.setName("CONTAINER");
        r.addAttr("id", "root");
        // The align value is the relative layout's type name followed by a colon.
        r.addAttr("align", LayoutStrategy.typeNames[LayoutType.RELATIVE.ordinal()] + ":");
        
		rootContainer = (MOMLUIContainer)r.createView(momlContext, null);
		rootContainer.setLayoutAttrs(r.getAttributes());
		// Index 0 puts the root behind views added later, such as the GL surface and the trial
		// banner.
		view.addView(rootContainer, 0);
	}

	public void initBackgroundSound()
	{
		if(backgroundSound == null)
		{
			backgroundSound = new MOMLBackgroundSoundManager(momlContext);
		}
	}
	
	void onResUpdateComplete() {
		GatedLog.logDebug(logTag, "res update complete..");

		// Any exception from loading themes, the page or the sound is printed and swallowed, which
		// leaves the view without a page.
		try {
			loadThemes();
			loadPage(currentUrl);
			initBackgroundSound();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public boolean onBackKey(int keyCode, KeyEvent event)
	{
		// Consumes only a back key press that the history manager handled; key-up events and other
		// keys return false.
		return keyCode == KeyEvent.KEYCODE_BACK && 
			    event.getAction() == KeyEvent.ACTION_DOWN &&
			    momlContext.getActionHistoryManager().handleBackKey();
	}
	
	/**
	 * Called when the view is laid out: tracks the soft keyboard and schedules the pending page update.
	 */
	public void onLayoutChanged(boolean changed, int left, int top, int right, int bottom)
	{
		// A gap of more than 100 pixels between the root view's height and the visible frame is
		// taken to mean the soft keyboard is showing.
		final int visibleThreshold = 100;

		if(rootContainer != null)
		{
			Rect r = new Rect();
			view.getRootView().getWindowVisibleDisplayFrame(r);
			int heightDiff = view.getRootView().getHeight() - r.height();
			if (heightDiff > visibleThreshold) {
				momlContext.getUIManager().adjustForKeyboard();
			}
			else {
				momlContext.getUIManager().adjustContainerPosition();
			}
			
			// Before the page loads, or outside an orientation transition, a changed layout posts
			// PendingUpdateTask. During a transition on a loaded page it posts SizeChangedTask
			// instead, but only after the root's initial update.
			if (!urlLoaded || !layoutManager.isTransitioning())
			{
				if (!changed)
					return;

				// A zero delay makes the task run after the current layout pass, not inside it.
				new Handler().postDelayed(new PendingUpdateTask(this), 0);

				return;
			}

			if (!changed || !rootContainer.getIsInitialUpdated())
				return;

			new Handler().postDelayed(new SizeChangedTask(this).withArgs(view.getContext(), right, bottom), 0);
		}
	}

	public MOMLUIContainer getRootContainer()
	{
		return rootContainer;
	}
	
	public void onActivityStateChanged(boolean appInForeground) {
		// This can arrive before initialize has created the context, hence the early return.
		if(momlContext == null)
			return;
		
	
		if(!appInForeground)
		{
			// Going to the background saves variables and clears the image cache before the
			// activity flag and the sound object are updated.
			momlContext.objectManager.saveVariable.save();
			ImageWorker.clearCache();
		}
		
		momlContext.getActivityEventManager().setFlag(appInForeground);
		
		Object sound = momlContext.objectManager.findObject("sound");
		
		if(sound != null)
		{
			((MOMLSound)sound).onActivate(appInForeground);
		}
		
	}
	
	public void loadPage(String url) {
        urlLoaded = false;
        currentUrl = url;
        
        // While waiting, this only records the URL; onResUpdateComplete later calls loadPage again
        // with currentUrl.
        if (waitingForSize)
        	return;

		int width = view.getWidth();
		int height = view.getHeight();
		
		if (width == 0 || height == 0)
		{
			waitingForSize = true;
			return;
		}
		
		String layoutStr;
		
		// With forced software transitions, the root's orientation size is used instead of the
		// view's current size; for example, a 480x800 view gives "0,0,480,800".
		if (TransitionFlags.forceSoftware)
		{
			int[] size = getRootContainer().getOrientationSizeArray();
			layoutStr = String.format("0,0,%d,%d", size[0], size[1]);
		}
		else		
			layoutStr = String.format("0,0,%d,%d", width, height);		

		GatedLog.logDebug(logTag, ">>>" + currentUrl + " loadUrl layoutStr : " + layoutStr);

		rootContainer.setDefaultLayout(layoutStr);
		
		loadUrl(currentUrl);
	}
	
	public void loadUrl(String url)
	{
		if(isLicenseValid())
		{
			ScriptParser parser = new ScriptParser(momlContext, new CallContext(getRootContainer()), "root");

        	String absUrl = MOMLMisc.resolveUrl("embed:/", url);
        	
        	if (absUrl.startsWith("/"))
        		absUrl = "embed:" + absUrl;

        	// The parse result arrives at StartUrlCallback, which sets urlLoaded or records an
        	// error.
        	parser.resolveWithCallback("embed:/", "url:" + absUrl, new StartUrlCallback(this));

			parser.release();
		}
	}
	
	public void loadThemes() {
		ThemeManager mgr = momlContext.getThemeManager();
		String defaultThemeName = momlContext.getApplicationInfo().getThemeName();
		String defaultTheme = ThemeManager.getThemePath(defaultThemeName);

		// The bundled theme named in the app info is stored under "default"; a non-empty app theme
		// URL is stored under "root".
		StyleResolver theme = loadTheme(defaultTheme);
		
		if (theme != null)
			mgr.putStyle("default", theme);
		
		String themeUrl = momlContext.getApplicationInfo().getThemeUrl();
		
		if (themeUrl != null && !themeUrl.equals(""))
		{
			StyleResolver appTheme = loadTheme(themeUrl);
			
			if (appTheme != null)
				mgr.putStyle("root", appTheme);
		}
	}

	private StyleResolver loadTheme(String themeUrl) {
        CallContext ctx = new CallContext(rootContainer);
		ScriptParser parser = new ScriptParser(momlContext, ctx);
		// The theme path resolves against the application's relative path.
		ThemeStore themeDom = parser.parseObject(momlContext.getApplicationInfo().getRelativePath(), themeUrl);
		parser.release();
		
		// A new resolver is returned even if parseObject gave back null.
		return new StyleResolver(null, themeDom, momlContext);
	}

	public void initContainers() {
		rootContainer.loadContainers(rootContainer);
		rootContainer.initialUpdate();
		
		// The root's current visibility is passed in all three visibility slots.
		rootContainer.setPreVisibility(rootContainer, rootContainer.getVisibility(), rootContainer.getVisibility(), rootContainer.getVisibility());
	}

	/**
	 * Tears down in this order: root containers, image workers, functions, objects, then the
	 * background sound if it exists.
	 */
	public void destroy() {
		MOMLUIContainer rContainer = getRootContainer();
		
		if(rContainer != null)
			rContainer.initContainers(rContainer);
		
		ImageChannel.getInstance().stopWorkers();
		momlContext.funcManager.onDestroy();
		momlContext.objectManager.onDestroyObjects();
		if(backgroundSound != null)
			backgroundSound.destroyObject();
	}

	/**
	 * Resets theme styles and rebuilds the root before loading the app info. It then resolves the
	 * start URL against the app's relative path, maps it through the resource file manager and
	 * checks for updates.
	 */
	public void openUrl(String url) {
		ThemeManager themeManager = momlContext.getThemeManager();
		if (themeManager != null)
			themeManager.reset();
		
		createRootContainer();
		
		urlLoaded = false;
		pendingUrl = url;
		
		loadAppInfo();
		currentUrl = MOMLMisc.resolveUrl(momlContext.getApplicationInfo().getRelativePath()
										, momlContext.getApplicationInfo().getStartUrl());
		
		currentUrl = momlContext.getResFileManager().calculateResPath(currentUrl);
		
        GatedLog.logDebug(logTag, momlContext.getApplicationInfo().getDataPath());
		checkResUpdate();
		
	}

	
	/**
	 * Returns the first handler whose key either equals the element name or contains '*' and
	 * matches as a regex with each '*' turned into ".*"; for example, "MY*" matches "MYBUTTON".
	 * HashMap iteration order is not fixed, so overlapping patterns can match in any order.
	 */
	public MOMLUIObjectHandler findUIHandler(String elementName) {
        Iterator it = uiHandlers.entrySet().iterator();
        
        while (it.hasNext()) {
        	Map.Entry pairs = (Map.Entry)it.next();
        	
        	// keys may contain '*' as a wildcard
        	if (((String) pairs.getKey()).equals(elementName) ||
        		(((String) pairs.getKey()).indexOf('*') >= 0 && 
        		 elementName.matches(((String) pairs.getKey()).replace("*", ".*"))))
        		return (MOMLUIObjectHandler)pairs.getValue();
        }
        
        return null;
	}
}
