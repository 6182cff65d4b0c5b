package org.fenmevex.moml.core.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class WorkerThread extends Thread {
    final ResourceManager2 manager;

    private int mode;
    private Handler handler;
    private ArrayList resourcePaths;

    public WorkerThread(ResourceManager2 manager, int paramInt)
    {
        this.manager = manager;
        this.mode = paramInt;
    }

    public WorkerThread(ResourceManager2 manager, int paramInt, Handler paramHandler, ArrayList paramArrayList)
    {
        this.manager = manager;
        this.mode = paramInt;
        this.handler = paramHandler;
        this.resourcePaths = new ArrayList<String>();
        this.resourcePaths = paramArrayList;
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

        Looper.loop();
    }
}
