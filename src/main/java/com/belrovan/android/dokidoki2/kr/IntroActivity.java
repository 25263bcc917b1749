/*
 * Runs the app's launch sequence: it checks the network, obtains and caches the advertising ID,
 * stores the current push token, fetches the server config, and then either stops at a maintenance
 * popup, offers an update, or tries automatic login. Each step calls the next, in the order load,
 * getADID, startApp, registGCM, getConfigInfo, startLogin. When the network is missing, the chain
 * pauses behind a retry dialog that re-enters the same step. Login success opens the tab screen,
 * routed to a screen chosen from the notification extras when the launch came from a push, and
 * login failure opens the guide.
 */
package com.belrovan.android.dokidoki2.kr;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import chatting.ChattingFragment;
import chatting.FireBaseHelper;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.iid.FirebaseInstanceId;
import com.igaworks.IgawCommon;

import component.popup.ConfirmPopup;

import data.AppConfigInfo;

import function.settings.fragment.FeedBackFragment;
import function.tournament.fragment.FavoriteCardListFragment;
import function.tournament.fragment.SelectResultListFragment;
import function.tournament.fragment.UserProfileFragment;

import game.GameMainFragment;

import java.util.HashMap;

import alvolin.AlvoLinMeetingListFragment;
import alvolin.MeetingRoomDetailFragment;

import server.IServerRequestResultListener;
import server.ServerAPIConstants;
import server.ServerRequest;
import server.worker.GetConfigInfoWorker;

import util.ApplicationManageUtil;
import util.DebugLogger;
import util.DialogHelper;
import util.LogInHelper;
import util.NetworkStater;
import util.ProgressDialogHelper;
import util.SharedPreferenceHelper;

public class IntroActivity extends Activity {

