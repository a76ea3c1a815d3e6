/*
 * Creates a named background thread with its own looper, returns a Handler bound to it, and can
 * later stop that looper.
 */
package com.talratix.utils;

import android.os.Handler;
import android.os.HandlerThread;

public class ThreadUtils {

    public ThreadUtils() {
    }

    /**
     * Starts a new HandlerThread with the given name and returns a Handler on its looper.
     */
    public static Handler getHandlerThread(String name) {
        HandlerThread thread = new HandlerThread(name);
        // The thread is started first because getLooper returns null for a thread that is not
        // running; on a started thread it waits until the looper exists.
        thread.start();
        return new Handler(thread.getLooper());
    }

    /**
     * Ends the thread behind the handler once the messages already due have run.
     */
    public static void quitHandlerThread(Handler handler) {
        handler.getLooper().quitSafely();
    }
}
