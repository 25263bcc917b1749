/*
 * Keeps the signed-in user in a lazily created singleton, mirrored to shared preferences under
 * "pref.userinfo", and runs login and logout against the app server. login first clears the cached
 * user. DOKI accounts then go through an id/password request, and other MEMBER_TYPE values go
 * through a social request keyed by the stored social unique id. On success the credentials and
 * type are saved so startAutoLogin can replay them, and loginSucessProcess sets up badges, the
 * Crashlytics user id and, if a token is stored, Firebase sign-in with retries. logout calls the
 * server, and then initLoginInfo wipes stored credentials, notifications, the cached user and the
 * Firebase session.
 */
package util;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import badge.BadgeManager;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.kakao.auth.Session;
import com.kakao.usermgmt.UserManagement;
import com.kakao.usermgmt.callback.LogoutResponseCallback;
import com.kakao.usermgmt.callback.UnLinkResponseCallback;
import com.belrovan.android.dokidoki2.kr.DokiDokiApplication;

import data.AppNotice;
import data.User;

import fcm.PushFirebaseMessagingService;

import io.jalvato.JalvaTo;

import java.util.HashMap;

import server.IServerRequestResultListener;
import server.ServerAPIConstants;
import server.ServerRequest;
import server.worker.LoginWorker;
import server.worker.SimpleRequestWorker;

public class LogInHelper {

    /**
     * Login kinds, each with a key string that is saved as the login type and, for social logins,
     * sent to the server as join_type.
     */
    public enum MEMBER_TYPE {
        DOKI("dangyeonsi"), FACEBOOK("facebook"), NAVER("naver"), KAKAO("kakao");

        public String key;

        MEMBER_TYPE(String key) {
            this.key = key;
        }

        /**
         * Maps a stored key back to a type by upper-casing it and matching the constant name, not
         * the key field; any failure, including null or an unknown name, falls back to DOKI.
         * Example: "kakao" becomes "KAKAO", giving KAKAO. DOKI's own key "dangyeonsi" becomes
         * "DANGYEONSI", which matches no constant, so it reaches DOKI only through the fallback,
         * as does the empty string left after logout.
         */
        public static MEMBER_TYPE getType(String key) {

            MEMBER_TYPE returnType = DOKI;
            try {
                returnType = MEMBER_TYPE.valueOf(key.toUpperCase());
            } catch (Exception e) {}

            return returnType;
        }
    }

    public interface ILoginListener {
        void loginSuccess(ServerRequest request);

        void loginFail(ServerRequest request);
    }

    public interface ILogOutListener {
        void logoutSuccess(ServerRequest request);

        void logoutFail(ServerRequest request);
    }

    public interface ISnsAccontCheckListener {
        void notJoined();
    }

    /**
     * Created on the first getSingleInstance call and kept for the life of the process.
     */
    private static LogInHelper instance;
    /**
     * In-memory copy of the user; null means not loaded yet, and getLoggedInUser then reloads it
     * from preferences.
     */
    private User loggedInUser;
    private AppNotice     appNotice;

    public static LogInHelper getSingleInstance() {
        if (instance == null) {
            instance = new LogInHelper();
        }
        return instance;
    }

    /**
     * Attempt counter shared by the recursive Firebase sign-in retries; it is reset to 0 at the
     * start of each public firebaseAuth call and after success or final failure.
     */
    private int firebaseAuthRetryCount = 0;
    /**
     * The counter starts at 0 and is checked before it is incremented, so a failing sign-in is
     * tried 6 times in all (counts 0 to 5) before the fail path runs.
     */
    private final int MAX_AUTH_RETRY_COUNT = 5;

    public AppNotice getAppNotice() {
        return appNotice;
    }

    public void setAppNotice(AppNotice appNotice) {
        this.appNotice = appNotice;
    }

