/*
 * Keeps the Application instance in a static field set in onCreate, so the static getters work
 * only after the framework has created the application. They hand out the application context, a
 * main-looper handler, a way to run work on the UI thread, and one lazily created Google Analytics
 * tracker and Firebase Analytics instance.
 */
package com.belrovan.android.dokidoki2.kr;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;

import ga.GAHelper;
import io.jalvato.JalvaTo;

/**
 * 앱 전역 Context, UI 스레드 Handler, 분석 도구 접근.
 */
public class DokiDokiApplication extends Application {

    private static final String JALVATO_APP_ID = "YOUR_JALVATO_APP_ID";
    private static final String JALVATO_APP_TOKEN = "YOUR_JALVATO_APP_TOKEN";

    private static DokiDokiApplication instance;
    private static Handler uiHandler;
    private Tracker tracker;
    private FirebaseAnalytics firebaseAnalytics;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        uiHandler = new Handler(Looper.getMainLooper());
        // LogInHelper 가 로그인마다 JalvaTo.userSignin 을 부르므로 여기서 세션을 만든다.
        JalvaTo.init(this, JALVATO_APP_ID, JALVATO_APP_TOKEN);
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    public static Handler getUiHandler() {
        return uiHandler;
    }

    public static void runOnUiThread(Runnable runnable) {
        // On the main thread the runnable runs before this returns; from any other thread it is
        // queued and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            uiHandler.post(runnable);
        }
    }

    /**
     * Static synchronized methods share the class lock, so concurrent first calls still create
     * only one tracker.
     */
    public static synchronized Tracker getDefaultTracker() {
        if (instance.tracker == null) {
            instance.tracker = GoogleAnalytics.getInstance(instance).newTracker(GAHelper.GOOGLE_ANALYTICS_ID);
        }
        return instance.tracker;
    }

    public static synchronized FirebaseAnalytics getFirebaseAnalytics() {
        if (instance.firebaseAnalytics == null) {
            instance.firebaseAnalytics = FirebaseAnalytics.getInstance(instance);
        }
        return instance.firebaseAnalytics;
    }
}
