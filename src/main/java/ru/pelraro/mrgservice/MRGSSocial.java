package ru.pelraro.mrgservice;

import android.os.Bundle;

/**
 * Where the social modules report a signed-in user and a login. There is no backend in this
 * module: each report is logged.
 */
public class MRGSSocial {

    public static void setUserInfo(Bundle bundle) {
        MRGSLog.vp("MRGSSocial setUserInfo " + bundle);
    }

    public static void onLogin(String network) {
        MRGSLog.vp("MRGSSocial onLogin " + network);
    }
}
