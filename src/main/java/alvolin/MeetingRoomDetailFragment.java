/*
 * Shows one live meeting room: its members as image views, a countdown while it runs, and, once it
 * has finished, animated arrows for who selected whom, followed by a result popup. Loading is a
 * chain: requestMeetingRoomInfo stores the room, requestMeetingResultInfo stores its result, and
 * showMeetingInfo then draws the timer and calls showUserImageView to rebuild the member rows. For
 * a finished room, showMeetingResult fills selectResultArrowViewList, setCoupleArrow marks mutual
 * picks, and startMoveAnimation fades the arrows in one at a time. Selecting or giving up sends a
 * request to the server and then reloads or closes the screen.
 */
package alvolin;

import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import chatting.ChattingHelper;

import com.belrovan.android.dokidoki2.kr.R;

import component.common.ArrowView;
import component.common.MeetingDetailUserImageView;
import component.popup.ConfirmPopup;

import data.alvolin.MeetingRoom;
import data.alvolin.MeetingRoomResult;
import data.alvolin.MeetingUser;

import fragment.BaseFragment;

import function.tournament.fragment.UserProfileFragment;

import ga.GAHelper;

import java.util.ArrayList;

import server.IServerRequestResultListener;
import server.ServerAPIConstants;
import server.ServerRequest;
import server.worker.GetMeetingRoomInfoWorker;
import server.worker.MeetingRoomResultWorker;
import server.worker.SimpleRequestWorker;

import util.DialogHelper;
import util.HeartManager;
import util.LogInHelper;
import util.NetworkStater;
import util.ProgressDialogHelper;
import util.TimeStringUtil;

/**
 * Screen fragment for a single meeting room; it needs an argument bundle holding either a
 * "coupleId" string or a "MEETING_ROOM_ID" long.
 */
public class MeetingRoomDetailFragment extends BaseFragment {

    private TextView meetingRemainTimeTextView;
    private LinearLayout topMemberLayout;
    private LinearLayout bottomMemberLayout;
    private RelativeLayout resultArrowLayout;
    private FrameLayout resultEmptyLayout;
    private Button giveUpButton;

    /**
     * Room data from the detail request; it is set only inside the popup click listener of
     * requestMeetingRoomInfo, so it is null until the first load completes.
     */
    private MeetingRoom meetingRoomInfo;
    /**
     * Selection state for the room, from the result request; showMeetingInfo and all later drawing
     * read it, so it must be set before they run.
     */
    private MeetingRoomResult meetingRoomResult;

    /**
     * At most one countdown runs at a time: showMeetingInfo cancels any previous timer before
     * creating a new one, and onDestroy cancels the last.
     */
    private CountDownTimer timer;
    /**
     * Kept as a string because it may come from either a "coupleId" string argument or a numeric
     * room id; it is reused by every refresh.
     */
    private String meetingRoomId;

    /**
     * Every member view added through addUserImageLayout; showStateImage walks this list to switch
     * the state images on or off.
     */
    private ArrayList<MeetingDetailUserImageView> userImageViewList = new ArrayList<MeetingDetailUserImageView>();
    /**
     * Arrows waiting to be faded in. startMoveAnimation takes them from the front, so the list is
     * empty once the animation sequence ends.
     */
    private ArrayList<ArrowView> selectResultArrowViewList = new ArrayList<ArrowView>();
    /**
     * True while the arrow fade-in chain runs; onBackPressed swallows back presses during that
     * time.
     */
    private boolean isAnimationShowing = false;
    /**
     * Number of arrow views added to resultArrowLayout since the last clear; removeArrowView
     * removes exactly this many.
     */
    private int arrowCount = 0;

    public static final String TAG = "MeetingRoomDetailFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent, so the root layout parameters from the XML are not applied
        // against the container.
        View view = inflater.inflate(R.layout.fragment_meetingroom_detail, null);

        initUi(view);

        GAHelper.sendScreenView("LIVE_MEETING_JOIN");

        Bundle args = getArguments();
        // A "coupleId" string takes priority. Otherwise the long "MEETING_ROOM_ID" is turned into
        // text, and a missing key becomes "0" because Bundle.getLong returns 0 when the key is
        // absent.
        if (args.containsKey("coupleId")) {
            meetingRoomId = args.getString("coupleId");
        } else {
            meetingRoomId = args.getLong("MEETING_ROOM_ID") + "";
        }

