package com.jalnovex.contact.client.component;

import android.os.Handler;
import android.os.Looper;

public class ModalLooper {
  // Off the main thread the caller blocks on the handler's monitor;
  // on the main thread a nested message loop runs until quit() is called.
  private boolean useThreadWait;
  private Handler handler;
  private boolean quitRequested;

  public ModalLooper() {
    // Fixed at construction, so loopWait and quit follow the thread that created the object. new
    // Handler() needs a Looper on that thread, or it throws.
    useThreadWait = Looper.getMainLooper().getThread() != Thread.currentThread();
    handler = new Handler();
  }

  public void loopWait() {
    if(useThreadWait) {
      synchronized (handler) {
        try {
          while (!quitRequested) {
            handler.wait();
          }
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
        quitRequested = false;
      }
    } else {
      try {
        // Returns only when the loop ends after quit(). Control then continues in the caller that
        // started the modal wait.
        Looper.loop();
      } catch(ModalLooperEndException e) {
      }
    }
  }

  public void quit() {
    if(useThreadWait) {
      synchronized (handler) {
        quitRequested = true;
        handler.notify();
      }
    } else {
      // the main looper can't quit: the exception ends the nested loop and loopWait catches it
      handler.post(new Runnable() {
        @Override
        public void run() {
          throw new ModalLooperEndException();
        }
      });
    }
  }

  class ModalLooperEndException extends RuntimeException {}
}
