/*
 * Blocks the calling thread until quit() is called. Off the main thread it waits on the handler's
 * monitor until quitRequested is set. On the main thread it runs a nested Looper.loop() that ends
 * when a posted runnable throws ModalLooperEndException. Construct it on the thread that will call
 * loopWait.
 */
package com.quarotra.qrcodecomponent;

import android.os.Handler;
import android.os.Looper;

public class ModalLooper
{
	private boolean useThreadWait;
	private Handler handler;
	private boolean quitRequested;
	
	public ModalLooper()
	{
		useThreadWait = (Looper.getMainLooper().getThread() != Thread.currentThread());
		handler = new Handler();
	}
	
	public void loopWait()
	{
		if(useThreadWait)
		{
			synchronized (handler)
			{
				try
				{
					while (!quitRequested)
						handler.wait();
					// Reset so the same instance can wait again.
					quitRequested = false;
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}				
			}
		}
		else
		{
			try
			{
				Looper.loop();
			}
			catch(ModalLooperEndException e)
			{
				// thrown by quit() to leave the nested loop
			}
		}
	}
	
	public void quit()
	{
		if(useThreadWait)
		{
			synchronized (handler)
			{
				quitRequested = true;
				handler.notify();					
			}
		}
		else
		{
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					throw new ModalLooperEndException();
				}
			});
		}
	}
	
	class ModalLooperEndException extends RuntimeException 
	{
		
	}
}
