package org.fenmevex.moml.webkit.pub.core;

import org.fenmevex.moml.core.framework.AsyncReturnRunnable;
import org.fenmevex.moml.framework.pub.core.ScriptObject;

public class AgateObject$AsyncReturnValue extends AgateObject$ReturnValue {
    final AgateObject owner;
    AgateObject$ReturnValue previousValue;
    public ScriptObject scriptObject;

    public AgateObject$AsyncReturnValue(final AgateObject agateObject, final ScriptObject scriptObject, final AgateObject$ReturnValue previousValue) {
        super();
        this.owner = agateObject;
        this.scriptObject = scriptObject;
        this.previousValue = previousValue;
    }

    @Override
    public void setValue(final String value) {
        super.setValue(value);
        this.scriptObject.getMomlContext().mainUIHandler.post(new AsyncReturnRunnable(this, value));
        this.owner.setReturnValue(this.previousValue);
    }
}
