/*
 * Shows one entry of a selection-result list in one of two modes, which setData picks from the
 * runtime type of the item. A MeetingReadyItem gets a waiting card. Any other SelectResult gets a
 * result card with winner and loser photos, the selector in the center, and a badge, message or
 * action button that depends on the round. Because the view may be rebound to either kind, each
 * mode first hides or clears the parts the other mode turns on, click listeners included. Button
 * taps go to the list adapter's listener interface, while photo taps open a UserProfileFragment
 * through the BaseFragment given by setBaseFragment.
 */
package component.common;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrovan.android.dokidoki2.kr.R;
import com.makeramen.roundedimageview.RoundedImageView;

import data.User;
import data.selectresult.MeetingReadyItem;
import data.selectresult.MeetingResultItem;
import data.selectresult.SelectResult;

import fragment.BaseFragment;

import function.tournament.fragment.SelectResultListAdapter;
import function.tournament.fragment.UserProfileFragment;

import util.ImageHelper;
import util.LogInHelper;

public class MeetingResultView extends FrameLayout
{

    private RoundedImageView leftUserImageView;
    private FrameLayout leftUserSelectedLayout;
    private RoundedImageView rightUserImageView;
    private FrameLayout rightUserSelectedLayout;
    private LinearLayout waitingLayout;
    private TextView waitingMessageTextView;
    private ImageView waitingImageView;
    private TextView leftUserNickNameTextView;
    private TextView rightUserNickNameTextView;
    private CircleImageView centerUserImageView;
    private FrameLayout functionLayout;
    private TextView functionTextView;
    private FrameLayout stepLayout;
    private ImageView stepImageView;
    private FrameLayout closeImageView;

    private Context mContext;

    /**
     * Holds the last item passed to setData; it is set only for non-null items.
     */
    SelectResult resultItem;
    private SelectResultListAdapter.IListItemButtonEventListener itemClickListener;
    /**
     * Used to open profiles; while it is unset, taps on profile photos do nothing.
     */
    private BaseFragment mBaseFragment;

    public MeetingResultView(Context context)
    {
        this(context, null);
    }

