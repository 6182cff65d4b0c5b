package org.fenmevex.moml.webkit.pub.core;

/**
 * Value handed back from the page through AgateObject.returnJavaScriptValue. The sync and async
 * forms wait for it or pass it on to a script callback.
 */
public class AgateObject$ReturnValue {
    private String value;

    public AgateObject$ReturnValue() {
    }

    public void setValue(final String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }
}
