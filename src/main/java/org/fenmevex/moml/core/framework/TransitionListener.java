/*
 * Callback that both cleanup tasks call once a transition's animation has ended.
 */
package org.fenmevex.moml.core.framework;

public interface TransitionListener {
    public void onEnd();
}
