/*
 * Tracks a busy counter and holds delayed jobs until they may run. postDelayedJob stores each job
 * with its delay and schedules a check on the handler. incrementBusy and decrementBusy move the
 * shared counter, and reaching zero schedules a dispatch. flushExpiredJobs moves due jobs, or all
 * of them while the count is zero, from the pending list onto the handler.
 */
package org.fenmevex.moml.core.framework;

import android.os.Handler;

import java.util.ArrayList;

public class BusyJobQueue
{

	private int busyCount;
    /**
     * Holds DelayedTask entries, which are removed only by flushExpiredJobs.
     */
    private ArrayList pendingJobs = new ArrayList();
    private Handler handler;

    public BusyJobQueue()
    {
        // new Handler() binds to the calling thread's Looper, so every job and check posted here
        // runs on the thread that built the queue.
        this.handler = new Handler();
    }

    public void incrementBusy()
    {
        busyCount++;
        GatedLog.logDebug("busy", (new StringBuilder("increment() ")).append(busyCount).toString());
    }

    public void postDelayedJob(Runnable runnable, int delay)
    {
        pendingJobs.add(new DelayedTask(this, runnable, delay));
        handler.postDelayed(new DelayedRunnable(this), delay);
        // When nothing is busy, an immediate kick job is posted as well as the delayed check.
        if (getBusyCount() == 0)
            handler.postDelayed(new QueueKickJob(this), 0L);
    }

    public void decrementBusy()
    {
        // The counter never drops below zero. A decrement at zero still logs and still schedules a
        // dispatch.
        if (busyCount > 0)
            busyCount--;
        GatedLog.logDebug("busy", (new StringBuilder("decrement() ")).append(busyCount).toString());
        if (busyCount == 0)
        {
            GatedLog.logDebug("busy", "runIdleJobList();");
            handler.postDelayed(new DispatchRunnable(this), 0L);
           
        }
    }

    public int getBusyCount()
    {
        return busyCount;
    }

    public void flushExpiredJobs()
    {
        long now = System.currentTimeMillis();
        int i = 0;
        while (i < pendingJobs.size())
        {
            DelayedTask delayed = (DelayedTask)pendingJobs.get(i);
            // Example: a job stored with delay 500 whose timestamp is T stays pending while
            // busyCount is 2 until now reaches T + 500. With busyCount 0 it is posted at once.
            if (busyCount == 0 || delayed.timestamp + delayed.delay <= now)
            {
                pendingJobs.remove(i);
                handler.postDelayed(delayed.task, 0L);
                // Stepping back after remove keeps i on the element that shifted into slot i. For
                // example, with two due jobs, both are posted and none is skipped.
                i--;
            }
            i++;
        }
    }

    
}
