package org.fenmevex.moml.core.framework;

class NoOpRunnable implements Runnable {
    final ContactsHelper helper;

    NoOpRunnable(ContactsHelper helper) {
        this.helper = helper;
    }

    /**
     * Does nothing and never uses helper.
     */
    @Override
    public void run() {
    }
}
