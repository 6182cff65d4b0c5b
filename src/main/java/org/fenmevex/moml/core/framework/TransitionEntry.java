/*
 * Pairs a view with its key in TransitionManager's pending list; unregister matches the view by
 * identity and removeByKey matches the key.
 */
package org.fenmevex.moml.core.framework;

import android.view.View;

class TransitionEntry {
    public TransitionKey key;
    public View view;
    
    public TransitionEntry(TransitionKey k, View v) {
        key = k;
        view = v;
    }    
}