    public MeetingResultView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.layout_meeting_result_view, this, true);

        mContext =  context;

        leftUserImageView = (RoundedImageView) findViewById(R.id.imageview_left_user);
        leftUserSelectedLayout = (FrameLayout) findViewById(R.id.layout_left_user_selected);
        rightUserImageView = (RoundedImageView) findViewById(R.id.imageview_right_user);
        rightUserSelectedLayout = (FrameLayout) findViewById(R.id.layout_right_user_selected);
        waitingLayout = (LinearLayout) findViewById(R.id.layout_waiting);
        waitingMessageTextView = (TextView) findViewById(R.id.textview_waiting_message);
        waitingImageView = (ImageView) findViewById(R.id.imageview_waiting);
        leftUserNickNameTextView = (TextView) findViewById(R.id.textview_left_user_nickname);
        rightUserNickNameTextView = (TextView) findViewById(R.id.textview_right_user_nickname);
        centerUserImageView = (CircleImageView) findViewById(R.id.imageview_center_user);
        functionLayout = (FrameLayout) findViewById(R.id.button_function);
        functionTextView = (TextView) findViewById(R.id.textview_function);
        stepLayout = (FrameLayout) findViewById(R.id.layout_step);
        stepImageView = (ImageView) findViewById(R.id.imageview_step);

        closeImageView = (FrameLayout)findViewById(R.id.imageview_close);
    }

    public void setBaseFragment(BaseFragment fragment)
    {
        mBaseFragment = fragment;
    }

    /**
     * A null item leaves the view as it was. Anything that is not a MeetingReadyItem is cast to
     * MeetingResultItem, so the item must be one of those two types or the cast throws
     * ClassCastException.
     */
    public void setData(SelectResult item)
    {
        if(item == null)
            return;

        resultItem = item;

        if( item instanceof MeetingReadyItem)
        {
            showMeetingReadyItem( (MeetingReadyItem)item);
        }
        else
        {
            showMeetingResultItem( (MeetingResultItem)item );
        }
    }

    public void setButtonClickListener(SelectResultListAdapter.IListItemButtonEventListener listener)
    {
        itemClickListener = listener;
    }

    private void showMeetingResultItem(final MeetingResultItem item)
    {
        leftUserImageView.setVisibility(View.VISIBLE);
        // Listeners are cleared here because showMeetingReadyItem puts a profile listener on the
        // left image. The right image's visibility is restored here because that mode hides it.
        leftUserImageView.setOnClickListener(null);
        rightUserImageView.setVisibility(View.VISIBLE);
        rightUserImageView.setOnClickListener(null);

        waitingLayout.setVisibility(View.GONE);

        // 현재 회원이 승자인지 여부를 확인한다.
        boolean isWinnerUserId = ("" + item.getWinnerUserId()).equals(LogInHelper.getSingleInstance().getLoggedInMemberUserId()) ? true : false;

        // 값을 세팅하자
        String leftNickName;
        long leftId;
        String leftImagePath;
        User.LEVEL leftLevel;
        String rightNickName;
        long rightId;
        String rightImagePath;
        User.LEVEL rightLevel;
        // Whichever side holds the winner gets the selected frame: the left side when the viewer
        // won, the right side otherwise. The frame therefore always marks the winner.
        if( isWinnerUserId )
        {
            leftNickName = item.getWinnerNickName();
            leftId = item.getWinnerUserId();
            leftImagePath = item.getWinnerPicPath();
            leftLevel  = item.getWinnerLevel();
            rightNickName = item.getLoserNickName();
            rightId = item.getLoserUserId();
            rightImagePath = item.getLoserPicPath();
            rightLevel = item.getLoserLevel();

            leftUserSelectedLayout.setVisibility(View.VISIBLE);
            rightUserSelectedLayout.setVisibility(View.GONE);
        }
        else
        {
            leftNickName = item.getLoserNickName();
            leftId = item.getLoserUserId();
            leftImagePath = item.getLoserPicPath();
            leftLevel = item.getLoserLevel();
            rightNickName = item.getWinnerNickName();
            rightId = item.getWinnerUserId();
            rightImagePath = item.getWinnerPicPath();
            rightLevel = item.getWinnerLevel();

            leftUserSelectedLayout.setVisibility(View.GONE);
            rightUserSelectedLayout.setVisibility(View.VISIBLE);
        }

        // show close button
        closeImageView.setVisibility(View.VISIBLE);
        // A new listener is set on every bind. It reads the itemClickListener field when tapped,
        // so a listener set after setData is still reached, and the callback carries no item.
        closeImageView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if( itemClickListener != null)
                    itemClickListener.onCloseClicked();
            }
        });

        leftUserNickNameTextView.setText(leftNickName);
        rightUserNickNameTextView.setText(rightNickName);

        // Both sides load the big square image keyed by the user id as a string, with each user's
        // level passed along to ImageHelper.
        ImageHelper.getInstance().setSquareImage(String.valueOf(leftId), leftImagePath, leftLevel, leftUserImageView, ImageHelper.IMAGE_TYPE.BIG );
        ImageHelper.getInstance().setSquareImage(String.valueOf(rightId), rightImagePath, rightLevel, rightUserImageView, ImageHelper.IMAGE_TYPE.BIG );

        ImageHelper.getInstance().setCircleImage(String.valueOf(item.getSelectorUserId()), item.getSelectorPicPath(), item.getSelectorLevel(),centerUserImageView );

        centerUserImageView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The center photo is the selector. Its profile opens flagged as a result screen,
                // which makes addGAValue pick the RESULT_ names.
                showUserProfile(item.getRound(),item.getSelectorUserId(), true);
            }
        });

        // 레벨별 결과 산출
        stepLayout.setVisibility(View.GONE);
        functionLayout.setVisibility(View.GONE);
        // All start hidden so each branch below turns on only what it needs.
        waitingLayout.setVisibility(View.GONE);
        int round = item.getRound();
        // Viewer lost: round 5 shows the badge and a gray rejection message, and any other round
        // shows only the retry-challenge button. For round 5, showStepImageView gives the retry
        // badge, since only rounds 1 and 2 have their own badges.
        if( !isWinnerUserId )
        {
            // 패패의 경우 도전하기 버튼만 보여져야한다.4차원 경우에는 우정에 대한 버튼과 멘트 등이 다르게 표시된다.
            if( round == 5)
            {
                stepLayout.setVisibility(View.VISIBLE);
                showStepImageView(round);
                waitingLayout.setVisibility(View.VISIBLE);
                waitingLayout.setBackgroundResource(R.drawable.rounded_top_right_corner_box_8a8a8a);
                waitingMessageTextView.setText(mContext.getString(R.string.str_dm_friend_reject_message));
                waitingImageView.setVisibility(View.GONE);
            }
            else
            {
                functionLayout.setVisibility(View.VISIBLE);
                functionLayout.setBackgroundResource(R.drawable.circle_corner_box_stroke_7a7979);
                functionTextView.setSelected(false);
                functionTextView.setText(mContext.getString(R.string.retry_challenge));
                functionLayout.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        if (itemClickListener != null)
                            itemClickListener.onRequestRetry(item);
                    }
                });
            }
        }
        else
        {
            // 승승의 경우 다른 차원으로 이동 혹은 진입, 대기에 따른 처리로 한다.
            if( round >= 2 )
            {
                // 4차원 대결이 끝났을 경우 따로 text 를 보여주자
                if( round == 5)
                {
                    waitingLayout.setVisibility(View.VISIBLE);
                    waitingLayout.setBackgroundResource(R.drawable.rounded_top_right_corner_box_ffa4a4);
                    waitingMessageTextView.setText(mContext.getString(R.string.direct_meeting_success));
                    waitingImageView.setVisibility(View.GONE);
                }

                // 커플 아이디가 있을 경우에만 채팅 버튼을 보여주자
                if( item.getCoupleId() == 0 )
                {
                    // With coupleId 0 the badge is always the round 1 badge, whatever the real
                    // round is.
                    stepLayout.setVisibility(View.VISIBLE);
                    showStepImageView(1);
                }
                else
                {
                    functionLayout.setVisibility(View.VISIBLE);
                    functionLayout.setBackgroundResource(R.drawable.circle_corner_box_bg_ff6d70);
                    functionTextView.setSelected(true);
                    functionTextView.setText(mContext.getString(R.string.str_16c_heartminus_chat));
                    functionLayout.setOnClickListener(new OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            // The couple and selector ids are turned into text before they are
                            // handed over, so a coupleId of 7 is sent as "7".
                            String coupleId = "" + item.getCoupleId();
                            String selectorId = "" + item.getSelectorUserId();
                            String nickname = item.getSelectorNickName();
                            String selectorPicPath = item.getSelectorPicPath();
                            User.LEVEL selectorLevel = item.getSelectorLevel();
                            if (itemClickListener != null)
                                itemClickListener.onChattingClicked(coupleId, selectorId, nickname, selectorPicPath, selectorLevel);
                        }
                    });
                }
            }
            else
            {
                // 승승의 경우 상대방이 결정 될때가지 기다림으로 해야한다.
                stepLayout.setVisibility(View.VISIBLE);
                showStepImageView(round);
            }
        }
    }

    /**
     * Rounds 1 and 2 have their own badges; every other value, including 5 and 0, gets the retry
     * badge.
     */
    private void showStepImageView(int round)
    {
        int imageId;
        if( round == 1 )
            imageId = R.drawable.badge_img_first;
        else if( round == 2 )
            imageId = R.drawable.badge_img_second;
        else
            imageId = R.drawable.badge_img_retry;

        stepImageView.setImageResource(imageId);
    }

    private void showMeetingReadyItem(final MeetingReadyItem item )
    {
        // The waiting card hides the right side and the close button, clears the right nickname,
        // and shows the waiting message with its image and the step badge. The left image's
        // visibility is not changed here, so it keeps whatever it had before.
        leftUserSelectedLayout.setVisibility(View.GONE);
        rightUserImageView.setVisibility(View.GONE);
        rightUserSelectedLayout.setVisibility(View.GONE);
        rightUserNickNameTextView.setText("");

        functionLayout.setVisibility(View.GONE);
        closeImageView.setVisibility(View.GONE);

        waitingLayout.setVisibility(View.VISIBLE);
        waitingLayout.setBackgroundResource(R.drawable.rounded_top_right_corner_box_93ccbe);
        waitingImageView.setVisibility(View.VISIBLE);
        stepLayout.setVisibility(View.VISIBLE);

        int round = item.getRound();
        String waitMessage = mContext.getString(R.string.waiting_select);
        // Round 5 swaps both the background and the message; every other round keeps the
        // waiting_select text on the background set above.
        if( round == 5 )
        {
            waitingLayout.setBackgroundResource(R.drawable.rounded_top_right_corner_box_ffa4a4);
            waitMessage = mContext.getString(R.string.waiting_choose);
        }
        waitingMessageTextView.setText(waitMessage);
        showStepImageView(round);

        leftUserNickNameTextView.setText(item.getTargetUserNickName());
        // The center photo has no tap action in this mode. Only the left photo, which shows the
        // target user, opens a profile, and it does so flagged as a waiting screen.
        centerUserImageView.setOnClickListener(null);
        leftUserImageView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                showUserProfile( item.getRound(), item.getTargetUserId(), false);
            }
        });
        // Unlike the result mode, these ImageHelper calls pass no level argument.
        ImageHelper.getInstance().setSquareImage(String.valueOf(item.getTargetUserId()), item.getTarterUserThumbnailPath(), leftUserImageView,ImageHelper.IMAGE_TYPE.BIG);
        // 내 이미지패스를 셋팅하자
        ImageHelper.getInstance().setCircleImage(String.valueOf(item.getUserId()), item.getUserThumbnailPath(), centerUserImageView);
    }

    /**
     * Does nothing if no BaseFragment was set. Otherwise the profile opens with ROUND, the user id
     * as text under UID_1, the source tag "selectresult" and both enable flags set to true;
     * addGAValue adds its names to the bundle first.
     */
    private void showUserProfile(int round, long userId, boolean isResultScreen)
    {
        if (mBaseFragment != null)
        {
            Fragment fragment = new UserProfileFragment();
            Bundle bundle = new Bundle();

            addGAValue(round,isResultScreen,bundle);

            bundle.putInt("ROUND", round);
            bundle.putString("UID_1", "" + userId);
            bundle.putString("WHERE_FROM", "selectresult");
            bundle.putBoolean("ENABLE_DIRECT_MEETING", true);
            bundle.putBoolean("ENABLE_RECOMMEND_DATING", true);

            fragment.setArguments(bundle);

            mBaseFragment.startFragment(fragment, true);
        }
    }

    /**
     * Only rounds 1 to 4 add SCREEN_NAME and GA_CATEGORY_NAME; any other round, 5 included, adds
     * neither. For example, round 3 on the result screen adds "RESULT_PROF3" and "STAGE3_RESULT",
     * and on the waiting screen it adds "WAITING_PROF3" and "STAGE3_WAITING".
     */
    private void addGAValue(int round, boolean isResultScreen, Bundle bundle)
    {
        if(isResultScreen)
        {
            switch (round)
            {
                case 1:
                    bundle.putString("SCREEN_NAME", "RESULT_PROF1");
                    bundle.putString("GA_CATEGORY_NAME", "STAGE1_RESULT");
                    break;
                case 2:
                    bundle.putString("SCREEN_NAME", "RESULT_PROF2");
                    bundle.putString("GA_CATEGORY_NAME", "STAGE2_RESULT");
                    break;
                case 3:
                    bundle.putString("SCREEN_NAME", "RESULT_PROF3");
                    bundle.putString("GA_CATEGORY_NAME", "STAGE3_RESULT");
                    break;
                case 4:
                    bundle.putString("SCREEN_NAME", "RESULT_PROF4");
                    bundle.putString("GA_CATEGORY_NAME", "STAGE4_RESULT");
                    break;

            }

        }
        else
        {
            switch (round)
            {
                case 1:
                    bundle.putString("SCREEN_NAME", "WAITING_PROF1");
                    bundle.putString("GA_CATEGORY_NAME", "STAGE1_WAITING");
                    break;
                case 2:
                    bundle.putString("SCREEN_NAME", "WAITING_PROF2");
                    bundle.putString("GA_CATEGORY_NAME", "STAGE2_WAITING");
                    break;
                case 3:
                    bundle.putString("SCREEN_NAME", "WAITING_PROF3");
                    bundle.putString("GA_CATEGORY_NAME", "STAGE3_WAITING");
                    break;
                case 4:
                    bundle.putString("SCREEN_NAME", "WAITING_PROF4");
                    bundle.putString("GA_CATEGORY_NAME", "STAGE4_WAITING");
                    break;

            }
        }
    }

}