    /**
     * is current user logged in or not
     *
     * @return
     */
    public boolean isLoggedIn() {
        // Goes through getLoggedInUser, so a user saved in preferences by an earlier run counts as
        // logged in before any login call in this session.
        return getLoggedInUser() != null;
    }

    /**
     * get current user user id
     *
     * @return
     */
    public String getLoggedInMemberUserId() {
        // Returns an empty string rather than null when there is no user, which isLoggedInUser
        // relies on.
        if (isLoggedIn() == false) {
            return "";
        }
        return loggedInUser.getUserId();
    }

    /**
     * 해당 유저가 로그인한 사용자인지 확인
     *
     * @param userId
     * @return
     */
    public boolean isLoggedInUser(String userId) {

        // An empty id means nobody is logged in, so even an empty userId argument never matches.
        String loggedInUserId = getLoggedInMemberUserId();
        if (TextUtils.isEmpty(loggedInUserId)) {
            return false;
        } else if (loggedInUserId.equals(userId)) {
            return true;
        }
        return false;
    }

    public User getLoggedInUser() {
         // Restores the user from preferences lazily; once the field is non-null, preferences are
         // not read again.
         if(loggedInUser == null) {
             loggedInUser = SharedPreferenceHelper.getInstance().getObject("pref.userinfo", User.class);
         }
        return loggedInUser;
    }

    /**
     * set current logged in user
     *
     * @param userInformation
     */
    public void setLoggedInUserInfo(User userInformation) {

        // Updates the cache and preferences together so they stay in step; login and initLoginInfo
        // pass null here to drop the current user.
        this.loggedInUser = userInformation;
        SharedPreferenceHelper.getInstance().putObject("pref.userinfo", loggedInUser);
    }

    public ServerRequest startAutoLogin(final ILoginListener listener) {
        return startAutoLogin(listener, false);
    }

    /**
     * Replays the id, password and type saved by the last successful login. After initLoginInfo
     * these are all empty, so the type resolves to DOKI and dokidokiLogin returns null without
     * sending a request.
     */
    public ServerRequest startAutoLogin(final ILoginListener listener, boolean requestAuth) {
        SharedPreferenceHelper pref = SharedPreferenceHelper.getInstance();
        return login(pref.getLoginId(), pref.getLoginPw(), MEMBER_TYPE.getType(SharedPreferenceHelper.getInstance().getLoginType()), listener,
                     requestAuth);
    }

    public ServerRequest logout(final ILogOutListener listener) {
        SimpleRequestWorker worker = new SimpleRequestWorker();
        // Local state is cleared only when the server confirms the logout; on failure the user
        // stays logged in locally.
        return worker.request(ServerAPIConstants.URL.LOGOUT, null, new IServerRequestResultListener() {

            @Override
            public void onRequestFailed(ServerRequest request) {
                if (listener != null) {
                    listener.logoutFail(request);
                }
            }

            @Override
            public void onRequestCompleted(ServerRequest request) {
                initLoginInfo();
                if (listener != null) {
                    listener.logoutSuccess(request);
                }
            }
        });
    }

    /**
     * 로그아웃 관련 정보 클리어
     */
    public void initLoginInfo() {
        // Also blanks the stored login id, password, type and social id, so a later startAutoLogin
        // has nothing to replay.
        BadgeManager.getInstance().clearBadgeInfo();
        SharedPreferenceHelper pref = SharedPreferenceHelper.getInstance();
        pref.setLoginId("");
        pref.setLoginPw("");
        pref.setLoginType("");
        pref.setSocialUniqueId("");
        // 모든 푸시 노티 삭제
        PushFirebaseMessagingService.removeAllNotification(DokiDokiApplication.getContext());
        setLoggedInUserInfo(null);
        // crashlytics 사용자 id 초기화
        Crashlytics.setUserIdentifier("");

        // firebase 로그아웃
        FirebaseAuth.getInstance().signOut();
    }

