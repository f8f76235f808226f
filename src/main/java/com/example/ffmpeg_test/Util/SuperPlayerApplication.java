/*
 * Application entry point that installs CrashHandler as the default uncaught-exception handler
 * while keeping the previous handler in it. It also registers a memory-event logger and creates
 * the shared activity counter before registering ActivityTracker. isForeground reports whether any
 * started activity has not yet stopped.
 */
package com.example.ffmpeg_test.Util;

import android.app.Application;

import app.cache.ActivityHolder;
import app.cache.MemoryEventLogger;

public class SuperPlayerApplication extends Application {
    public static SuperPlayerApplication instance;
    /**
     * Null until onCreate assigns it, so isForeground must not be called before then.
     */
    public static ActivityHolder activityCounter;

    public static boolean isForeground() {
        return activityCounter.totalCount > 0;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        //接管未捕获异常，并保留系统原有的处理器
        CrashHandler handler = CrashHandler.instance;
        handler.context = this;
        // Read before replacing it; reading it afterwards would return CrashHandler itself.
        handler.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(handler);
        registerComponentCallbacks(new MemoryEventLogger());
        // Assigned before ActivityTracker is registered, because its callbacks dereference it.
        activityCounter = new ActivityHolder();
        instance = this;
        registerActivityLifecycleCallbacks(new ActivityTracker());
    }
}
