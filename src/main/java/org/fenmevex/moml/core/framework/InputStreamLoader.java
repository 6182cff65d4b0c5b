/*
 * Opens a resource on a background thread and hands the stream to a listener on the thread of the
 * given Handler. start shows the "parser.requestUrl" progress screen and raises the busy counter
 * when there is a listener. run opens the resource, posts an InputStreamDelivery that lowers the
 * counter and hides the delivery screen, and then hides the request screen. A failed open is
 * printed and delivered as null.
 */
package org.fenmevex.moml.core.framework;

import android.os.Handler;

import java.io.InputStream;

import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.InputStreamListener;
import org.fenmevex.moml.framework.pub.core.MOMLContext;

public class InputStreamLoader extends Thread {
    MOMLContext context;
    InputStreamListener listener;
    CallContext callContext;

    String resourcePath;
    String streamId;
    private Handler handler;

	public InputStreamLoader(MOMLContext momlContext, CallContext cctx, String resourcePath, String streamId, InputStreamListener listener, Handler handler) {
        setName("inputStream");
        this.context = momlContext;
        this.resourcePath = resourcePath;
		this.listener = listener;
        this.streamId = streamId;
        this.callContext = cctx;
        this.handler = handler;
    }

    private void deliver(InputStream is) {
        if(listener == null) return;
        // Shown before posting, so the delivery screen is already up when the request screen is
        // hidden at the end of run.
        context.getApplicationInfo().showProgressLockScreen("parser.sendInputStream");

        this.handler.post(new InputStreamDelivery(this, is));
    }

    public void run() {
        InputStream is = null;
        try {
            is = context.getResFileManager().getResource(resourcePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        deliver(is);
        context.getApplicationInfo().hideProgressLockScreen("parser.requestUrl");
    }


    @Override
    public synchronized void start() {
        context.getApplicationInfo().showProgressLockScreen("parser.requestUrl");
        // Raised only when there is a listener, matching deliver, which posts the lowering
        // delivery only in that case.
        if(listener !=null) context.getBusyCounter().incrementBusy();
        super.start();
    }
}
