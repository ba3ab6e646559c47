/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves: the
 * application context. It is the running Application, as ActivityThread.currentApplication()
 * reports it (a hidden platform method, reached by reflection; it answers on devices and under
 * Robolectric), kept once found.
 */
package com.umeng.socialize.utils;

import android.content.Context;
import android.util.Log;

public final class ContextUtil {
    private static final String TAG = "ContextUtil";
    private static volatile Context context;

    private ContextUtil() {
    }

    /** The application context, or null before the application exists. */
    public static Context getContext() {
        Context result = context;
        if (result == null) {
            result = currentApplication();
            context = result;
        }
        return result;
    }

    private static Context currentApplication() {
        try {
            Object application = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication")
                    .invoke(null);
            return (Context) application;
        } catch (ReflectiveOperationException | RuntimeException e) {
            Log.w(TAG, "no current application", e);
            return null;
        }
    }
}
