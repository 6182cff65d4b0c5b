package org.fenmevex.moml.core.framework;

import java.lang.reflect.Method;

import org.fenmevex.moml.framework.pub.object.device.MOMLGpsDevice;

/**
 * Calls externally set start and stop Methods on the target object by reflection, with no
 * arguments. Any exception thrown during the call is caught and ignored.
 */
public class ReflectiveCallback {
	
	final MOMLGpsDevice device;
	/**
	 * @param device
	 */
	public ReflectiveCallback(final MOMLGpsDevice device) {
		super();
		this.device = device;
	}

	public void  invokeStart() {
		try {
			startMethod.invoke(target, null);
		}
		catch(Exception e) {
			
		}
	}

	public void invokeStop() {
		try {
			stopMethod.invoke(target, null);
		}
		catch(Exception e) {
			
		}
	}
	public Class targetClass;
	public Object  target;
	public Method startMethod;
	public Method stopMethod;
}
