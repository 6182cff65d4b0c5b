/*
 * Runs on the loader's handler thread to give the opened stream, which may be null, to the
 * listener. It then lowers the busy count and hides the progress screen that the loader raised for
 * this delivery.
 */
package org.fenmevex.moml.core.framework;

import java.io.InputStream;

class InputStreamDelivery implements Runnable{
    private final InputStream is;
    final InputStreamLoader loader;

    InputStreamDelivery(InputStreamLoader loader, InputStream is) {
        this.loader = loader;
        this.is = is;
    }

    @Override
    public void run() {
        loader.listener.onInputStream(loader.callContext, loader.resourcePath, loader.streamId, is);
        loader.context.getBusyCounter().decrementBusy();
        loader.context.getApplicationInfo().hideProgressLockScreen("parser.sendInputStream");
    }
}
