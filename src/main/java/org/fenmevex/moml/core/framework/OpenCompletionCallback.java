/*
 * Reports the result of opening a container as an onOpen event carrying success or fail, the
 * callback name and the caller type. When the caller type is caller, ignoring case, the calling
 * control fires the event. Otherwise the container fires it itself, with empty strings in the
 * extra argument slots.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.ui.MOMLUIContainer;

public class OpenCompletionCallback implements CompletionCallback
{
	final MOMLUIContainer container;
	private final CallContext context;
	private final String callbackName;
	
	public OpenCompletionCallback(MOMLUIContainer container, CallContext context, String callbackName)
	{
		this.container = container;
		this.context = context;
		this.callbackName = callbackName;
	}
	
	@Override
	public void onResult(boolean isSuccess)
	{
		if (container.callerType.equalsIgnoreCase("caller"))
		{
			if (!isSuccess)
			{
				context.getCaller().fireEvent("onOpen", "fail", callbackName, container.callerType);
			}
			else
			{
				context.getCaller().fireEvent("onOpen", "success", callbackName, container.callerType);
			}
		}
		else
		{
			if (!isSuccess)
			{
				container.fireEvent("onOpen", "", "fail", "", callbackName, "", container.callerType);
			}
			else
			{
				container.fireEvent("onOpen", "", "success", "", callbackName, "", container.callerType);
			}
		}
	}
}
