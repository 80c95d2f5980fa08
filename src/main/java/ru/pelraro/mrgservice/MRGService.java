/*
 * Singleton that the app starts once. start keeps the application context for the rest of the
 * module and registers the instance for activity lifecycle callbacks. Those callbacks hold a weak
 * reference to the last resumed activity; each resume replaces it. Only a pause or destroy of that
 * same activity clears it, so getCurrentActivity returns null between activities.
 */
package ru.pelraro.mrgservice;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Started once by the app with its Application: keeps the application context and tracks the
 * resumed activity, which is held weakly and dropped when it pauses or is destroyed.
 */
public class MRGService implements Application.ActivityLifecycleCallbacks {
    private static final MRGService INSTANCE = new MRGService();
    /**
     * Static and null until start runs, so getAppContext returns null before that.
     */
    private static Context appContext;

    /**
     * Starts as an empty reference, so getCurrentActivity returns null rather than throwing before
     * any resume.
     */
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);

    public static void start(Application application) {
        appContext = application.getApplicationContext();
        application.registerActivityLifecycleCallbacks(INSTANCE);
    }

    public static MRGService instance() {
        return INSTANCE;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public Activity getCurrentActivity() {
        return currentActivity.get();
    }

    /**
     * The identity check means a late destroy of an activity that was already replaced leaves the
     * newer activity in place.
     */
    private void dropActivity(Activity activity) {
        if (currentActivity.get() == activity) {
            currentActivity = new WeakReference<>(null);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        dropActivity(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        dropActivity(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
