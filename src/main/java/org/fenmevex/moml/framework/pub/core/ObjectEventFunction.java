package org.fenmevex.moml.framework.pub.core;

/**
 * A script function listening to an object event, with the context it was added from.
 */
public class ObjectEventFunction {
	private String funcName;
	private CallContext callContext;

	public ObjectEventFunction(String funcName) {
		this.funcName = funcName;
	}

	public String getFuncName() {
		return funcName;
	}

	public CallContext getCallContext() {
		return callContext;
	}

	public void setCallContext(CallContext callContext) {
		this.callContext = callContext;
	}
}
