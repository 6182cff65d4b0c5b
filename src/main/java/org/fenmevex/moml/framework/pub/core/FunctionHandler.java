package org.fenmevex.moml.framework.pub.core;

/**
 * An object that takes script calls itself: callObjectFunction is tried before any method lookup
 * and returns false when it does not know the function.
 */
public interface FunctionHandler {
	/**
	 * The result the handler hands back to the script.
	 */
	public static class Return {
		public String value;
	}

	public boolean callObjectFunction(String funcName, Return returnValue, Object[] params);
}
