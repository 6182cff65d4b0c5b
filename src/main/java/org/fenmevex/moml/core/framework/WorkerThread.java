/*
 * Runs one resource-manager task on its own thread, chosen by mode: 2 fetches the given resource
 * paths, 0 installs the application and 1 starts it.
 */
package org.fenmevex.moml.core.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class WorkerThread extends Thread {
    final BaseResourceManager manager;

    private int mode;
    private Handler handler;
    private ArrayList resourcePaths;

    public WorkerThread(BaseResourceManager manager, int mode)
    {
        this.manager = manager;
        this.mode = mode;
    }

    public WorkerThread(BaseResourceManager manager, int mode, Handler handler, ArrayList resourcePaths)
    {
        this.manager = manager;
        this.mode = mode;
        this.handler = handler;
        this.resourcePaths = new ArrayList<String>();
        this.resourcePaths = resourcePaths;
    }

    public void run()
    {
        switch (this.mode)
        {
        case 2:
            Looper.prepare();
            manager.getResources(this.handler, this.resourcePaths);
            break;
        case 0:
            Looper.prepare();
            manager.installApplication();
            break;
        case 1:
            Looper.prepare();
            manager.startApplication();
            break;
        default:
            return;
        }

        // Looper.prepare runs before each task, so Handlers created during the task bind to this
        // thread; loop then keeps the thread handling their messages until the looper quits. An
        // unknown mode returns without a looper.
        Looper.loop();
    }
}
