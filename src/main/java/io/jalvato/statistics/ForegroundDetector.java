/*
 * Works with BackgroundDetector over the StateContainer flag. That class marks the app as
 * backgrounded when its UI is hidden. onActivityStarted here sets it back and reports the return
 * to the foreground to StatsApi.
 */
package io.jalvato.statistics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * An Activity starting while the app is in the background means the app came to the foreground.
 */
class ForegroundDetector implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityStarted(Activity activity) {
        // Activities started while the app is already in front report nothing, so moving between
        // screens is not counted.
        if (StateContainer.isInBackground()) {
            StateContainer.foreground();
            StatsApi.foreground();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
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
