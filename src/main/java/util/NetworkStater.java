/*
 * Reports whether the device has a connected network through a lazily created singleton that
 * caches a ConnectivityManager. isNetworkConnected checks mobile, Wi-Fi and WiMAX, then Bluetooth
 * on API 13 and later, and returns true as soon as one is connected.
 */
package util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.belrovan.android.dokidoki2.kr.DokiDokiApplication;

public class NetworkStater {
    private static NetworkStater instance;
    private ConnectivityManager connMan;
    private final Context context = DokiDokiApplication.getContext();

    public static NetworkStater getInstance() {
        if ( instance == null )
            instance = new NetworkStater();
        return instance;
    }
    /**
     * Drops the instance, so the next getInstance builds a new one with no cached
     * ConnectivityManager.
     */
    public static void destroy () {
        if ( instance == null )	return;

        instance = null;
    }

    private NetworkStater() { }

    public boolean isNetworkConnected() {
        try {

            // The service is looked up on the first call and reused afterwards.
            if ( connMan == null )
                connMan = (ConnectivityManager)context.getSystemService( Context.CONNECTIVITY_SERVICE );

            // GSM/WCDMA 망 상태 체크
            NetworkInfo mobileInfo = connMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // WI-FI 망 상태 체크
            NetworkInfo wifiInfo = connMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // WiMAX(WiBro) 망 상태 체크
            NetworkInfo wimaxInfo = connMan.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
            if( ( mobileInfo != null && mobileInfo.isConnected() ) || ( wifiInfo != null && wifiInfo.isConnected() ) || ( wimaxInfo != null && wimaxInfo.isConnected() ) ) {
                return true;
            }

            // Bluetooth is checked only on API 13 and above; any exception thrown in these checks
            // is caught and reported as not connected.
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                if (connMan.getNetworkInfo(ConnectivityManager.TYPE_BLUETOOTH).isConnected())
                    return true;
            }

            return false;

        } catch ( Exception e ) {
            return false;
        }
    }
}
