package org.fenmevex.moml.core.framework;

class LoopQuitException2 extends RuntimeException {
    private static final long serialVersionUID = 1L;
    final SyncWaiter waiter;

    LoopQuitException2(SyncWaiter waiter) {
        this.waiter = waiter;
    }
}
