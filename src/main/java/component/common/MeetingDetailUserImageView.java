/*
 * Renders one meeting participant as a profile photo with name, age and job, plus like, chat, zoom
 * and selection-state overlays. Taps on the photo, like button and chat button go to one
 * registered listener, together with the bound MeetingUser. setMeetingUser must run first, because
 * it stores the user and the state that showStateImage switches on and that the click callbacks
 * pass out. showLikeImage only sets a flag that showStateImage reads later, so it has to be called
 * before showStateImage to have any effect. getArrowPoint and getIndexView work out where a
 * speech-bubble arrow should point, using the parent container to tell whether this view sits in
 * the top row.
 */
package component.common;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrovan.android.dokidoki2.kr.R;

import data.User;
import data.alvolin.MeetingUser;

import util.ImageHelper;
import util.LogInHelper;

public class MeetingDetailUserImageView extends FrameLayout
{
    /**
     * Selection outcome of this participant; showStateImage picks the badge from it together with
     * whether matching is over.
     */
    public enum MEETING_USER_STATE
    {
        NOT_SELECT,
        SELECTED,
        GIVEUP
    }

    private CircleImageView userImageView;
    private ImageView likeStateImageView;
    private ImageView likeStateBgImageView;
    private ImageView selectStateImageView;
    private ImageView zoomImageView;
    private TextView nameTextView;
    private TextView infoTextView;
    private Button likeButton;
    private Button chattingButton;

    private MeetingUser mMeetingUser;
    private MEETING_USER_STATE mUserState;

    /**
     * Set by showLikeImage and never cleared, so once true it stays true for the life of this
     * view.
     */
    private boolean needShowLike = false;

    private Context mContext;

    public interface IOnUserButtonClickListener
    {
        void onUserImageClicked(MeetingUser user);
        void onUserLikeButtonClicked(MeetingUser user);
        void onUserChattingButtonClicked(MeetingUser user);
    }
    /**
     * Only one listener is held: a later set replaces the earlier one, and null turns off all
     * three callbacks.
     */
    IOnUserButtonClickListener userButtonClickListener;
    public void setUserButtonClickListener(IOnUserButtonClickListener listener)
    {
        userButtonClickListener = listener;
    }

    public MeetingDetailUserImageView(Context context)
    {
        this(context, null);
    }

    public MeetingDetailUserImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        mContext = context;

        LayoutInflater li = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot true adds the layout's views as children of this
        // FrameLayout, which is why the findViewById calls below can look them up on this view
        // directly.
        li.inflate(R.layout.layout_meeting_detail_user_image, this, true);

        userImageView = (CircleImageView) findViewById(R.id.imageview_user);
        likeStateImageView = (ImageView) findViewById(R.id.imageview_like);
        likeStateBgImageView = (ImageView) findViewById(R.id.imageview_like_bg);
        selectStateImageView = (ImageView) findViewById(R.id.imageview_select_state);
        zoomImageView = (ImageView) findViewById(R.id.imageview_zoom);

