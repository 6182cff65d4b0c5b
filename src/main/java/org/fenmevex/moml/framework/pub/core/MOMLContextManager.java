/*
 * Keeps one process-wide registry of MOML contexts keyed by string, plus a map from each context
 * to the Activity registered for it, and a list of contexts marked destroyed. A view is tied to
 * its context only through that context's getMomlView. So registerActivity, getActivity and
 * unregisterActivity all find the context by scanning the name map first. A view whose context was
 * never put, or has been removed, can have no Activity registered or found here.
 */
package org.fenmevex.moml.framework.pub.core;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MOMLContextManager {
	private static MOMLContextManager _this = null;

	private HashMap contextsByName = new HashMap();

	private HashMap activitiesByContext = new HashMap();

	private ArrayList destroyedContexts = new ArrayList();

	/**
	 * Creates the single instance lazily on the first call; the constructor is private, so this is
	 * the only way to get one.
	 */
	public static MOMLContextManager getInstance() {
		if (_this == null)
			_this = new MOMLContextManager();
		return _this;
	}

	private MOMLContextManager() {
	}

	/**
	 * Empties only the name map; registered activities and the destroyed list keep their entries.
	 */
	public void clearMomlContext() {
		contextsByName.clear();
	}

	/**
	 * Linear scan comparing views by identity; returns the first match in the map's iteration
	 * order, or null if no context holds this view.
	 */
	public MOMLContext findMomlContext(MOMLView momlView) {
		MOMLContext context = null;

		Iterator i = contextsByName.values().iterator();
		while (i.hasNext()) {
			context = (MOMLContext) i.next();
			if (context.getMomlView() == momlView)
				return context;
		}
		return null;
	}

	public Activity getActivity(MOMLView mv) {
		MOMLContext context = getInstance().findMomlContext(mv);
		Activity activity = null;
		if (context != null)
			activity = (Activity) activitiesByContext.get(context);

		// The view's own Context wins when it is an Activity, so the registered Activity is
		// returned only for views built on some other Context.
		Context ctx = mv.getContext();
		if (ctx instanceof Activity)
			return (Activity) ctx;
		return activity;
	}

	public MOMLContext getMomlContext(String subkey) {
		return (MOMLContext) contextsByName.get(subkey);
	}

	public ArrayList getMomlContextList() {
		ArrayList list = new ArrayList();

		Iterator i = contextsByName.entrySet().iterator();
		while (i.hasNext()) {
			Map.Entry entry = (Map.Entry) i.next();
			list.add(entry.getValue());
		}
		return list;
	}

	public int getSize() {
		return contextsByName.size();
	}

	/**
	 * Membership is tested by equals, and nothing shown here takes a context off this list once
	 * added.
	 */
	public boolean isDestroyedContext(MOMLContext context) {
		if (destroyedContexts.indexOf(context) >= 0)
			return true;
		return false;
	}

	public void putMomlContext(String subkey, MOMLContext context) {
		contextsByName.put(subkey, context);
	}

	public void registerActivity(MOMLView mv, Activity activity) {
		MOMLContext context = getInstance().findMomlContext(mv);
		if (context != null)
			activitiesByContext.put(context, activity);
	}

	public MOMLContext removeMomlContext(String subkey) {
		return (MOMLContext) contextsByName.remove(subkey);
	}

	public void setDestroyedContext(MOMLContext context) {
		destroyedContexts.add(context);
	}

	public void unregisterActivity(MOMLView mv) {
		if (mv != null) {
			MOMLContext context = getInstance().findMomlContext(mv);
			if (context != null)
				activitiesByContext.remove(context);
		}
	}
}
