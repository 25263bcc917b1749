package io.jalvato.statistics;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

/**
 * TRIM_MEMORY_UI_HIDDEN means the app's UI went out of sight: the app went to the background.
 */
class BackgroundDetector implements ComponentCallbacks2 {
    @Override
    public void onTrimMemory(int level) {
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            StateContainer.background();
            StatsApi.background();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
    }
}
