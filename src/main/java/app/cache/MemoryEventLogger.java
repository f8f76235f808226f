/*
 * Logs memory-trim, low-memory and configuration-change callbacks under tag "123456".
 */
package app.cache;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.util.Log;

import java.util.ResourceBundle;

public final class MemoryEventLogger implements ComponentCallbacks2
{
    @Override
    public final void onTrimMemory(int level)
    {
        // At TRIM_MEMORY_COMPLETE the ResourceBundle cache is cleared before logging; other levels
        // only log.
        if (level == ComponentCallbacks2.TRIM_MEMORY_COMPLETE)
            ResourceBundle.clearCache();
        Log.d("123456", "onTrimMemory : "+ level);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig)
    {
        Log.d("123456", "onConfigurationChanged : "+ newConfig);
    }

    @Override
    public final void onLowMemory()
    {
        Log.d("123456", "onLowMemory ");
    }
}
