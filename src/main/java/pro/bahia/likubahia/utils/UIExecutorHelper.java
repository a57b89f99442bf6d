/*
 * Posts a Runnable to the main thread's queue, either at once or after a delay in milliseconds.
 * Each call creates a new Handler on the main Looper, and the task runs on a later pass of the
 * queue even when posted from the main thread.
 */
package pro.bahia.likubahia.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Helps to organize the execution on the UI thread
 */

public class UIExecutorHelper {

    public static void runOnUIThread(Runnable run) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(run);
    }

    public static void runOnUIThread(Runnable run, long millis) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(run, millis);
    }
}