        // user image click
        FrameLayout userImageLayout = (FrameLayout) findViewById(R.id.layout_user_image);
        userImageLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if(userButtonClickListener != null)
                {
                    // mMeetingUser stays null until setMeetingUser has succeeded, so a tap before
                    // that passes null to the listener.
                    userButtonClickListener.onUserImageClicked(mMeetingUser);
                }
            }
        });

        nameTextView = (TextView) findViewById(R.id.textview_name);
        infoTextView = (TextView) findViewById(R.id.textview_info);

        // like button
        likeButton = (Button) findViewById(R.id.imageview_like_button);
        likeButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if(userButtonClickListener != null)
                {
                    userButtonClickListener.onUserLikeButtonClicked(mMeetingUser);
                }
            }
        });

        // chatting button
        chattingButton = (Button) findViewById(R.id.button_chatting);
        chattingButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if(userButtonClickListener != null)
                {
                    userButtonClickListener.onUserChattingButtonClicked(mMeetingUser);
                }
            }
        });
    }

    /**
     * A null user returns without touching anything and leaves earlier state in place. This method
     * only ever shows the like button and hides the zoom icon, and nothing here sets them back, so
     * a view bound twice keeps what the first call set. isLikeHidden keeps the like button out
     * even for the opposite gender, and likeToggle sets its selected state.
     */
    public void setMeetingUser(MeetingUser user, MEETING_USER_STATE state, boolean isLikeHidden, boolean likeToggle)
    {
        if(user == null)
        {
            return;
        }

        mMeetingUser = user;
        mUserState = state;

        // 프로필 사진이 없을경우 디폴트 이미지로 처리한다.
        if(user.getGender().equals("male"))
        {
            userImageView.setImageResource(R.drawable.love_table_photo_default_man);
        }
        else
        {
            userImageView.setImageResource(R.drawable.love_table_photo_default_woman);
        }


        // 본인이거나 이성일 경우에만 이미지를 적용하고, 이성일 경우 like버튼을 보이게한다.
        User loggedInUser = LogInHelper.getSingleInstance().getLoggedInUser();
        if( loggedInUser != null)
        {
            String userId = loggedInUser.getUserId();
            String usergender = loggedInUser.getGender();
            // Ids are compared as strings, so a user id of 42 becomes "42" and must equal the
            // logged-in id text exactly. With no logged-in user this whole block is skipped: only
            // the placeholder shows, and the zoom icon and like button keep their current
            // visibility.
            if( !userId.equals( "" + user.getId() ) )
            {
                if( !usergender.equals( user.getGender() ) )
                {
                    ImageHelper.getInstance().setCircleImage(String.valueOf(user.getId()), user.getPicThumb(),user.getLevel(),userImageView);

                    if( !isLikeHidden )
                    {
                        likeButton.setVisibility(View.VISIBLE);
                        likeButton.setSelected(likeToggle);
                    }
                }
                else
                {
                    zoomImageView.setVisibility(View.GONE);
                }
            }
            else
            {
                zoomImageView.setVisibility(View.GONE);
                ImageHelper.getInstance().setCircleImage(String.valueOf(user.getId()), user.getPicThumb(),user.getLevel(),userImageView);
            }
        }

        nameTextView.setText(user.getNickName());
        int age = user.getAge();
        String job = user.getJob();
        // The age goes into the age_format resource as a string, and the job is appended after one
        // space; an age of 27 with job "designer" gives the formatted age text followed by "
        // designer".
        String ageStr = String.format(mContext.getString(R.string.age_format), "" + age);
        String infoStr = ageStr + " " + job;
        infoTextView.setText(infoStr);
    }

    public void showLikeImage()
    {
        needShowLike = true;
    }

    /**
     * Requires setMeetingUser to have run with a non-null state, because the switch on mUserState
     * cannot take null. When matching is over, the like button is hidden for every state.
     */
    public void showStateImage(boolean matchingOver)
    {
        // 매칭종료 됬으면 좋아요 버튼을 숨긴다.
        if( matchingOver)
            likeButton.setVisibility(View.GONE);

        switch (mUserState)
        {
            case NOT_SELECT:     // 미선택 상태
                selectStateImageView.setVisibility(View.GONE);
                break;
            case SELECTED:      // 선택됨
                if( matchingOver)
                {
                    selectStateImageView.setVisibility(View.GONE);
                    // The like heart and its background appear only for a selected user, only
                    // after matching ends, and only if showLikeImage was called beforehand.
                    if( needShowLike)
                    {
                        likeStateImageView.setVisibility(View.VISIBLE);
                        likeStateBgImageView.setVisibility(View.VISIBLE);
                        // 내 프로필은 채팅버튼을 숨긴다.
                        String userId = LogInHelper.getSingleInstance().getLoggedInMemberUserId();
                        // The chat button takes the place of the name and info text for everyone
                        // except the viewer's own profile; the id is compared as text, as in
                        // setMeetingUser.
                        if( !( "" + mMeetingUser.getId()).equals( userId ) )
                        {
                            chattingButton.setVisibility(View.VISIBLE);
                            nameTextView.setVisibility(View.INVISIBLE);
                            infoTextView.setVisibility(View.INVISIBLE);
                        }
                    }
                }
                else
                {
                    selectStateImageView.setVisibility(View.VISIBLE);
                    selectStateImageView.setImageResource(R.drawable.love_table_ic_select);
                }
                break;
            case GIVEUP:        // 포기 상태
                // A give-up user shows the same select icon as a selected one while matching runs,
                // and switches to the give-up icon only once matching is over.
                selectStateImageView.setVisibility(View.VISIBLE);
                if( matchingOver)
                    selectStateImageView.setImageResource(R.drawable.love_table_ic_giveup);
                else
                    selectStateImageView.setImageResource(R.drawable.love_table_ic_select);
                break;
        }

    }

    public MeetingUser getMeetingUser()
    {
        return mMeetingUser;
    }

    public MEETING_USER_STATE getUserState()
    {
        return mUserState;
    }

    // 보여줄럼 top인지 bottom인지 확인한다.
    public boolean isTopLayoutMember()
    {
        // Assumes this view is attached to a parent View. The parent's id decides the row, and any
        // parent other than layout_top_member counts as the bottom row.
        ViewParent parent = getParent();
        int id = ((View)parent).getId();
        if( id == R.id.layout_top_member)
            return true;
        return false;
    }

    // 말풍선 화살표의 위치를 구한다.
    public Point getArrowPoint(int memberIdx)
    {
        // x adds three offsets: the parent's left edge, this view's left edge inside the parent,
        // and the marker view's left edge inside this view. With 10, 120 and 30, the arrow x is
        // 160. y is 0 for the top row and the parent's top edge for the bottom row.
        View view = (View)getParent();

        int x = view.getLeft();
        int y = 0;

        boolean top = isTopLayoutMember();

        // A top-row member passes true, which selects the bottom_view markers. memberIdx must be 0
        // to 5, because getIndexView has no marker for any other index and returns null.
        View pointView = getIndexView( top, memberIdx);

        x += getLeft() + pointView.getLeft();

        if( top)
        {
            y = 0;
        }
        else
        {
            y = view.getTop();
        }

        return new Point(x,y);
    }

    /**
     * topOfBottom true maps index 0 to 5 onto bottom_view1 to bottom_view6, and false maps it onto
     * top_view1 to top_view6; any other index gives null.
     */
    public View getIndexView( boolean topOfBottom, int index)
    {
        if( topOfBottom )
        {
            switch(index)
            {
                case 0:
                    return findViewById(R.id.bottom_view1);
                case 1:
                    return findViewById(R.id.bottom_view2);
                case 2:
                    return findViewById(R.id.bottom_view3);
                case 3:
                    return findViewById(R.id.bottom_view4);
                case 4:
                    return findViewById(R.id.bottom_view5);
                case 5:
                    return findViewById(R.id.bottom_view6);
            }
        }
        else
        {
            switch(index)
            {
                case 0:
                    return findViewById(R.id.top_view1);
                case 1:
                    return findViewById(R.id.top_view2);
                case 2:
                    return findViewById(R.id.top_view3);
                case 3:
                    return findViewById(R.id.top_view4);
                case 4:
                    return findViewById(R.id.top_view5);
                case 5:
                    return findViewById(R.id.top_view6);
            }
        }
        return null;
    }


}
