/*
 * Logs Firebase Analytics events through the application's shared FirebaseAnalytics instance,
 * turning collection on before every log call.
 */
package util;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.belrovan.android.dokidoki2.kr.DokiDokiApplication;

public class FirebaseAnalyticsUtil {

    /**
     * A null or empty param logs the event with no parameters; otherwise value is sent under the
     * param name.
     */
    public static void sendEvent(String key, String param, String value) {

        FirebaseAnalytics analytics = DokiDokiApplication.getFirebaseAnalytics();
        analytics.setAnalyticsCollectionEnabled(true);
        if (!TextUtils.isEmpty(param)) {
            Bundle params = new Bundle();
            params.putString(param, value);
            analytics.logEvent(key, params);
        } else {
            analytics.logEvent(key, null);
        }
    }

    public static void sendEvent(String key, Bundle params) {

        FirebaseAnalytics analytics = DokiDokiApplication.getFirebaseAnalytics();
        // Returns silently when the application has no analytics instance, so nothing is logged.
        if (analytics == null) {
            return;
        }
        analytics.setAnalyticsCollectionEnabled(true);
        analytics.logEvent(key, params);
    }

    public class Key {
        public static final String JOIN_COMPLETE = "join_complete";
    }
}
