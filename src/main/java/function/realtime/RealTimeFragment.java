/*
 * Shows a live list of users pushed from a Firebase table and, for paid mode, a pair of countdown
 * timers that drive a purchase/extend popup. Each child the Firebase listener adds is posted to a
 * handler. The handler adds it to the adapter and either scrolls to it or shows a floating card
 * for it. In paid mode a server info request fills realtimeInfo, then startTimer runs two
 * CountDownTimers. Their remaining times are kept in mExpireTime and mNextTime, and these fields,
 * together with the fragment's visibility, decide when the popup shows and whether it is
 * extendable.
 */
package function.realtime;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import badge.BadgeManager;
import badge.BadgeType;

import chatting.FireBaseHelper;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.belrovan.android.dokidoki2.kr.R;

import component.common.Title;

import data.RealTimeListItem;
import data.RealtimeInfo;
import data.User;

import fragment.BaseFragment;

import ga.GAHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONObject;

import server.IServerRequestResultListener;
import server.ServerAPIConstants;
import server.ServerRequest;
import server.worker.ObjectReturnWorker;
import server.worker.RealtimeInfoWorker;
import server.worker.SimpleRequestWorker;

import util.DebugLogger;
import util.DialogHelper;
import util.ImageHelper;
import util.LogInHelper;
import util.NetworkStater;
import util.ProgressDialogHelper;
import util.SharedPreferenceHelper;
import util.TimeStringUtil;

public class RealTimeFragment extends BaseFragment {

    public static final String TAG = "RealTimeFragment";

    private RecyclerView listview;
    private RealTimeListAdapter listAdapter;

    /**
     * Floating card for a newly arrived user; shown when the list is not at the bottom, hidden on
     * click, on scroll to the bottom, or by showNewUser.
     */
    private RelativeLayout new_login;

    private ImageView imageview_profile_card;
    private TextView newUserName;
    private TextView newUserArea;
    private TextView newUserAge;

    private LinearLayout statureLayout;
    private TextView statureTextView;

    private TextView tv_expire_time;
    private LinearLayout infoLayout;
    private TextView infoTextView;

    /**
     * Firebase table the listener is attached to and detached from; fixed in onCreateView before
     * start runs, so add and remove use the same name.
     */
    private String realtimeTableName = "";
    /**
     * False until the first child arrives after start; the first onChildAdded dismisses the
     * progress dialog that start showed.
     */
    private boolean isLoaded = false;

    LinearLayoutManager layoutManager;

    /**
     * Server string for a zero duration; an expire or next time equal to it is treated as having
     * no running timer.
     */
    private static final String ZERO_TIME = "00:00:00";
    /**
     * Passed with the table name when the child listener is attached.
     */
    private static final int USER_COUNT = 30;

    private CountDownTimer expireTimer, nextTimer;
    private RealtimeInfo realtimeInfo;
    private RealtimePopup realtimePopup;
    /**
     * Remaining active time in ms from the expire timer; -1 before any info, 0 when there is none
     * or it ran out. The popup logic treats 0 as not active.
     */
    private long mExpireTime = -1;
    /**
     * Remaining ms on the next timer, with the same -1 / 0 convention; nonzero makes the popup
     * open in its extendable form.
     */
    private long mNextTime = -1;

    /**
     * Firebase callbacks post list items here so adapter changes happen in handleMessage on this
     * handler's looper; the handler only holds a weak reference to the fragment.
     */
    private final MyHandler mHandler = new MyHandler(this);