        // Starts the load chain (room info, then result, then drawing); nothing member-related is
        // drawn until it completes.
        requestMeetingRoomInfo(meetingRoomId);

        return view;
    }

    private void initUi(View view) {
        //뒤로가기 버튼
        Button titleBackButton = (Button) view.findViewById(R.id.button_title_back);
        titleBackButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // When this is the only entry, or there is none, leaving would empty the stack, so
                // the meeting list is opened in its place.
                if (getBackStackEntryCount() <= 1) {
                    startFragment(new AlvoLinMeetingListFragment(), false);
                } else {
                    finish();
                }

            }
        });
        //새로고침 버튼
        Button titleRefreshButton = (Button) view.findViewById(R.id.button_title_refresh);
        titleRefreshButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the arrows from a previous result before reloading, so a second drawing
                // does not stack on top of the first.
                refreshMeetingRoomInfo();
            }
        });

        meetingRemainTimeTextView = (TextView) view.findViewById(R.id.textview_remain_time);

        topMemberLayout = (LinearLayout) view.findViewById(R.id.layout_top_member);
        bottomMemberLayout = (LinearLayout) view.findViewById(R.id.layout_bottom_member);

        resultArrowLayout = (RelativeLayout) view.findViewById(R.id.layout_arrow);
        resultEmptyLayout = (FrameLayout) view.findViewById(R.id.layout_empty);

        giveUpButton = (Button) view.findViewById(R.id.button_give_up);
        giveUpButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                requestGiveUp();
            }
        });
    }

    /**
     * Removes drawn arrows and reloads the whole chain; the countdown's onFinish also calls it
     * when the meeting time runs out.
     */
    private void refreshMeetingRoomInfo() {
        removeArrowView(resultArrowLayout);
        requestMeetingRoomInfo(meetingRoomId);
    }

    /**
     * Removes the arrow block from a view group. The arrows are assumed to sit in one contiguous
     * run that begins at the first ArrowView child. For example, with 3 non-arrow children
     * followed by 4 arrows and arrowCount 4, startIndex becomes 3 and removeViews(3, 4) clears
     * them.
     */
    private void removeArrowView(ViewGroup viewGroup) {

        if (viewGroup.getChildCount() < 0) {
            return;
        }

        int startIndex = 0;
        // Counts the children that come before the first ArrowView; if none is an ArrowView,
        // startIndex ends equal to the child count and arrowCount is expected to be 0.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {

            View childView = viewGroup.getChildAt(i);

            if (childView instanceof ArrowView) {
                break;
            }

            startIndex++;
        }

        viewGroup.removeViews(startIndex, arrowCount);
        viewGroup.invalidate();
        // Reset so the next round of addArrowView calls counts from zero.
        arrowCount = 0;

    }

    @Override
    public boolean onBackPressed() {

        // Returning true consumes the back press, so the screen cannot be left while the arrows
        // are still fading in.
        if (isAnimationShowing) {
            return true;
        }


        if (getBackStackEntryCount() <= 1) {
            startFragment(new AlvoLinMeetingListFragment(), false);
            return true;
        }

        return super.onBackPressed();
    }

    //선택을 거부합니다.
    private void requestGiveUp() {

        // First asks for confirmation; the drop request is only sent from the confirm button's
        // listener.
        ConfirmPopup popup = new ConfirmPopup(getActivity());
        popup.showPopup(
            getString(R.string.str_giveup_popup_title),
            getString(R.string.str_giveup_popup_body),
            getString(R.string.str_giveup_popup_title),
            getString(R.string.cancel),
            new OnClickListener() {
                @Override
                public void onClick(View confirmButton) {

                    if (NetworkStater.getInstance().isNetworkConnected() == false) {
                        DialogHelper.getInstance().showNetWorkCheckDialog(getActivity());
                        return;
                    }

                    String url = ServerAPIConstants.URL.LIVE_MEETING_SELECT;
                    // Giving up uses the same select endpoint, naming the logged-in user as the
                    // selected user and adding is_drop=Y.
                    url = url + "?mid=" + meetingRoomInfo.getId() + "&selected_uid=" +
                        LogInHelper.getSingleInstance().getLoggedInMemberUserId() + "&is_drop=Y";

                    final ServerRequest sr;
                    sr = new SimpleRequestWorker().request(url, null, new IServerRequestResultListener() {
                        @Override
                        public void onRequestFailed(ServerRequest request) {
                            ProgressDialogHelper.dismiss();
                            DialogHelper.getInstance()
                                .showServerResultPopupProcess(getActivity(), request, "", null);
                        }

                        @Override
                        public void onRequestCompleted(final ServerRequest request) {
                            ProgressDialogHelper.dismiss();
                            GAHelper.sendEvent("LIVE_MEETING", "GIVE_UP");
                            DialogHelper.getInstance()
                                .showServerResultPopupProcess(getActivity(), request, "",
                                    new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // After a successful give-up, the screen closes and
                                            // the room id is passed back.
                                            finishDetailFragment(meetingRoomInfo.getId());
                                        }
                                    });
                        }
                    });

                    // The progress dialog is shown only when a request object came back;
                    // cancelling the dialog cancels that request.
                    if (sr != null) {
                        ProgressDialogHelper.show(getActivity(), true, new DialogInterface
                            .OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                sr.cancel();
                            }
                        });
                    }
                }
            },
            null);
    }

    /**
     * With an empty back stack the meeting list is opened. Otherwise the caller receives
     * FRAGMENT_RESULT.OK with the room id under "MEETING_ROOM_ID" before this fragment finishes.
     */
    private void finishDetailFragment(long meetingRoomId) {
        if (getBackStackEntryCount() <= 0) {
            startFragment(new AlvoLinMeetingListFragment(), false);
        }
        else {
            Bundle bundle = new Bundle();
            bundle.putLong("MEETING_ROOM_ID", meetingRoomId);
            setFragmentResult(
                FRAGMENT_RESULT.OK,
                bundle);
            finish();
        }
    }


    /**
     * First step of the load chain; offline, it shows the network dialog and stops without
     * touching any state.
     */
    private void requestMeetingRoomInfo(String meetingRoomId) {
        if (NetworkStater.getInstance().isNetworkConnected() == false) {
            DialogHelper.getInstance().showNetWorkCheckDialog(getActivity());
            return;
        }

        // The room id is appended directly to the detail URL path.
        String url = ServerAPIConstants.URL.LIVE_MEETING_DETAIL + meetingRoomId;

        final ServerRequest sr;
        sr = new GetMeetingRoomInfoWorker().request(url, null, new IServerRequestResultListener() {
            @Override
            public void onRequestFailed(ServerRequest request) {
                ProgressDialogHelper.dismiss();
                DialogHelper.getInstance()
                    .showServerResultPopupProcess(getActivity(), request, "", null);
            }

            @Override
            public void onRequestCompleted(final ServerRequest request) {
                ProgressDialogHelper.dismiss();
                DialogHelper.getInstance()
                    .showServerResultPopupProcess(getActivity(), request, "",
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The room is stored, and the result request made, inside the
                                // listener given to showServerResultPopupProcess, so the chain
                                // continues only through that callback.
                                meetingRoomInfo = (MeetingRoom) request.getResult();

                                requestMeetingResultInfo();
                            }
                        });
            }
        });

        if (sr != null) {
            ProgressDialogHelper.show(getActivity(), true, new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    sr.cancel();
                }
            });
        }
    }

    /**
     * Second step of the load chain; it needs meetingRoomInfo for the room id. It is also called
     * on its own after a successful selection, so only the selection state is refreshed, not the
     * room data.
     */
    private void requestMeetingResultInfo() {

        // Without room data the result cannot be requested, so the network check dialog is shown
        // and the chain stops.
        if (meetingRoomInfo == null) {
            DialogHelper.getInstance().showNetWorkCheckDialog(getActivity());
            return;
        }

        if (NetworkStater.getInstance().isNetworkConnected() == false) {
            DialogHelper.getInstance().showNetWorkCheckDialog(getActivity());
            return;
        }

        String url = ServerAPIConstants.URL.GET_LIVE_MEETING_RESULT + meetingRoomInfo.getId();

        final ServerRequest sr;
        sr = new MeetingRoomResultWorker().request(url, null, new IServerRequestResultListener() {
            @Override
            public void onRequestFailed(ServerRequest request) {
                ProgressDialogHelper.dismiss();
                DialogHelper.getInstance()
                    .showServerResultPopupProcess(getActivity(), request, "", null);
            }

            @Override
            public void onRequestCompleted(final ServerRequest request) {
                ProgressDialogHelper.dismiss();
                DialogHelper.getInstance()
                    .showServerResultPopupProcess(getActivity(), request, "",
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Storing the result and drawing happen together, so
                                // showMeetingInfo always sees the result it was just given.
                                meetingRoomResult = (MeetingRoomResult) request.getResult();
                                showMeetingInfo();

                            }
                        });
            }
        });

        if (sr != null) {
            ProgressDialogHelper.show(getActivity(), true, new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    sr.cancel();
                }
            });
        }
    }

    private void showMeetingInfo() {

        meetingRemainTimeTextView.setVisibility(View.VISIBLE);

        // Only a PROCESSING room gets a countdown; every other state shows the ended text, and the
        // members are drawn in both cases.
        if (meetingRoomResult.getMeetingRoomState() == MeetingRoom.ROOM_STATE.PROCESSING) {

            //남은시간
            long endTimeSeconds = meetingRoomInfo.getEndTimeMillis();
            // An end value of 1000 or less is taken to mean the meeting has no usable end time
            // yet, so the room is loaded again instead of starting a timer.
            if (endTimeSeconds <= 1000) {
                //미팅 종료.. 다시 불러오자…
                requestMeetingRoomInfo(meetingRoomId);
                return;
            }

            // The end value is multiplied by TimeStringUtil.SECOND, so it is used as a count of
            // seconds. The remaining time is that instant minus the current time, and it drives
            // the countdown length.
            long maxCountMiliseconds = endTimeSeconds * TimeStringUtil.SECOND - System.currentTimeMillis();
            if (timer != null) {
                // 쓰고 있으면 종료 한다.
                timer.cancel();
                timer = null;
            }
            // 미팅 만료 대기
            timer = new CountDownTimer(maxCountMiliseconds, TimeStringUtil.SECOND) {

                // Called once per TimeStringUtil.SECOND interval with the time left, which is
                // formatted for the remaining-time label.
                public void onTick(long UntilFinished) {
                    // 카운터 갱신
                    String timeStting = TimeStringUtil.getTimeStting(UntilFinished);
                    meetingRemainTimeTextView.setText(timeStting);
                }

                @Override
                public void onFinish() {
                    meetingRemainTimeTextView.setText("미팅 종료");
                    // When time runs out, the arrows are cleared and everything is reloaded, so
                    // the finished state and its result are fetched from the server.
                    refreshMeetingRoomInfo();
                }

            };

            timer.start();
        } else {
            //종료
            meetingRemainTimeTextView.setText("미팅 종료");
        }

        showUserImageView();
    }

    /**
     * Rebuilds both member rows from the current room and result, then either schedules the result
     * animation (finished) or hides the state images (still running).
     */
    private void showUserImageView() {

        bottomMemberLayout.removeAllViews();
        topMemberLayout.removeAllViews();

        // Only FINISHED counts as finished here; drawing and result handling below branch on this
        // flag.
        boolean isMeetingFinished = (meetingRoomResult.getMeetingRoomState() ==
            MeetingRoom.ROOM_STATE.FINISHED) ? true : false;

        // Give-up is offered only while the meeting is open and the user has not yet selected
        // anyone.
        if (isMeetingFinished || meetingRoomResult.isAnyBodySelectedByMe()) {
            giveUpButton.setVisibility(View.GONE);
        } else {
            giveUpButton.setVisibility(View.VISIBLE);
        }

        String myUserId = LogInHelper.getSingleInstance().getLoggedInMemberUserId();

        // The logged-in user's own view is added first, so it always heads the bottom row; it gets
        // no click listener and is passed false for the already-selected flag.
        MeetingUser loginUser = meetingRoomInfo.getMyUserItem();

        MeetingDetailUserImageView loginUserImageView = new MeetingDetailUserImageView(this
            .getActivity
                ());

        loginUserImageView.setMeetingUser(
            loginUser,
            meetingRoomResult.getUserState(loginUser),
            isMeetingFinished,
            false);

        addUserImageLayout(bottomMemberLayout, loginUserImageView);

        String loginUserGender = LogInHelper.getSingleInstance().getLoggedInUser().getGender();

        for (MeetingUser member : meetingRoomInfo.getMeetingUserList()) {

            // Null entries and the logged-in user, matched by id text, are skipped because the
            // user was already placed above.
            if (member == null || myUserId.equals(member.getId() + "")) {
                continue;
            }

            MeetingDetailUserImageView userImageView = new MeetingDetailUserImageView(getActivity
                ());

            // Captured as final for the click listener, so it reflects the result as it was when
            // the rows were built.
            final boolean isAlreadySelect = meetingRoomResult.isSelectedUserByMe(member);

            userImageView.setMeetingUser(
                member,
                meetingRoomResult.getUserState(member),
                isMeetingFinished,
                isAlreadySelect);

            userImageView.setUserButtonClickListener(new MeetingDetailUserImageView.IOnUserButtonClickListener() {
                @Override
                public void onUserImageClicked(MeetingUser memberUser) {
                    startUserProfileFragment(memberUser);
                }

                @Override
                public void onUserLikeButtonClicked(MeetingUser user) {

                    // Like button has three outcomes: someone already picked gets an info dialog;
                    // if the user has already picked someone else, the paid popup for an extra
                    // pick is shown; otherwise the free pick popup is shown.
                    if(isAlreadySelect){
                        DialogHelper.getInstance().showConfirmDialog(getActivity(),getString(R.string.infomation), getString(R.string.already_select_user), true, null, null);
                    }
                    else if(meetingRoomResult.isAnyBodySelectedByMe()){
                        showAddedSelectPopup(user);
                    }
                    else{
                        showSelectPopup(user);
                    }

                }

                @Override
                public void onUserChattingButtonClicked(MeetingUser memberUser) {

                    String memberUserId = memberUser.getId() + "";
                    // The chat target is found by the couple id that the result holds for this
                    // member's id.
                    String coupleId = meetingRoomResult.getCoupleId(memberUserId);
                    String nickName = memberUser.getNickName();
                    String largeImageUrl = memberUser.getPicThumb();

                    ChattingHelper.getInstance().checkChattingRoomState(getActivity(),
                    "LIVE_MEETING", coupleId, memberUserId, nickName, largeImageUrl, memberUser.getLevel());

                }
            });

            // Members of the opposite gender to the logged-in user go in the top row and members
            // of the same gender in the bottom row; showMeetingResult relies on this split to draw
            // arrows between the rows.
            if (loginUserGender.equals(member.getGender()) == false) {
                addUserImageLayout(topMemberLayout, userImageView);
            } else {
                addUserImageLayout(bottomMemberLayout, userImageView);
            }
        }

        if (isMeetingFinished) {

            // A finished room reports OK with its id to the caller as soon as it is drawn, even if
            // the user does not press give-up.
            Bundle bundle = new Bundle();
            bundle.putLong("MEETING_ROOM_ID", meetingRoomInfo.getId());
            setFragmentResult(FRAGMENT_RESULT.OK, bundle);

            // Delayed by 500 ms so the newly added member views have been laid out;
            // showMeetingResult reads their heights and the empty layout's top and bottom. Any
            // exception thrown while drawing the result is caught and dropped.
            resultArrowLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try{
                        showMeetingResult();
                    } catch(Exception e){

                    }

                }
            }, 500);
        } else {
            // While the meeting runs, the state images stay hidden; they are only switched on
            // after the result arrows finish.
            showStateImage(false);
        }
    }

    //유저를 선택합니다.
    private void showSelectPopup(final MeetingUser selectedUser){
        // Free selection: the popup body is filled with the chosen member's nickname, and
        // confirming calls selectThisUser with isAdditonal false.
        String content = String.format(getString(R.string.str_select_popup_body), selectedUser.getNickName());
        DialogHelper.getInstance()
            .showTwoButtonDialog(getActivity(),
                getString(R.string.str_select),
                content,
                getString(R.string.str_1c_playtournament),
                getString(R.string.cancel),
                true,
                null,
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectThisUser(selectedUser,false);
                    }
                },
                null);

    }

    //하트를 추가해서 유저를 선택합니다.
    private void showAddedSelectPopup(final MeetingUser selectedUser){
        // The heart cost comes from HeartManager and is written into the popup text; confirming
        // selects with isAdditonal true.
        int needHeartCount = HeartManager.getLiveMeetingSelectHeartCount();

        String content = String.format(getString(R.string.str_select_addition_popup_body), ""+needHeartCount);

        DialogHelper.getInstance()
            .showTwoButtonDialog(getActivity(),
                getString(R.string.str_select_addition),
                content,
                getString(R.string.str_select_addition),
                getString(R.string.cancel),
                true,
                null,
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectThisUser(selectedUser,true);
                    }
                },
                null);
    }

    /**
     * Sends a pick for the given member. On success it records an analytics event that depends on
     * whether the pick was paid, then refreshes only the result.
     */
    private void selectThisUser(MeetingUser selectedUser, final boolean isAdditonal){
        if (NetworkStater.getInstance().isNetworkConnected() == false) {
            DialogHelper.getInstance().showNetWorkCheckDialog(getActivity());

            return;
        }

        String url = ServerAPIConstants.URL.LIVE_MEETING_SELECT;
        url = url + "?mid=" + meetingRoomInfo.getId() + "&selected_uid=" + selectedUser.getId();

        final ServerRequest sr;
        sr = new SimpleRequestWorker().request(url, null, new IServerRequestResultListener() {
            @Override
            public void onRequestFailed(ServerRequest request) {
                ProgressDialogHelper.dismiss();
                DialogHelper.getInstance()
                    .showServerResultPopupProcess(getActivity(), request, "", null);
            }

            @Override
            public void onRequestCompleted(final ServerRequest request) {
                ProgressDialogHelper.dismiss();

                if(isAdditonal){
                    GAHelper.sendEvent("LIVE_MEETING", "SELECT_ADDITIONAL", "HEART_5");
                }
                else{
                    GAHelper.sendEvent("LIVE_MEETING", "SELECT");
                }

                DialogHelper.getInstance()
                    .showServerResultPopupProcess(getActivity(), request, "",
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                requestMeetingResultInfo();
                            }
                        });
            }
        });

        if (sr != null) {
            // Unlike the other requests, this progress dialog is shown without a cancel listener,
            // so a selection request cannot be cancelled from it.
            ProgressDialogHelper.show(getActivity(), false, null);
        }
    }

    /**
     * Each member view gets weight 1, so every view in a row takes an equal share of the row
     * width.
     */
    private void addUserImageLayout(LinearLayout layout, MeetingDetailUserImageView userImageView) {

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT,
            1);

        params.weight = 1;

        userImageView.setLayoutParams(params);

        layout.addView(userImageView);

        // Also recorded in userImageViewList so that showStateImage can reach it later.
        userImageViewList.add(userImageView);
    }

    //일부러 미팅 정보가 모두 그려진 다음에 하트표시를 붙이기 위함. 해서 indicate는 false -> true
    private void showStateImage(boolean isShow) {

        // With no member views there is nothing to update.
        if (userImageViewList == null || userImageViewList.size() <= 0) {
            return;
        }

        for (MeetingDetailUserImageView userImageView : userImageViewList) {
            userImageView.showStateImage(isShow);
        }
    }

    /**
     * Opens a member's profile. Same-gender members other than the user are ignored, so profiles
     * open only for the opposite gender or for the user's own entry.
     */
    private void startUserProfileFragment(MeetingUser meetingUser){
        String myUserId = LogInHelper.getSingleInstance().getLoggedInMemberUserId();
        String myGender = LogInHelper.getSingleInstance().getLoggedInUser().getGender();

        //자신이 아니면서 자신과 같은 성별이면 프로필 이동하지 않습니다.
        if(myUserId.equals(meetingUser.getId() + "") == false && myGender.equals(meetingUser.getGender())){
            return;
        }

        BaseFragment fragment = new UserProfileFragment();
        Bundle bundle = new Bundle();
        bundle.putString("SCREEN_NAME", "LIVE_MEETING_PROF");
        bundle.putString("GA_CATEGORY_NAME", "LIVE_MEETING");
        bundle.putString("UID_1", meetingUser.getId() + "");
        bundle.putString("PIC1", meetingUser.getPicThumb() + "");
        bundle.putString("WHERE_FROM", "alvolin");
        bundle.putBoolean("ENABLE_DIRECT_MEETING", true);
        bundle.putBoolean("ENABLE_RECOMMEND_DATING", false);
        fragment.setArguments(bundle);

        startFragment(fragment, true);
    }

    /**
     * Draws result arrows between the rows. Each top member who did not give up gets at most one
     * downward arrow, to the first bottom member it selected. Each bottom member who did not give
     * up gets one upward arrow, except the logged-in user, who gets one for every pick. Arrow end
     * points use slot downIndex*2 or upIndex*2 for downward arrows and the odd slot after it for
     * upward arrows, so the two directions between one pair do not share a point.
     */
    private void showMeetingResult() {

        final int upMemberCount = topMemberLayout.getChildCount();
        final int downMemberCount = bottomMemberLayout.getChildCount();

        for (int upIndex = 0; upIndex < upMemberCount; upIndex++) {

            MeetingDetailUserImageView upUserImageView = (MeetingDetailUserImageView)
                topMemberLayout.getChildAt(upIndex);
            MeetingUser upUser = upUserImageView.getMeetingUser();

            if (upUserImageView.getUserState() == MeetingDetailUserImageView.MEETING_USER_STATE.GIVEUP) {
                continue;
            }

            for (int downIndex = 0; downIndex < downMemberCount; downIndex++) {

                MeetingDetailUserImageView downUserImageView = (MeetingDetailUserImageView)
                    bottomMemberLayout.getChildAt(downIndex);

                MeetingUser downUser = downUserImageView.getMeetingUser();

                if (meetingRoomResult.isSelectedUser(upUser, downUser) == false) {
                    continue;
                }

                // The x position comes from the member view's slot; y is pinned to the top of the
                // empty gap, and the end point to its bottom, so the arrow spans the gap between
                // the rows.
                Point startPoint = upUserImageView.getArrowPoint(downIndex * 2);
                startPoint.y = resultEmptyLayout.getTop();

                Point stopPoint = downUserImageView.getArrowPoint(upIndex * 2);
                stopPoint.y = resultEmptyLayout.getBottom();


                ArrowView arrowView = new ArrowView(getActivity());
                arrowView.setLinePoint(startPoint, stopPoint);
                arrowView.setUserInfo(upUser.getId(), downUser.getId(), upUser.getGender());
                arrowView.setArrowToDown(true);

                // Arrows are placed with a top margin of one member view's height, which puts them
                // below the top row.
                addArrowView(arrowView, 0, upUserImageView.getHeight());

                //로그인 유저가 선택 했다면 선택 이미지를 보여 줍니다.
                String myUserId = LogInHelper.getSingleInstance().getLoggedInMemberUserId();

                // The like images are shown only when this top member picked the logged-in user
                // and the user also picked that member, which is a mutual match involving the
                // user.
                if (myUserId.equals(downUser.getId() + "") && meetingRoomResult.isSelectedUserByMe(upUser)) {
                    upUserImageView.showLikeImage();
                    downUserImageView.showLikeImage();
                }

                // Only the first selected bottom member gets a downward arrow from this top
                // member.
                break;
            }
        }

        for (int downIndex = 0; downIndex < downMemberCount; downIndex++) {

            MeetingDetailUserImageView downUserImageView = (MeetingDetailUserImageView)
                bottomMemberLayout.getChildAt(downIndex);

            MeetingUser downUser = downUserImageView.getMeetingUser();

            if (downUserImageView.getUserState() == MeetingDetailUserImageView.MEETING_USER_STATE.GIVEUP) {
                continue;
            }

            //자신에게 보여지는 이미지는 제한을 하지 않고 그린다
            boolean isSameLoginUserId = LogInHelper.getSingleInstance().isLoggedInUser("" + downUser.getId
                ());


            int selectCount = 0;
            for (int upIndex = 0; upIndex < upMemberCount; upIndex++) {

                MeetingDetailUserImageView upUserImageView = (MeetingDetailUserImageView)
                    topMemberLayout.getChildAt(upIndex);

                MeetingUser upUser = upUserImageView.getMeetingUser();

                if (meetingRoomResult.isSelectedUser(downUser, upUser) == false) {
                    continue;
                }


                // For anyone other than the logged-in user, only the first pick is drawn; for
                // example, a member who picked two top members shows one arrow, while the user
                // would show two.
                if (isSameLoginUserId == false && selectCount != 0) {
                    break;
                }

                // Upward arrows use the odd slots (index*2+1), and their start is at the bottom of
                // the gap.
                Point stopPoint = upUserImageView.getArrowPoint(downIndex * 2 + 1);
                stopPoint.y = resultEmptyLayout.getTop();

                Point startPoint = downUserImageView.getArrowPoint(upIndex * 2 + 1);
                startPoint.y = resultEmptyLayout.getBottom();

                ArrowView arrowView = new ArrowView(getActivity());
                arrowView.setLinePoint(startPoint, stopPoint);
                arrowView.setUserInfo(downUser.getId(), upUser.getId(), downUser.getGender());

                addArrowView(arrowView, 0, upUserImageView.getHeight());

                selectCount++;
            }
        }

        setCoupleArrow();

        startMoveAnimation();
    }

    /**
     * Marks mutual picks that involve the logged-in user. For each arrow from the user, the list
     * is searched for the reverse arrow. For example, arrows 7→12 and 12→7 with the user as 7 are
     * both set as a couple; an arrow 12→9 is left as it is.
     */
    private void setCoupleArrow() {

        String loginUserId = LogInHelper.getSingleInstance().getLoggedInMemberUserId();

        for (ArrowView arrowView : selectResultArrowViewList) {

            long fromId = arrowView.getFromUserId();

            if (loginUserId.equals(fromId + "") == false) {
                continue;
            }

            long toId = arrowView.getToUserId();

            for (ArrowView anotherArrowView : selectResultArrowViewList) {
                long anotherFromId = anotherArrowView.getFromUserId();
                long anotherToId = anotherArrowView.getToUserId();

                // Skips the arrow being compared with itself, or any arrow with the same
                // direction.
                if (fromId == anotherFromId && toId == anotherToId) {
                    continue;
                }

                if (anotherFromId != toId || anotherToId != fromId) {
                    continue;
                }

                arrowView.setCouple(true);
                anotherArrowView.setCouple(true);
            }
        }
    }

    /**
     * Sizes an arrow to the empty gap's height, positions it by the given offsets plus its own
     * margins, and adds it hidden; it stays hidden until startMoveAnimation reveals it.
     */
    private void addArrowView(ArrowView arrowView, int arrowMarginLeft, int arrowMarginTop) {

        // Must be set before getArrowHeight is read for the layout parameters just below.
        arrowView.setHeight(resultEmptyLayout.getHeight());

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            arrowView.getArrowHeight());


        params.leftMargin = arrowMarginLeft + arrowView.getMarginLeft();
        params.topMargin = arrowMarginTop + arrowView.getMarginTop();

        arrowView.setLayoutParams(params);

        resultArrowLayout.addView(arrowView);

        //처음에는 안보이게 합니다.
        arrowView.setVisibility(View.GONE);

        selectResultArrowViewList.add(arrowView);

        // Matches the count that removeArrowView later uses to remove these views.
        arrowCount++;
    }

    /**
     * Reveals the queued arrows one after another. Each call takes the first arrow and fades it in
     * over 300 ms, and the animation's end calls this method again. When the queue is empty, the
     * state images and the result popup are shown and back presses work again.
     */
    private void startMoveAnimation() {

        isAnimationShowing = true;

        ArrowView arrowView = null;

        if (selectResultArrowViewList.size() > 0) {
            arrowView = selectResultArrowViewList.remove(0);
        }

        if (arrowView == null) {
            isAnimationShowing = false;
            //하트 이미지 보이게 한다.
            showStateImage(true);

            //미팅 결과 팝업도 띄운다.
            showMeetingResultPopup();
            return;
        }

        // The arrow shape is built only when its turn comes, just before it becomes visible.
        arrowView.makeArrow();

        AlphaAnimation animation = new AlphaAnimation(0, 1);
        animation.setDuration(300);
        // Keeps the arrow at full opacity after the fade, instead of returning to the start value.
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Chains to the next arrow, so the arrows appear strictly in the order they were
                // added.
                startMoveAnimation();

            }
        });


        arrowView.setAnimation(animation);
        // Changing from GONE to VISIBLE with the animation attached starts the fade.
        arrowView.setVisibility(View.VISIBLE);
    }

    //미팅 결과 팝업을 띄운다..
    private void showMeetingResultPopup() {

        // Called at the end of every arrow sequence, but only a FINISHED room gets a popup.
        if (meetingRoomResult.getMeetingRoomState() != MeetingRoom.ROOM_STATE.FINISHED) {
            return;
        }

        String title = "";
        String body = "";

        // Checked in order: a matched couple wins over a miss, and otherwise there was no match.
        // The miss text includes the user's own nickname.
        if (meetingRoomResult.isHasMeetingCouple() == true) {

            title = getString(R.string.str_16c_congraturation);
            body = getString(R.string.str_matching_love_table);

        } else if (meetingRoomResult.hasMeetingMissing() == true) {

            title = getString(R.string.str_miss_tie);
            body = String.format(getString(R.string.str_has_miss_tie), LogInHelper.getSingleInstance().getLoggedInUser()
                .getNickName());


        } else {
            title = getString(R.string.str_no_match);
            body = getString(R.string.str_matching_fail);
        }

        ConfirmPopup popup = new ConfirmPopup(getActivity());
        popup.showPopup(title, body, getString(R.string.str_2a_confirm), null);
    }

    @Override
    public void onDestroy() {

        // The countdown is cancelled so its callbacks do not update views or start requests after
        // the fragment is gone; any exception from cancelling is only printed.
        super.onDestroy();

        try {
            if (timer != null) {
                timer.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
