package ru.pelraro.mrgservice;

import android.os.Handler;
import android.os.Looper;

public class MRGSThreadUtil {

    /**
     * Posts the runnable to the main looper, so it runs on the UI thread after the caller returns.
     */
    public static void invokeInUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Runs the runnable on a new background thread.
     */
    public static void invokeInBackground(Runnable runnable) {
        new Thread(runnable).start();
    }
}
