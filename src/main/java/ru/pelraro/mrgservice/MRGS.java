package ru.pelraro.mrgservice;

import android.content.pm.PackageManager;

public class MRGS {

    /**
     * Asks the app context's PackageManager; a package it doesn't know is not installed.
     */
    public static boolean isPackageInstalled(String packageName) {
        try {
            MRGService.getAppContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
