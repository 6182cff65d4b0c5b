/*
 * Keeps one EventFunctionRegistry per caller handle in a map and sends each listener call to the
 * registry for that handle. addEventListener creates the registry the first time a handle is seen.
 * The query methods return false or null for a handle that has never been added, and removal does
 * nothing in that case.
 */
package org.fenmevex.moml.framework.pub.core;

import java.util.ArrayList;
import java.util.HashMap;

import org.fenmevex.moml.core.framework.EventFunctionRegistry;

public class ObjectInterfaceEventManager {
	private MOMLContext momlContext;
	/**
	 * Raw map from callerHandle strings to EventFunctionRegistry values; once created, an entry is
	 * never removed here.
	 */
	private HashMap listenerSets = new HashMap();
	public ObjectInterfaceEventManager(MOMLContext momlContext) {
		this.momlContext = momlContext;
	}
	public void addEventListener(CallContext caller, String callerHandle, String eventType, String funcName) {
		EventFunctionRegistry listeners = (EventFunctionRegistry)listenerSets.get(callerHandle);
		if(listeners == null) {
			listeners = new EventFunctionRegistry();
			listenerSets.put(callerHandle, listeners);
		}
		listeners.addFunction(caller, eventType, funcName);
	}

	public boolean existsObjectEventFunction(String callerHandle, String eventType, ObjectEventFunction func) {
		EventFunctionRegistry listeners = (EventFunctionRegistry)listenerSets.get(callerHandle);
		if(listeners != null) {
			return listeners.containsFunction(eventType, func);
		}
		return false;
	}
	
	/**
	 * An unknown handle gives null rather than an empty list, so callers must check for null;
	 * otherwise the registry's getFunctions result is returned as-is.
	 */
	public ArrayList getCloneFuncNames(String callerHandle, String eventType) {
		EventFunctionRegistry listeners = (EventFunctionRegistry)listenerSets.get(callerHandle);
		if(listeners != null) {
			return listeners.getFunctions(eventType);
		}
		return null;
	}

	public boolean listenerExists(String callerHandle, String eventType) {
		EventFunctionRegistry listeners = (EventFunctionRegistry)listenerSets.get(callerHandle);
		return listeners != null && listeners.hasFunctions(eventType);
	}
	
	public void removeEventListener(CallContext caller, String callerHandle, String eventType, String funcName) {
		EventFunctionRegistry listeners = (EventFunctionRegistry)listenerSets.get(callerHandle);
		if(listeners != null) {
			listeners.removeFunction(caller, eventType, funcName);
		}
	}
}
