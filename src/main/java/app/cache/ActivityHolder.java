/*
 * Keeps a weak reference to the current activity, read under a shared static lock, plus two
 * counters.
 */
package app.cache;

import android.app.Activity;

import java.lang.ref.WeakReference;

public final class ActivityHolder
{
    public static Object lock = new Object();
    public static WeakReference<Activity> currentActivity;
    public int totalCount = 0;
    public int pendingCount = 0;
}
