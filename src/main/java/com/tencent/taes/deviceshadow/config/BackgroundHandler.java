package com.tencent.taes.deviceshadow.config;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * One shared background thread, started once when the class loads, for work posted from anywhere.
 */
public class BackgroundHandler {
  public static HandlerThread backgroundThread;
  public static Handler backgroundHandler;
  static {
    new Handler(Looper.getMainLooper());
    backgroundThread = new HandlerThread("back");
    backgroundThread.start();
    backgroundHandler = new Handler(backgroundThread.getLooper());
  }

  /**
   * Run <code>runnable</code> on the background thread. Runs it directly when already on that
   * thread and no delay is requested, otherwise posts it to the background handler.
   *
   * @param runnable the work to do on a background thread
   */
  public static void runOnBackground(Runnable runnable, long delayMillis) {
    if (runnable != null) {
      // Only an immediate call from the background thread itself runs inline; everything else is
      // queued, and a null runnable is ignored.
      if (Thread.currentThread() == backgroundThread && delayMillis == 0) {
        runnable.run();
      } else {
        backgroundHandler.postDelayed(runnable, delayMillis);
      }
    }
  }
}
