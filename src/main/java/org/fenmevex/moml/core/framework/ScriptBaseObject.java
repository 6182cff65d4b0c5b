/*
 * Base for script-visible objects: it holds the MOML context, an optional name and an EventObject
 * to which listener and dispatch calls are forwarded. getObjectApiInfo registers addEventListener,
 * removeEventListener and fireEvent, the last mapped to momlFireEvent, which converts its
 * arguments and goes through dispatchEvent.
 */
package org.fenmevex.moml.core.framework;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;

import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.EventObject;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.MOMLObject;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;

public class ScriptBaseObject {

	/**
	 * Static, so one instance serves every object; it is built on the first getObjectApiInfo call.
	 */
	public static ObjectApiInfo objApiInfo;
	private MOMLContext context = null;
	public MOMLObject momlObject = null;
	private String name = null;
	protected EventObject eventObject = null;


	public ScriptBaseObject(MOMLContext momlContext) {
		this.context = momlContext;

		// name is still null here, so the EventObject is named by getDefaultName, and a subclass
		// override runs before the subclass's own fields are set; setName renames it later.
		eventObject = new EventObject(momlContext, getName());

	}

	public String getDefaultName() {
		return "unknown";
	}

	public void onDestroyObject() {

	}

	public Context getWindowContext() {

		return context.getMomlView().getContext();
	}

	public final String getName() {
		if (name != null) {
			return name;
		}
		// Falls back to getDefaultName, "unknown" unless overridden, while no name is set.
		return getDefaultName();
	}

	public void setName(String name) {
		this.name = name;
		eventObject.setName(getName());
	}

	public MOMLContext getMomlContext() {
		return this.context;
	}




	public static ObjectApiInfo getObjectApiInfo() {
		if(objApiInfo == null) {
			objApiInfo = ObjectApiInfo.createObjectApiInfo("baseObject", "1.0.0", "1.0.0", "", ScriptBaseObject.class.getSuperclass());
			objApiInfo.registerMethod("addEventListener", null, true, 2, "1.0.7", "1.0.7", "");
			objApiInfo.registerMethod("removeEventListener", null, true, 2, "1.0.7", "1.0.7", "");
			objApiInfo.registerMethod("fireEvent", "momlFireEvent", -1, "1.1.7", "1.1.7", "");
		}
		return objApiInfo;
	}

	
	/**
	 * args[0] is the event name and the rest become strings: ("tap", 3, "x") dispatches tap with
	 * ["3", "x"]. No args returns null without dispatching; otherwise "" is returned whatever
	 * dispatchEvent reports.
	 */
	public String momlFireEvent(Object...args) {
		if(args.length == 0) return null;
		String[] eventArgs = new String[args.length -1];
		for (int i=1; i < args.length; i++) {
			eventArgs[i-1] = args[i].toString();
		}
		dispatchEvent(args[0].toString(), new ArrayList<String>(Arrays.asList(eventArgs)));
		return "";
	}



	public void addEventListener(CallContext callContext, String eventName, String expression) {
		MOMLUIFrameLayout caller = callContext.getCaller();
		// Only calls whose caller is a BaseControlLayout register anything; other callers are
		// ignored.
		if(!(caller instanceof BaseControlLayout)) {
			return;
		}
		String isWebviewOverlay = ((BaseControlLayout)caller).getAttrValue("isWebViewOverlay");
		// An isWebViewOverlay attribute of exactly "true" sends the listener to the web view side
		// under this object's name instead of the EventObject.
		if(isWebviewOverlay != null && isWebviewOverlay.equals("true")) {
			this.getMomlContext().addEventListenerToWebKit(this.getName(), eventName, expression);
			return;
		}
		eventObject.addEventListener(callContext, eventName, expression);
	}



	public boolean dispatchEvent(String eventName, ArrayList<String> specialParams) {
		return eventObject.dispatchEvent(eventName, specialParams);
	}

	public void removeEventListener(CallContext callContext, String eventName, String expression) {
		eventObject.removeEventListener(callContext, eventName, expression);
	}


}
