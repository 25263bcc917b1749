/*
 * Shows a swipeable intro guide with a dot indicator and runs sign-in through Facebook, Naver or
 * Kakao, or opens separate join and login screens. Each social path reads the provider's account
 * id and profile fields, stores the id through SharedPreferenceHelper, and then calls
 * checkSnsLogin, which asks LogInHelper to log in with that identifier and an empty password. A
 * server success opens TabFragmentActivity and finishes this screen. A failure calls that path's
 * notJoined callback, which opens JoinActivity prefilled with what the provider returned. Join and
 * login screen results come back to onActivityResult, while other results go to the Kakao session
 * and then to the Facebook callback manager.
 */
package com.belrovan.android.dokidoki2.kr;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.kakao.auth.ISessionCallback;
import com.kakao.auth.Session;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.UserManagement;
import com.kakao.usermgmt.callback.MeResponseCallback;
import com.kakao.usermgmt.response.model.UserProfile;
import com.kakao.util.exception.KakaoException;

import component.common.CircleNavigator;

import function.settings.fragment.MyProfileFragment;

import java.util.Calendar;
import java.util.HashMap;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

import org.json.JSONObject;

import server.ServerRequest;

import util.BackClickEventHandler;
import util.DebugLogger;
import util.FacebookRequestHelper;
import util.LogInHelper;
import util.NaverLoginHelper;
import util.ProgressDialogHelper;
import util.SharedPreferenceHelper;

/**
 * 시작 가이드 액티비티
 * 로그인처리
 */
public class GuideActivity extends Activity {

    private ViewPager mViewPager;
    /**
     * Receives every back press through onBackPressed, so back behaviour on this screen is decided
     * by this handler rather than by Activity.
     */
    BackClickEventHandler backEventHandler;

    /**
     * Recreated on every Facebook attempt in startFacebookLogin and null before the first one,
     * which is why onActivityResult checks it before forwarding.
     */
    private CallbackManager callbackManager;
    /**
     * Hidden SDK button; the visible Facebook layout drives it with performClick after registering
     * a fresh callback on it.
     */
    private LoginButton facebookLoginButton_hidden;
    private NaverLoginHelper mNaverLoginHelper;
    /**
     * Hidden Kakao SDK button, clicked programmatically only when the session cannot be opened
     * implicitly.
     */
    private com.kakao.usermgmt.LoginButton kakaoLoginButton_hidden;
    /**
     * Listens on the shared current Kakao session; it is added in onCreate and removed and nulled
     * in onDestroy.
     */
    KakaoSessionCallback kakaoCallback = null;
    /**
     * Set just before the hidden Kakao button is clicked, so the next onResume retries an implicit
     * session open exactly once.
     */
    private boolean bClickKakaoButton = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        backEventHandler = new BackClickEventHandler();
        mNaverLoginHelper = new NaverLoginHelper(this);
        // Registers at most one session callback for this activity instance.
        if (kakaoCallback == null) {
            kakaoCallback = new KakaoSessionCallback();
            Session.getCurrentSession().addCallback(kakaoCallback);
        }
        initUi();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Full-screen is applied in onResume and undone in onPause, so the flags only hold while
        // this screen is in the foreground.
        fullScreenOnOff(true);


