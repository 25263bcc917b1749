// Stand-in for the TNK Factory ad SDK's TnkSession (not served; the offerwall service is not
// rebuilt): showAdList only logs.
package com.tnkfactory.ad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class TnkSession {

    private static String userName;

    public static void setUserName(Context context, String name) {
        userName = name;
    }

    public static void showAdList(Activity activity) {
        Log.i("TnkSession", "offerwall not available here (stand-in), user " + userName);
    }
}
