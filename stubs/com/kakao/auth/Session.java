// Stand-in for the Kakao SDK's Session (not served). Reads "kakao.account.id": open() (what the
// stand-in usermgmt.LoginButton click does) opens the session and tells the callbacks
// onSessionOpened when it is set, else onSessionOpenFailed; answers come on the main looper.
// No token is kept across runs, so checkAndImplicitOpen only answers whether the session is
// already open, and there is no login activity whose result handleActivityResult could take.
package com.kakao.auth;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.kakao.util.exception.KakaoException;

import java.util.ArrayList;
import java.util.List;

public class Session {

    private static final Session CURRENT = new Session();

    private final List<ISessionCallback> callbacks = new ArrayList<>();
    private volatile boolean opened;

    public static Session getCurrentSession() {
        return CURRENT;
    }

    public synchronized void addCallback(ISessionCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public synchronized void removeCallback(ISessionCallback callback) {
        callbacks.remove(callback);
    }

    public boolean checkAndImplicitOpen() {
        return opened;
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public boolean isOpened() {
        return opened;
    }

    public void invalidateAccessToken() {
        opened = false;
    }

    public void open() {
        final boolean ok = !TextUtils.isEmpty(System.getProperty("kakao.account.id"));
        opened = ok;
        final List<ISessionCallback> targets;
        synchronized (this) {
            targets = new ArrayList<>(callbacks);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (ISessionCallback callback : targets) {
                    if (ok) {
                        callback.onSessionOpened();
                    } else {
                        callback.onSessionOpenFailed(new KakaoException("no Kakao account set (kakao.account.id)"));
                    }
                }
            }
        });
    }
}
