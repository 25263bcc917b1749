// Stand-in for the Naver Login SDK's OAuthLogin (not served). No login screen and no Naver API:
// startOauthLoginActivity gives a token and run(true) when "naver.account.id" is set, else
// run(false) with the last error set (answers on the main looper). requestApi answers the
// two XML APIs the app calls, <data><result><resultcode/><message/></result><response/></data>,
// message "success" for the current token; getUserProfile.xml's <response> holds id, email,
// nickname, gender (M/F) from "naver.account.id", ".email", ".nickname", ".gender" (unset ones
// left out).
package com.nhn.android.naverlogin;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.nhn.android.naverlogin.data.OAuthErrorCode;

public class OAuthLogin {

    private static final OAuthLogin INSTANCE = new OAuthLogin();

    private volatile String accessToken;
    private volatile OAuthErrorCode lastError = OAuthErrorCode.NONE;

    public static OAuthLogin getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String clientId, String clientSecret, String clientName) {
    }

    public void setMarketLinkWorking(boolean working) {
    }

    public void startOauthLoginActivity(Activity activity, final OAuthLoginHandler handler) {
        String id = System.getProperty("naver.account.id");
        final boolean ok = !TextUtils.isEmpty(id);
        accessToken = ok ? "naver-token-" + id : null;
        lastError = ok ? OAuthErrorCode.NONE : OAuthErrorCode.NO_ACCOUNT;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.run(ok);
            }
        });
    }

    public OAuthErrorCode getLastErrorCode(Context context) {
        return lastError;
    }

    public String getLastErrorDesc(Context context) {
        return lastError == OAuthErrorCode.NONE ? "" : "no Naver account set (naver.account.id)";
    }

    public String getAccessToken(Context context) {
        return accessToken;
    }

    public boolean logoutAndDeleteToken(Context context) {
        accessToken = null;
        return true;
    }

    public String requestApi(Context context, String token, String url) {
        if (token == null || !token.equals(accessToken)) {
            return result("024", "Authentication failed", "");
        }
        if (url.endsWith("/getHashId_v2.xml")) {
            return result("00", "success", "");
        }
        if (url.endsWith("/getUserProfile.xml")) {
            StringBuilder response = new StringBuilder("<response>");
            String[] names = {"id", "email", "nickname", "gender"};
            for (String name : names) {
                String value = System.getProperty("naver.account." + name);
                if (value != null) {
                    response.append('<').append(name).append('>').append(TextUtils.htmlEncode(value))
                            .append("</").append(name).append('>');
                }
            }
            return result("00", "success", response.append("</response>").toString());
        }
        return result("404", "Unknown api", "");
    }

    private static String result(String code, String message, String response) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><data><result><resultcode>" + code
                + "</resultcode><message>" + message + "</message></result>" + response + "</data>";
    }
}
