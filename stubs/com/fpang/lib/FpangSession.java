// Stand-in for the Fpang (AdSync) offerwall SDK's FpangSession (not served; the service is not
// rebuilt): showAdsyncList only logs. com.fpang.R comes from aapt, not from here.
package com.fpang.lib;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class FpangSession {

    private static String userId;

    public static void init(Context context) {
    }

    public static void setMarket(String market) {
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void showAdsyncList(Activity activity) {
        Log.i("FpangSession", "offerwall not available here (stand-in), user " + userId);
    }
}
