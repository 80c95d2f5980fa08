package ru.pelraro.mrgservice;

import android.util.Log;

/**
 * Android's log under the one tag of the module.
 */
public class MRGSLog {
    private static final String TAG = "MRGService";

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void vp(String message) {
        Log.v(TAG, message);
    }
}
