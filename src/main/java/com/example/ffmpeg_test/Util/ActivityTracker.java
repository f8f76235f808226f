/*
 * Counts the app's activities through lifecycle callbacks and keeps a weak reference to the
 * activity most recently resumed. Start and stop move totalCount on the shared
 * SuperPlayerApplication.activityCounter, which isForeground reads, while creation raises
 * pendingCount. The tracker must be registered only after activityCounter is assigned, because the
 * created, started and stopped callbacks dereference it.
 */
package com.example.ffmpeg_test.Util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.cache.ActivityHolder;

import java.lang.ref.WeakReference;

public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (activity != null) {
            // pendingCount is raised for each created activity and is never lowered in this class.
            SuperPlayerApplication.activityCounter.pendingCount++;
        }
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        synchronized (ActivityHolder.lock) {
            // Written under ActivityHolder.lock, and held weakly so the holder does not keep a
            // finished activity from being collected.
            ActivityHolder.currentActivity = new WeakReference<>(activity);
        }
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        SuperPlayerApplication.activityCounter.totalCount--;
    }
    @Override
    public final void onActivityDestroyed(Activity activity) {

    }

    @Override
    public final void onActivityPaused(Activity activity) {

    }

    @Override
    public final void onActivityStarted(Activity activity) {
        // Raised on start and lowered on stop, so an activity paused and resumed under another
        // one is counted once.
        SuperPlayerApplication.activityCounter.totalCount++;

    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }
}
