package com.zennenor.android.rasmobile.util;

import android.app.Application;
import android.content.Context;

import config.AppStateHolder;

/**
 * The application: holds its instance for code without a context, and the app-wide flags.
 */
public class App extends Application {

    public static App instance;

    /** True while the screen was opened from a push (ICM_PUSH_DATA); the page asks for it. */
    public static boolean isStartFromPush = false;

    // Set by the settings screen around another app's picker or chooser, and before the passcode screen.
    private static boolean externalActivityRunning = false;
    private static boolean locked = false;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppStateHolder.INSTANCE.countScreens(this);
    }

    public Context getContext() {
        return getApplicationContext();
    }

    public static boolean isActivePush() {
        return isStartFromPush;
    }

    /** True when a call arrives while the app is in the foreground; false sends the app back on dismiss. */
    public static boolean isNotifyCall() {
        return AppStateHolder.INSTANCE.isForeground();
    }

    /** Set while a picker, chooser or sign-in of another app runs for this one. */
    public static void setExternalActivityRunning(boolean running) {
        externalActivityRunning = running;
    }

    public static void setLocked(boolean isLocked) {
        locked = isLocked;
    }
}
