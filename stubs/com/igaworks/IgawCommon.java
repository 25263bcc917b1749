// Stand-in for the IGAWorks SDK's IgawCommon (not served; attribution service not rebuilt):
// sessions are not tracked.
package com.igaworks;

import android.app.Activity;

public class IgawCommon {

    public static void startSession(Activity activity) {
    }

    public static void endSession() {
    }
}
