/*
 * Attaches a CallContext to a MOMLElement and passes it down the element tree.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.core.MOMLElement;
import org.fenmevex.moml.framework.pub.core.CallContext;

public class ContextElement extends MOMLElement {
	
    private CallContext callContext;

    public CallContext getCallContext() {
		return callContext;
	}
	/**
	 * Stores the context, then recurses into direct children that are ContextElements; other
	 * children, and anything under them, are not reached.
	 */
	public void setCallContext(CallContext callContext) {

		this.callContext = callContext;
		int size = this.getItemSize();
		
		for (int i = 0; i < size; i++) {
			MOMLElement item = this.getItem(i);
			if (item instanceof ContextElement)
				((ContextElement)item).setCallContext(callContext);
		}
	}
}
