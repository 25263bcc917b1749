/*
 * Shows and edits push notification preferences for seven categories plus an all-in-one toggle,
 * and links to the alarm list. On creation it downloads the user's profile and copies its seven
 * flags into the selected state of seven rows. It then derives the all toggle from those rows and
 * asks the server for the latest alarm time, to decide whether to show a new-alarm mark. Each
 * row's selected state is the only record of its setting: clicks flip it, and
 * requestUpdatePushSettings reads all seven states to send the complete set in one request. A
 * successful update reports an analytics event for the clicked row.
 */
package function.settings.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belrovan.android.dokidoki2.kr.R;

import component.common.Title;

import data.Profile;

import fragment.BaseFragment;

import ga.GAHelper;

import java.util.HashMap;

import server.IServerRequestResultListener;
import server.ServerAPIConstants;
import server.ServerRequest;
import server.worker.GetLastAlarmTimeWorker;
import server.worker.GetProfileWorker;
import server.worker.SimpleRequestWorker;

import util.DialogHelper;
import util.NetworkStater;
import util.ProgressDialogHelper;
import util.SharedPreferenceHelper;

/**
 * 설정-푸시 설정-푸시 설정 화면
 */
public class PushSettingFragment extends BaseFragment
{
    public static final String TAG = "PushSettingFragment";

    /**
     * Stays 0 until requestLastAlarmTime finds a server alarm time newer than the stored one; the
     * alarm list click then saves it as seen.
     */
    private long lastMessageTime = 0;

    private ImageView newAlarmImageView;
    private LinearLayout pushSettingLayout;
    // step 1,2 결과 보기
    private LinearLayout resultstep12Layout;
    // 메시지 받기
    private LinearLayout receivemessageLayout;
    // 알림
    private LinearLayout noticePushLayout;
    // 호감카드
    private LinearLayout favoriteCardLayout;
    // 라이브 미팅
    private LinearLayout meetingLayout;
    // 픽미
    private LinearLayout pickmeLayout;
    // 1:1 요청
    private LinearLayout directMeetingLayout;

