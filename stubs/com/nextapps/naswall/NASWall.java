// Stand-in for the NAS Wall offerwall SDK (not served; the service is not rebuilt): open only
// logs.
package com.nextapps.naswall;

import android.app.Activity;
import android.util.Log;

public class NASWall {

    public static void init(Activity activity, boolean testMode) {
    }

    public static void open(Activity activity, String userData) {
        Log.i("NASWall", "offerwall not available here (stand-in), user " + userData);
    }
}