    /**
     * With requestAuth false, the listener gets loginSuccess before Firebase sign-in finishes.
     */
    public ServerRequest login(String id, String pw, MEMBER_TYPE loginType, final ILoginListener listener) {
        return login(id, pw, loginType, listener, false);
    }
    /**
     * 로그인 처리(일반 회원, 소셜 회원 로그인)
     *
     * @param id
     * @param pw
     * @param loginType
     * @param listener
     */
    public ServerRequest login(String id, String pw, MEMBER_TYPE loginType, final ILoginListener listener, boolean requestAuth) {

        // The previous user is dropped before any request is made, so an old user is never kept
        // across a new login attempt, even one that returns null early.
        setLoggedInUserInfo(null);

        // Every non-DOKI type, including NAVER, KAKAO and FACEBOOK, goes through snsLogin.
        if (loginType == MEMBER_TYPE.DOKI) {
            return dokidokiLogin(id, pw, listener, requestAuth);
        } else {
            return snsLogin(id, loginType, listener, requestAuth);
        }
    }

    /**
     * 일반 회원 로그인 처리
     *
     * @param id
     * @param pw
     * @param listener
     */
    private ServerRequest dokidokiLogin(final String id, final String pw, final ILoginListener listener, final boolean requestAuth) {

        // Returns null without calling the listener when the id or password is empty, so callers
        // must handle both a null request and no callback.
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(pw)) {
            return null;
        }

        // Form fields for the login request; device_id carries the stored push registration key
        // and adid the stored advertising id.
        HashMap<String, String> m = new HashMap<>();
        m.put("j_username", id);
        m.put("j_password", pw);
        m.put("device_platform", "android");
        m.put("device_id", SharedPreferenceHelper.getInstance().getGcmRegiKey());
        m.put("unique_device_id", ApplicationManageUtil.getDeviceUUID());
        m.put("app_version", ApplicationManageUtil.getAppVersionName());
        m.put("adid", SharedPreferenceHelper.getInstance().getADID());