    /**
     * Only additions are handled; change, remove, move and cancel events are ignored, so the list
     * only grows while the listener is attached.
     */
    private ChildEventListener newUserEventListener = new ChildEventListener() {
        @Override
        public void onChildAdded(DataSnapshot dataSnapshot, String s) {
            // Dismisses the progress dialog from start only once, on the first child after start
            // resets the flag.
            if (!isLoaded) {
                ProgressDialogHelper.dismiss();
            }
            isLoaded = true;
            DebugLogger.i(TAG, "onChildAdded : " + dataSnapshot);
            RealTimeListItem realTimeListItem = dataSnapshot.getValue(RealTimeListItem.class);
            String loggedInMemberUserId = LogInHelper.getSingleInstance().getLoggedInMemberUserId();
            // The item uid is turned into a string to compare with the logged-in id, so the user's
            // own entry is never added; an empty logged-in id skips the check.
            if (!TextUtils.isEmpty(loggedInMemberUserId) && loggedInMemberUserId.equals("" + realTimeListItem.uid)) {
                return;
            }
            // The item goes through the handler instead of being added here, so every list update
            // runs in handleMessage.
            Message message = mHandler.obtainMessage();
            message.obj = realTimeListItem;
            mHandler.sendMessage(message);
        }

        @Override
        public void onChildChanged(DataSnapshot dataSnapshot, String s) {

        }

        @Override
        public void onChildRemoved(DataSnapshot dataSnapshot) {

        }

        @Override
        public void onChildMoved(DataSnapshot dataSnapshot, String s) {

        }

        @Override
        public void onCancelled(DatabaseError databaseError) {

        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // init must run before start, because start and the timer callbacks use the views it looks
        // up.
        View rootView = inflater.inflate(R.layout.fragment_realtime, null);

        init(rootView);

        GAHelper.sendScreenView("REALTIME");

        // Female users read the female table; a null user or any other gender falls back to the
        // default table.
        User loggedInUser = LogInHelper.getSingleInstance().getLoggedInUser();
        if (loggedInUser != null && loggedInUser.getGender().equals("female")) {
            realtimeTableName = ServerAPIConstants.FIREBASE_REALTIME_TABLE_NAME_FEMALE;
        } else {
            realtimeTableName = ServerAPIConstants.FIREBASE_REALTIME_TABLE_NAME;
        }

        // With Firebase already authenticated the list starts at once; otherwise a non-cancellable
        // progress dialog covers the auth call.
        if (LogInHelper.getSingleInstance().isFireBaseAuthed()) {
            start();
        } else {
            ProgressDialogHelper.show(getActivity(), false, null);
            LogInHelper.getSingleInstance().firebaseAuth(new LogInHelper.FirebaseAuthCompleteListener() {
                @Override
                public void authSuccess() {
                    ProgressDialogHelper.dismiss();
                    // The auth callback can arrive after the fragment was detached, so start is
                    // skipped then to avoid touching views and the activity.
                    if (!isAdded())
                        return;
                    start();
                }

                @Override
                public void authFail() {
                    ProgressDialogHelper.dismiss();
                    // On auth failure the dialog's single button closes the fragment, so the
                    // screen is never left without a listener.
                    DialogHelper.getInstance().showDataClearPopup(getActivity(), new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            finish();
                        }
                    });
                }
            });
        }

