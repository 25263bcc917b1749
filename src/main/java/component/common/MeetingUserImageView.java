/*
 * Shows one meeting participant as a small circular photo. setMeetingUser loads the real picture
 * unless the participant has the viewer's gender and is someone else, and showBlindImageView puts
 * a gender placeholder into the same image view instead.
 */
package component.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.belrovan.android.dokidoki2.kr.R;

import data.User;
import data.alvolin.MeetingUser;

import util.ImageHelper;
import util.LogInHelper;

public class MeetingUserImageView extends FrameLayout
{
    private CircleImageView userImageView;

    public MeetingUserImageView(Context context)
    {
        this(context,null);
    }

    public MeetingUserImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.layout_meeting_user_image, this, true);
        userImageView = (CircleImageView) findViewById(R.id.imageview_user);
    }

    public void setMeetingUser(MeetingUser user)
    {
        if(user == null)
        {
            return;
        }

        // 동성인 경우 본인 이미지만 보여준다.
        User loggedInUser = LogInHelper.getSingleInstance().getLoggedInUser();
        if( loggedInUser != null)
        {
            String gender = loggedInUser.getGender();
            String uGender = user.getGender();

            // With no logged-in user this check is skipped and the photo always loads. The
            // logged-in id must be numeric text, because it is parsed as a long to compare with
            // the participant id.
            if( gender.equals(uGender) )
            {
                long uId = Long.parseLong(LogInHelper.getSingleInstance().getLoggedInUser().getUserId());
                if( user != null && user.getId() != uId)
                {
                    return;
                }
            }
        }

        ImageHelper.getInstance().setCircleImage("" + user.getId(), user.getPicThumb(),user.getLevel(),userImageView);
    }

    public void showBlindImageView(String gender)
    {
        // Any value other than "male" gets the woman placeholder.
        if( gender.equals("male"))
        {
            userImageView.setImageResource(R.drawable.love_table_photo_default_small_man);
        }
        else
        {
            userImageView.setImageResource(R.drawable.love_table_photo_default_small_woman);
        }

    }

}