        if(bClickKakaoButton)
        {
            // Cleared before the retry so a later resume does not open the session again.
            bClickKakaoButton = false;
            initSesstion();
        }


    }


    @Override
    protected void onPause() {
        super.onPause();
        fullScreenOnOff(false);

    }

    private void initUi() {
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        GuidePagerAdapter pagerAdapterTop = new GuidePagerAdapter(this);
        mViewPager.setAdapter(pagerAdapterTop);
        MagicIndicator indicator2 = (MagicIndicator) findViewById(R.id.indicator2);
        CircleNavigator circleNavigator2 = new CircleNavigator(this);
        // Dot count follows the adapter, so the indicator always shows one circle per guide page
        // (four with GuidePagerAdapter).
        circleNavigator2.setCircleCount(mViewPager.getAdapter().getCount());
        circleNavigator2.setCircleColor(Color.parseColor("#B0D6CE"));
        // getDimension returns pixels as a float; the cast drops the fraction.
        circleNavigator2.setRadius((int) getResources().getDimension(R.dimen.x20));
        circleNavigator2.setCircleSpacing((int) (getResources().getDimension(R.dimen.x40)));
        indicator2.setNavigator(circleNavigator2);
        // Binding keeps the selected dot in step with page scrolls and selections.
        ViewPagerHelper.bind(indicator2, mViewPager);


        //페이스북 로그인
        RelativeLayout layout_facebook = (RelativeLayout) findViewById(R.id.layout_facebook_start);
        facebookLoginButton_hidden = (LoginButton) findViewById(R.id.com_facebook_login);
        layout_facebook.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startFacebookLogin();
            }
        });


        //네이버 로그인
        RelativeLayout layout_naver = (RelativeLayout) findViewById(R.id.layout_naver_start);
        layout_naver.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mNaverLoginHelper.startNaverLogin(new NaverLoginHelper.INaverLoginCallback() {
                    @Override
                    public void loginSuccess(final HashMap<String, String> info) {

                        // The Naver id is required; an empty or missing id ends the attempt before
                        // any server call or progress dialog.
                        String uniqueId = info.get("id");
                        DebugLogger.i("test", "naver login success :" + uniqueId);

                        if (TextUtils.isEmpty(uniqueId)) {
                            return;
                        }

                        // The social id is stored before the server check, whatever its outcome.
                        SharedPreferenceHelper.getInstance().setSocialUniqueId(uniqueId);
                        final String email = info.get("email");

                        // For Naver the email, not the id, is the identifier sent to the server.
                        final ServerRequest req = checkSnsLogin(email, LogInHelper.MEMBER_TYPE.NAVER, new LogInHelper.ISnsAccontCheckListener() {
                            @Override
                            public void notJoined() {

                                String gender = "";
                                String nickname = "";

                                try
                                {
                                    gender = info.get("gender");
                                    // Any value other than "M", including a missing gender,
                                    // becomes "female".
                                    gender = "M".equals(gender) ? "male" : "female";
                                }
                                catch (Exception e)
                                {}


                                try
                                {
                                    nickname = info.get("nickname");
                                    //닉네임 수정
                                    if (!TextUtils.isEmpty(nickname) && nickname.contains("*")) {
                                        // A nickname containing '*' is dropped, so the join screen
                                        // receives an empty nickname.
                                        nickname = "";

                                    }

                                }
                                catch (Exception e)
                                {}


                                //회원가입 페이지 이동
                                Intent i = new Intent(GuideActivity.this, JoinActivity.class);
                                i.putExtra("SNS_EMAIL", email);
                                i.putExtra("GENDER", gender);
                                i.putExtra("NICKNAME", nickname);
                                i.putExtra("MEMBER_TYPE", LogInHelper.MEMBER_TYPE.NAVER.key);
                                // Request code 1114 brings the join result back to
                                // onActivityResult.
                                startActivityForResult(i, 1114);
                            }
                        });

                        //로그인 시도 중일때 진행상황 다이얼로그 출력.
                        if(req != null) {
                            // The dialog is cancelable, and cancelling it cancels the pending
                            // server request.
                            ProgressDialogHelper.show(GuideActivity.this, true, new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    req.cancel();
                                }
                            });
                        }

                        if(mNaverLoginHelper != null) {
                            // Naver is logged out right after the server check is issued, whatever
                            // the check later returns.
                            mNaverLoginHelper.logoutNaver();
                        }
                    }

                    @Override
                    public void loginFail(String message) {
                        // A Naver failure is only logged; no dialog has been shown yet, so nothing
                        // needs dismissing.
                        DebugLogger.i("test", "naverLoginFail : " + message);
                    }
                });
            }
        });


        //카카오톡 로그인
        RelativeLayout layout_kakao = (RelativeLayout) findViewById(R.id.layout_kakao_start);
        kakaoLoginButton_hidden = (com.kakao.usermgmt.LoginButton) findViewById(R.id.com_kakao_login);
        layout_kakao.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // When the session opens implicitly, the session callback carries the flow on and
                // the login UI is skipped.
                if(!initSesstion())
                {
                    //이미로그인상태면 다시 로그인하지 않기 위함
                    bClickKakaoButton = true;
                    // The Kakao result later arrives through onActivityResult, where the session
                    // handles it first.
                    kakaoLoginButton_hidden.performClick();
                }
            }
        });


        //회원가입 이동
        TextView textview_join = (TextView) findViewById(R.id.textview_join);
        textview_join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(GuideActivity.this, JoinActivity.class);
                // Plain join with no SNS extras; the result uses the same 1114 path as the social
                // joins.
                startActivityForResult(i, 1114);
            }
        });

        //로그인 이동
        TextView textview_login = (TextView) findViewById(R.id.textview_login);
        textview_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(GuideActivity.this, LoginActivity.class);
                // A successful login returns RESULT_OK under 1115 and leads to
                // TabFragmentActivity.
                startActivityForResult(i, 1115);
            }
        });
    }


    /**
     * Starts a new Facebook login each time it runs: logs out first, makes a new callback manager,
     * registers the result callback on the hidden button and clicks it.
     */
    private void startFacebookLogin() {
        //facebook 로그아웃
        LogInHelper.getSingleInstance().logoutFacebook();

        callbackManager  = CallbackManager.Factory.create();

        // Requests the read permissions supplied by FacebookRequestHelper on each attempt.
        facebookLoginButton_hidden.setReadPermissions(FacebookRequestHelper.getLoginPermissionList());
        facebookLoginButton_hidden.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {

                Bundle parameters = new Bundle();
                // The Graph request asks only for id, email, gender and birthday; later reads
                // depend on these fields.
                parameters.putString("fields", "id,email,gender,birthday");
                FacebookRequestHelper.requestLoginInfo(loginResult, parameters, new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        try {
                            DebugLogger.i("test", "facebookRequest object : " + object);
                            DebugLogger.i("test", "facebookRequest response : " + response);

                            // getString throws when "id" is absent, which ends the attempt in the
                            // catch below.
                            String uniqueId = object.getString("id");
                            if (TextUtils.isEmpty(uniqueId)) {
                                return;
                            }


                            SharedPreferenceHelper.getInstance().setSocialUniqueId(uniqueId);

                            // Without an email field the Facebook id becomes the identifier, e.g.
                            // an id "123" with no email is checked as "123".
                            String email = uniqueId;
                            if (object.has("email")) {
                                email = object.getString("email");
                            }

                            // If gender is absent, getString throws and the attempt ends in the
                            // catch before any server check.
                            final String gender = object.getString("gender");
                            final String finalEmail = email;
                            final ServerRequest req = checkSnsLogin(email, LogInHelper.MEMBER_TYPE.FACEBOOK, new LogInHelper.ISnsAccontCheckListener() {
                                @Override
                                public void notJoined() {
                                    String strAge = "";
                                    try {
                                        String strBirthDay = object.getString("birthday");
                                        if (!TextUtils.isEmpty(strBirthDay)) {
                                            // Takes the text after the last '/', or the whole
                                            // string when there is none, because lastIndexOf then
                                            // returns -1.
                                            String strYear = strBirthDay.substring(strBirthDay.lastIndexOf("/") + 1, strBirthDay.length());

                                            int birthYear = Integer.parseInt(strYear);
                                            Calendar now = Calendar.getInstance();
                                            // Counts the birth year as age 1, so with current year
                                            // Y and birth year B the age is Y − B + 1, e.g. B = Y
                                            // − 20 gives 21.
                                            int age = now.get(Calendar.YEAR) - birthYear + 1;

                                            strAge = "" + age;
                                        }
                                    } catch (Exception e1) {
                                    }


                                    //회원가입 페이지 이동
                                    Intent i = new Intent(GuideActivity.this, JoinActivity.class);
                                    i.putExtra("SNS_EMAIL", finalEmail);
                                    i.putExtra("GENDER", gender);
                                    i.putExtra("FACEBOOK_AGE", strAge);
                                    i.putExtra("MEMBER_TYPE", LogInHelper.MEMBER_TYPE.FACEBOOK.key);
                                    startActivityForResult(i, 1114);
                                }
                            });


                            //로그인 시도 중일때 진행상황 다이얼로그 출력.
                            if(req != null) {
                                ProgressDialogHelper.show(GuideActivity.this, true, new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {

                                        //facebook 연결 해제
                                        LogInHelper.getSingleInstance().unLinkFacebook();
                                        req.cancel();
                                    }
                                });
                            }


                        } catch (Exception e) {
                            // Failures here are only printed; no progress dialog has been shown at
                            // that point.
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onCancel() {
                // Dismisses any dialog on cancel, so the user can try again from the guide.
                ProgressDialogHelper.dismiss();
            }

            @Override
            public void onError(FacebookException exception) {
                ProgressDialogHelper.dismiss();
            }
        });

        // The click starts the SDK login; its result comes back through onActivityResult to
        // callbackManager.
        facebookLoginButton_hidden.performClick();
    }


    /**
     * sns계정으로 DokiDoki2api 계정유무 확입. 계정없을시 회원가입페이지 이동
     *
     * @param email
     * @param snsType
     */
    private ServerRequest checkSnsLogin(String email, LogInHelper.MEMBER_TYPE snsType, final LogInHelper.ISnsAccontCheckListener loginListener)
    {
        // Returns the pending request, which may be null, so every caller checks it before showing
        // a cancel-aware dialog. Any login failure is treated as "not joined" and hands control to
        // the caller's listener.
        return LogInHelper.getSingleInstance().login(email, "", snsType, new LogInHelper.ILoginListener() {
            @Override
            public void loginSuccess(ServerRequest request) {
                // The dialog is dismissed before leaving so it does not outlive the screen.
                ProgressDialogHelper.dismiss();
                Intent tabIntent = new Intent(GuideActivity.this, TabFragmentActivity.class);
                startActivity(tabIntent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                // Finishing removes the guide from the back stack once the user is signed in.
                finish();
            }

            @Override
            public void loginFail(ServerRequest request) {
                ProgressDialogHelper.dismiss();
                //회원가입
                if (loginListener != null) {
                    loginListener.notJoined();
                }

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1114: 회원가입, 1115: 로그인
        if (requestCode == 1114 || requestCode == 1115) {
            // Only RESULT_OK moves on; a cancelled join or login leaves the user on the guide.
            if (resultCode == RESULT_OK) {
                //tab activity start
                Intent intent = new Intent(this, TabFragmentActivity.class);
                // A GOTO_PROFILE flag from the join screen makes the tab screen open
                // MyProfileFragment first.
                if(data != null && data.getBooleanExtra("GOTO_PROFILE", false))
                {
                    intent.putExtra("GA_CATEGORY_NAME", "REG");
                    intent.putExtra("START_FRAGMENT_CLASSNAME", MyProfileFragment.class.getSimpleName());
                }

                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                finish();
            }
        } else {

            // The Kakao session consumes its own results first; when it claims one, nothing else
            // sees it.
            if (Session.getCurrentSession().handleActivityResult(requestCode, resultCode, data)) {
                return;
            }

            // Facebook results are forwarded only on RESULT_OK and only after a Facebook attempt
            // has created the manager.
            if (resultCode == RESULT_OK) {
                if(callbackManager != null) {
                    callbackManager.onActivityResult(requestCode, resultCode, data);
                }
            }
        }


    }


    /**
     * Each branch clears the opposite flag before adding its own, so the two flags are never set
     * together.
     */
    private void fullScreenOnOff(boolean fullScreen) {
        if (fullScreen) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
    }


    @Override
    public void onBackPressed() {
        backEventHandler.onBackPressed(GuideActivity.this);
    }





    //***카카오톡로그인 시작
    public boolean initSesstion() {
        // Returns true when the current session can open without the login UI; the session
        // callback then fires.
        if (Session.getCurrentSession().checkAndImplicitOpen()) {
            //로그인창을 띄우지 않고 바로 결과 콜백을 호출
            return true;

        } else {
            return false;
        }

    }


    /**
     * Reached from KakaoSessionCallback once the session is open.
     */
    protected void onSessionOpened() {
        //사용자 정보 요청
        requestMe();

    }

    private void requestMe() {
        // Only onSuccess continues the sign-in; a closed session, an unregistered user or a
        // failure is just logged.
        UserManagement.getInstance().requestMe(new MeResponseCallback() {
            @Override
            public void onSessionClosed(ErrorResult errorResult) {
                DebugLogger.i("test", "kakao onSessionClosed");

            }

            @Override
            public void onNotSignedUp() {
                DebugLogger.i("test", "kakao onNotSignedUp");


            }

            @Override
            public void onFailure(ErrorResult errorResult) {
                DebugLogger.i("test", "kakao onFailure");

            }

            @Override
            public void onSuccess(UserProfile userProfile) {

                if (userProfile == null) {
                    return;
                }


                // The Kakao id, turned into text, is both the stored social id and the server
                // login identifier in place of an email.
                final String uniqueId = userProfile.getId() + "";
                DebugLogger.i("test", "kakao login success :" + uniqueId);

                if (TextUtils.isEmpty(uniqueId)) {
                    return;
                }

                SharedPreferenceHelper.getInstance().setSocialUniqueId(uniqueId);
                final String nickName = userProfile.getNickname();

                // Any server login failure routes to the join screen with the Kakao id and
                // nickname.
                final ServerRequest req =checkSnsLogin(uniqueId, LogInHelper.MEMBER_TYPE.KAKAO, new LogInHelper.ISnsAccontCheckListener() {
                    @Override
                    public void notJoined() {

                        //회원가입 페이지 이동
                        Intent i = new Intent(GuideActivity.this, JoinActivity.class);
                        // SNS_EMAIL carries the Kakao id here, since no email is read from the
                        // profile.
                        i.putExtra("SNS_EMAIL", uniqueId);
                        i.putExtra("NICKNAME", nickName);
                        i.putExtra("MEMBER_TYPE", LogInHelper.MEMBER_TYPE.KAKAO.key);
                        startActivityForResult(i, 1114);
                    }
                });

                //로그인 시도 중일때 진행상황 다이얼로그 출력.
                if(req != null) {
                    // Cancelling the dialog cancels the server request, as on the other paths.
                    ProgressDialogHelper.show(GuideActivity.this, true, new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            req.cancel();
                        }
                    });
                }


            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (kakaoCallback != null) {
            // Unregistering stops the shared session from calling into this finished activity;
            // nulling it pairs with the null check in onCreate.
            Session.getCurrentSession().removeCallback(kakaoCallback);
            kakaoCallback = null;
        }
    }


    /**
     * Bridges Kakao session events to the activity: an opened session starts the profile request,
     * and a failure is only logged.
     */
    private class KakaoSessionCallback implements ISessionCallback {
        @Override
        public void onSessionOpened() {
            DebugLogger.i("test", "kakao Login 성공");
            // Qualified with GuideActivity.this because this class has a method of the same name.
            GuideActivity.this.onSessionOpened();

        }

        @Override
        public void onSessionOpenFailed(KakaoException exception) {
            DebugLogger.i("test", "kakao Login 실패");
            if (exception != null) {
                DebugLogger.e("test", "kakaoLogin error : " + exception.getMessage());
            }

        }
    }
    //***카카오톡 로그인 끝


}