        return rootView;
    }

    /**
     * Wires the popup's three actions: dismiss closes the fragment, start calls
     * requestRealtimeStart, and extend asks for confirmation before requestRealtimeExtend.
     */
    private void initRealtimePopup() {
        realtimePopup.setOnRealtimeListener(new RealtimePopup.OnRealtimeListener() {
            @Override
            public void onDismiss() {
                finish();
            }

            @Override
            public void onStart() {
                DebugLogger.e("start");
                requestRealtimeStart();
            }

            @Override
            public void onExtend(Object data) {
                // The popup hands back an untyped extend option; a null option is ignored. Its
                // minute count is formatted and its heart count shown in the confirmation text.
                final RealtimeInfo.RealtimeExtendItem item = (RealtimeInfo.RealtimeExtendItem) data;
                if (item == null) {
                    return;
                }
                String minuteString = TimeStringUtil.minutesToFormatString(item.getMinute());
                int heart = item.getHeart();
                DialogHelper.showTwoButtonDialog(getActivity(), getString(R.string.infomation),
                        getString(R.string.realtime_popup_extend_message, minuteString, heart),
                        getString(R.string.cancel), getString(R.string.ok),
                        null,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The option's index is the only thing sent to the server; the
                                // minutes and hearts above are only shown to the user.
                                requestRealtimeExtend(item.getIndex());
                            }
                        });
            }
        });
    }

    /**
     * Does nothing before init has found the popup; otherwise it refreshes the popup from the
     * current realtimeInfo before showing it, so realtimeInfo must already be set.
     */
    private void showRealtimePopup(boolean isExtendable) {
        if (realtimePopup == null)
            return;

        realtimePopup.setRealtimeData(realtimeInfo, isExtendable);
        realtimePopup.setVisibility(View.VISIBLE);
    }

    private void dismissRealtimePopup() {
        if (realtimePopup != null)
            realtimePopup.setVisibility(View.GONE);
    }

    /**
     * Without a network the check dialog closes the fragment, because paid mode cannot go on
     * without the info.
     */
    private void requestRealtimeInfo() {

        if (!NetworkStater.getInstance().isNetworkConnected()) {
            DialogHelper.getInstance().showNetWorkCheckDialog(getActivity(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            return;
        }

        // The progress dialog is shown only when the worker returned a request, and cancelling
        // that dialog cancels the request.
        final ServerRequest request = new RealtimeInfoWorker().request(ServerAPIConstants.URL.REALTIME_INFO
                , null
                , new IServerRequestResultListener() {
                    @Override
                    public void onRequestFailed(ServerRequest request) {
                        ProgressDialogHelper.dismiss();

                        // A failed info request ends the screen once the result popup is
                        // acknowledged.
                        DialogHelper.getInstance().showServerResultPopupProcess(getActivity(), request, "",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        finish();
                                    }
                                });
                    }

                    @Override
                    public void onRequestCompleted(final ServerRequest request) {
                        ProgressDialogHelper.dismiss();
                        DialogHelper.getInstance().showServerResultPopupProcess(getActivity(), request, "",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The result is read only when the user confirms the
                                        // result popup, so the timers and popup state change at
                                        // that click, not when the response arrives.
                                        realtimeInfo = (RealtimeInfo) request.getResult();
                                        startTimer();

                                        // For example, an expire time of "00:12:30" counts as
                                        // active: the free flag is cleared and the popup hidden.
                                        // "00:00:00" with a next time of "01:00:00" shows the
                                        // extendable popup, and both zero shows the plain one.
                                        boolean isNotExpired = !realtimeInfo.getExpireTime().equals(ZERO_TIME);
                                        if (isNotExpired) {
                                            SharedPreferenceHelper.getInstance().setRealtimeFree(false);
                                            dismissRealtimePopup();
                                        } else {
                                            // Set here as well so onHiddenChanged and the next
                                            // timer see the session as not active, even though
                                            // setExpireTimer has already returned early.
                                            mExpireTime = 0L;
                                            if (realtimeInfo.getNextTime().equals(ZERO_TIME)) {
                                                mNextTime = 0L;
                                                showRealtimePopup(false);
                                            } else {
                                                showRealtimePopup(true);
                                            }
                                        }
                                    }
                                });
                    }
                });

        if (request != null) {
            ProgressDialogHelper.show(getActivity(), true, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    request.cancel();
                }
            });
        }
    }

    /**
     * Unlike the info request, a missing network here only shows the check dialog and keeps the
     * fragment open.
     */
    private void requestRealtimeStart() {

        if (!NetworkStater.getInstance().isNetworkConnected()) {
            DialogHelper.getInstance().showNetWorkCheckDialog(getActivity());
            return;
        }

        final ServerRequest request = new ObjectReturnWorker().request(ServerAPIConstants.URL.REALTIME_START
                , null
                , new IServerRequestResultListener() {
                    @Override
                    public void onRequestFailed(ServerRequest request) {
                        ProgressDialogHelper.dismiss();
                        DialogHelper.getInstance().showServerResultPopupProcess(getActivity(), request, "", null);
                    }

                    @Override
                    public void onRequestCompleted(final ServerRequest request) {
                        ProgressDialogHelper.dismiss();
                        // The popup is hidden as soon as the server answers, before the user
                        // acknowledges the result.
                        dismissRealtimePopup();
                        DialogHelper.getInstance().showServerResultPopupProcess(getActivity(), request, "",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The start result replaces the times in realtimeInfo, and
                                        // the timers are restarted from those new values;
                                        // realtimeInfo must already be set by the info request.
                                        JSONObject resultObject = (JSONObject) request.getResult();
                                        realtimeInfo.setTimeSet(resultObject);
                                        startTimer();
                                        SharedPreferenceHelper.getInstance().setRealtimeFree(false);
                                        // After a successful start the free flag is cleared and a
                                        // badge change event is sent for the realtime-enabled
                                        // badge.
                                        BadgeManager.getInstance().sendBadgeCountChangeEvent(BadgeType.REALTIME_ENABLE);
                                    }
                                });
                    }
                });

        if (request != null) {
            ProgressDialogHelper.show(getActivity(), true, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    request.cancel();
                }
            });
        }
    }

    /**
     * Sends the chosen extend option's index as the "idx" parameter; the response updates the
     * times the same way a start does, without the free flag or the badge event.
     */
    private void requestRealtimeExtend(int index) {

        if (!NetworkStater.getInstance().isNetworkConnected()) {
            DialogHelper.getInstance().showNetWorkCheckDialog(getActivity());
            return;
        }

        ObjectReturnWorker worker = new ObjectReturnWorker();
        HashMap<String, String> params = new HashMap<>();
        params.put("idx", "" + index);
        final ServerRequest request = worker.request(ServerAPIConstants.URL.REALTIME_EXTEND
                , params
                , new IServerRequestResultListener() {
                    @Override
                    public void onRequestFailed(ServerRequest request) {
                        ProgressDialogHelper.dismiss();
                        DialogHelper.getInstance().showServerResultPopupProcess(getActivity(), request, "", null);
                    }

                    @Override
                    public void onRequestCompleted(final ServerRequest request) {
                        ProgressDialogHelper.dismiss();
                        dismissRealtimePopup();
                        DialogHelper.getInstance().showServerResultPopupProcess(getActivity(), request, "",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        JSONObject resultObject = (JSONObject) request.getResult();
                                        realtimeInfo.setTimeSet(resultObject);
                                        startTimer();
                                    }
                                });
                    }
                });

        if (request != null) {
            ProgressDialogHelper.show(getActivity(), true, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    request.cancel();
                }
            });
        }
    }

    /**
     * The next timer is set first, so mNextTime is already 0 when there is no next time, before
     * the expire timer is set up.
     */
    private void startTimer() {
        setNextTimer();
        setExpireTimer();
    }

    /**
     * An empty or zero expire time only marks the session as not active and leaves the timer and
     * label as they are.
     */
    private void setExpireTimer() {
        String expireTime = realtimeInfo.getExpireTime();
        if (TextUtils.isEmpty(expireTime) || expireTime.equals(ZERO_TIME)) {
            mExpireTime = 0L;
            return;
        }

        // Any running expire timer is cancelled first, so only one counts down when a start or
        // extend resets the time.
        if (expireTimer != null)
            expireTimer.cancel();

        // The time string is turned into ms and counted down in steps of TimeStringUtil.SECOND;
        // each tick stores the remaining ms and updates the label.
        long expireTimeMilli = TimeStringUtil.hourFormatToMilliseconds(expireTime);
        DebugLogger.e("expireTimeMilli :" + expireTimeMilli);
        expireTimer = new CountDownTimer(expireTimeMilli, TimeStringUtil.SECOND) {
            @Override
            public void onTick(long millisUntilFinished) {

                // Ticks keep coming after the view is gone until onDestroy cancels the timer, so
                // views are touched only while the fragment is added.
                if (!isAdded())
                    return;

                mExpireTime = millisUntilFinished;
                DebugLogger.e("expire time : " + TimeStringUtil.millisecondsToRealtimeFormat(millisUntilFinished));
                tv_expire_time.setText(getCheckString(R.string.realtime_expire_time_format
                        , TimeStringUtil.millisecondsToRealtimeFormat(millisUntilFinished)));
            }

            @Override
            public void onFinish() {
                if (!isAdded())
                    return;

                // When the session ends, the label is hidden and, if this fragment is the current
                // one, the popup opens; it is extendable only while the next timer is still
                // running.
                mExpireTime = 0L;
                tv_expire_time.setVisibility(View.GONE);
                if (getCurrentFragment() instanceof RealTimeFragment) {
                    if (mNextTime != 0L)
                        showRealtimePopup(true);
                    else
                        showRealtimePopup(false);
                }
            }
        };
        // The expire label is made visible only when a real countdown starts.
        tv_expire_time.setVisibility(View.VISIBLE);
        expireTimer.start();
    }

    /**
     * An empty or zero next time sets mNextTime to 0 and returns; a running next timer is
     * otherwise replaced like the expire timer.
     */
    private void setNextTimer() {
        String nextTime = realtimeInfo.getNextTime();
        if (TextUtils.isEmpty(nextTime) || nextTime.equals(ZERO_TIME)) {
            mNextTime = 0L;
            return;
        }

        if (nextTimer != null)
            nextTimer.cancel();

        long nextTimeMilli = TimeStringUtil.hourFormatToMilliseconds(nextTime);
        nextTimer = new CountDownTimer(nextTimeMilli, TimeStringUtil.SECOND) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (!isAdded())
                    return;

                mNextTime = millisUntilFinished;
                DebugLogger.e("time : " + TimeStringUtil.millisecondsToRealtimeFormat(millisUntilFinished));
                // Ticks update the popup's countdown text only while the popup is visible.
                if (realtimePopup != null && realtimePopup.getVisibility() == View.VISIBLE) {
                    realtimePopup.setExtendTime(getCheckString(R.string.realtime_popup_next_time_format
                            , TimeStringUtil.millisecondsToRealtimeFormat(millisUntilFinished)));
                }
            }

            @Override
            public void onFinish() {
                if (!isAdded())
                    return;

                mNextTime = 0L;
                DebugLogger.e("expire time : " + mExpireTime);
                // When the next timer ends with no active session and this fragment current, the
                // free flag is set and the non-extendable popup opens.
                if (getCurrentFragment() instanceof RealTimeFragment && mExpireTime == 0L) {
                    SharedPreferenceHelper.getInstance().setRealtimeFree(true);
                    showRealtimePopup(false);
                }
            }
        };
        nextTimer.start();
    }

    /**
     * Resets isLoaded and shows a progress dialog that the first Firebase child dismisses, then
     * attaches the listener. The paid flag picks the branch: without it the visit is logged and
     * the popup hidden; with it the popup is wired and the info fetched.
     */
    private void start() {
        isLoaded = false;
        ProgressDialogHelper.show(getActivity(), true, null);

        addFirebaseEventListener();

        boolean isInAppRealtime = SharedPreferenceHelper.getInstance().isRealtimePay();
        if (!isInAppRealtime) {
            logRealTime();
            realtimePopup.setVisibility(View.GONE);
        } else {
            initRealtimePopup();
            requestRealtimeInfo();
        }
    }

    /**
     * Without a network the log request is skipped silently; the result is not listened to.
     */
    private void logRealTime() {

        if (!NetworkStater.getInstance().isNetworkConnected()) {
            return;
        }

        new SimpleRequestWorker().request(ServerAPIConstants.URL.LOG_REALTIME, null, null);
    }

    /**
     * The listener is removed with the view, since its callbacks post items that handleMessage
     * adds to this view's adapter.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        removeFirebaseEventListener();
    }

    /**
     * Timers are cancelled only here, so they keep running while the view is destroyed and
     * rebuilt; their callbacks check isAdded before touching views.
     */
    @Override
    public void onDestroy() {
        DebugLogger.e("onDestroy");
        if (expireTimer != null)
            expireTimer.cancel();

        if (nextTimer != null)
            nextTimer.cancel();

        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        DebugLogger.e("hidden : " + hidden + " mExpireTime : " + mExpireTime);
        // When the fragment becomes visible again with no active session (mExpireTime 0), the
        // popup is shown again, extendable only if the next timer still has time. The -1 starting
        // value does not match, so nothing shows before the info arrives.
        if (!hidden && mExpireTime == 0L) {
            if (mNextTime == 0L)
                showRealtimePopup(false);
            else
                showRealtimePopup(true);
        }
        super.onHiddenChanged(hidden);
    }

    public void init(View rootView) {

        Title title = (Title) rootView.findViewById(R.id.layout_title);
        title.setTitle(getString(R.string.realtime_list));
        title.setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        listview = (RecyclerView) rootView.findViewById(R.id.realtime_list);
        listAdapter = new RealTimeListAdapter(this);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        listview.setAdapter(listAdapter);
        listview.setLayoutManager(manager);
        listview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // While the card is shown, scrolling until the second-to-last position is fully
                // visible hides it.
                if (new_login.getVisibility() == View.VISIBLE) {
                    if (isLastItemCompletelyVisible()) {
                        new_login.setVisibility(View.GONE);
                    }
                }
            }
        });
        // Stored for the scroll and visibility checks; it is the same manager set on the list just
        // above.
        layoutManager = (LinearLayoutManager) listview.getLayoutManager();

        new_login = (RelativeLayout) rootView.findViewById(R.id.new_login);
        new_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNewUser();
            }
        });
        imageview_profile_card = (ImageView) rootView.findViewById(R.id.imageview_profile_card);
        newUserName = (TextView) rootView.findViewById(R.id.new_nickname);
        newUserArea = (TextView) rootView.findViewById(R.id.textview_area);
        newUserAge = (TextView) rootView.findViewById(R.id.textview_age);

        statureLayout = (LinearLayout) rootView.findViewById(R.id.layout_stature);
        statureTextView = (TextView) rootView.findViewById(R.id.textview_stature);

        tv_expire_time = (TextView) rootView.findViewById(R.id.tv_expire_time);

        infoLayout = (LinearLayout) rootView.findViewById(R.id.layout_info);
        infoTextView = (TextView) rootView.findViewById(R.id.textview_info);

        realtimePopup = (RealtimePopup) rootView.findViewById(R.id.layout_popup);
        // The popup consumes every touch so the list underneath cannot be scrolled or clicked
        // while it is shown.
        realtimePopup.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    private void addFirebaseEventListener() {
        DebugLogger.i(TAG, "addFirebaseEventListener : " + realtimeTableName);
        // Uses realtimeTableName, so this must run after onCreateView has chosen the table.
        FireBaseHelper.getSingleInstance().addChildEventListener(realtimeTableName, USER_COUNT, newUserEventListener);
    }

    private void removeFirebaseEventListener() {
        DebugLogger.i(TAG, "removeFirebaseEventListener");
        FireBaseHelper.getSingleInstance().removeChildEventListener(realtimeTableName, newUserEventListener);
    }

    /**
     * Skips an item whose uid matches either of the last two items, but only once there are more
     * than two items. Any error in that check is swallowed and the item is added anyway.
     */
    private void handleMessage(Message message) {
        RealTimeListItem realTimeListItem = (RealTimeListItem) message.obj;

        if (listAdapter.getItemCount() > 2) {
            try {
                RealTimeListItem lastItem = (RealTimeListItem) listAdapter.getItem(listAdapter.getItemCount() - 2);
                if (lastItem.uid == realTimeListItem.uid) {
                    DebugLogger.e("test", "addRealTimeListItem same User 2");
                    return;
                }

                lastItem = (RealTimeListItem) listAdapter.getItem(listAdapter.getItemCount() - 1);
                if (lastItem.uid == realTimeListItem.uid) {
                    DebugLogger.e("test", "addRealTimeListItem same User 1");
                    return;
                }

            } catch (Exception e) {

            }
        }

        // Adapter notifications are sent only when the list is not computing layout, so the
        // scroll-or-card choice is also skipped in that case.
        listAdapter.addData(realTimeListItem);
        if (!listview.isComputingLayout()) {
            // Refreshes up to ten items before the new one. With 25 items, startNum is 15 and the
            // count is 25 - 15 - 1 = 9, so positions 15 to 23 change and 24 is inserted. With 5
            // items it refreshes positions 0 to 3.
            int startNum = listAdapter.getItemCount() - 10;
            if (startNum < 0)
                startNum = 0;
            listAdapter.notifyItemRangeChanged(startNum, listAdapter.getItemCount() - startNum - 1);
            listAdapter.notifyItemInserted(listAdapter.getItemCount() - 1);
            // After the add, count - 2 is the previous last item; if that one is fully visible the
            // list scrolls to the new item, otherwise the floating card shows it.
            if (isLastItemCompletelyVisible()) {
                showNewUser();
            } else {
                showNewUserNoti(realTimeListItem);
            }
        }
    }

    private void showNewUserNoti(RealTimeListItem realTimeListItem) {
        new_login.setVisibility(View.VISIBLE);
        ImageHelper.getInstance()
                .setSquareImage(String.valueOf(realTimeListItem.uid), realTimeListItem.picture, imageview_profile_card, ImageHelper.IMAGE_TYPE.BASIC);
        newUserName.setText(realTimeListItem.nickname);
        newUserArea.setText(realTimeListItem.area);

        int iAge = realTimeListItem.age;
        // Age is shown as decade plus part. For 27, tens is 2 and ones is 7, giving "20대 후반".
        // For 34 it gives "30대 초반". Last digits 0-3, 4-6 and 7-9 map to the three parts.
        int tens = iAge / 10;
        int ones = iAge % 10;
        StringBuilder agePart = new StringBuilder();
        agePart.append(tens + "0대 ");
        if (ones >= 0 && ones <= 3) {
            agePart.append("초반");
        } else if (ones > 3 && ones <= 6) {
            agePart.append("중반");
        } else {
            agePart.append("후반");
        }

        newUserAge.setText(agePart.toString());
        // A stature of 0 hides the height row; any other value is shown with a "cm" suffix.
        if (realTimeListItem.stature == 0) {
            statureLayout.setVisibility(View.GONE);
        } else {
            statureLayout.setVisibility(View.VISIBLE);
            statureTextView.setText(realTimeListItem.stature + "cm");
        }
        // The info row starts hidden and shows the body style for female items or the job for all
        // others, only when that text is not empty.
        infoLayout.setVisibility(View.GONE);
        if ("female".equals(realTimeListItem.gender)) {
            if (!TextUtils.isEmpty(realTimeListItem.body_style)) {
                infoLayout.setVisibility(View.VISIBLE);
                infoTextView.setText(realTimeListItem.body_style);
            }
        } else {
            if (!TextUtils.isEmpty(realTimeListItem.job)) {
                infoLayout.setVisibility(View.VISIBLE);
                infoTextView.setText(realTimeListItem.job);
            }
        }
    }

    private void showNewUser() {
        // Scrolls to the last adapter position and hides the card, so clicking the card jumps to
        // the newest user.
        layoutManager.scrollToPosition(listAdapter.getItemCount() - 1);
        new_login.setVisibility(View.GONE);
    }

    /**
     * True when the last fully visible position is one before the final item; handleMessage calls
     * it right after adding, so it checks whether the old last item was in view.
     */
    private boolean isLastItemCompletelyVisible() {
        return layoutManager.findLastCompletelyVisibleItemPosition() == listAdapter.getItemCount() - 2;
    }

    /**
     * Static so it keeps no strong reference to the fragment; a message that arrives after the
     * fragment was collected is dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<RealTimeFragment> mFragment;

        public MyHandler(RealTimeFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message message) {
            // Any exception from handleMessage is swallowed, so a bad item cannot crash the
            // handler's thread.
            try {
                RealTimeFragment fragment = mFragment.get();
                if (fragment != null) {
                    fragment.handleMessage(message);
                }
            } catch (Exception e) {
            }
        }
    }
}
