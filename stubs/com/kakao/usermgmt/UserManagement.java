// Stand-in for the Kakao SDK's UserManagement (not served). Reads "kakao.account.id" (a number)
// and "kakao.account.nickname": requestMe answers onSuccess with that profile while the session
// is open, onSessionClosed when it is not, onNotSignedUp when the id is unset and onFailure when
// it is not a number. Logout and unlink close the session. Answers come on the main looper.
package com.kakao.usermgmt;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.kakao.auth.Session;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.callback.LogoutResponseCallback;
import com.kakao.usermgmt.callback.MeResponseCallback;
import com.kakao.usermgmt.callback.UnLinkResponseCallback;
import com.kakao.usermgmt.response.model.UserProfile;

public class UserManagement {

    private static final UserManagement INSTANCE = new UserManagement();

    public static UserManagement getInstance() {
        return INSTANCE;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void requestMe(final MeResponseCallback callback) {
        final boolean open = Session.getCurrentSession().isOpened();
        final String id = System.getProperty("kakao.account.id");
        final String nickname = System.getProperty("kakao.account.nickname");
        post(new Runnable() {
            @Override
            public void run() {
                if (!open) {
                    callback.onSessionClosed(new ErrorResult("session is not open"));
                } else if (TextUtils.isEmpty(id)) {
                    callback.onNotSignedUp();
                } else {
                    try {
                        callback.onSuccess(new UserProfile(Long.parseLong(id.trim()), nickname));
                    } catch (NumberFormatException e) {
                        callback.onFailure(new ErrorResult("kakao.account.id is not a number: " + id));
                    }
                }
            }
        });
    }

    public void requestLogout(final LogoutResponseCallback callback) {
        Session.getCurrentSession().invalidateAccessToken();
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCompleteLogout();
                }
            }
        });
    }

    public void requestUnlink(final UnLinkResponseCallback callback) {
        Session.getCurrentSession().invalidateAccessToken();
        final String id = System.getProperty("kakao.account.id");
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(id);
                }
            }
        });
    }
}
