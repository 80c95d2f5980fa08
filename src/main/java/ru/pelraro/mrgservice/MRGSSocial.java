package ru.pelraro.mrgservice;

import android.os.Bundle;

/**
 * Where the social modules report a signed-in user and a login. There is no backend in this
 * module: the last report of each kind is kept and logged.
 */
public class MRGSSocial {
    private static Bundle userInfo;
    private static String lastLogin;

    public static void setUserInfo(Bundle bundle) {
        userInfo = bundle;
        MRGSLog.vp("MRGSSocial setUserInfo " + bundle);
    }

    public static void onLogin(String network) {
        lastLogin = network;
        MRGSLog.vp("MRGSSocial onLogin " + network);
    }
}
