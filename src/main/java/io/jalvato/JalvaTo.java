/*
 * Serves as the SDK's static entry point. init stores the application context and credentials,
 * sets up session and stats, and registers annotated links. It then starts the background
 * initializer and, unless disabled, a five-second timer that flags late deferred actions. The
 * initializer waits on referrerFuture, hands a referrer to ReferrerHandler or falls back to
 * DeferredChecker, then waits on initFinishFuture before sending the launch event. The other
 * public methods forward registrations and goals to LinkHandler, Router, IntegrationManager and
 * StatsApi; goal and isAppDebuggable need init to have run first because they read the stored
 * session or context.
 */
package io.jalvato;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.SystemClock;

import io.jalvato.annotation.DeepLinkAnnotator;
import io.jalvato.integration.FacebookAppLinkIntegrator;
import io.jalvato.integration.IntegrationManager;
import io.jalvato.integration.Integrator;
import io.jalvato.routing.DeepLinkFilter;
import io.jalvato.routing.DeepLinkHandler;
import io.jalvato.routing.Router;
import io.jalvato.statistics.DeviceInfo;
import io.jalvato.statistics.LaunchEventSender;
import io.jalvato.statistics.StateContainer;
import io.jalvato.statistics.StatsApi;
import io.jalvato.tasks.JalvaToExecutor;
import io.jalvato.tasks.CompletableFuture;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.security.auth.x500.X500Principal;

public class JalvaTo {

    /**
     * The initializer reads the install referrer from this future. A null result from its timed
     * wait means none arrived, and the deferred server check is used instead.
     */
    static final CompletableFuture<String> referrerFuture = new CompletableFuture<>();
    /**
     * notifyInitFinished completes this once referrer or deferred handling is done. The
     * initializer's final wait on it gates the launch event.
     */
    static final CompletableFuture<Boolean> initFinishFuture = new CompletableFuture<>();
    /**
     * The timer task writes this and DeferredChecker's callback reads it, and the two may run on
     * different threads, so it is volatile.
     */
    static volatile boolean tooLongToDeferredAction;

    public static String appId;
    public static String appToken;
    static boolean isDebugMode;
    public static boolean ensureRequestMode = true;
    private static Context context;
    private static Session session;


    private static boolean doReferrerCheck = true;
    private static boolean doReferrerTimeout = true;
    private static boolean isAppDebuggableCached;
    private static boolean isAppDebuggable;

    public static void init(Context context, String appId, String appToken) {
        if (appId == null) {
            throw new IllegalArgumentException("App ID was not given!");
        }
        if (appToken == null) {
            throw new IllegalArgumentException("App Token was not given!");
        }
        // Only the application context is kept, because it lives in a static field for the life of
        // the process.
        JalvaTo.context = context.getApplicationContext();
        JalvaTo.appId = appId;
        JalvaTo.appToken = appToken;

        Session.init(context);
        session = Session.getCurrent();
        StatsApi.init(context);

        DeepLinkAnnotator.scanAndRegister(context);

        // The initializer runs off the calling thread because it blocks on both futures for up to
        // their timeouts.
        JalvaToExecutor.startBackgroundTask(new InitializerTask());
        // initCordovaSDK clears this flag, so for that entry point simple links from the deferred
        // check are not ignored for lateness.
        if (doReferrerTimeout) {
            JalvaToExecutor.startBackgroundTask(new Runnable() {
                @Override
                public void run() {
                    SystemClock.sleep(5000L);

                    tooLongToDeferredAction = true;
                }
            });
        }

        // Reports an SDK install only on the first session of a build signed with the debug
        // certificate.
        if (isAppDebuggable() && session.isFirstTime()) {
            StatsApi.sdkInstalled();
        }
    }

    public static void initCordovaSDK(Context context, String appId, String appToken) {
        doReferrerTimeout = false;
        init(context, appId, appToken);
    }

    /**
     * 본 API는 Jalvato SDK가 아닌 다른 외부 SDK를 사용하는 Jalvato 사용자님를 위한 API 입니다.
     * 본 API를 별도 호출해 주게 되면 Jalvato SDK 설치 정보를 에어브릿지에 전달하게 됩니다.
     */
    public static void noticeSdkInstallFrom3rdPartySDK(String externalPlatform, String externalPlatformVersion) {
        if (isAppDebuggable()) {
            // Sends the external platform name with this SDK's own version prefixed by A, for
            // example A0.10.11.
            StatsApi.sdkInstalled(externalPlatform, "A" + Constants.VERSION);
        }
    }

    public static void turnOnIntegration(Integrator integrator) {
        IntegrationManager.registerIntegration(integrator);
    }

    /**
     * DeepLink가 아닌 SimpleLink를 핸들링할때 사용됩니다.
     */
    public static void addSimpleLinkHandler(DeepLinkHandler handler) {
        LinkHandler.getInstance().registerSimpleLinkHandler(handler);
    }

    public static void addHandler(DeepLinkHandler handler) {
        LinkHandler.getInstance().registerHandler(handler);
    }

    public static void addFilter(DeepLinkFilter filter) {
        LinkHandler.getInstance().registerFilter(filter);
    }

    public static void addRoute(String url, DeepLinkHandler handler) {
        Router.getInstance().register(url, handler);
    }

