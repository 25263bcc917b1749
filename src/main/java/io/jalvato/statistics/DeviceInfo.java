/*
 * Collects device identifiers and properties for stats request bodies and caches them in static
 * fields shared across the process. fetchGaid and fetchAttributionId must run first, or the
 * advertising ID, the ad-tracking flag and the attribution ID stay at their empty or false
 * defaults. While the advertising ID is empty, getDeviceUniqueId falls back to a UUID built from
 * telephony data or a persisted random UUID. Screen size and the fallback UUID are computed on
 * first request and then reused.
 */
package io.jalvato.statistics;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import io.jalvato.JalvaTo;
import io.jalvato.Logger;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class DeviceInfo {
    private static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";

    static String facebookAttributionId;
    private static final DateFormat DATE_FORMAT = new SimpleDateFormat("MMddHH");
    public static final String ATTRIBUTION_ID_COLUMN_NAME = "aid";
    private static final Uri ATTRIBUTION_ID_CONTENT_URI = Uri.parse("content://com.facebook.katana.provider.AttributionIdProvider");

    /**
     * Starts empty, so getDeviceUniqueId uses the fallback UUID until fetchGaid succeeds. It is
     * volatile so that a value written on one thread is seen by readers on other threads.
     */
    private static volatile String gaid = "";
    private static Boolean adTrackingEnabled = false;
    private static String uuid;
    private static int displayWidth;
    private static int displayHeight;

    /**
     * Loads the advertising ID client by reflection, so the app builds and runs without that
     * library. A missing class is logged on its own, and any other failure leaves gaid and the
     * tracking flag unchanged.
     */
    public static void fetchGaid(Context context) {
        try {
            Class AdvertisingIdClient = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            Method getAdvertisingIdInfo = AdvertisingIdClient.getMethod("getAdvertisingIdInfo", Context.class);
            Object adInfo = getAdvertisingIdInfo.invoke(null, new Object[]{context});
            Class AdvertisingIdInfo = adInfo.getClass();
            Method isLimitAdTrackingEnabledMethod = AdvertisingIdInfo.getMethod("isLimitAdTrackingEnabled");
            Method getIdMethod = AdvertisingIdInfo.getMethod("getId");
            boolean isLimitAdTrackingEnabled = (boolean) isLimitAdTrackingEnabledMethod.invoke(adInfo);
            String adId = getIdMethod.invoke(adInfo).toString();
            DeviceInfo.setGAID(adId);
            // Stored as the inverse of the limit flag, so limited tracking is reported as false.
            DeviceInfo.setAdTrackingEnabled(!isLimitAdTrackingEnabled);
        } catch (ClassNotFoundException e) {
            Logger.e("Google Play Services SDK not found. We recommend to add Google Play Service to your project.");
        } catch (Exception e) {
            Logger.e("Error occurred while fetching GAID", e);
        }
    }

    public static String getDeviceUniqueId() {
        if ("".equals(DeviceInfo.getGAID()) || getGAID() == null) {
            return getCustomUuid();
        }else {
            return getGAID();
        }
    }

    public static void fetchAttributionId(Context context) {

        final String[] projection = {
                ATTRIBUTION_ID_COLUMN_NAME
        };

        Cursor c =
                context.getContentResolver().query(ATTRIBUTION_ID_CONTENT_URI, projection, null, null, null);
        // If there is no provider or the cursor has no rows, the stored attribution ID keeps its
        // earlier value. The cursor is closed on every path.
        if (c == null || !c.moveToFirst()) {
            if (c != null) {
                c.close();
            }
            return;
        }
        String attributionId = c.getString(c.getColumnIndex(ATTRIBUTION_ID_COLUMN_NAME));
        c.close();

        DeviceInfo.facebookAttributionId = attributionId;
    }

    static String getFacebookAttributionId() {
        return facebookAttributionId != null ? facebookAttributionId : "";
    }

    /**
     * Hashes the date-hour, the IPv4 address, the OS release, the model and the app ID, joined by
     * dashes. The first part is formatted MMddHH, so the same device produces a new value every
     * hour.
     */
    static String getDeviceFingerprint() {
        return md5(String.format("%s-%s-%s-%s-%s",
                DATE_FORMAT.format(new Date()), getIPAddress(), "Android" + Build.VERSION.RELEASE, Build.MODEL, JalvaTo.appId));
    }

    /**
     * Returns the first non-loopback address whose text contains no colon, which means an IPv4
     * address. Returns "" when no such address exists or when enumeration throws.
     */
    private static String getIPAddress() {
        try {
            List<NetworkInterface> list = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface ni: list) {
                for (InetAddress inetAddress: Collections.list(ni.getInetAddresses())) {
                    if (inetAddress.isLoopbackAddress()) {
                        continue;
                    }
                    String sAddr = inetAddress.getHostAddress();
                    Boolean isIPv4 = sAddr.indexOf(':') < 0;
                    if (isIPv4) {
                        return sAddr;
                    }
                }

            }
        } catch (Exception ex){
        }
        return "";
    }


    /**
     * Returns lowercase hex with two characters per byte, so the 16-byte digest becomes 32
     * characters; the padding loop turns byte 0x0A into "0a". Returns "" if MD5 is unavailable.
     */
    private static String md5(final String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                String h = Integer.toHexString(0xFF & aMessageDigest);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * The value is computed once per process and cached in uuid. It prefers a UUID derived from
     * telephony and Android identifiers, and falls back to the persisted random UUID when that
     * read throws.
     */
    private static String getCustomUuid() {
        if (uuid == null) {
            Context context = JalvaTo.getContext();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_DENIED) {
                uuid = getRandomUuid(context);

            }

            try {
                uuid = getTelephonyUuid(context);
            } catch(Exception e) {
                uuid = getRandomUuid(context);
            }
        }
        return uuid;
    }

    /**
     * Stored under PREF_UNIQUE_ID in a private preferences file, so the same random value survives
     * restarts. commit writes synchronously before returning.
     */
    private static String getRandomUuid(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(PREF_UNIQUE_ID, Context.MODE_PRIVATE);
        String uuid = sharedPrefs.getString(PREF_UNIQUE_ID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            SharedPreferences.Editor editor =  sharedPrefs.edit();
            editor.putString(PREF_UNIQUE_ID, uuid);
            editor.commit();
        }
        return uuid;
    }

    private static String getTelephonyUuid(Context context) {

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Concatenating with "" turns a null identifier into the text "null", so the hashCode
        // calls below never see null.
        String tmDevice = "" + tm.getDeviceId();
        String tmSerial = "" + tm.getSimSerialNumber();
        String androidId = "" + android.provider.Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // The high 64 bits come from the Android ID hash. The low 64 bits combine the device ID
        // hash, shifted into the upper half, with the SIM serial hash.
        UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
        uuid = deviceUuid.toString();
        return uuid;

    }

    static public String getScreenSize() {
        // A width of 0 marks the size as not yet read, so the display is queried only once. The
        // result has the form "1080x1920".
        if (displayWidth == 0) {
            retrieveScreenSize();
        }

        return String.format("%dx%d", displayWidth, displayHeight);
    }

    static private void retrieveScreenSize() {
        Context context = JalvaTo.getContext();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);

        // API 17 and up reads the real display size. API 14 to 16 calls the raw-size methods by
        // reflection. Older versions, or a failed reflection call, use the DisplayMetrics size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Point realSize = new Point();
            display.getRealSize(realSize);
            displayWidth = realSize.x;
            displayHeight = realSize.y;

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
                Method mGetRawW = Display.class.getMethod("getRawWidth");
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                displayWidth = (Integer) mGetRawW.invoke(display);
                displayHeight = (Integer) mGetRawH.invoke(display);
            } catch (Exception e) {
                displayWidth = dm.widthPixels;
                displayHeight = dm.heightPixels;
            }

        } else {
            displayWidth = dm.widthPixels;
            displayHeight = dm.heightPixels;

        }
    }

    static public String getAppVersion() {
        // Returns the text "null" when the package lookup throws; otherwise it returns whatever
        // versionName holds.
        String myVersionName = "null";

        Context context = JalvaTo.getContext();
        try{
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            myVersionName = info.versionName;

        }catch (Exception e) {

        }

        return myVersionName;
    }

    public static void setGAID(String gaid) {
        DeviceInfo.gaid = gaid;
    }

    public static String getGAID() {
        return gaid;
    }

    public static void setAdTrackingEnabled(Boolean adTrackingEnabled) {
        DeviceInfo.adTrackingEnabled = adTrackingEnabled;
    }

    public static Boolean isAdTrackingEnabled() {
        return adTrackingEnabled;
    }
}
