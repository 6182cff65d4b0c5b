/*
 * Wraps the object that removeByKey compares with equals; onView is an empty hook that unregister
 * calls when the entry's view goes away.
 */
package org.fenmevex.moml.core.framework;

import android.view.View;

public class TransitionKey {
    private Object key;
    public TransitionKey(Object k) {
        key = k;
    }
    public Object getKey() {
        return key;
    }
    public void onView(View v) {
    }
    
}
