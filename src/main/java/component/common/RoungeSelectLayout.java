/*
 * A two-page ViewFlipper that shows the two profiles of a tournament meeting round, lets the user
 * pick one, both or neither, and after a round-2 match flips to a page showing the connected
 * users. setRoungeItem must be called with a Tournament before any tap, since most handlers parse
 * its round and read its users; setFragment and setEventListener supply the host that shows
 * dialogs, starts screens and receives outcomes. A tap goes from a click handler into selectUser,
 * which marks the chosen side and sends the choice to the server through sendSelectInfo. On a
 * round-2 result, connectSuccess fills and flips to the second page. The isSelecting flag is
 * shared by all handlers so that taps are dropped while a choice is pending.
 */
package component.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import chatting.ChattingHelper;

import com.belrovan.android.dokidoki2.kr.DokiDokiApplication;
import com.belrovan.android.dokidoki2.kr.R;

import component.popup.ConfirmPopup;

import data.SelectionResult;
import data.Tournament;

import fragment.BaseFragment;

import function.tournament.fragment.UserProfileFragment;

import ga.GAHelper;

import java.util.ArrayList;
import java.util.HashMap;

import server.IServerRequestResultListener;
import server.ServerAPIConstants;
import server.ServerRequest;
import server.worker.SelectionLastResultWorker;

import util.ApplicationManageUtil;
import util.DialogHelper;
import util.HeartManager;
import util.ImageHelper;
import util.NetworkStater;
import util.ProgressDialogHelper;
import util.SharedPreferenceHelper;

public class RoungeSelectLayout extends ViewFlipper {
    /**
     * Kinds of choice; sendSelectInfo turns LEFT, RIGHT, ALL and GIVEUP into the user1/user2
     * values of the request.
     */
    private enum SELECT_TYPE {NONE, LEFT, RIGHT, ALL, GIVEUP};
    private SELECT_TYPE mCurrentSelectType = SELECT_TYPE.NONE;
    private TextView leftUserNickNameTextView, rightUserNickNameTextView;
    private ImageView leftUserImageView, rightUserImageView;
    private FrameLayout leftUserSelectedLayout, rightUserSelectedLayout;
    private View leftUserNotSelectedView, rightUserNotSelectedView;
    private TextView leftUserCommentTextView, rightUserCommentTextView;
    private ImageView roundBadgeImageView;
    /**
     * Analytics category chosen from the round in setRoungeItem; it is sent with every event here
     * and passed on to the profile and chat screens.
     */
    private String gaCagegory;
    private String gaScreenName;
    private CircleImageView leftConnectUserImageView, rightConnectUserImageView;
    private TextView leftConnectUserNickNameTextView, rightConnectUserNickNameTextView;
    private TextView leftConnectUserChatTextView, rightConnectUserChatTextView;
    private CircleImageView leftUserCircleImageView, rightUserCircleImageView;
    /**
     * Current meeting. It is null until setRoungeItem runs, and showDefaultInfo and most click
     * handlers dereference it, so it must be set before the view can be used.
     */
    private Tournament tournamentItem;
    private TextView selectAllInfoTextView;
    /**
     * Overlay describing the select-all heart cost. It is shown on reset and on a one-side choice,
     * and hidden when tapped while no choice is pending.
     */
    private LinearLayout selectAllFakeLayout;
    private RelativeLayout connectedLayout;
    private LinearLayout rightConnectedLayout;
    private int lastEditTextCursorPosition;
    private String lastEditTextString;
    private LinearLayout leftUserInfoLayout, rightUserInfoLayout;
    private Context mContext;
    private BaseFragment mFragment;
    private ButtonClickEventListener eventListener;

