/*
 * Receives whether an asynchronous load succeeded; UIStreamListener passes false when no stream
 * arrives.
 */
package org.fenmevex.moml.core.framework;

public interface CompletionCallback
{
    void onResult(final boolean success);
}