    /**
     * Set from the profile download; only its push flags are read here.
     */
    private Profile myProfile;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_push_setting, null);
        initView(view);
        GAHelper.sendScreenView("SETTING_PUSH");
        requestMyinfo();
        return view;
    }

    /**
     * 화면에 나타나는 View들을 초기화한다.
     *
     * @param view
     */
    private void initView(View view)
    {
        // title bar을 초기화한다.
        Title title = (Title) view.findViewById(R.id.layout_title);
        title.setBackButton(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        LinearLayout alarmListLayout = (LinearLayout) view.findViewById(R.id.layout_alarm_list);
        alarmListLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Saves the newest alarm time only when one was found, so opening the list with no
                // new alarm leaves the stored time unchanged. Example: with a stored time of 1000,
                // a server time of 1500 sets this field to 1500 and shows the mark. This click
                // then stores 1500, so the next check that returns 1500 no longer shows it.
                if (lastMessageTime > 0)
                {
                    SharedPreferenceHelper.getInstance().setLastAlarmTime(lastMessageTime);
                }

                // Hides the mark at once rather than waiting for the next check.
                newAlarmImageView.setVisibility(View.GONE);

                // 알림 목록 화면으로 이동
                startFragment(new AlarmListFragment(), true);
            }
        });

        newAlarmImageView = (ImageView) view.findViewById(R.id.imageview_new_alarm);

        // 필드를 초기화한다.
        pushSettingLayout = (LinearLayout) view.findViewById(R.id.layout_push_setting);
        pushSettingLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!NetworkStater.getInstance().isNetworkConnected())
                {
                    DialogHelper.getInstance().showNetWorkCheckDialog(getActivity());
                    return;
                }

                // The new state is the opposite of the all toggle's current state. It is applied
                // to the toggle and to all seven rows before the request, so the request sends
                // seven equal flags. Example: the toggle is off because one row is off, and a
                // click turns every row on.
                boolean selected = !v.isSelected();

                pushSettingLayout.setSelected(selected);
                resultstep12Layout.setSelected(selected);
                receivemessageLayout.setSelected(selected);
                noticePushLayout.setSelected(selected);
                favoriteCardLayout.setSelected(selected);
                meetingLayout.setSelected(selected);
                pickmeLayout.setSelected(selected);
                directMeetingLayout.setSelected(selected);

                // Passes the toggle itself, so a successful update reports ALL_ON or ALL_OFF.
                requestUpdatePushSettings(v);
            }
        });
        resultstep12Layout = (LinearLayout) view.findViewById(R.id.layout_resultstep12);
        // The seven category rows share one listener. It is declared as a field, so it is already
        // set when initView runs.
        resultstep12Layout.setOnClickListener(pushSettingClickListener);
        receivemessageLayout = (LinearLayout) view.findViewById(R.id.layout_receivemessage);
        receivemessageLayout.setOnClickListener(pushSettingClickListener);
        noticePushLayout = (LinearLayout) view.findViewById(R.id.layout_alarm);
        noticePushLayout.setOnClickListener(pushSettingClickListener);
        favoriteCardLayout = (LinearLayout) view.findViewById(R.id.layout_favoritecard);
        favoriteCardLayout.setOnClickListener(pushSettingClickListener);
        meetingLayout = (LinearLayout) view.findViewById(R.id.layout_meeting);
        meetingLayout.setOnClickListener(pushSettingClickListener);
        pickmeLayout = (LinearLayout) view.findViewById(R.id.layout_pickme);
        pickmeLayout.setOnClickListener(pushSettingClickListener);
        directMeetingLayout = (LinearLayout) view.findViewById(R.id.layout_direct_meeting);
        directMeetingLayout.setOnClickListener(pushSettingClickListener);
    }

    /**
     * 서버요청을 진행한다.
     *
     * @param selectedView 요청 전, 선택되어 있는 항목
     */
    private void requestUpdatePushSettings(final View selectedView)
    {
        SimpleRequestWorker worker = new SimpleRequestWorker();
        // Sent empty; every setting travels in the URL query.
        HashMap<String, String> postData = new HashMap<String, String>();

        StringBuilder url = new StringBuilder();
        // Each flag is appended as name=1 when its row is selected and name=0 otherwise, joined
        // with ampersands, in a fixed order of seven names. Example: with only chat and live
        // meeting on, the query is
        // r_step1_2=0&r_chat=1&r_alarm=0&r_inter=0&r_live=1&r_pickme=0&r_direct=0.
        url.append(ServerAPIConstants.URL.CHANGE_PUSH + "/?");
        // STEP 1/2결과 푸시 수신 여부
        url.append("r_step1_2");
        url.append("=");
        url.append(resultstep12Layout.isSelected() ? "1" : "0");
        url.append("&");
        // 채팅 메시지 수신 여부
        url.append("r_chat");
        url.append("=");
        url.append(receivemessageLayout.isSelected() ? "1" : "0");
        url.append("&");
        // 알람 수신 여부
        url.append("r_alarm");
        url.append("=");
        url.append(noticePushLayout.isSelected() ? "1" : "0");
        url.append("&");
        // 호감카드 푸시 수신 여부
        url.append("r_inter");
        url.append("=");
        url.append(favoriteCardLayout.isSelected() ? "1" : "0");
        url.append("&");
        // 라이브 미팅 알람 수신 여부
        url.append("r_live");
        url.append("=");
        url.append(meetingLayout.isSelected() ? "1" : "0");
        url.append("&");
        // PICK ME 푸시 수신 여부
        url.append("r_pickme");
        url.append("=");
        url.append(pickmeLayout.isSelected() ? "1" : "0");
        url.append("&");
        // 1:1 요청 푸시 수신 여부
        url.append("r_direct");
        url.append("=");
        url.append(directMeetingLayout.isSelected() ? "1" : "0");

        // A failure only shows the result popup; the rows keep the states they were given before
        // the request.
        worker.request(url.toString(), postData, new IServerRequestResultListener()
        {
            @Override
            public void onRequestFailed(ServerRequest request)
            {
                DialogHelper.getInstance().showServerResultPopupProcess(getActivity(), request, "", null);
            }

            @Override
            public void onRequestCompleted(ServerRequest request)
            {
                // The event is chosen from the clicked view, so the analytics record names the
                // setting the user changed rather than the full set.
                sendGAEvent(selectedView);
            }
        });
    }

    /**
     * 클릭 이벤트가 발생한 부분의 View의 ID로 분류한 후, GA로 이벤트 전송을 수행한다.
     *
     * @param view 클릭 이벤트가 발생한 부분의 View
     */
    private void sendGAEvent(View view)
    {
        int id = view.getId();

        // Read after the request completes, so it reflects the row's state at that moment.
        boolean selected = view.isSelected();

        String eventName = "";
        switch (id)
        {
            case R.id.layout_push_setting:
                eventName = selected ? "ALL_ON" : "ALL_OFF";
                break;
            case R.id.layout_resultstep12:
                eventName = selected ? "STAGE1/2INTER_CARD_RESULT_ON" : "STAGE1/2/INTER_CARD_RESULT_OFF";
                break;
            case R.id.layout_receivemessage:
                eventName = selected ? "CHAT_ON" : "CHAT_OFF";
                break;
            case R.id.layout_alarm:
                eventName = selected ? "NOTICE_ON" : "NOTICE_OFF";
                break;
            case R.id.layout_favoritecard:
                eventName = selected ? "INTER_CARD_ON" : "INTER_CARD_OFF";
                break;
            case R.id.layout_meeting:
                eventName = selected ? "LIVE_MEETING_ON" : "LIVE_MEETING_OFF";
                break;
            case R.id.layout_direct_meeting:
                eventName = selected ? "REQUESTED_CHAT_ON" : "REQUESTED_CHAT_OFF";
                break;
        }

        // Views without a case, such as the PICK ME row, leave the name empty and send no event.
        if (!TextUtils.isEmpty(eventName))
            GAHelper.sendEvent("PUSH_SETUP", eventName);
    }

    /**
     * 모든 Checkbox[상태]를 적용한다.
     */
    private void setCurrentPushState()
    {
        // The all toggle is selected only when all seven rows are. With six on and one off, it is
        // cleared. This is called after loading the profile and after every single-row click.
        if (resultstep12Layout.isSelected() && receivemessageLayout.isSelected() && noticePushLayout.isSelected()
                && favoriteCardLayout.isSelected() && meetingLayout.isSelected() && pickmeLayout.isSelected()
                && directMeetingLayout.isSelected())
            pushSettingLayout.setSelected(true);
        else
            pushSettingLayout.setSelected(false);
    }

    /**
     * 자신의 MyInfo를 서버로부터 다운로드한다.
     */
    private void requestMyinfo()
    {
        if (!NetworkStater.getInstance().isNetworkConnected())
        {
            DialogHelper.getInstance().showNetWorkCheckDialog(getActivity());
            return;
        }

        GetProfileWorker worker = new GetProfileWorker();
        final ServerRequest request = worker.request(ServerAPIConstants.URL.GET_DETAIL_PROFILE + "0", null, new IServerRequestResultListener()
        {
            @Override
            public void onRequestFailed(ServerRequest request)
            {
                ProgressDialogHelper.dismiss();
                DialogHelper.getInstance().showServerResultPopupProcess(getActivity(), request, "", null);
            }

            @Override
            public void onRequestCompleted(final ServerRequest completedRequest)
            {
                ProgressDialogHelper.dismiss();

                DialogHelper.getInstance().showServerResultPopupProcess(getActivity(), completedRequest, "", new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // A null result stops the chain here: the rows keep their inflated state
                        // and the last-alarm check is skipped.
                        myProfile = (Profile) completedRequest.getResult();
                        if (myProfile == null)
                            return;

                        fillPushData(myProfile);

                        // Must run after fillPushData, because it derives the all toggle from the
                        // row states just set.
                        setCurrentPushState();

                        // Started only after a profile arrives, so the new-alarm mark is checked
                        // once per successful load.
                        requestLastAlarmTime();
                    }
                });
            }
        });

        if (request != null)
            ProgressDialogHelper.show(getActivity(), true, new DialogInterface.OnCancelListener()
            {
                @Override
                public void onCancel(DialogInterface arg0)
                {
                    request.cancel();
                }
            });
    }

    /**
     * 가장 최근 알림 시간을 서버에서 얻는다.
     */
    private void requestLastAlarmTime()
    {
        // Runs silently: with no connection, or on failure, the mark is left as it is.
        if (!NetworkStater.getInstance().isNetworkConnected())
        {
            return;
        }

        GetLastAlarmTimeWorker worker = new GetLastAlarmTimeWorker();
        worker.request(ServerAPIConstants.URL.GET_LAST_ALARM_TIME, null, new IServerRequestResultListener()
        {
            @Override
            public void onRequestFailed(ServerRequest serverRequest)
            {
            }

            @Override
            public void onRequestCompleted(ServerRequest serverRequest)
            {
                try
                {
                    // Unboxing throws if the result is null or not a Long; the catch below ignores
                    // that and leaves the mark unchanged.
                    long lastAlarmTime = (Long) serverRequest.getResult();

                    // A zero or negative time resets the stored time to 0, so any later positive
                    // alarm time counts as new.
                    if (lastAlarmTime <= 0)
                    {
                        SharedPreferenceHelper.getInstance().setLastAlarmTime(0L);
                        return;
                    }

                    long alarmTime = SharedPreferenceHelper.getInstance().getLastAlarmTime();
                    // Only a time strictly newer than the stored one shows the mark; an equal time
                    // means the alarm was already seen.
                    if (lastAlarmTime > alarmTime)
                    {
                        lastMessageTime = lastAlarmTime;

                        // update icon
                        newAlarmImageView.setVisibility(View.VISIBLE);
                    }
                }
                catch (Exception ex)
                {

                }
            }
        });
    }

    /**
     * 서버에서 다운로드한 데이터를 채운다
     *
     * @param myProfile
     */
    private void fillPushData(Profile myProfile)
    {
        // Each row's selected state mirrors one profile flag. The all toggle is not set here.
        resultstep12Layout.setSelected(myProfile.isrStep12());
        receivemessageLayout.setSelected(myProfile.isrChat());
        noticePushLayout.setSelected(myProfile.isrAlarm());
        favoriteCardLayout.setSelected(myProfile.isrInter());
        meetingLayout.setSelected(myProfile.isrLive());
        pickmeLayout.setSelected(myProfile.isrPickMe());
        directMeetingLayout.setSelected(myProfile.isrDirect());
    }

    private View.OnClickListener pushSettingClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Checked before any state change, so a click while offline leaves the row unchanged.
            if (!NetworkStater.getInstance().isNetworkConnected())
            {
                DialogHelper.getInstance().showNetWorkCheckDialog(getActivity());
                return;
            }

            //현재 라디오버튼 상태를 반대로 바꾼다.
            v.setSelected(!v.isSelected());

            // Recomputes the all toggle so it follows the flipped row. The request then sends all
            // seven states, not only the changed one.
            setCurrentPushState();

            requestUpdatePushSettings(v);
        }
    };
}
