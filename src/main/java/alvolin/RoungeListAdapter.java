/*
 * Adapts a list of MeetingRoom objects to rows that show room members and a status area chosen by
 * room state. The fragment fills the list through setData or prunes it with removeListItem.
 * getView inflates a row only when no recycled view is given and caches its views in an
 * ItemViewHolder tag; fillData rebinds the row on every call. Tapping a row opens
 * MeetingRoomDetailFragment for result. For start-prompt or finished rooms, the tap also lowers a
 * stored new count and sends the "LIVE" badge event that the list fragment listens for.
 */
package alvolin;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import badge.BadgeManager;

import com.belrovan.android.dokidoki2.kr.R;

import component.common.MeetingUserImageView;

import data.User;
import data.alvolin.MeetingRoom;
import data.alvolin.MeetingUser;

import fragment.BaseFragment;

import java.util.ArrayList;

import util.LogInHelper;
import util.SharedPreferenceHelper;

public class RoungeListAdapter extends BaseAdapter {
    /**
     * Owned by the adapter and never replaced. setData copies the entries in, so later adds or
     * removes on the caller's list do not change the rows.
     */
    private final ArrayList<MeetingRoom> mList = new ArrayList<>();
    private final LayoutInflater mInflater;
    private final Context mContext;
    private final BaseFragment mFragment;

    public RoungeListAdapter(BaseFragment fragment) {
        mFragment = fragment;
        // The context is read from the fragment once, so the fragment must be attached to an
        // activity when the adapter is built.
        mContext = mFragment.getActivity();
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        if (mList == null) {
            return 0;
        }
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Callers must call notifyDataSetChanged afterwards, as the list fragment does. A null or
     * empty list simply empties the adapter.
     */
    public void setData(ArrayList<MeetingRoom> list) {
        mList.clear();
        if (list != null && list.size() > 0) {
            mList.addAll(list);
        }
    }

    public void removeListItem(long meetingRoomId){
        // Removing inside the for-each works only because break exits before the iterator advances
        // again. Only the first room with the id is removed; an unknown id changes nothing but
        // still notifies.
        for(MeetingRoom room : mList) {
            if(room.getId() == meetingRoomId) {
                mList.remove(room);
                break;
            }
        }
        notifyDataSetChanged();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Only new views are inflated and tagged with a holder. Recycled views keep their tag
            // and are fully rebound by fillData.
            convertView = mInflater.inflate(R.layout.list_item_rounge, null);
            setViewHolder(convertView);
        }
        fillData(position, convertView);
        return convertView;
    }

