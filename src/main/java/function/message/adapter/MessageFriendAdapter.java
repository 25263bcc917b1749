/*
 * Backs a BaseAdapter list of friends. A row view is inflated only when none is recycled, and its
 * child views are cached in a holder stored as the view's tag. Each bind shows the profile image,
 * nickname, and age, job and area each behind a string-resource label, plus a message button that
 * is highlighted for new friends. In edit mode a delete icon reports the row to the delete
 * listener. Profile taps open UserProfileFragment through the host fragment, and message taps go
 * to ChattingHelper.checkChattingRoomState tagged "FRIEND". setData and removeItem do not notify
 * the view, while changeEditMode does.
 */
package function.message.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import chatting.ChattingHelper;

import com.belrovan.android.dokidoki2.kr.R;

import component.common.CircleImageView;

import data.FriendItem;

import fragment.BaseFragment;

import function.tournament.fragment.UserProfileFragment;

import java.util.ArrayList;

import util.ImageHelper;

public class MessageFriendAdapter extends BaseAdapter {
    /**
     * Receives the tapped row's position and item; removing the row, for example with removeItem,
     * is left to the listener.
     */
    public interface IOnFriendDeleteEventListener {
        public void onDeleteFriend(int position, FriendItem item);
    }

    private final Context mContext;
    BaseFragment mFragment;
    private final LayoutInflater mInflater;
    private final ArrayList<FriendItem> itemList = new ArrayList<FriendItem>();
    private IOnFriendDeleteEventListener friendDeleteEventListener;
    /**
     * Flipped by changeEditMode and read on each bind to show or hide the delete icon.
     */
    private boolean editMode = false;

    public MessageFriendAdapter(BaseFragment fragment) {
        mFragment = fragment;
        this.mContext = fragment.getActivity();
        // The context is the fragment's activity; fillContent later casts it back to Activity for
        // the chat helper.
        mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    /**
     * Toggles the mode and redraws at once, so delete icons appear or vanish on every visible row.
     */
    public void changeEditMode() {
        editMode = !editMode;
        notifyDataSetChanged();
    }

    /**
     * Replaces the list; null or empty leaves it empty, and the view is not notified.
     */
    public void setData(ArrayList<FriendItem> data) {
        itemList.clear();
        if (data != null && data.size() > 0) {
            itemList.addAll(data);
        }
    }

    /**
     * Removes by index, throwing IndexOutOfBoundsException for an invalid one; the caller must
     * notify afterwards.
     */
    public void removeItem(int position) {
        itemList.remove(position);
    }

    public void setFriendDeleteEventListener(IOnFriendDeleteEventListener friendDeleteEventListener) {
        this.friendDeleteEventListener = friendDeleteEventListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a new view is inflated and given a holder; a recycled view keeps its tag and is
        // just rebound.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.fragment_message_friend_item, null);
            setViewHolder(position, convertView);
        }
        fillContent(position, convertView);

        return convertView;
    }

    private void fillContent(final int position, View convertView) {
        // A view without a holder tag is returned unbound.
        final ItemViewHolder holder = (ItemViewHolder) convertView.getTag();
        if (holder == null) {
            return;
        }

        final FriendItem item = (FriendItem) getItem(position);
        if (item == null) {
            return;
        }

        // 프로필사진
        ImageHelper.getInstance().setCircleImage(item.getFriendUserid(), item.getPictureName(), item.getLevel(), holder.profileImageView);
        holder.profileImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startTournamentProfileFragment(item.getFriendUserid(), 0, item.getPictureName());
            }
        });

        // The delete listener captures this bind's position. Example: after row 2 is removed and
        // the adapter is notified, the former row 3 rebinds with position 2.
        if (editMode) {
            holder.deleteImageView.setVisibility(View.VISIBLE);
            holder.deleteImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (friendDeleteEventListener != null) {
                        friendDeleteEventListener.onDeleteFriend(position, item);
                    }
                }
            });
        } else {
            holder.deleteImageView.setVisibility(View.GONE);
        }

        // 닉네임
        holder.nickNameTextView.setText(item.getFriendNickName());
        // 나이
        String info = mContext.getString(R.string.str_2b_age) + " " + item.getAge();
        holder.ageTextView.setText(info);
        // 직업
        info = mContext.getString(R.string.str_8a_job) + " " + item.getJob();
        holder.jobTextView.setText(info);
        // 주거지역
        info = mContext.getString(R.string.str_2b_location) + " " + item.getArea();
        holder.locationTextView.setText(info);

        // New friends get the selected state and the "on" icon; otherwise both are reset, since
        // recycled views may carry the other state.
        if (item.isNewFriend()) {
            holder.sendMessageButtonLayout.setSelected(true);
            holder.msgImageView.setImageResource(R.drawable.img_msg_on);
        } else {
            holder.sendMessageButtonLayout.setSelected(false);
            holder.msgImageView.setImageResource(R.drawable.img_msg);
        }

        holder.sendMessageButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast holds because mContext came from getActivity.
                ChattingHelper.getInstance().checkChattingRoomState(
                        (Activity)mContext,
                        "FRIEND",
                        item.getCoupleId(),
                        item.getFriendUserid(),
                        item.getFriendNickName(),
                        item.getPictureName(),
                        item.getLevel());
            }
        });
    }

    /**
     * Same profile extras as the chat list, except the category is FRIEND.
     */
    public void startTournamentProfileFragment(String userid, int index, String mainImageUrl) {

        Fragment fragment = new UserProfileFragment();

        Bundle extras = new Bundle();
        extras.putString("GA_CATEGORY_NAME", "FRIEND");
        extras.putString("UID_1", userid);
        extras.putString("PIC1", mainImageUrl);
        extras.putString("WHERE_FROM", "message");
        extras.putBoolean("ENABLE_DIRECT_MEETING", false);

        fragment.setArguments(extras);
        mFragment.startFragment(fragment, true);
    }

    /**
     * Looks up each child view once and stores the holder as the view's tag for fillContent.
     */
    public void setViewHolder(int position, View convertView) {
        ItemViewHolder holderView = new ItemViewHolder();
        holderView.deleteImageView = (ImageView) convertView.findViewById(R.id.imageview_delete);
        holderView.profileImageView = (CircleImageView) convertView.findViewById(R.id.imageview_profile);
        holderView.nickNameTextView = (TextView) convertView.findViewById(R.id.textview_nickname);
        holderView.ageTextView = (TextView) convertView.findViewById(R.id.textview_age);
        holderView.jobTextView = (TextView) convertView.findViewById(R.id.textview_job);
        holderView.locationTextView = (TextView) convertView.findViewById(R.id.textview_location);
        holderView.sendMessageButtonLayout = (LinearLayout) convertView.findViewById(R.id.layout_send_message);
        holderView.msgImageView = (ImageView) convertView.findViewById(R.id.imageview_msg);

        convertView.setTag(holderView);
    }

    /**
     * Plain cache of one row's child views.
     */
    private class ItemViewHolder {
        ImageView deleteImageView;
        CircleImageView profileImageView;
        TextView nickNameTextView;
        TextView ageTextView;
        TextView jobTextView;
        TextView locationTextView;
        LinearLayout sendMessageButtonLayout;
        ImageView msgImageView;
    }

}
