/*
 * Wraps an arbitrary object in an ObjectBridge and forwards function calls, attribute and property
 * access, and child lookups to it.
 */
package org.fenmevex.moml.framework.pub.core;

import org.fenmevex.moml.core.framework.ObjectBridge;

public class MOMLObject {
	public ObjectBridge internal;

	/**
	 * internal is always null here, so a bridge is created. createBridge is called during
	 * construction, and a subclass may override it to supply its own bridge.
	 */
	public MOMLObject(MOMLContext context, Object inst) {
		if (internal == null)
			internal = createBridge(context, inst);
	}

	protected ObjectBridge createBridge(MOMLContext context, Object inst) {
		return new ObjectBridge(context, inst);
	}

	public Object functionCall(String name, Object... args) {
		return internal.callObjectFunction(name, args);
	}

	public String getAttribute(String attrName) {
		return internal.getStringAttr(attrName);
	}

	public MOMLObject getObject(String name, int index) {
		return internal.getObject(name, index);
	}

	public Object getProperty(String attrName) {
		return internal.getAttr(attrName);
	}

	public double getPropertyFloat(String attrName) {
		return internal.getNumberAttr(attrName);
	}

	public void setAttribute(String attrName, String value) {
		internal.setStringAttr(attrName, value);
	}

	public void setProperty(String name, Object value) {
		internal.setAttr(name, value);
	}

	public void setPropertyFloat(String name, double value) {
		internal.setDoubleAttr(name, value);
	}
}
