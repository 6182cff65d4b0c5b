/*
 * An Android FrameLayout that hosts the MOML runtime and forwards its public calls to a
 * MOMLViewManager built in init. init does nothing inside a layout editor. Otherwise it creates
 * and initializes the manager, then reads the applicationInfo and startUrl XML attributes to load
 * an application or a start page. The configuration, layout and detach overrides check the manager
 * for null, but the other public methods do not. Those methods therefore need init to have created
 * the manager.
 */
package org.fenmevex.moml.framework.pub.core;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import java.util.HashMap;

import org.fenmevex.moml.core.framework.MOMLViewManager;
import org.fenmevex.moml.core.framework.ThemeManager;
import org.fenmevex.moml.framework.pub.object.MOMLApplication;
import org.fenmevex.moml.framework.pub.object.MOMLRes;
import org.fenmevex.moml.framework.pub.ui.MOMLUIContainer;
import org.fenmevex.moml.framework.util.MOMLMisc;

public class MOMLView extends FrameLayout {
	/**
	 * Stays null in edit mode, or if the MOMLViewManager constructor throws.
	 */
	private MOMLViewManager viewManager;

	public MOMLView(Context context) {
		super(context);
		init(context, null);
	}

	public MOMLView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public MOMLView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}
	
	private void init(Context context, AttributeSet attrs) {
		if (!isInEditMode()) {
			try {
				viewManager = new MOMLViewManager(this);
				viewManager.initialize(context);
			} catch (Exception e) {
				e.printStackTrace();
			}
			String applicationUrl = null;
			String startUrl = null;
			if(attrs != null) {
				// Attributes are matched by name, so a repeated name keeps its last value.
				for(int i = 0, len = attrs.getAttributeCount(); i < len; i++) {
					String name = attrs.getAttributeName(i);
					if(name.equals("applicationInfo")) {
						applicationUrl = attrs.getAttributeValue(i);
					} else if(name.equals("startUrl")) {
						startUrl = attrs.getAttributeValue(i);
					}
				}
			}
			// applicationInfo wins whenever both attributes are non-empty; startUrl is used only
			// when no application URL is given.
			if(MOMLMisc.isNotEmpty(applicationUrl)) {
				loadApplication(applicationUrl);
			} else if(MOMLMisc.isNotEmpty(startUrl)) {
				loadUrl(startUrl);
			}
		}
	}
	
	public void addMOMLResMap(HashMap map) {
		viewManager.addResMap(map);
	}
	
	public void addUIObjectHandler(String className, MOMLUIObjectHandler handler) {
		viewManager.addUIHandler(className, handler);
	}
	
	public String checkLicense(String newLicenceASCII, int checkSum) {
		return viewManager.validate(newLicenceASCII, checkSum);
	}
	
	public MOMLObject findBaseObject(String path) {
		return viewManager.findObject(path);
	}
	
	public MOMLUIObject findUIObject(String path) {
		return viewManager.findWindow(path);
	}
	
	public MOMLApplication getMOMLApplicationInfo() {
		return viewManager.getApplicationInfo();
	}
	
	public MOMLRes getMOMLRes() {
		return viewManager.getRes();
	}
	
	public MOMLUIObject getRoot() {
		return viewManager.getUIObject();
	}
	
	public MOMLUIContainer getRootContainer() {
		return viewManager.getRootContainer();
	}
	
	public ThemeManager getTheme() {
		return viewManager.getThemeManager();
	}
	
	public void loadApplication(String url) {
		// Any exception from openUrl, including a null manager, is printed rather than thrown to
		// the caller.
		try {
			viewManager.openUrl(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void loadTheme(String themeUrl) {
		// Stores the URL on the current application info and then reloads the themes, so
		// application info must already be set.
		viewManager.getApplicationInfo().setThemeUrl(themeUrl);
		viewManager.loadThemes();
	}
	
	public void loadUrl(String url) {
		viewManager.loadPage(url);
	}
	
	public void onActivate(boolean activate) {
		viewManager.onActivityStateChanged(activate);
	}
	
	@Override
	protected void onConfigurationChanged (Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(viewManager != null) {
			viewManager.onConfigurationChanged(newConfig);
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// The manager is torn down before the superclass finishes detaching.
		if(viewManager != null) {
			viewManager.destroy();
		}
		super.onDetachedFromWindow();
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// The superclass lays out the children first, and only then is the manager told the new
		// bounds.
		super.onLayout(changed, left, top, right, bottom);
		if(viewManager != null) {
			viewManager.onLayoutChanged(changed, left, top, right, bottom);
		}
	}
	
	public boolean registerObjectComponent(String callerId, String uiControlId, String handlerName, Object parameters) {
		return viewManager.invokeComponentAction(callerId, uiControlId, handlerName, parameters);
	}
	
	public boolean registerUIComponent(String callerId, String uiControlId, String eventName, Object parameters) {
		return viewManager.invokeComponent(callerId, uiControlId, eventName, parameters);
	}
	
	/**
	 * Every key code is passed on, and whatever the manager returns is what the view reports.
	 */
	public boolean relayKeyEvent(int keyCode, KeyEvent event) {
		return viewManager.onBackKey(keyCode, event);
	}
	
	public void setMOMLApplicationInfo(MOMLApplication applicationInfo) {
		viewManager.setApplicationInfo(applicationInfo);
	}
	
	public void setTheme(ThemeManager theme) {
		viewManager.setThemeManager(theme);
	}
	
	/**
	 * Returns what hasComponentEvent reports for callerId.
	 */
	public boolean unregisterObjectComponent(String callerId) {
		return viewManager.hasComponentEvent(callerId);
	}
	
	public boolean unregisterUIComponent(String callerId) {
		return viewManager.hasComponent(callerId);
	}
	
	/**
	 * Passes the leave-hint state on as the background-sound pause flag.
	 */
	public void userLeaveHint(boolean isPaused) {
		viewManager.setBackgroundSoundPaused(isPaused);
	}
}