    private void fillData(int position, View convertView) {
        final ItemViewHolder itemViewHolder = (ItemViewHolder) convertView.getTag();
        if (itemViewHolder == null) {
            return;
        }
        final MeetingRoom item = (MeetingRoom) getItem(position);
        final MeetingRoom.ROOM_STATE state = item.getState();

        // The listener is replaced on every bind, so a recycled row opens the room now at its
        // position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startMeetingDetailFragment(item);
            }
        });

        // The user images are drawn first because their count feeds the waiting text below.
        int userSize = setUserImageView(itemViewHolder, item);
        // Finished rooms and start-prompt rooms share the result layout with different images and
        // text. Every branch sets the visibility of all three status areas, so a recycled row does
        // not keep its previous layout.
        if (state == MeetingRoom.ROOM_STATE.FINISHED) {//종료, 즉 지난 미팅일경우 결과 확인
            itemViewHolder.stateImageView.setImageResource(R.drawable.love_table_rounge_ing_btn);
            itemViewHolder.stateImageView.setVisibility(View.INVISIBLE);
            itemViewHolder.statusSubTextView.setVisibility(View.INVISIBLE);
            itemViewHolder.resultLayout.setVisibility(View.VISIBLE);
            itemViewHolder.resultImageView.setImageResource(R.drawable.love_table_rounge_result_btn);
            itemViewHolder.resultTitleTextView.setText(mContext.getString(R.string.meeting_result_title));
            itemViewHolder.resultSubTextView.setText(mContext.getString(R.string.meeting_result_sub));

        } else if (item.needShowStartLayout()) {//시작하세요 뷰를 보여주기
            itemViewHolder.stateImageView.setImageResource(R.drawable.love_table_rounge_ing_btn);
            itemViewHolder.stateImageView.setVisibility(View.INVISIBLE);
            itemViewHolder.statusSubTextView.setVisibility(View.INVISIBLE);
            itemViewHolder.resultLayout.setVisibility(View.VISIBLE);

            itemViewHolder.resultImageView.setImageResource(R.drawable.love_table_rounge_start_btn);
            itemViewHolder.resultTitleTextView.setText(mContext.getString(R.string.meeting_start_title));
            itemViewHolder.resultSubTextView.setText(mContext.getString(R.string.meeting_start_sub));
        } else {
            itemViewHolder.stateImageView.setVisibility(View.VISIBLE);
            itemViewHolder.statusSubTextView.setVisibility(View.VISIBLE);
            itemViewHolder.resultLayout.setVisibility(View.GONE);

            if (state == MeetingRoom.ROOM_STATE.WAITING) {//기다리는 중, 또는 시작이 안된 미팅
                itemViewHolder.stateImageView.setImageResource(R.drawable.love_table_rounge_waiting_btn);
                // With 4 user images drawn, the string is formatted with 4 and 6.
                String sub = String.format(mContext.getString(R.string.waiting_user_enter), userSize, 6);
                itemViewHolder.statusSubTextView.setText(sub);
            } else if (state == MeetingRoom.ROOM_STATE.PROCESSING) {//진행 중, 매칭 선택 화면이 보여야함
                itemViewHolder.stateImageView.setImageResource(R.drawable.love_table_rounge_ing_btn);
                itemViewHolder.statusSubTextView.setText(mContext.getString(R.string.waiting_user_select));
            }
        }
    }

    private void startMeetingDetailFragment(MeetingRoom meetingRoom){
        //아직 시작전이면 강제로 블럭
        if(meetingRoom.getState() == MeetingRoom.ROOM_STATE.WAITING)
            return;
        // Only rooms showing the start prompt or already finished lower the stored new count
        // below.
        boolean needSendBadgeEvent = false;
        if(meetingRoom.needShowStartLayout()) {
            needSendBadgeEvent = true;
            // The room is marked started and the list notified so its row is redrawn before the
            // detail screen opens.
            meetingRoom.setStarted(true);
            notifyDataSetChanged();
        }
        if(meetingRoom.getState() == MeetingRoom.ROOM_STATE.FINISHED)
            needSendBadgeEvent = true;

        MeetingRoomDetailFragment fragment = new MeetingRoomDetailFragment();
        Bundle args = new Bundle();
        args.putLong("MEETING_ROOM_ID", meetingRoom.getId());
        fragment.setArguments(args);
        // Request code 1 is checked in AlvoLinMeetingListFragment.onFragmentResult to drop the
        // room from the list.
        mFragment.startFragmentForResult(fragment, 1, true);

        //1:1 미팅보러 들어감, 시작, 종료하면 배지 갱신
        if(needSendBadgeEvent) {
            // Each qualifying tap decrements the count by one. The "LIVE" event then makes
            // AlvoLinMeetingListFragment reload, or mark itself for reload if hidden.
            int newCount = SharedPreferenceHelper.getInstance().getLiveMeetingNewCount();
            newCount--;
            SharedPreferenceHelper.getInstance().setLiveMeetingNewCount(newCount);
            BadgeManager.getInstance().sendBadgeCountChangeEvent("LIVE");
        }
    }


    private int setUserImageView(ItemViewHolder holder, MeetingRoom item) {
        // The layout is cleared first because a recycled row would otherwise keep the previous
        // room's images. A logged-out user, or a room without my entry, shows no images and
        // returns 0.
        holder.userImageLayout.removeAllViews();
        if (!LogInHelper.getSingleInstance().isLoggedIn())
            return 0;
        //내 정보 미팅룸에 추가
        User myUserInfo = LogInHelper.getSingleInstance().getLoggedInUser();
        String myUserId = myUserInfo.getUserId();
        MeetingUser myUser = item.getMyUserItem();
        if (myUser == null) {
            return 0;
        }
        String myGender = myUserInfo.getGender();
        MeetingUserImageView meetingUserImageView = new MeetingUserImageView(mContext);
        meetingUserImageView.setMeetingUser(myUser);
        holder.userImageLayout.addView(meetingUserImageView);

        // 방에 있는 유저들 추가, 이성 중 내가 아닌 유저
        int userSize = 1;
        // Skips null entries, my own entry (my id compared with the user id as text) and users of
        // my gender.
        for (MeetingUser user : item.getMeetingUserList()) {
            if (user == null)
                continue;
            if (myUserId.equals(user.getId() + ""))
                continue;
            if (myGender.equals(user.getGender()))
                continue;
            MeetingUserImageView meetingUserImageView2 = new MeetingUserImageView(mContext);
            meetingUserImageView2.setMeetingUser(user);
            holder.userImageLayout.addView(meetingUserImageView2);
            userSize++;
        }

        int userListSize = item.getMeetingUserList().size();
        // Example: 6 entries holding me, 2 users of my gender and 3 others give userSize 4. That
        // leaves 2 blind slots, so 6 is returned. If every entry was drawn, the blind count is 0
        // or less and nothing is added.
        int blindCount = userListSize - userSize;

        //빈 공간, 하트 추가.
        if (blindCount <= 0)
            return userSize;

        for (int i = 0; i < blindCount; i++) {
            MeetingUserImageView meetingUserImageView2 = new MeetingUserImageView(mContext);
            meetingUserImageView2.showBlindImageView(myGender);
            holder.userImageLayout.addView(meetingUserImageView2);
            userSize++;
        }
        return userSize;
    }

    /**
     * Set view holder
     *
     * @param view view
     */
    private void setViewHolder(View view) {
        // Built once per inflated row and stored as the view tag; fillData returns early for a
        // view without this tag.
        final ItemViewHolder itemViewHolder = new ItemViewHolder();
        itemViewHolder.userImageLayout = (LinearLayout) view.findViewById(R.id.layout_user_image);
        itemViewHolder.stateImageView = (ImageView) view.findViewById(R.id.imageview_state);
        itemViewHolder.statusSubTextView = (TextView) view.findViewById(R.id.textview_status_des);
        itemViewHolder.resultLayout = (LinearLayout) view.findViewById(R.id.layout_result);
        itemViewHolder.resultImageView = (ImageView) view.findViewById(R.id.imageview_result);
        itemViewHolder.resultTitleTextView = (TextView) view.findViewById(R.id.textview_result_title);
        itemViewHolder.resultSubTextView = (TextView) view.findViewById(R.id.textview_result_sub);
        view.setTag(itemViewHolder);
    }

    /**
     * View holder
     */
    private class ItemViewHolder {
        LinearLayout userImageLayout;
        ImageView stateImageView;
        TextView statusSubTextView;
        LinearLayout resultLayout;
        ImageView resultImageView;
        TextView resultTitleTextView;
        TextView resultSubTextView;
    }
}
