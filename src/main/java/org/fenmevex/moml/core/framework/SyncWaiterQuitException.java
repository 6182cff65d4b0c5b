/*
 * Unchecked exception carrying the SyncWaiter given to its constructor, readable within this
 * package.
 */
package org.fenmevex.moml.core.framework;

class SyncWaiterQuitException extends RuntimeException {
    private static final long serialVersionUID = 1L;
    final SyncWaiter waiter;

    SyncWaiterQuitException(SyncWaiter waiter) {
        this.waiter = waiter;
    }
}
