/*
 * Builds and sends the SDK's stats and install requests from device data, session identifiers and
 * caller input. init must run first: it stores the request queue and current session that most
 * methods read, and it registers lifecycle detectors. Goals, background, foreground and
 * sdkInstalled go through the queue. Deep-link, launch, referrer and deferred-check requests are
 * sent directly with a callback. A deep-link click response updates the session's transaction ID
 * and token and then triggers the launch event, and the launch response feeds the attribution
 * update.
 */
package io.jalvato.statistics;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import io.jalvato.JalvaTo;
import io.jalvato.DeepLinkUri;
import io.jalvato.Logger;
import io.jalvato.Session;
import io.jalvato.attribution.Attribution;
import io.jalvato.networking.ABRequest;
import io.jalvato.networking.ABResponse;
import io.jalvato.networking.Param;
import io.jalvato.networking.RequestQueue;

import org.json.JSONObject;

public class StatsApi {

    /**
     * Public, so callers outside the package can pass it as channelType to
     * noticeFinishReferrerWithChannelType.
     */
    public static final int EVENT_REFERRER_CHANNELTYPE_GOOGLEADWORDS = 120;
    /**
     * Event category codes that StatRequest writes as eventCategory.
     */
    static final int EVENT_ACTION = 106;
    static final int EVENT_BACKGROUND = 103;
    static final int EVENT_DEFERRED_CHECK = 104;
    static final int EVENT_DEEPLINK_CLICKED = 9162;
    static final int EVENT_FOREGROUND = 107;
    static final int EVENT_GOAL = 102;
    static final int EVENT_VIEW = 105;

    /**
     * These three codes go with SIMPLELINK requests, so their body carries the simple-link token
     * and the advertising ID.
     */
    static final int EVENT_SIMPLE_LINK_CLICKED = 108;
    static final int EVENT_SIMPLE_GOAL = 109;
    static final int EVENT_SIMPLE_INSTALL = 110;

    static private RequestQueue queue;
    static private Session session;
    /**
     * Set through setFacebookReferrerUri. When it is non-null, it is added as
     * facebookDeferredApplink to the install, deferred-check and referrer-notice requests.
     */
    private static String facebookReferrerUri;

