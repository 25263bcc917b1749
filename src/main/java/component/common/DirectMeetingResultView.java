/*
 * Shows one direct-meeting result: the other user's picture and nickname, a close control, and a
 * state button whose text, look and action depend on the item's status. Child views are looked up
 * once in the constructor and reused on each setData call, which fills them and installs fresh
 * click handlers. A picture tap opens a profile screen through the host fragment, while close and
 * chat taps go to the listener. Both are read only when a tap happens, so they may be set before
 * or after setData, and a tap while the needed one is null does nothing.
 */
package component.common;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrovan.android.dokidoki2.kr.R;

import data.Profile;
import data.selectresult.DirectMeetingResultItem;

import fragment.BaseFragment;

import function.tournament.fragment.SelectResultListAdapter;
import function.tournament.fragment.UserProfileFragment;

import util.ImageHelper;
import util.RadiusImageView;

public class DirectMeetingResultView extends FrameLayout {

    private Context mContext;
    private RadiusImageView userImageView;
    private FrameLayout closeImageView;
    private TextView nickNameTextView;
    private RelativeLayout stateLayout;
    private TextView stateTextView;
    private ImageView chatOpenImageView;
    DirectMeetingResultItem resultItem;

    /**
     * Used to push the profile screen; a picture tap is ignored while this is null.
     */
    private BaseFragment mBaseFragment;
    /**
     * Receives close and chat taps; each of those taps is dropped while this is null.
     */
    private SelectResultListAdapter.IListItemButtonEventListener itemClickListener;

    public DirectMeetingResultView(@NonNull Context context) {
        // Delegates so both constructors inflate and look up the views the same way.
        this(context, null);
    }

    public DirectMeetingResultView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot true adds the inflated layout as this view's children, so the findViewById
        // calls below search it.
        mInflater.inflate(R.layout.layout_direct_meeting_result_view, this, true);
        mContext = context;
        userImageView = (RadiusImageView) findViewById(R.id.imageview_user);
        closeImageView = (FrameLayout) findViewById(R.id.imageview_close);
        nickNameTextView = (TextView) findViewById(R.id.textview_nickname);
        stateLayout = (RelativeLayout) findViewById(R.id.layout_state);
        stateTextView = (TextView) findViewById(R.id.textview_state);
        chatOpenImageView = (ImageView) findViewById(R.id.imageview_arrow);

    }

    public void setBaseFragment(BaseFragment fragment) {
        mBaseFragment = fragment;
    }

    public void setButtonClickListener(SelectResultListAdapter.IListItemButtonEventListener listener) {
        this.itemClickListener = listener;
    }
    /**
     * Each call installs new handlers that capture this item, so a tap always acts on the most
     * recently bound item.
     */
    public void setData(final DirectMeetingResultItem item) {
        resultItem = item;
        nickNameTextView.setText(item.getNickName());
        ImageHelper.getInstance().setSquareImage(item.getMdUid(), item.getPicImageName(), item.getLevel(), userImageView, ImageHelper.IMAGE_TYPE.BASIC);
        userImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBaseFragment != null) {
                    Fragment target = new UserProfileFragment();

                    Bundle bundle = new Bundle();
                    // The screen and analytics category names differ only by whether the meeting
                    // is still waiting.
                    if (item.getStatus() == Profile.DIRECTMEETING_STATUS.WAITING) {
                        bundle.putString("SCREEN_NAME", "WAITING_PROF_REQ_CHAT");
                        bundle.putString("GA_CATEGORY_NAME", "WAITING_REQ_CHAT");
                    } else{
                        bundle.putString("SCREEN_NAME", "RESULT_PROF_REQ_CHAT");
                        bundle.putString("GA_CATEGORY_NAME", "RESULT_REQ_CHAT");
                    }

                    // The uid is passed as a string argument, built by concatenating with an empty
                    // string.
                    bundle.putString("UID_1", "" + item.getMdUid());
                    bundle.putString("WHERE_FROM", "selectresult");
                    bundle.putBoolean("ENABLE_DIRECT_MEETING", true);
                    bundle.putBoolean("ENABLE_RECOMMEND_DATING", true);

                    target.setArguments(bundle);
                    mBaseFragment.startFragment(target, true);
                }
            }
        });

        // Resets every status-dependent view before branching, because a reused view may still
        // carry the selection, arrow, disabled state or chat handler from an earlier item.
        stateLayout.setEnabled(true);
        stateLayout.setSelected(false);
        chatOpenImageView.setVisibility(GONE);
        stateLayout.setOnClickListener(null);

        Profile.DIRECTMEETING_STATUS status = item.getStatus();

        if ( status == Profile.DIRECTMEETING_STATUS.WAITING) {
            // INVISIBLE rather than GONE keeps the close control's space, so the row layout stays
            // the same across statuses.
            closeImageView.setVisibility(INVISIBLE);
            stateTextView.setText(mContext.getString(R.string.waiting_direct_meeting));

        } else {
            closeImageView.setVisibility(VISIBLE);
            // Only non-waiting results get a close handler; the listener decides what closing
            // means.
            closeImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(itemClickListener != null) {
                        itemClickListener.onCloseClicked();
                    }
                }
            });

            // A couple result turns the state button into a selected chat entry with an arrow.
            if ( status == Profile.DIRECTMEETING_STATUS.COUPLE) {
                stateLayout.setSelected(true);
                chatOpenImageView.setVisibility(VISIBLE);
                stateTextView.setText(mContext.getString(R.string.str_16c_send_message));
                stateLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final String mdUid = item.getMdUid();
                        // The couple id is used as the chatroom id in string form, for example a
                        // couple id of 42 gives "42".
                        final String chatroomID = "" + item.getCoupleId();
                        final String nick = item.getNickName();
                        final String pimg = item.getPicImageName();

                        if(itemClickListener != null) {
                            itemClickListener.onChattingClicked(chatroomID, mdUid, nick, pimg, item.getLevel());
                        }

                    }
                });
            } else {
                // Any other non-waiting status is shown as failed; the button is disabled and
                // keeps the null handler set by the reset above.
                stateLayout.setEnabled(false);
                stateTextView.setText(mContext.getString(R.string.fail_direct_meeting));
            }
        }


    }

}
