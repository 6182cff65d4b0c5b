package org.fenmevex.moml.webkit.pub.core;

import org.fenmevex.moml.core.framework.SyncWaiter;

public class AgateObject$SyncReturnValue extends AgateObject$ReturnValue {
    final AgateObject owner;
    SyncWaiter looper;
    public boolean isValid;
    public boolean isLoop;
    public boolean isWait;

    public AgateObject$SyncReturnValue(final AgateObject owner) {
        super();
        this.looper = new SyncWaiter(this);
        this.owner = owner;
    }

    public void loop() {
        this.isLoop = true;
        try {
            this.looper.runNestedLoop();
        }
        catch (Exception ex) {
        }
    }

    @Override
    public void setValue(final String value) {
        super.setValue(value);
        this.isValid = true;
        if (this.isWait) {
            try {
                synchronized (this) {
                    this.notify();
                }
            }
            catch (IllegalMonitorStateException ex) {}
        }
        if (this.isLoop) {
            this.looper.quitNestedLoop();
        }
    }
}