    /**
     * The context must be an Application, since it is cast without a check. Below API 14, no
     * detectors are registered.
     */
    static public void init(Context context) {
        queue = RequestQueue.getInstance();
        session = Session.getCurrent();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            Application application = (Application) context;
            application.registerComponentCallbacks(new BackgroundDetector());
            application.registerActivityLifecycleCallbacks(new ForegroundDetector());
        }
    }

    public static void setFacebookReferrerUri(String url) {
        StatsApi.facebookReferrerUri = url;
    }

    /**
     * Parses the response body for rawDeeplink. A missing key or bad JSON is logged, and an empty
     * value or an undetermined simple link leaves attribution unchanged.
     */
    public static void updateAttribution(ABResponse abResponse) {
        try {
            JSONObject result = new JSONObject(abResponse.body);
            String simplelinkUri = result.getString("rawDeeplink");
            if (simplelinkUri.isEmpty()) {
                return;
            }
            DeepLinkUri deepLinkUri = DeepLinkUri.parse(simplelinkUri);
            if (deepLinkUri.isUndeterminedSimpleLink()) {
                return;
            }
            Attribution.getInstance().update(deepLinkUri.toUri());
        } catch (Exception e) {
            Logger.e("Error occurred while updating attribution info", e);
        }
    }

    static public void deepLinkClicked(String deepLink) {
        // Here mobileUUID is the session's initial transaction ID, not the device ID from
        // DeviceInfo.
        Param clientData = new Param()
                .put("deviceType", Build.MODEL)
                .put("mobileUUID", session.getInitialTransactionId())
                .put("appVersion", DeviceInfo.getAppVersion())
                .put("screenSize", DeviceInfo.getScreenSize())
                .put("osVersion", "Android" + Build.VERSION.RELEASE)
                .put("deeplink", deepLink);


        // Sent as a BASIC request, so the body's transactionId is the session's current
        // transaction ID.
        StatRequest request = new StatRequest(EVENT_DEEPLINK_CLICKED, clientData);
        request.setDefaultParams();
        request.callAsync(new ABRequest.Callback() {
            @Override
            public void done(ABRequest request, ABResponse abResponse) {
                try {
                    JSONObject result = new JSONObject(abResponse.body);
                    String simplelinkUri = result.getString("rawDeeplink");

                    if (simplelinkUri.isEmpty()) {
                        return;
                    }
                    DeepLinkUri deepLinkUri = DeepLinkUri.parse(simplelinkUri);
                    if (deepLinkUri.isUndeterminedSimpleLink()) {
                        return;
                    }

                    // Uses the server's transactionId when the response has one, and the link's
                    // token otherwise.
                    String transactionId = result.has("transactionId")? result.getString("transactionId") : deepLinkUri.getToken();
                    session.setTransactionId(transactionId);
                    session.setSimplelinkToken(deepLinkUri.getToken());
                    // The session is updated first, so the launch request built next carries the
                    // new simple-link token as its transactionId.
                    LaunchEventSender.getInstance().sendEvent();
                } catch (Exception e) {
                    Logger.e("Error occurred while sending deep link event", e);
                }

            }
        });
    }

    static public void launch() {
        // Sends the device-derived ID as mobileUUID and the initial transaction ID as
        // canonicalUserUUID.
        Param clientData = new Param()
                .put("deviceType", Build.MODEL)
                .put("gaid", DeviceInfo.getGAID())
                .put("mobileUUID", DeviceInfo.getDeviceUniqueId())
                .put("canonicalUserUUID", session.getInitialTransactionId())
                .put("appVersion", DeviceInfo.getAppVersion())
                .put("screenSize", DeviceInfo.getScreenSize())
                .put("osVersion", "Android" + Build.VERSION.RELEASE)
                .put("adTrackingEnable", DeviceInfo.isAdTrackingEnabled())
                .put("packageName", JalvaTo.getContext().getPackageName())
        ;
        StatRequest request = new StatRequest(EVENT_SIMPLE_LINK_CLICKED, clientData, StatRequest.StatRequestType.SIMPLELINK);
        request.setDefaultParams();
        request.callAsync(new ABRequest.Callback() {
            @Override
            public void done(ABRequest request, ABResponse abResponse) {
                // The launch response may carry a resolved deep link, which then updates
                // attribution.
                updateAttribution(abResponse);

            }
        });
    }

    /**
     * Uses a plain ABRequest rather than StatRequest, so no default stats fields are added, and
     * the request waits in the queue.
     */
    static public void sdkInstalled() {
        Param param = new Param()
                .put("app_id", Integer.valueOf(JalvaTo.appId))
                .put("os_type", "Android")
                .put("version", "A0.10.11")
                .put("device_model", Build.MODEL)
                ;

        ABRequest request = new ABRequest("POST", "/mobile/install")
                .setParameter(param);
        queue.enqueue(request);
    }

    /**
     * Sends the same install request, with the OS type and version text supplied by the caller.
     */
    static public void sdkInstalled(String osType, String osVersion) {
        Param param = new Param()
                .put("app_id", Integer.valueOf(JalvaTo.appId))
                .put("os_type", osType)
                .put("version", osVersion)
                .put("device_model", Build.MODEL)
        ;

        ABRequest request = new ABRequest("POST", "/mobile/install")
                .setParameter(param);
        queue.enqueue(request);
    }

    /**
     * Sent directly with the caller's callback rather than queued. shortID is the session's
     * simple-link token at the time of the call.
     */
    public static void installWithReferrer(String referrer, ABRequest.Callback callback) {
        Param clientData = new Param()
                .put("deviceType", Build.MODEL)
                .put("mobileUUID", DeviceInfo.getDeviceUniqueId())
                .put("gaid", DeviceInfo.getGAID())
                .put("shortID", session.getSimplelinkToken())
                .put("osVersion", "Android" + Build.VERSION.RELEASE)
                .put("adTrackingEnable", DeviceInfo.isAdTrackingEnabled())
                .put("facebookAttributionID", DeviceInfo.getFacebookAttributionId())
                .put("canonicalUserUUID", session.getInitialTransactionId())
                .put("referrer", referrer)
                .put("packageName", JalvaTo.getContext().getPackageName())
                ;
        if (StatsApi.facebookReferrerUri != null) {
            clientData.put("facebookDeferredApplink", StatsApi.facebookReferrerUri);
        }
        StatRequest request = new StatRequest(EVENT_SIMPLE_INSTALL, clientData, StatRequest.StatRequestType.SIMPLELINK);
        request.setDefaultParams().callAsync(callback);
    }

    /**
     * Sends two requests for one goal: the SIMPLELINK goal through simpleGoal and a BASIC goal
     * event. A null label, category or key is sent as an empty string.
     */
    static public void goal(String label, String category, String key) {
        if (session.hasActiveSession() == false) {
            return;
        }

        simpleGoal(label, category, key);

        Param clientData = new Param()
                .put("mobileUUID", session.getInitialTransactionId())
                .put("goalKey", key == null? "" : key)
                .put("goalCategory", category == null? "" : category)
                .put("goalLabel", label == null? "" : label);

        Param additionalData = new Param();
        StatRequest request = new StatRequest(EVENT_GOAL, clientData);

        // setAdditionalData runs before setDefaultParams, so the default fill finds additionalData
        // already present and keeps it.
        queue.enqueue(request.setAdditionalData(additionalData).setDefaultParams());
    }

    static public void simpleGoal(String label, String category, String key) {
        if (session.hasActiveSession() == false) {
            return;
        }

        Param clientData = new Param()
                .put("deviceType", Build.MODEL)
                .put("mobileUUID", DeviceInfo.getDeviceUniqueId())
                .put("gaid", DeviceInfo.getGAID())
                .put("canonicalUserUUID", session.getInitialTransactionId())
                .put("appVersion", DeviceInfo.getAppVersion())
                .put("screenSize", DeviceInfo.getScreenSize())
                .put("osVersion", "Android" + Build.VERSION.RELEASE)
                .put("goalKey", key == null? "" : key)
                .put("goalCategory", category == null? "" : category)
                .put("goalLabel", label == null? "" : label)
                .put("adTrackingEnable", DeviceInfo.isAdTrackingEnabled())
                .put("packageName", JalvaTo.getContext().getPackageName());

        Param additionalData = new Param();
        queue.enqueue(new StatRequest(EVENT_SIMPLE_GOAL, clientData, StatRequest.StatRequestType.SIMPLELINK)
                .setAdditionalData(additionalData).setDefaultParams());
    }

    /**
     * Both lifecycle events are dropped when there is no active session. They carry only the
     * initial transaction ID, as mobileUUID.
     */
    static void background() {
        if (session.hasActiveSession() == false) {
            return;
        }

        Param clientData = new Param()
                .put("mobileUUID", session.getInitialTransactionId());
        StatRequest request = new StatRequest(EVENT_BACKGROUND, clientData);

        queue.enqueue(request.setDefaultParams());
    }

    static void foreground() {
        if (session.hasActiveSession() == false) {
            return;
        }

        Param clientData = new Param()
                .put("mobileUUID", session.getInitialTransactionId());
        StatRequest request = new StatRequest(EVENT_FOREGROUND, clientData);

        queue.enqueue(request.setDefaultParams());
    }

    /**
     * Does not require an active session. The device details are nested under deferredKey. The
     * hourly fingerprint is merged as uuid before the defaults are filled, and the default fill
     * leaves that key alone.
     */
    static public void deferredCheck(ABRequest.Callback callback) {
        Param additionalData = new Param()
                .put("appId", JalvaTo.appId)
                .put("deviceType", Build.MODEL)
                .put("osVersion", "Android" + Build.VERSION.RELEASE)
                .put("mobileUUID", DeviceInfo.getDeviceUniqueId())
                .put("appVersion", DeviceInfo.getAppVersion())
        ;
        Param clientData = new Param()
                .put("deferredKey", additionalData)
                .put("mobileUUID", DeviceInfo.getDeviceUniqueId())
                .put("gaid", DeviceInfo.getGAID())
                .put("adTrackingEnable", DeviceInfo.isAdTrackingEnabled())
                .put("facebookAttributionID", DeviceInfo.getFacebookAttributionId())
                .put("packageName", JalvaTo.getContext().getPackageName());
        ;
        if (StatsApi.facebookReferrerUri != null) {
            clientData.put("facebookDeferredApplink", StatsApi.facebookReferrerUri);
        }
        StatRequest request = new StatRequest(EVENT_DEFERRED_CHECK, clientData);
        request.setParameter(new Param().put("uuid", DeviceInfo.getDeviceFingerprint()));
        request.setDefaultParams();
        request.callAsync(callback);
    }

    /**
     * channelType becomes the eventCategory directly, for example
     * EVENT_REFERRER_CHANNELTYPE_GOOGLEADWORDS (120). The request is BASIC and is sent with the
     * caller's callback.
     */
    public static void noticeFinishReferrerWithChannelType(String googleReferrer, int channelType,
                                                           ABRequest.Callback callback) {
        Param clientData = new Param()
                .put("deviceType", Build.MODEL)
                .put("shortID", session.getSimplelinkToken())
                .put("osVersion", "Android" + Build.VERSION.RELEASE)
                .put("canonicalUserUUID", session.getInitialTransactionId())
                .put("mobileUUID", DeviceInfo.getDeviceUniqueId())
                .put("facebookAttributionID", DeviceInfo.getFacebookAttributionId())
                .put("gaid", DeviceInfo.getGAID())
                .put("adTrackingEnable", DeviceInfo.isAdTrackingEnabled())
                .put("referrer", googleReferrer)
                .put("packageName", JalvaTo.getContext().getPackageName());
        if (StatsApi.facebookReferrerUri != null) {
            clientData.put("facebookDeferredApplink", StatsApi.facebookReferrerUri);
        }
        StatRequest request = new StatRequest(channelType, clientData);
        request.setDefaultParams().callAsync(callback);
    }
}