    public static boolean isFromDeepLink(Activity activity) {
        return activity.getIntent() != null && activity.getIntent().hasExtra("udl");
    }

    public static void deepLinkClicked(String deepLink) {
        StatsApi.deepLinkClicked(deepLink);
    }

    public static void userSignup(String uid) {
        JalvaTo.goal("$$BASIC$$GOAL$$REGIST$$", null, uid);
    }

    public static void userSignin(String uid) {
        JalvaTo.goal("$$BASIC$$GOAL$$LOGIN$$", null, uid);
    }

    public static void goal(String category) {
        JalvaTo.goal(category, null, null);
    }

    public static void goal(String category, String label) {
        JalvaTo.goal(category, label, null);
    }

    public static void sendFacebookReferralData(String referrerString) {
        FacebookAppLinkIntegrator facebookAppLinkIntegrator =
                (FacebookAppLinkIntegrator) IntegrationManager.getIntegratorByClass(FacebookAppLinkIntegrator.class);
        // If the integrator was never registered through turnOnIntegration, this logs an error and
        // returns, and the referral data is dropped.
        if (facebookAppLinkIntegrator == null) {
            Logger.e("Facebook App Link Integration not enabled. You need to add JalvaTo.turnOnIntegration(new FacebookAppLinkIntegrator()) to your init code.");
            return;
        }
        facebookAppLinkIntegrator.getFacebookApplinkFuture().complete(referrerString);
    }

    public static void goal(String category, String label, String uid) {
        StatsApi.goal(category, label, uid);
        // Clears the session's transaction ID after the goal is passed to StatsApi. session is set
        // by init, so calling this before init fails on null.
        session.clearTransactionId();
    }

    /**
     * 어떤 경우에도 QA 등을 이유로 setDebugMode(true) 를 Release에 사용하지 마십시요.
     *
     * @param debugMode Debug Mode 여부
     */
    public static void setDebugMode(boolean debugMode) {
        JalvaTo.isDebugMode = debugMode;
    }

    /**
     * 통신 이슈가 발생해도 반드시 서버쪽으로 데이터를 넘기고자 할 때 사용합니다.
     * 디폴트로 켜져있습니다.
     *
     * @param ensureRequestMode ensure mode 여부
     */
    public static void setEnsureRequestMode(boolean ensureRequestMode) {
        JalvaTo.ensureRequestMode = ensureRequestMode;
    }

    public static Context getContext() {
        return context;
    }

    static void notifyInitFinished() {
        initFinishFuture.complete(true);
    }

    static void disableReferrerCheck() {
        doReferrerCheck = false;
    }

    /**
     * Computed once and cached: returns true as soon as any signing certificate's subject equals
     * the Android debug principal. A package or certificate lookup error caches false.
     */
    static boolean isAppDebuggable() {
        if (isAppDebuggableCached) {
            return isAppDebuggable;
        } else {
            try {
                Signature[] signatures = context.getPackageManager().
                        getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;

                CertificateFactory cf = CertificateFactory.getInstance("X.509");

                for (Signature signature : signatures) {
                    X509Certificate cert = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(signature.toByteArray()));
                    isAppDebuggable = cert.getSubjectX500Principal().equals(new X500Principal("CN=Android Debug,O=Android,C=US"));
                    if (isAppDebuggable) {
                        isAppDebuggableCached = true;
                        return true;
                    }
                }
            } catch (Exception e) {
                isAppDebuggableCached = true;
                return false;
            }
        }
        // Reached when no signature matched, including when the array is empty; the false result
        // is cached as well.
        isAppDebuggableCached = true;
        return false;
    }

    /**
     * Runs the background part of init. It returns early, without completing initFinishFuture or
     * sending the launch event, when StateContainer reports a deep link click.
     */
    static class InitializerTask implements Runnable {

        @Override
        public void run() {
            //fetch gaid
            DeviceInfo.fetchGaid(JalvaTo.context);
            DeviceInfo.fetchAttributionId(JalvaTo.context);

            boolean deepLinkClicked = StateContainer.isDeepLinkClicked();
            if (deepLinkClicked) {
                return;
            }

            // For returning users, or when the referrer check is disabled, attribution is skipped
            // and init is marked finished at once.
            if (!session.isFirstTime() || !doReferrerCheck) {
                JalvaTo.initFinishFuture.complete(true);
            } else {
                // Blocks for up to REFERRER_TIMEOUT. IntegrationManager is told about the install
                // whether or not a referrer arrived.
                String referrerString = referrerFuture.await(Constants.REFERRER_TIMEOUT);
                IntegrationManager.notifyInstalled(JalvaTo.context);
                if (referrerString != null) {
                    ReferrerHandler.handle(JalvaTo.context, referrerString);
                } else {
                    DeferredChecker.check(JalvaTo.context);
                }
            }

            // If no handler completes initFinishFuture, for example because the deferred check
            // failed, this wait ends by INSTALL_FINISH_TIMEOUT and the launch event is still sent.
            JalvaTo.initFinishFuture.await(Constants.INSTALL_FINISH_TIMEOUT);
            LaunchEventSender.getInstance().sendEvent();
        }

    }
}