    private final int maxRetryCount = 3;
    private int registPushRetryCount = 0;
    /**
     * Read from the launch intent in onCreate and passed unchanged to the auto-login call in
     * startLogin.
     */
    boolean isChattingPush = false;
    /**
     * Set after the session starts in onCreate and cleared in onPause, so onResume starts a
     * session only when none is open; this keeps the first onResume after onCreate from starting a
     * second one.
     */
    boolean isIgaWorksStart = false;
    /**
     * Created during construction on the main thread, so runnables that startApp posts from the
     * ADID worker thread run back on the main thread.
     */
    private Handler mHandler = new Handler();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_intro);

        // Resets the stored app-review check count to 0 each time this activity is created.
        SharedPreferenceHelper.getInstance().setAppReviewCheckCount(0);

        isChattingPush = isChattingPushProcess();
        load();

        //IgaWorks setting
        IgawCommon.startSession(this);
        isIgaWorksStart = true;

        FireBaseHelper.getSingleInstance().firebaseRemoteConfigInit();

    }

    private void load(){
        // Without a connection the chain stops here; the retry button calls load again, which
        // re-checks the network, so the dialog can reappear until a connection exists.
        if( !NetworkStater.getInstance().isNetworkConnected() ) {
            showRetryPopup(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    load();
                }
            });
            return;
        }

        getADID();
    }

    /**
     * A cached, non-empty ADID skips the lookup. Otherwise the lookup runs on a new thread,
     * because AdvertisingIdClient.getAdvertisingIdInfo blocks and may not be called on the main
     * thread.
     */
    private void getADID(){

        String adid = SharedPreferenceHelper.getInstance().getADID();
        if( !TextUtils.isEmpty(adid) ) {
            startApp();
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {

                AdvertisingIdClient.Info adInfo = null;

                try {

                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo( getApplicationContext() );

                } catch (Exception e) {

                    e.printStackTrace();
                }

                // If the lookup threw, adInfo is still null and getId throws NullPointerException,
                // which is caught, so startApp still runs with no ADID stored.
                try {

                    String id = adInfo.getId();
                    DebugLogger.e("ADID", "ADID : " + id);

                    // Only a non-empty ID is cached, so after a failed or empty lookup the
                    // preference stays empty and the lookup is tried again on the next launch.
                    if( !TextUtils.isEmpty(id) ) {
                        SharedPreferenceHelper.getInstance().setADID(id);
                    }

                } catch (NullPointerException e) {

                    e.printStackTrace();
                }

                // Runs on the worker thread; startApp hands control back to the main thread
                // through mHandler.
                startApp();
            }
        }).start();
    }

    private void startApp(){

        // Waits 1000 ms on the main thread before reading the push token and continuing the chain.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                registPushRetryCount = 0;
                registGCM();
            }
        }, 1000);
    }

    private void registGCM(){


        // The delayed post can fire after the activity has been finished, for example by a back
        // press, so the chain stops here instead of fetching config for a closing screen.
        if( isFinishing() ) {
            return;
        }


        //register GCM
        String token = FirebaseInstanceId.getInstance().getToken();
        DebugLogger.e("FCM Token : " + token);

        // A null or empty token is not stored, and the flow moves on to getConfigInfo either way;
        // a stored token is saved together with the current version code.
        if( !TextUtils.isEmpty(token) ) {
            int appVersion = ApplicationManageUtil.getAppVersionCode();
            SharedPreferenceHelper.getInstance().setGcmRegiKey(token);
            SharedPreferenceHelper.getInstance().setPushNotiRegistrationVersion(appVersion);
        }

        getConfigInfo();
    }

    /**
     * Shows a one-button dialog whose button runs retryListener; each caller passes a listener
     * that re-runs its own step.
     */
    private void showRetryPopup(View.OnClickListener retryListener){
        DialogHelper.getInstance().showConfirmDialog( this, getString(R.string.infomation), getString(R.string.msg_check_network), getString(R.string.retry), true, null, retryListener);
    }

    private void showAppUpdatePopup(final String url, boolean forceUpdate){

        // Forced update: the single button opens the market URL and never calls startLogin, so the
        // app cannot get past this screen. An exception from startActivity is ignored.
        if( forceUpdate == true ) {
            DialogHelper.getInstance().showConfirmDialog(
                    IntroActivity.this,
                    getString(R.string.infomation),
                    getString(R.string.update_force_popup_message),
                    getString(R.string.update),
                    false,
                    null,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            try {

                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(url));
                                startActivity(intent);

                            } catch ( Exception e) {}

                        }
                    });
            return;
        }

        // Optional update: the update button opens the market URL and falls back to startLogin if
        // that throws. The later button and cancelling the dialog both continue to startLogin.
        DialogHelper.getInstance().showTwoButtonDialog(
                IntroActivity.this,
                getString(R.string.infomation),
                getString(R.string.update_select_popup_message),
                getString(R.string.update),
                getString(R.string.later),
                true,
                new DialogInterface.OnCancelListener() {
                         @Override
                         public void onCancel(DialogInterface dialog) {
                             startLogin();
                         }
                     },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {

                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);

                        } catch ( Exception e) {
                            startLogin();
                        }
                    } },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startLogin();
                    } }
        );
    }

    private void getConfigInfo(){
        registPushRetryCount = 0;
        // Same retry pattern as load: the retry button re-enters getConfigInfo.
        if( !NetworkStater.getInstance().isNetworkConnected() ) {
            showRetryPopup(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    getConfigInfo() ;
                }
            });
            return;
        }

        GetConfigInfoWorker worker = new GetConfigInfoWorker();
        HashMap<String, String> params = new HashMap<String, String>();

        // The ADID can be empty here when the lookup in getADID failed.
        params.put("adid", SharedPreferenceHelper.getInstance().getADID());
        params.put("device_platform", "android");
        params.put("app_version", ApplicationManageUtil.getAppVersionName());

        worker.request(ServerAPIConstants.URL.GET_CONFIG, params, new IServerRequestResultListener() {
            @Override
            public void onRequestFailed(ServerRequest request) {

                // Results can arrive after the activity has finished; no dialog is shown for a
                // finishing activity.
                if( isFinishing() ) {
                    return;
                }

                DialogHelper.getInstance().showServerResultPopupProcess( IntroActivity.this, request, "", null );

            }

            @Override
            public void onRequestCompleted(ServerRequest request) {

                if( isFinishing() ){
                    return;
                }

                AppConfigInfo configInfo = (AppConfigInfo) request.getResult();

                // A server in maintenance ends the chain at the maintenance popup, before any
                // update check or login.
                if( configInfo.isServerWorking() ){

                    DialogHelper.getInstance().showServerWorkingPopup(IntroActivity.this, configInfo.getServerMessage());

                } else {

                    // Only the exact strings force and select lead to update dialogs; any other
                    // value goes straight to login.
                    String updateType = configInfo.getUpdateType();
                    if( updateType.equals("force") ) {

                        showAppUpdatePopup(configInfo.getMarketUrl(), true);

                    } else if( updateType.equals("select") ) {

                        showAppUpdatePopup(configInfo.getMarketUrl(), false);

                    } else {

                        startLogin();
                    }
                }
            }
        });
    }

    /**
     * A null return from startAutoLogin means no auto-login was started, so the guide opens at
     * once. Otherwise one listener callback later opens the tab screen on success or the guide on
     * failure.
     */
    private void startLogin(){

        if( LogInHelper.getSingleInstance().startAutoLogin(new LogInHelper.ILoginListener() {
            @Override
            public void loginSuccess(ServerRequest request) {
                ProgressDialogHelper.dismiss();

                startTabFragmentActivity();
            }

            @Override
            public void loginFail(ServerRequest request) {
                ProgressDialogHelper.dismiss();

                startGuideActivity();
            }


        }, isChattingPush) == null ) {

            ProgressDialogHelper.dismiss();

            startGuideActivity();
        }
    }

    /**
     * Finishes the intro, as startIntent does, so back navigation does not return to it.
     */
    private void startGuideActivity ( ) {

        ProgressDialogHelper.dismiss();

        Intent intent = new Intent(this, GuideActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * True only when the launch intent has START_FROM_NOTI set and its PUSHMESSAGE_TYPE equals
     * chat; a missing flag counts as false.
     */
    private boolean isChattingPushProcess(){

        Intent intent = getIntent();
        boolean isStartFromNoti = intent.getBooleanExtra("START_FROM_NOTI", false);
        if (!isStartFromNoti) {
            return false;
        }

        String type = intent.getStringExtra("PUSHMESSAGE_TYPE");
        if( type.equals("chat") ) {
            return true;
        }

        return false;
    }

    /**
     * Builds the tab-screen intent and copies any BUNDLE extras from the launch intent into it.
     * For notification launches it also adds a START_FRAGMENT_CLASSNAME chosen from the push type.
     */
    private void startTabFragmentActivity() {

        ProgressDialogHelper.dismiss();

        Intent intent = getIntent();
        boolean isStartFromNoti = intent.getBooleanExtra("START_FROM_NOTI", false);

        final Intent newIntent = new Intent(this, TabFragmentActivity.class);

        Bundle infoBundle = intent.getBundleExtra("BUNDLE");
        if (infoBundle != null) {
            newIntent.putExtras(infoBundle);
        }

        if( !isStartFromNoti ) {
            startIntent(newIntent);
            return;
        }

        String type = intent.getStringExtra("PUSHMESSAGE_TYPE");
        String pushMessage = intent.getStringExtra("PUSHMESSAGE_TEXT");

        // Alarm pushes name no target screen. A non-empty message is shown in a non-cancelable
        // popup whose confirm button starts the tab screen; if the message is empty or the popup
        // throws, the tab screen starts directly.
        if (type.equals("alarm")) {

            if (!TextUtils.isEmpty(pushMessage)) {

                try {

                    ConfirmPopup popup = new ConfirmPopup(this);
                    popup.setCancelable(false);
                    popup.showPopup(getString(R.string.infomation), pushMessage, getString(R.string.str_2a_confirm), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startIntent(newIntent);
                        }
                    });

                }
                catch (Exception e) {
                    startIntent(newIntent);
                }

            } else {
                startIntent(newIntent);
            }

            return;
        }

        // Chat pushes also copy the couple and friend extras from the launch intent into the new
        // intent.
        if (type.equals("chat")) {
            newIntent.putExtra("START_FRAGMENT_CLASSNAME", ChattingFragment.class.getSimpleName());
            newIntent.putExtra("COUPLE_ID", intent.getStringExtra("COUPLE_ID"));
            newIntent.putExtra("FRIEND_ID",intent.getStringExtra("FRIEND_ID") );
            newIntent.putExtra("FRIEND_NICKNAME", intent.getStringExtra("FRIEND_NICKNAME"));
            newIntent.putExtra("FRIEND_PICTURE_NUM", intent.getStringExtra("FRIEND_PICTURE_NUM"));

        } else if ( type.equals("result_12") || type.equals("result_34") ) {
            newIntent.putExtra("START_FRAGMENT_CLASSNAME", SelectResultListFragment.class.getSimpleName());
        }

        else if ( type.equals("inter") ) {
            newIntent.putExtra("START_FRAGMENT_CLASSNAME", FavoriteCardListFragment.class.getSimpleName());
        }

        else if ( type.equals("live") ) {
            newIntent.putExtra("START_FRAGMENT_CLASSNAME", MeetingRoomDetailFragment.class.getSimpleName());
        }

        else if ( type.equals("feedback") ) {
            newIntent.putExtra("START_FRAGMENT_CLASSNAME", FeedBackFragment.class.getSimpleName());
        }

        else if ( type.equals("pickme") ) {
            newIntent.putExtra("START_FRAGMENT_CLASSNAME", GameMainFragment.class.getSimpleName());
        }

        else if ( type.equals("profile") ) {
            newIntent.putExtra("START_FRAGMENT_CLASSNAME", UserProfileFragment.class.getSimpleName());
        }

        else if ( type.equals("live_list") ) {
            newIntent.putExtra("START_FRAGMENT_CLASSNAME", AlvoLinMeetingListFragment.class.getSimpleName());
        }

        // A type that matches no branch still opens the tab screen, just without
        // START_FRAGMENT_CLASSNAME.
        startIntent(newIntent);

    }

    /**
     * Starts a copy of the given intent, finishes this activity and fades; every exit to the tab
     * screen goes through here.
     */
    private void startIntent ( Intent intent ) {

        startActivity(new Intent(intent));
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onBackPressed() {
        // After the default finish, the whole process is ended, so no delayed step or server
        // callback can continue the chain.
        super.onBackPressed();
        ApplicationManageUtil.killMyProcess();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if( !isIgaWorksStart ) {
            IgawCommon.startSession(this);
        }
    }

    @Override
    protected void onPause() {
        // Ending the session and clearing the flag lets the next onResume open a new one.
        super.onPause();
        IgawCommon.endSession();
        isIgaWorksStart = false;
    }



}
