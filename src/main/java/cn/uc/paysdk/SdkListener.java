/*
 * Keeps one process-wide listener registered on a single Application and records the class name of
 * the most recently resumed activity. When init gets a different Application, it moves the
 * registration, so the listener is never registered on two at once. Calling init again with the
 * same app does nothing. The name starts as an empty string until the first resume, and
 * PackageUtil reads it from other threads.
 */
package cn.uc.paysdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 全局的 Activity 生命周期监听,记录当前顶层 Activity
 */
public class SdkListener implements Application.ActivityLifecycleCallbacks {

    private static final SdkListener INSTANCE = new SdkListener();

    private Application application;
    /**
     * Volatile because lifecycle callbacks write it on the main thread while getTopActivity may be
     * called from any thread.
     */
    private volatile String topActivity = "";

    public static SdkListener getSdkListener() {
        return INSTANCE;
    }

    /**
     * Synchronized so two concurrent init calls cannot both register the same listener.
     */
    public synchronized void init(Application app) {
        if (application != app) {
            if (application != null) {
                application.unregisterActivityLifecycleCallbacks(this);
            }
            application = app;
            app.registerActivityLifecycleCallbacks(this);
        }
    }

    public String getTopActivity() {
        return topActivity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Only resume updates the name. Pause, stop and destroy leave it unchanged, so the value
        // can name an activity that is already gone.
        topActivity = activity.getClass().getName();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
