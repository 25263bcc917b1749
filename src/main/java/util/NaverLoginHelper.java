/*
 * Runs Naver sign-in in three steps and hands the resulting profile fields to an
 * INaverLoginCallback. startNaverLogin opens the SDK's OAuth screen, and its handler then starts
 * RequestHashIdTask, which calls an API and continues only if the parsed "message" is "success".
 * RequestUserProfileTask then fetches the profile and reports success with the whole parsed map.
 * Each API reply is XML flattened into a map from element name to its text. One listener field is
 * shared by all steps, and a failure at any step goes to loginFail with a message naming the step.
 */
package util;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.kakao.s2.R;
import com.belrovan.android.dokidoki2.kr.DokiDokiApplication;
import com.nhn.android.naverlogin.OAuthLogin;
import com.nhn.android.naverlogin.OAuthLoginHandler;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class NaverLoginHelper {

    public interface INaverLoginCallback {
        void loginSuccess(HashMap<String, String> loginInfoMap);

        void loginFail(String errerMessage);
    }

    /**
     * Client id and secret are read by OAuthLogin.init in the constructor, so changing these
     * static fields later has no effect on an existing helper.
     */
    public static String OAUTH_CLIENT_ID     = "YOUR_NAVER_CLIENT_ID";
    public static String OAUTH_CLIENT_SECRET = "YOUR_NAVER_CLIENT_SECRET";

    /**
     * Set by startNaverLogin and read by the handler and both tasks; a later start call replaces
     * it for any steps still running.
     */
    private INaverLoginCallback mListener;
    private String        TAG                = "NaverLoginHelper";
    /**
     * Called by the SDK when the OAuth screen finishes. Success moves on to step 2 on the thread
     * pool; failure reports the SDK's last error code and description, and an exception while
     * reading them is swallowed, so no callback is made.
     */
    private OAuthLoginHandler mOAuthLoginHandler = new OAuthLoginHandler() {
        @Override
        public void run(boolean success) {
            DebugLogger.i(TAG, "startNaverLogin mOAuthLoginHandler isSuccess : " + success);
            if (success) {
                new RequestHashIdTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                try {
                    String errorCode = mOAuthLoginModule.getLastErrorCode(mActivity).getCode();
                    String errorDesc = mOAuthLoginModule.getLastErrorDesc(mActivity);
                    DebugLogger.i(TAG, "errorCode:" + errorCode + ", errorDesc:" + errorDesc);
                    if (mListener != null) {
                        mListener.loginFail("LoginError code : " + errorCode + ", message : " + errorDesc);
                    }
                } catch (Exception exception) {
                }
            }
        }
    };
    private Activity      mActivity;
    private OAuthLogin    mOAuthLoginModule;

    public NaverLoginHelper(Activity activity) {
        this.mActivity = activity;
        // The SDK module is shared through getInstance, and init with the app name is repeated
        // each time a helper is built.
        mOAuthLoginModule = OAuthLogin.getInstance();
        mOAuthLoginModule.init(activity, OAUTH_CLIENT_ID, OAUTH_CLIENT_SECRET, activity.getString(R.string.app_name));
        mOAuthLoginModule.setMarketLinkWorking(false);
    }

    public void startNaverLogin(INaverLoginCallback listener) {
        DebugLogger.i(TAG, "startNaverLogin");
        // The listener must be set before the OAuth screen starts, because the handler reads it
        // when the screen returns.
        this.mListener = listener;
        mOAuthLoginModule.startOauthLoginActivity(mActivity, mOAuthLoginHandler);
    }

    public void logoutNaver() {
        DebugLogger.e(TAG, "logoutNaver");
        try {
            // Logout and token deletion run on a new thread; the try covers only starting that
            // thread, not errors inside run.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (mOAuthLoginModule != null) {
                        mOAuthLoginModule.logoutAndDeleteToken(DokiDokiApplication.getContext());
                    }
                }
            }).start();
        } catch (Exception exception) {
            DebugLogger.e(TAG, "logoutNaver error " + " : " + exception.getMessage());
        }
    }

    /**
     * Step 2: runs off the main thread, requests the hash id API with the current access token,
     * and decides whether step 3 runs.
     */
    private class RequestHashIdTask extends AsyncTask<Void, Void, HashMap<String, String>> {
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected HashMap<String, String> doInBackground(Void... voids) {
            DebugLogger.i(TAG, "startNaverLogin RequestApi2Task doinBackground");
            String apiUrl = "https://apis.naver.com/nidlogin/nid/getHashId_v2.xml";
            String accessToken = mOAuthLoginModule.getAccessToken(mActivity);
            HashMap<String, String> resultMap = new HashMap<>();

            // XML or IO errors are printed and leave the map holding whatever was parsed so far,
            // possibly nothing.
            try {
                XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
                parserFactory.setNamespaceAware(true);
                XmlPullParser xpp = parserFactory.newPullParser();

                StringReader xmlData = new StringReader(mOAuthLoginModule.requestApi(mActivity, accessToken, apiUrl));
                xpp.setInput(xmlData);

                int eventType = xpp.getEventType();
                // Holds the name of the open element, and text events are stored under it, so the
                // last text for a name wins and text after an end tag lands under the empty key.
                // Example: <result><message>success</message></result> gives message to success.
                String tagString = "";
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (eventType == XmlPullParser.START_TAG) {
                        tagString = xpp.getName();
                    } else if (eventType == XmlPullParser.END_TAG) {
                        tagString = "";
                    } else if (eventType == XmlPullParser.TEXT) {
                        resultMap.put(tagString, xpp.getText());
                    }

                    eventType = xpp.next();
                }

            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return resultMap;
        }

        @Override
        protected void onPostExecute(HashMap<String, String> resultMap) {
            // doInBackground never returns null, so an empty or missing "message" is what marks a
            // failed step 2.
            if(resultMap == null || TextUtils.isEmpty(resultMap.get("message"))) {
                if (mListener != null) {
                    mListener.loginFail("LoginError Step 2 : no message");
                }
                return;
            }

            DebugLogger.i(TAG, "startNaverLogin RequestApi2Task onPostExecute : " + resultMap.get("message"));

            // Only the exact text "success" continues to step 3; any other message is passed to
            // loginFail.
            if(resultMap.get("message").equals("success")) {
                new RequestUserProfileTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                if (mListener != null) {
                    mListener.loginFail("LoginError Step 2 : " + resultMap.get("message"));
                }
            }
        }
    }

    /**
     * Step 3: fetches the user profile XML with the same access token and flattens it the same
     * way.
     */
    private class RequestUserProfileTask extends AsyncTask<Void, Void, HashMap<String, String>> {
        protected void onPreExecute() {

        }

        @Override
        protected HashMap<String, String> doInBackground(Void... voids) {
            DebugLogger.i(TAG, "startNaverLogin RequestApiTask doinBackground");

            String apiUrl = "https://apis.naver.com/nidlogin/nid/getUserProfile.xml";
            String accessToken = mOAuthLoginModule.getAccessToken(mActivity);
            HashMap<String, String> resultHashMap = new HashMap<>();
            try {
                XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
                parserFactory.setNamespaceAware(true);
                XmlPullParser xpp = parserFactory.newPullParser();

                StringReader xmlData = new StringReader(
                        mOAuthLoginModule.requestApi(mActivity, accessToken, apiUrl));
                xpp.setInput(xmlData);

                int eventType = xpp.getEventType();
                String tagString = "";
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (eventType == XmlPullParser.START_TAG) {
                        tagString = xpp.getName();
                    } else if (eventType == XmlPullParser.END_TAG) {
                        tagString = "";
                    } else if (eventType == XmlPullParser.TEXT) {
                        resultHashMap.put(tagString, xpp.getText());
                    }

                    eventType = xpp.next();
                }
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return resultHashMap;
        }

        @Override
        protected void onPostExecute(HashMap<String, String> resultHashMap) {
            // As in step 2, a missing or empty "message" means the request or parse did not
            // succeed.
            if (resultHashMap == null || resultHashMap.get("message") == null || TextUtils.isEmpty(resultHashMap.get("message"))) {
                if (mListener != null) {
                    mListener.loginFail("LoginError Step 3 : no message");
                }
                return;
            }

            // In debug builds every parsed field is logged, which includes the profile values.
            if (DebugLogger.IS_DEBUG) {
                DebugLogger.i(TAG, "startNaverLogin RequestApiTask onPostExecute message : " + resultHashMap.get("message"));
                Iterator iterator = resultHashMap.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    DebugLogger.i(TAG, "naver login info item : " + key + ", value : " + resultHashMap.get(key));
                }
            }

            // On "success" the whole map, including the message entry and every other parsed
            // field, is handed to loginSuccess.
            if (resultHashMap.get("message").equals("success")) {
                if (mListener != null) {
                    mListener.loginSuccess(resultHashMap);
                }
            } else {
                if (mListener != null) {
                    mListener.loginFail("LoginError Step 3 : " + resultHashMap.get("message"));
                }
            }
        }
    }
}
