/*
 * Process-wide singleton that reports whether the device has a connected network. It asks the
 * system connectivity service through the application context that MRGService.start stored.
 */
package ru.pelraro.mrgservice;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class MRGSDevice {
    private static final MRGSDevice INSTANCE = new MRGSDevice();

    public static MRGSDevice instance() {
        return INSTANCE;
    }

    /**
     * 0 when the device has no connected network, otherwise 1.
     */
    public int getReachability() {
        // MRGService.start must have run first, because the application context comes from there.
        ConnectivityManager manager = (ConnectivityManager) MRGService.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A null active network counts as unreachable, the same as one that is not connected.
        return info != null && info.isConnected() ? 1 : 0;
    }
}
