/*
 * Posted by SyncWaiter.quitNestedLoop; the exception unwinds Looper.loop inside runNestedLoop.
 */
package org.fenmevex.moml.core.framework;

class LoopQuitRunnable implements Runnable {
    final SyncWaiter waiter;

    LoopQuitRunnable(SyncWaiter waiter) {
        this.waiter = waiter;
    }

    public void run() {
        throw new SyncWaiterQuitException(waiter);
    }
}
