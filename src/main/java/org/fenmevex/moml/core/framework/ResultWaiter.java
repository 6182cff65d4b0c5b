/*
 * Runnable that puts a ResultProvider's result into slot 0 of a shared array and then wakes one
 * thread waiting on the given lock. setTaskAndLock must be called before run.
 */
package org.fenmevex.moml.core.framework;

public class ResultWaiter implements Runnable
{
    ResultProvider task;
    Object lock;
    private final Object[] result;

    public ResultWaiter(Object[] result)
    {
        this.result = result;
    }

    public Runnable setTaskAndLock(ResultProvider task, Object lock)
    {
        this.task = task;
        this.lock = lock;
        return this;
    }

    @Override
    public void run()
    {
        // The result is written before the lock is taken and notified, so a woken waiter finds
        // slot 0 already filled.
        result[0] = task.provideResult();
        synchronized(lock)
        {
            lock.notify();
        }
    }
}