        LoginWorker loginWorker = new LoginWorker();
        return loginWorker.request(ServerAPIConstants.URL.LOGIN, m, new IServerRequestResultListener() {
            @Override
            public void onRequestFailed(ServerRequest request) {
                if (listener != null) {
                    listener.loginFail(request);
                }
            }

            @Override
            public void onRequestCompleted(ServerRequest request) {
                // Credentials are saved only after the server accepts them, ready for
                // startAutoLogin.
                SharedPreferenceHelper pref = SharedPreferenceHelper.getInstance();
                pref.setLoginId(id);
                pref.setLoginPw(pw);
                pref.setLoginType(MEMBER_TYPE.DOKI.key);

                loginSucessProcess(request, listener, requestAuth);
            }
        });
    }

    /**
     * sns 회원 로그인 처리
     *
     * @param id
     * @param loginType
     * @param listener
     */
    private ServerRequest snsLogin(final String id, final MEMBER_TYPE loginType, final ILoginListener listener, final boolean requestAuth) {

        // Social login sends the social unique id stored in preferences, not the id argument; if
        // none is stored, it returns null and no listener is called.
        String socialUniqueId = SharedPreferenceHelper.getInstance().getSocialUniqueId();
        if (TextUtils.isEmpty(socialUniqueId)) {
            return null;
        }

        HashMap<String, String> m = new HashMap<>();
        m.put("social_unique_id", socialUniqueId);
        m.put("join_type", loginType.key);
        m.put("device_platform", "android");
        m.put("device_id", SharedPreferenceHelper.getInstance().getGcmRegiKey());
        m.put("unique_device_id", ApplicationManageUtil.getDeviceUUID());
        m.put("app_version", ApplicationManageUtil.getAppVersionName());
        m.put("adid", SharedPreferenceHelper.getInstance().getADID());

        LoginWorker loginWorker = new LoginWorker();
        return loginWorker.request(ServerAPIConstants.URL.SOCIAL_LOGIN, m, new IServerRequestResultListener() {
            @Override
            public void onRequestFailed(ServerRequest request) {
                if (listener != null) {
                    listener.loginFail(request);
                }
            }

            @Override
            public void onRequestCompleted(ServerRequest request) {
                SharedPreferenceHelper pref = SharedPreferenceHelper.getInstance();
                // The id is stored and the password blanked, because this request used
                // social_unique_id and join_type instead of a password.
                pref.setLoginId(id);
                pref.setLoginPw("");
                pref.setLoginType(loginType.key);

                loginSucessProcess(request, listener, requestAuth);
            }
        });
    }

    /**
     * 로그인 성공 처리
     *
     * @param request
     * @param listener
     */
    private void loginSucessProcess(ServerRequest request, final ILoginListener listener, boolean requestAuth) {
        // Reached from both login paths only after the server has accepted the login.
        JalvaTo.userSignin("userSignIn");
        // badge 확인
        BadgeManager.getInstance().initChattingBadgeInfo();

        // crashlytics 사용자 id 설정
        Crashlytics.setUserIdentifier(getLoggedInMemberUserId());

        // With no stored Firebase token, Firebase sign-in is skipped and loginSuccess is sent at
        // once.
        String firebaseToken = SharedPreferenceHelper.getInstance().getFirebaseToken();

        // With requestAuth the caller waits for the Firebase result, but both outcomes report
        // loginSuccess, so a Firebase failure never fails the login. Without requestAuth, success
        // is reported first and sign-in runs afterwards with no listener.
        if(requestAuth) {
            if(!TextUtils.isEmpty(firebaseToken)) {
                // 인증 성공/실패와 관계없이 로그인 성공으로 처리
                firebaseAuth(new FirebaseAuthCompleteListener() {
                    @Override
                    public void authSuccess() {
                        if (listener != null) {
                            listener.loginSuccess(request);
                        }
                    }

                    @Override
                    public void authFail() {
                        if (listener != null) {
                            listener.loginSuccess(request);
                        }
                    }
                });
            } else {
                if (listener != null) {
                    listener.loginSuccess(request);
                }
            }
        }
        else {
            if (listener != null) {
                listener.loginSuccess(request);
            }

            // firebase 인증  요청
            if(!TextUtils.isEmpty(firebaseToken)) {
                firebaseAuth(null);
            }
        }
    }

    /**
     * Receives the final Firebase sign-in outcome once, after any retries.
     */
    public interface FirebaseAuthCompleteListener {
        void authSuccess();
        void authFail();
    }

    /**
     * firebase 인증 요청
     * 인증 성공시 배지 확인 처리
     */
    public void firebaseAuth(final FirebaseAuthCompleteListener listener) {
        // Reads the token fresh and resets the counter, so each outside call starts a full round
        // of attempts.
        String firebaseToken = SharedPreferenceHelper.getInstance().getFirebaseToken();
        firebaseAuthRetryCount = 0;
        firebaseAuth(firebaseToken, listener);
    }

    /**
     * firebase 인증 실패시 최대 시도 횟수까지 재시도 진행
     * @param token
     * @param listener
     */
    private void firebaseAuth(final String token, final FirebaseAuthCompleteListener listener) {

        try {
            // Sign-in completes asynchronously, and the retry is issued from inside the completion
            // callback, so attempts run one after another, never in parallel.
            FirebaseAuth.getInstance().signInWithCustomToken(token).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                @Override
                public void onComplete(@NonNull Task<AuthResult> task) {

                    boolean authSuccess = task.isSuccessful();
                    DebugLogger.e("test", "firebaseAuth onComplete authSuccess : " + authSuccess);
                    // On success the counter resets, the chat badge is loaded for the current user
                    // id, and any stored fail flag is cleared.
                    if (authSuccess) {
                        firebaseAuthRetryCount = 0;
                        // firebasse badge 확인
                        final String userId = getLoggedInMemberUserId();
                        BadgeManager.getInstance().loadFirebaseChattingBadgeInfo(userId);

                        // firebase 인증 실패 유저 여부 설정
                        if (SharedPreferenceHelper.getInstance().isFirebaseAuthFailUser()) {
                            SharedPreferenceHelper.getInstance().setFirebaseAuthFailUser(false);
                        }

                        if (listener != null) {
                            listener.authSuccess();
                        }
                    } else {
                        // Each failed attempt signs out of Firebase before the next try or the
                        // final failure.
                        FirebaseAuth.getInstance().signOut();
                        // firebase 인증 실패 유저 여부 설정
                        if (firebaseAuthRetryCount >= MAX_AUTH_RETRY_COUNT) {
                            // 인증 최대 시도 횟수 초과한 경우
                            // 앱 실행 중 다시 재시작 하지 않도록 확인하기 위해
                            // 인증 실패 유지 설정함
                            SharedPreferenceHelper.getInstance().setFirebaseAuthFailUser(true);

                            firebaseAuthRetryCount = 0;

                            if (listener != null) {
                                listener.authFail();
                            }
                        } else {
                            // Retries at once with the same token, with no delay between attempts.
                            firebaseAuthRetryCount++;
                            firebaseAuth(token, listener);
                        }
                    }
                }
            });
        } catch (Exception e) {
            // An exception while starting sign-in ends this round at once with no retries: the
            // counter resets, authFail is called, and the fail flag is set, as in the
            // exhausted-retry case.
            e.getMessage();
            firebaseAuthRetryCount = 0;
            if (listener != null) {
                listener.authFail();
            }
            // firebase 인증 실패 유저 여부 설정
            // 앱 실행 중 다시 재시작 하지 않도록 확인하기 위해
            // 인증 실패 유지 설정함
            SharedPreferenceHelper.getInstance().setFirebaseAuthFailUser(true);
        }
    }

    /**
     * firebase 인증이 진행되었는지 확인
     *
     * @return
     */
    public boolean isFireBaseAuthed()
    {
        // True while the Firebase SDK has a signed-in user; each failed attempt and initLoginInfo
        // sign that user out.
        return FirebaseAuth.getInstance().getCurrentUser() != null;
    }
    /**
     * kakao 계정 unlink 처리
     *
     * @param callback
     */
    public void unlinkKaKao(UnLinkResponseCallback callback) {
        // Passes the callback straight to the Kakao SDK; no local login state changes here.
        UserManagement.getInstance().requestUnlink(callback);
    }

    /**
     * 카카오 로그아웃 처리
     */
    public void logoutKakao() {
        // After Kakao logout completes, the current session's access token is invalidated; any
        // exception there is ignored.
        UserManagement.getInstance().requestLogout(new LogoutResponseCallback() {
            @Override
            public void onCompleteLogout() {
                // 카카오 로그아웃 이후 세션 닫기
                try {
                    if (Session.getCurrentSession() != null)
                        Session.getCurrentSession().invalidateAccessToken();
                } catch (Exception e) {

                }
            }
        });
    }

    public void logoutFacebook() {
        // Clears the stored social id, so a later snsLogin returns null until a new id is saved.
        FacebookRequestHelper.logout();
        SharedPreferenceHelper.getInstance().setSocialUniqueId("");
    }

    public void unLinkFacebook() {
        // Without a stored social id there is nothing to unlink, so the method returns before
        // calling the helper.
        String socialUniqueId = SharedPreferenceHelper.getInstance().getSocialUniqueId();
        if (TextUtils.isEmpty(socialUniqueId)) {
            return;
        }

        FacebookRequestHelper.unlink(socialUniqueId);
        SharedPreferenceHelper.getInstance().setSocialUniqueId("");
    }
}