    public RoungeSelectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_rounge_select, this, true);
        initView();
        // Tapping the flipper itself closes it. A retry is offered only when the round is 2 or
        // higher and the connected page (child 1) is showing: round "3" on page 1 gives true,
        // round "1" on any page gives false. A non-numeric round throws here.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                isSelecting = false;
                boolean canRetry = Integer.parseInt(tournamentItem.getRound()) >= 2 && getDisplayedChild() == 1;
                sendCloseEvent(canRetry);
            }
        });
    }

    public void setEventListener(ButtonClickEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public RoungeSelectLayout(Context context) {
        this(context, null);
    }

    /**
     * Logs the exit event under the current round's category first, then tells the host, if one is
     * set, whether a retry is allowed.
     */
    private void sendCloseEvent(boolean canRetry) {
        GAHelper.sendEvent(gaCagegory, "EXIT_WO_TRY");
        if(eventListener != null)
            eventListener.onCloseClicked(canRetry);
    }

    public void setFragment(BaseFragment fragment) {
        mFragment = fragment;
    }

    /**
     * 뷰 초기화
     */
    private void initView() {
        initRoungeLayout();
        initConnectedLayout();
    }

    private void initRoungeLayout() {
        // 닫기 버튼
        FrameLayout closeButton = (FrameLayout) findViewById(R.id.layout_close);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button clears the pending-choice guard before notifying and never
                // offers a retry.
                isSelecting = false;
                sendCloseEvent(false);
            }
        });

        // 선택 포기 버튼
        LinearLayout notSelectAllButton = (LinearLayout) findViewById(R.id.layout_not_select_all);
        notSelectAllButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Ignored while a choice is pending. Otherwise it asks for confirmation, and only
                // the confirming button starts the give-up request.
                if (isSelecting)
                    return;
                DialogHelper.getInstance().showTwoButtonDialog(mFragment.getActivity(),
                        mFragment.getString(R.string.str_3a_giveupselect),
                        mFragment.getString(R.string.str_6b_giveupselect_message),
                        mFragment.getString(R.string.str_3a_giveupselect),
                        mFragment.getString(R.string.close), new OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                selectUser(SELECT_TYPE.GIVEUP);
                            }
                        }, null);
            }
        });

        // 모두 선택 버튼
        LinearLayout selectAllButton = (LinearLayout) findViewById(R.id.layout_select_all);
        selectAllButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Select all goes straight to selectUser with no confirmation; the heart cost is
                // only shown in the overlay text.
                selectUser(SELECT_TYPE.ALL);
            }
        });

        // 라운지 뱃지
        roundBadgeImageView = (ImageView) findViewById(R.id.imageview_round);

        // 왼쪽 유저
        leftUserImageView = (ImageView) findViewById(R.id.imageview_left_user);
        leftUserNickNameTextView = (TextView) findViewById(R.id.textview_left_nickname);
        leftUserSelectedLayout = (FrameLayout) findViewById(R.id.layout_left_selected);
        leftUserNotSelectedView = findViewById(R.id.layout_left_not_selected);
        leftUserCommentTextView = (TextView) findViewById(R.id.textview_left_user_comment);
        leftUserInfoLayout = (LinearLayout) findViewById(R.id.layout_left_user_info);
        TextView leftSelectButton = (TextView) findViewById(R.id.textview_left_select);
        leftSelectButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Brings back the select-all overlay before the choice. selectUser still drops the
                // tap if a choice is already pending.
                selectAllFakeLayout.setVisibility(View.VISIBLE);
                selectUser(SELECT_TYPE.LEFT);
            }
        });

        // 오른쪽 유저
        rightUserImageView = (ImageView) findViewById(R.id.imageview_right_user);
        rightUserNickNameTextView = (TextView) findViewById(R.id.textview_right_nickname);
        rightUserSelectedLayout = (FrameLayout) findViewById(R.id.layout_right_selected);
        rightUserNotSelectedView = findViewById(R.id.layout_right_not_selected);
        rightUserCommentTextView = (TextView) findViewById(R.id.textview_right_user_comment);
        rightUserInfoLayout = (LinearLayout) findViewById(R.id.layout_right_user_info);
        TextView rightSelectButton = (TextView) findViewById(R.id.textview_right_select);
        rightSelectButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                selectAllFakeLayout.setVisibility(View.VISIBLE);
                selectUser(SELECT_TYPE.RIGHT);
            }
        });

        selectAllInfoTextView = (TextView) findViewById(R.id.textview_select_all);

        leftUserCircleImageView = (CircleImageView) findViewById(R.id.imageview_left_user_circle);
        rightUserCircleImageView = (CircleImageView) findViewById(R.id.imageview_right_user_circle);

        // 모두 선택 안내 레이아웃, 터치하면 숨김
        selectAllFakeLayout = (LinearLayout) findViewById(R.id.layout_select_all_fake);
        selectAllFakeLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The overlay cannot be dismissed while a request is running.
                if(isSelecting)
                    return;
                selectAllFakeLayout.setVisibility(View.GONE);
            }
        });
    }

    private void initConnectedLayout() {
        connectedLayout = (RelativeLayout) findViewById(R.id.layout_connected);
        leftConnectUserImageView = (CircleImageView) findViewById(R.id.imageview_left_connect_user);
        leftConnectUserNickNameTextView = (TextView) findViewById(R.id.textview_left_connect_user);
        leftConnectUserChatTextView = (TextView) findViewById(R.id.textview_left_connect_chat);
        rightConnectedLayout = (LinearLayout) findViewById(R.id.layout_right_connect_user);
        rightConnectUserImageView = (CircleImageView) findViewById(R.id.imageview_right_connect_user);
        rightConnectUserNickNameTextView = (TextView) findViewById(R.id.textview_right_connect_user);
        rightConnectUserChatTextView = (TextView) findViewById(R.id.textview_right_connect_chat);
        TextView connectConfirmTextView = (TextView) findViewById(R.id.textview_connect_confirm);
        connectConfirmTextView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirming the connected page ends the selection, tells the host a user was
                // chosen, and turns back on the scrolling that showConncectedLayout turned off.
                isSelecting = false;
                if(eventListener != null)
                {
                    eventListener.onSelectUser();
                    eventListener.setScrollEnable(true);
                }
            }
        });
    }


    /**
     * 라운지 구성을 위한 데이터 저장. 현재 라운지 데이터를 view에 셋팅하는 작업을 함
     */
    public void setRoungeItem(Tournament tournamentItem) {
        this.tournamentItem = tournamentItem;

        // Only rounds "1" to "4" have their own analytics names; any other value, such as "5",
        // falls back to the round-1 screen and category.
        String round = tournamentItem.getRound();
        if (round.equals("1")) {
            gaScreenName = "LOUNGE_CHOICE_PROF1";
            gaCagegory = "STAGE1_CHOICE";
        } else if (round.equals("2")) {
            gaScreenName = "LOUNGE_CHOICE_PROF2";
            gaCagegory = "STAGE2_CHOICE";
        } else if (round.equals("3")) {
            gaScreenName = "LOUNGE_CHOICE_PROF3";
            gaCagegory = "STAGE3_CHOICE";
        } else if (round.equals("4")) {
            gaScreenName = "LOUNGE_CHOICE_PROF4";
            gaCagegory = "STAGE4_CHOICE";
        } else {
            gaScreenName = "LOUNGE_CHOICE_PROF1";
            gaCagegory = "STAGE1_CHOICE";
        }

        // Runs after the item is stored because it reads the round and greetings from
        // tournamentItem; it also flips back to the first page and clears old marks.
        showDefaultInfo();

        ImageHelper.getInstance().setSquareImage(tournamentItem.getUser1_uid(), tournamentItem.getUser1_pic(),
                tournamentItem.getUser1_level(), leftUserImageView, ImageHelper.IMAGE_TYPE.BASIC);

        ImageHelper.getInstance().setSquareImage(tournamentItem.getUser2_uid(), tournamentItem.getUser2_pic(),
                tournamentItem.getUser2_level(), rightUserImageView, ImageHelper.IMAGE_TYPE.BASIC);

        ImageHelper.getInstance().setCircleImage(tournamentItem.getUser1_uid(), tournamentItem.getUser1_pic(),
                tournamentItem.getUser1_level(), leftUserCircleImageView);

        ImageHelper.getInstance().setCircleImage(tournamentItem.getUser2_uid(), tournamentItem.getUser2_pic(),
                tournamentItem.getUser2_level(), rightUserCircleImageView);

        leftUserNickNameTextView.setText(tournamentItem.getUser1_nickname());
        // The profile handlers read this.tournamentItem at click time, so they follow a later
        // setRoungeItem without being replaced. Taps are ignored while a choice is pending.
        leftUserImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isSelecting)
                    return;
                showUserProfile(RoungeSelectLayout.this.tournamentItem.getUser1_uid(),
                        RoungeSelectLayout.this.tournamentItem.getUser1_pic());
            }
        });
        rightUserNickNameTextView.setText(tournamentItem.getUser2_nickname());
        rightUserImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isSelecting)
                    return;
                showUserProfile(RoungeSelectLayout.this.tournamentItem.getUser2_uid(),
                        RoungeSelectLayout.this.tournamentItem.getUser2_pic());
            }
        });

        // Each side's tag rows are rebuilt from that user's own fields: user1 goes on the left and
        // user2 on the right.
        initUserInfoLayout(leftUserInfoLayout, this.tournamentItem.getUser1_area(),
                this.tournamentItem.getUser1_age(), this.tournamentItem.getUser1_stature(),
                this.tournamentItem.getUser1_body_style(), this.tournamentItem.getUser1_job());

        initUserInfoLayout(rightUserInfoLayout, this.tournamentItem.getUser2_area(),
                this.tournamentItem.getUser2_age(), this.tournamentItem.getUser2_stature(),
                this.tournamentItem.getUser2_body_style(), this.tournamentItem.getUser2_job());

        setRoundBadgeInfo();
    }

    /**
     * Round 1 gets the first badge and every other round gets the second; a non-numeric round
     * throws.
     */
    private void setRoundBadgeInfo() {
        int badgeResId;
        if (Integer.parseInt(tournamentItem.getRound()) == 1) {
            badgeResId = R.drawable.badge_img_first;
        } else {
            badgeResId = R.drawable.badge_img_second;
        }
        roundBadgeImageView.setImageResource(badgeResId);
    }

    /**
     * Builds up to two rows of tags inside the given layout. The first row holds area, age and an
     * optional height. The second row holds body type and job and is added only if at least one of
     * them is non-empty.
     */
    private void initUserInfoLayout(LinearLayout linearLayout, String area, String age, String height,
                                    String bodyType, String job) {
        // Clears the previous tags so that calling setRoungeItem again does not stack rows.
        linearLayout.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout firstLayout = new LinearLayout(mContext);
        firstLayout.setOrientation(LinearLayout.HORIZONTAL);

        // 지역
        TagTextView areaView = new TagTextView(mContext);
        areaView.setTagText(area);
        firstLayout.addView(areaView);
        firstLayout.addView(getGabView(true));

        // age
        TagTextView ageView = new TagTextView(mContext);
        // Age is always shown, with a fixed suffix appended to the given text.
        ageView.setTagText(age + "\uc138");
        firstLayout.addView(ageView);

        // height
        if(!TextUtils.isEmpty(height) && Integer.parseInt(height) != 0) {
            firstLayout.addView(getGabView(true));
            TagTextView heightTextView = new TagTextView(mContext);
            heightTextView.setTagText(height + "cm");
            firstLayout.addView(heightTextView);
        }

        firstLayout.setLayoutParams(params);
        linearLayout.addView(firstLayout);
        if (!TextUtils.isEmpty(bodyType) || !TextUtils.isEmpty(job)) {
            LinearLayout secondLayout = new LinearLayout(mContext);
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            secondLayout.setOrientation(LinearLayout.HORIZONTAL);
            if (!TextUtils.isEmpty(bodyType)) {
                TagTextView bodyTextView = new TagTextView(mContext);
                bodyTextView.setTagText(bodyType);
                secondLayout.addView(bodyTextView);
            }
            if (!TextUtils.isEmpty(job)) {
                // The spacer is added before the job tag whether or not a body-type tag came
                // first.
                secondLayout.addView(getGabView(true));
                TagTextView jobTextView = new TagTextView(mContext);
                jobTextView.setTagText(job);
                secondLayout.addView(jobTextView);
            }
            // A 1-pixel-wide spacer as tall as the gap dimension separates the two rows
            // vertically.
            linearLayout.addView(getGabView(false));
            secondLayout.setLayoutParams(params2);
            linearLayout.addView(secondLayout);
        }
    }

    /**
     * Returns a spacer sized from the gap dimension. With true it is that wide and 1 pixel tall,
     * for use between tags in a row; with false it is 1 pixel wide and that tall, for use between
     * rows.
     */
    private View getGabView(boolean isVertical) {
        View v = new View(mContext);
        int value = (int) mContext.getResources().getDimension(R.dimen.rouge_tag_gab);
        LinearLayout.LayoutParams param = null;
        if (isVertical) {
            param = new LinearLayout.LayoutParams(value, 1);
        } else {
            param = new LinearLayout.LayoutParams(1, value);
        }
        v.setLayoutParams(param);
        return v;
    }

    /**
     * 선택 정보를 화면에 보여주기 위해 UI 정리
     */
    public void showDefaultInfo() {
        // If the connected page (child 1) is showing, the flipper returns to the selection page
        // before the marks are reset.
        if(getDisplayedChild() == 1)
            showPrevious();
        isSelecting = false;
        leftUserSelectedLayout.setVisibility(View.GONE);
        rightUserSelectedLayout.setVisibility(View.GONE);
        leftUserNotSelectedView.setVisibility(View.GONE);
        rightUserNotSelectedView.setVisibility(View.GONE);
        // An empty greeting is replaced by a fixed placeholder string, so the comment area is
        // never blank.
        if (TextUtils.isEmpty(tournamentItem.getUser1_hello()))
            leftUserCommentTextView.setText(mContext.getString(R.string.no_hello));
        else
            leftUserCommentTextView.setText(tournamentItem.getUser1_hello());
        if (TextUtils.isEmpty(tournamentItem.getUser2_hello()))
            rightUserCommentTextView.setText(mContext.getString(R.string.no_hello));
        else
            rightUserCommentTextView.setText(tournamentItem.getUser2_hello());
        // Round 1 shows the select-all price from the 1-2 heart count and any later round uses the
        // 3-4 count; the number is filled into the description format.
        selectAllFakeLayout.setVisibility(View.VISIBLE);
        int selectAllHeart = 0;
        if (Integer.parseInt(tournamentItem.getRound()) == 1) {
            selectAllHeart = HeartManager.getMeetingSelectAll12HeartCount();
        } else {
            selectAllHeart = HeartManager.getMeetingSelectAll34HeartCount();
        }
        selectAllInfoTextView.setText(String.format(mContext.getString(R.string.select_all_description),
                selectAllHeart));
    }

    /**
     * 사용자 프로필로 이동
     */
    private void showUserProfile(String uid, String pictureName) {
        // Opens the profile of the given user as a new fragment through the host. The bundle
        // carries the round, the analytics names and flags that enable direct meeting and
        // recommendation from that screen.
        BaseFragment fragment = new UserProfileFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("ROUND", Integer.parseInt(tournamentItem.getRound()));
        bundle.putString("SCREEN_NAME", gaScreenName);
        bundle.putString("GA_CATEGORY_NAME", gaCagegory);
        bundle.putString("UID_1", uid);
        bundle.putString("PIC1", pictureName);
        bundle.putString("WHERE_FROM", "tournament");
        bundle.putBoolean("ENABLE_DIRECT_MEETING", true);
        bundle.putBoolean("ENABLE_RECOMMEND_DATING", true);
        fragment.setArguments(bundle);
        mFragment.startFragment(fragment, true);
    }

    private void showConncectedLayout()
    {
        // The animations are set before showNext so that the flip to the connected page uses them.
        // Scrolling in the host stays off until the confirm button turns it back on.
        connectedLayout.setVisibility(View.VISIBLE);
        setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.grow_from_middle));
        setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.shrink_to_middle));
        showNext();
        if(eventListener != null)
            eventListener.setScrollEnable(false);
    }

    /**
     * Counts give-up actions until the review event is marked done and shows the review prompt
     * only when the count reaches exactly 3. Counts 1 and 2 return early and so does 4 or more, so
     * the prompt is offered once even if it is declined. Accepting marks the event done and opens
     * the update URL.
     */
    private void checkReviewPopup() {
        if(SharedPreferenceHelper.getInstance().getAppReviewEventDone())
            return;
        int count = SharedPreferenceHelper.getInstance().getAppReviewCheckCount() + 1;
        SharedPreferenceHelper.getInstance().setAppReviewCheckCount(count);
        if(count < 3)
            return;
        if(count > 3)
            return;
        ConfirmPopup popup = new ConfirmPopup(mFragment.getActivity());
        popup.showPopup(getResources().getString(R.string.review_title),
                getResources().getString(R.string.review_request),
                getResources().getString(R.string.review_go),
                getResources().getString(R.string.review_no), new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SharedPreferenceHelper.getInstance().setAppReviewEventDone(true);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(ApplicationManageUtil.getUpdateUrl()));
                        mFragment.startActivity(intent);
                    }
                }, null);

    }

    /**
     * True while a selection request is running so repeated taps cannot send it twice; every
     * path that finishes or aborts a selection resets it.
     */
    private boolean isSelecting = false;//중복 선택 방지

    /**
     * Entry point for every choice. It sets the guard, checks the network, and then either sends a
     * give-up at once or marks the chosen side and sends the choice in a way that depends on the
     * round.
     */
    private void selectUser(final SELECT_TYPE selectType) {
        if(isSelecting)
            return;
        isSelecting = true;
        // Without a network connection it shows the check dialog and clears the guard, so the user
        // can tap again.
        if(!NetworkStater.getInstance().isNetworkConnected())
        {
            DialogHelper.getInstance().showNetWorkCheckDialog(mFragment.getActivity());
            isSelecting = false;
            return;
        }
        // Giving up sends the request without waiting for its result. The guard is cleared and the
        // host is notified right away, and a failed give-up shows no popup because sendSelectInfo
        // skips GIVEUP on failure.
        if (selectType == SELECT_TYPE.GIVEUP) {
            sendSelectInfo(SELECT_TYPE.GIVEUP, null);
            isSelecting = false;
            if(eventListener != null)
                eventListener.onSelectNone();
            // The review prompt is wrapped in a try block so that an exception while showing it
            // cannot break the give-up flow after the request has already been sent.
            try {
                checkReviewPopup();
            } catch (Exception e) {
            }
            return;
        }

        // Marks which side is chosen before the request is sent: the chosen side shows its
        // selected layer and the other side shows the not-selected cover. ALL marks both sides as
        // selected.
        if (selectType == SELECT_TYPE.LEFT) {
            leftUserSelectedLayout.setVisibility(View.VISIBLE);
            leftUserNotSelectedView.setVisibility(View.GONE);
            rightUserSelectedLayout.setVisibility(View.GONE);
            rightUserNotSelectedView.setVisibility(View.VISIBLE);
        } else if (selectType == SELECT_TYPE.RIGHT) {
            leftUserSelectedLayout.setVisibility(View.GONE);
            leftUserNotSelectedView.setVisibility(View.VISIBLE);
            rightUserSelectedLayout.setVisibility(View.VISIBLE);
            rightUserNotSelectedView.setVisibility(View.GONE);
        } else if (selectType == SELECT_TYPE.ALL) {
            leftUserSelectedLayout.setVisibility(View.VISIBLE);
            leftUserNotSelectedView.setVisibility(View.GONE);
            rightUserSelectedLayout.setVisibility(View.VISIBLE);
            rightUserNotSelectedView.setVisibility(View.GONE);
        }

        int round = Integer.parseInt(tournamentItem.getRound());
        if(round == 1) {
            // Round 1 sends after a 500 ms delay on the UI handler, leaving the marks visible
            // first. On success it clears the guard and notifies the host. On failure the wrapper
            // in sendSelectInfo clears the guard and shows the server popup.
            DokiDokiApplication.getUiHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        sendSelectInfo(selectType, new IServerRequestResultListener() {
                            @Override
                            public void onRequestFailed(ServerRequest request) {
                            }

                            @Override
                            public void onRequestCompleted(ServerRequest request) {
                                isSelecting = false;
                                if(eventListener != null)
                                    eventListener.onSelectUser();
                            }
                        });
                    }
                    catch (Exception e) {

                    }
                }
            }, 500);
        }
        else if(round == 2) {
            // Round 2 waits for the server's match list. Both outcomes close the progress dialog,
            // and a completed request first shows the server result popup.
            ServerRequest serverRequest = sendSelectInfo(selectType, new IServerRequestResultListener() {

                @Override
                public void onRequestFailed(ServerRequest request) {
                    ProgressDialogHelper.dismiss();
                }

                @Override
                public void onRequestCompleted(final ServerRequest request) {
                    ProgressDialogHelper.dismiss();

                    DialogHelper.getInstance().showServerResultPopupProcess(mFragment.getActivity(), request, "", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // When the popup is dismissed, a non-empty result list opens the
                            // connected page. Otherwise the guard is cleared and the selection
                            // page stays as it is.
                            ArrayList<SelectionResult> resultList = (ArrayList<SelectionResult>)request.getResult();
                            if(resultList != null && !resultList.isEmpty())
                                connectSuccess(selectType, resultList);
                            else
                                isSelecting = false;
                        }
                    });
                }
            });
            // The progress dialog is shown only if the worker returned a request; a null return
            // clears the guard so that the user can try again.
            if(serverRequest != null)
                ProgressDialogHelper.show(mFragment.getActivity());
            else
                isSelecting = false;
        }
    }

    /**
     * Fills the connected page from the match results and flips to it. For LEFT or RIGHT only the
     * left slot is used, and for ALL both slots are used. The guard stays set until the confirm
     * button clears it.
     */
    private void connectSuccess(final SELECT_TYPE type, ArrayList<SelectionResult> resultList) {
        // Removes the listeners left from an earlier match so that taps cannot open the wrong
        // profile or chat before the new ones are set.
        leftConnectUserChatTextView.setOnClickListener(null);
        rightConnectUserChatTextView.setOnClickListener(null);
        leftConnectUserImageView.setOnClickListener(null);
        rightConnectUserImageView.setOnClickListener(null);

        // The first result is read before the size check; the caller only gets here with a
        // non-empty list.
        final SelectionResult leftResult = resultList.get(0);
        if(type == SELECT_TYPE.ALL) {
            // Both users need a result. With fewer than two, the guard is cleared and the page
            // does not flip.
            if(resultList.size() < 2) {
                isSelecting = false;
                return;
            }

            final SelectionResult rightResult = resultList.get(1);
            rightConnectedLayout.setVisibility(View.VISIBLE);
            leftConnectUserNickNameTextView.setText(tournamentItem.getUser1_nickname());
            ImageHelper.getInstance().setCircleImage(tournamentItem.getUser1_uid(), tournamentItem.getUser1_pic(),
                    tournamentItem.getUser1_level(), leftConnectUserImageView);
            leftConnectUserImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    showUserProfile(RoungeSelectLayout.this.tournamentItem.getUser1_uid(),
                            RoungeSelectLayout.this.tournamentItem.getUser1_pic());
                }
            });
            leftConnectUserChatTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    startChattingRoom(leftResult);
                }
            });
            rightConnectUserNickNameTextView.setText(tournamentItem.getUser2_nickname());
            ImageHelper.getInstance().setCircleImage(tournamentItem.getUser2_uid(), tournamentItem.getUser2_pic(),
                    tournamentItem.getUser2_level(), rightConnectUserImageView);
            rightConnectUserImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    showUserProfile(RoungeSelectLayout.this.tournamentItem.getUser2_uid(),
                            RoungeSelectLayout.this.tournamentItem.getUser2_pic());
                }
            });
            rightConnectUserChatTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    startChattingRoom(rightResult);
                }
            });
        }
        else if(type == SELECT_TYPE.LEFT) {
            rightConnectedLayout.setVisibility(View.GONE);
            leftConnectUserNickNameTextView.setText(tournamentItem.getUser1_nickname());
            leftConnectUserImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    showUserProfile(RoungeSelectLayout.this.tournamentItem.getUser1_uid(),
                            RoungeSelectLayout.this.tournamentItem.getUser1_pic());
                }
            });
            ImageHelper.getInstance().setCircleImage(tournamentItem.getUser1_uid(), tournamentItem.getUser1_pic(),
                    tournamentItem.getUser1_level(), leftConnectUserImageView);
            leftConnectUserChatTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    startChattingRoom(leftResult);
                }
            });
        }
        else if (type == SELECT_TYPE.RIGHT) {
            rightConnectedLayout.setVisibility(View.GONE);
            // With a right-side choice, the right user is shown in the left slot, and the first
            // result is used for the chat.
            leftConnectUserNickNameTextView.setText(tournamentItem.getUser2_nickname());
            leftConnectUserImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    showUserProfile(RoungeSelectLayout.this.tournamentItem.getUser2_uid(),
                            RoungeSelectLayout.this.tournamentItem.getUser2_pic());
                }
            });
            ImageHelper.getInstance().setCircleImage(tournamentItem.getUser2_uid(), tournamentItem.getUser2_pic(),
                    tournamentItem.getUser2_level(), leftConnectUserImageView);
            leftConnectUserChatTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    startChattingRoom(leftResult);
                }
            });
        }
        showConncectedLayout();
    }

    /**
     * Opens or checks the chat with the first user of the given match, using its couple id and
     * that user's id, nickname, picture and level, under the current analytics category.
     */
    private void startChattingRoom(SelectionResult selectionResult) {
        ChattingHelper.getInstance().checkChattingRoomState(mFragment.getActivity(),
                gaCagegory, selectionResult.getCoupleId(), String.valueOf(selectionResult.getUser1().getUid()),
                selectionResult.getUser1().getNickname(), selectionResult.getUser1().getMainPictureName(),
                selectionResult.getUser1().getUserLevel());
    }

    /**
     * Posts the choice to the meeting-selection URL and returns the worker's request, which the
     * round-2 path checks for null. The wrapper listener logs analytics and handles failures
     * before it forwards either result to the caller's listener, which may be null.
     */
    private ServerRequest sendSelectInfo(final SELECT_TYPE type, final IServerRequestResultListener listener) {
        SelectionLastResultWorker worker = new SelectionLastResultWorker();
        String url = ServerAPIConstants.URL.SET_MEETING_SELECTION;
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("meetingId", tournamentItem.getMeeting_idx());
        // An unselected side is sent as "0": GIVEUP sends 0/0, ALL sends both user ids, LEFT sends
        // user1's id and 0, and RIGHT sends 0 and user2's id.
        if (type == SELECT_TYPE.GIVEUP) {
            hashMap.put("user1", "0");
            hashMap.put("user2", "0");
        } else if (type == SELECT_TYPE.ALL) {
            hashMap.put("user1", tournamentItem.getUser1_uid());
            hashMap.put("user2", tournamentItem.getUser2_uid());
        } else if (type == SELECT_TYPE.LEFT) {
            hashMap.put("user1", tournamentItem.getUser1_uid());
            hashMap.put("user2", "0");
        } else if (type == SELECT_TYPE.RIGHT) {
            hashMap.put("user1", "0");
            hashMap.put("user2", tournamentItem.getUser2_uid());
        }

        return worker.request(url, hashMap, new IServerRequestResultListener() {

            @Override
            public void onRequestCompleted(ServerRequest request) {
                // Only give-up and select-all completions are logged; one-side choices send no
                // event here.
                if (type == SELECT_TYPE.GIVEUP) {
                    GAHelper.sendEvent(gaCagegory, "GIVE_UP_ALL");
                } else if (type == SELECT_TYPE.ALL) {
                    GAHelper.sendEvent(gaCagegory, "SELECT_ALL", "HEART_5");
                }
                if (listener != null)
                    listener.onRequestCompleted(request);
            }

            @Override
            public void onRequestFailed(ServerRequest request) {
                // A failed choice, other than a give-up, clears the guard and shows the server's
                // error popup before the caller's own failure handler runs.
                if (type != SELECT_TYPE.GIVEUP) {
                    isSelecting = false;
                    DialogHelper.getInstance().showServerResultPopupProcess(mFragment.getActivity(), request, "", null);
                }
                if (listener != null)
                    listener.onRequestFailed(request);
            }
        });

    }

    /**
     * Callbacks to the host. onSelectNone follows a give-up, and onSelectUser follows a round-1
     * success or the confirm button. onCloseClicked carries the retry flag, and setScrollEnable
     * switches the host's scrolling off while the connected page is shown and back on when it is
     * confirmed.
     */
    public interface ButtonClickEventListener
    {
        void onSelectNone();
        void onSelectUser();
        void onCloseClicked(boolean canRetry);
        void setScrollEnable(boolean enable);
    }
}
