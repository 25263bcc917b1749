/*
 * Holds the SDK's fixed settings: the three server hosts can be overridden through system
 * properties, and getHost picks the development or production host from a mutable static flag.
 */
package io.jalvato;

public class Constants {

    // Host URL
    public static final String DEV_HOST = System.getProperty("jalvato.dev.host", "http://core.dev.tracker.example");
    public static final String MOBILE_API_ENDPOINT = "/mobile";
    public static final String HOST = System.getProperty("jalvato.stats.host", "https://core.tracker.example");
    public static final String SECONDARY_HOST = System.getProperty("jalvato.secondary.host", "https://secondary.tracker.example/sqs/tracker-mobile-events");
    public static final String STATS_ENDPOINT = "/stat/mobile/";

    public static final String PREFS = "ab_session";
    public static final String LOG_TAG = "JalvaTo";
    public static final String VERSION = "0.10.11";

    static final int REFERRER_TIMEOUT = 1500;
    public static final int FACEBOOK_REFERRER_TIMEOUT = 4500;
    public static final int INSTALL_FINISH_TIMEOUT = 10000;


    public static final int MAX_RETRY = 5;
    /**
     * Starts false, and setConstantsToDevelop is the only method here that changes it, always to
     * true, so getHost returns DEV_HOST from then on.
     */
    public static Boolean isDevelopConstants = false;

    public static void setConstantsToDevelop() {
        isDevelopConstants = true;
    }

    public static String getHost() {
        return isDevelopConstants ?
                DEV_HOST : HOST;
    }
}
