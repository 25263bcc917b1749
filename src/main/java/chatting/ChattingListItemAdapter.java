/*
 * Renders a chat conversation from an in-memory list of ChattingItem. Each row is shown either as
 * the logged-in user's bubble, with a sending, failed or sent state, or as the friend's bubble
 * with profile image and nickname. Each row compares its neighbours' formatted time strings to
 * drop repeated timestamps and repeated profile headers, and shows a date header when its day
 * differs from the previous row's. Failed messages are appended after the loaded history and
 * counted in sendFailMessageCount, which addListItem uses to place new messages ahead of them.
 * Only removeSendFailMessage calls notifyDataSetChanged itself; the other list mutators leave that
 * to the caller.
 */
package chatting;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrovan.android.dokidoki2.kr.DokiDokiApplication;
import com.belrovan.android.dokidoki2.kr.R;

import component.common.CircleImageView;

import java.util.ArrayList;

import util.ImageHelper;
import util.LogInHelper;
import util.TimeStringUtil;

public class ChattingListItemAdapter extends BaseAdapter {


    /**
     * Called when the error icon of a failed message is tapped, with the item that failed.
     */
    public interface onMessageSendErrorButtonClickListener{
        void onFailClicked(ChattingItem item);
    }

    /**
     * Takes no argument because every incoming row shows the same friend, set through
     * setFriendInfo.
     */
    public interface onProfileImageClickedListener{
        void onProfileImageClick();
    }

    private final LayoutInflater mInflater;
    private final ArrayList<ChattingItem> itemList = new ArrayList<>();
    /**
     * Number of failed-send items held in itemList. It is set by setSendFailMessageListData and
     * adjusted through the increase and decrease methods. addListItem compares it with the list
     * size to detect a list made only of failed messages.
     */
    private int sendFailMessageCount = 0;
    private onMessageSendErrorButtonClickListener listener;
    private onProfileImageClickedListener profileImageClickedListener;
    /**
     * The friend's id, picture and nickname are used for the profile header of every incoming row,
     * so setFriendInfo should run before rows are bound.
     */
    private long friendMemberId;
    private String friendPicNum;
    private String friendNickName;

    //<editor-fold desc="Constructor">
    public ChattingListItemAdapter(Context c) {
        mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    //</editor-fold>

    //<editor-fold desc="Get, Set">
    public void setMessageErrorButtonClickListener(onMessageSendErrorButtonClickListener l){
         listener = l;
    }

    public void setProfileImageClickedListener(onProfileImageClickedListener l){
        profileImageClickedListener = l;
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
        // Every row reports id 0, so rows are told apart by position only.
        return 0;
    }

    public void setFriendInfo(long memberId, String picNum, String nickName){
        friendMemberId = memberId;
        friendPicNum = picNum;
        friendNickName = nickName;
    }
    /**
     * Walks from the newest item back to the oldest and returns the key of the latest SUCCESS item
     * whose key is non-empty. For [A sent with key k1, B sending, C failed], the result is k1. An
     * empty list, or no such item, gives an empty string.
     */
    public String getLastMessageKey() {
        int nSize = getCount();
        if (nSize <= 0)
            return "";

        for (int i = nSize - 1; i >= 0; i--) {
            ChattingItem item = itemList.get(i);
            if (item.getSendState() == ChattingItem.SENDSTATE.SUCCESS) {
                String key = item.getMsgKey();
                if (!TextUtils.isEmpty(key)) {
                    return key;
                }
            }
        }
        return "";
    }

    /**
     * A null item is ignored without touching the counter. Otherwise the failed count is
     * decremented, the item is removed by equality, and the list is redrawn.
     */
    public void removeSendFailMessage(final ChattingItem item) {
        if (item == null) {
            return;
        }
        decreaseSendFailMessageCount();
        itemList.remove(item);
        notifyDataSetChanged();
    }

    //</editor-fold>

    //<editor-fold desc="View">
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is created only when a fresh row is inflated, so a recycled view already
        // carries its holder in the tag that fillContent reads.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_chatting, null);
            setViewHolder(convertView);
        }

        fillContent(position, convertView);
        return convertView;
    }

    /**
     * Binds one row. It picks the layout by comparing the sender id, as a string, with the
     * logged-in user, then fills it from the item and its neighbours at position - 1 and position
     * + 1.
     */
    private void fillContent(final int position, View parentView) {
        ItemViewHolder holder = (ItemViewHolder)parentView.getTag();
        if (holder == null)
            return;

        ChattingItem item = (ChattingItem) getItem(position);
        if (item == null)
            return;

        long msgDate = item.getDisplayMsgTime();
        String currentTime = TimeStringUtil.getChattingMessageTime(msgDate);

        if (LogInHelper.getSingleInstance().isLoggedInUser("" + item.getSendUserId()))
        {
            // MY 쪽 Layout
            holder.otherChattingMessageLayout.setVisibility(View.GONE);
            holder.myChattingMessageLayout.setVisibility(View.VISIBLE);
            holder.myChattingMessageTextView.setText(item.getMessage());

            // 전송 상태에 따른 로직 처리
            holder.sendingTimeTextView.setVisibility(View.VISIBLE);
            holder.sendFailImageview.setVisibility(View.GONE);

            final ChattingItem.SENDSTATE sendState = item.getSendState();
            final Context c = DokiDokiApplication.getContext();
            switch (sendState) {
                case SENDING:
                    holder.sendingTimeTextView.setText(c.getString(R.string.sending));
                    break;
                case FAIL:
                    // A failed message is shown with the current time
                    msgDate = System.currentTimeMillis();
                    item.setMsgDate(msgDate);
                    holder.sendFailImageview.setVisibility(View.VISIBLE);

                    // The listener field is read at click time, so a listener set after binding
                    // still applies; a null listener makes the tap do nothing.
                    holder.sendFailImageview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(listener != null){
                                listener.onFailClicked(item);
                            }
                        }
                    });

                    holder.sendingTimeTextView.setText(c.getString(R.string.send_fail));
                    break;
                // The time is shown only on the last message of a run. For three sent messages of
                // mine that all format to the same time string, the first two get blank time text
                // and the third shows it.
                case SUCCESS:
                    // 시간/날짜 처리
                    boolean hideMyTime = false;
                    if (position + 1 < getCount()){
                        ChattingItem nextItem = (ChattingItem) getItem(position+1);
                        if (LogInHelper.getSingleInstance().isLoggedInUser("" + nextItem.getSendUserId()))
                        {
                            String nextItemTime = TimeStringUtil.getChattingMessageTime(nextItem.getDisplayMsgTime());
                            if (nextItemTime.equals(currentTime) && nextItem.getSendState() == ChattingItem.SENDSTATE.SUCCESS)
                            {
                                hideMyTime = true;
                            }
                        }
                    }


                    if (hideMyTime) {
                        holder.sendingTimeTextView.setText("");
                    } else {
                        holder.sendingTimeTextView.setText(currentTime);
                    }
                    break;
            }

        }
        else
        {
            // other 쪽 Layout
            // 새로 보이는 view인가?
            boolean isNewOtherMsg = true;
            if (position > 0){
                ChattingItem previousItem = (ChattingItem) getItem(position-1);
                if (!LogInHelper.getSingleInstance().isLoggedInUser("" + previousItem.getSendUserId())) {
                    String preItemTime = TimeStringUtil.getChattingMessageTime(previousItem.getDisplayMsgTime());
                    if (preItemTime.equals(currentTime)) {
                        isNewOtherMsg = false;
                    }
                }
            }

            // Same rule as the user's side: the time goes on the last friend message of a
            // same-time run. Unlike the user's side, no send state is checked here.
            boolean hideOtherTime = false;
            if (position + 1 < getCount()){
                ChattingItem nextItem = (ChattingItem) getItem(position+1);
                if (!LogInHelper.getSingleInstance().isLoggedInUser("" + nextItem.getSendUserId()))
                {
                    String nextItemTime = TimeStringUtil.getChattingMessageTime(nextItem.getDisplayMsgTime());
                    if (nextItemTime.equals(currentTime)) // 같으면
                    {
                        hideOtherTime = true;
                    }
                }
            }

            holder.myChattingMessageLayout.setVisibility(View.GONE);
            holder.otherChattingMessageLayout.setVisibility(View.VISIBLE);
            holder.otherChattingMessageTextView.setText(item.getMessage());

            // 프로필 이미지 or null
            holder.otherProfileImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    profileImageClickedListener.onProfileImageClick();
                }
            });
            if (isNewOtherMsg)
            {
                holder.otherProfileImageView.setVisibility(View.VISIBLE);
                ImageHelper.getInstance().setCircleImage(String.valueOf(friendMemberId), friendPicNum, holder.otherProfileImageView);

                holder.otherNickNameTextView.setVisibility(View.VISIBLE);
                holder.otherNickNameTextView.setText(friendNickName);
            }
            else
            {
                // INVISIBLE keeps the image's layout space, so a continued bubble sits at the same
                // offset as the one carrying the picture; the nickname is removed from the layout.
                holder.otherProfileImageView.setVisibility(View.INVISIBLE);
                holder.otherNickNameTextView.setVisibility(View.GONE);
            }

            // 시간 보이기 or Null
            if (hideOtherTime) {
                holder.otherChattingMessageTime.setVisibility(View.GONE);
            } else {
                holder.otherChattingMessageTime.setVisibility(View.VISIBLE);
                holder.otherChattingMessageTime.setText(currentTime);
            }

        }

        // For a failed row, msgDate is now the current time, so the date header is judged against
        // today.
        setTimeView(holder, position, msgDate);
    }

    /**
     * The header is hidden first because views are recycled. It is shown for row 0, or when this
     * row's day string differs from the previous row's. A null previous item leaves it hidden.
     */
    private void setTimeView(ItemViewHolder holder, int position, long msgDate) {
        holder.chattingDateLayout.setVisibility(View.GONE);
        String currentDay = TimeStringUtil.getCurrentMessageDay(msgDate);
        if (position > 0) {
            ChattingItem previousItem = (ChattingItem) getItem(position - 1);
            if (previousItem == null)
                return;

            // The date header is shown only when the day changes
            if (currentDay.equals(TimeStringUtil.getCurrentMessageDay(previousItem.getDisplayMsgTime())))
                return;
        }

        holder.chattingDateLayout.setVisibility(View.VISIBLE);
        // The day string must have at least three dot-separated parts; fewer would throw
        // ArrayIndexOutOfBoundsException. The three parts go to getDayOfWeek in order.
        String[] dayParts = currentDay.split("\\.");
        String dayOfWeek = TimeStringUtil.getDayOfWeek(dayParts[0], dayParts[1], dayParts[2]);
        holder.chattingDateTextView.setText(currentDay + "(" + dayOfWeek + ")");
    }



    //</editor-fold>


    //<editor-fold desc="SetList">
    public void setListData(ArrayList<ChattingItem> list) {
        itemList.clear();
        if (list != null && list.size() > 0) {
            itemList.addAll(list);
        }
    }

    /**
     * Appends without clearing, so failed messages land after whatever is already loaded. With 20
     * loaded and 2 failed, the size becomes 22 and the count 2. A null or empty list resets the
     * count to 0 and adds nothing.
     */
    public void setSendFailMessageListData(ArrayList<ChattingItem> list) {
        sendFailMessageCount = 0;
        if (list != null && list.size() > 0) {
            sendFailMessageCount = list.size();
            itemList.addAll(list);
        }
    }

    /**
     * An older page is inserted at the front in its given order; the failed count is unchanged.
     */
    public void addPrevChattingListData(ArrayList<ChattingItem> list) {
        if (list != null && list.size() > 0) {
            itemList.addAll(0, list);
        }
    }
    //</editor-fold>

    //<editor-fold desc="list Util">
    public void updateListItem(ChattingItem item) {
        if (item == null) {
            return;
        }

        final int nSize = getCount();
        final long itemTimeStampKey = item.getTimeStampKey();
        for (int i = nSize - 1; i >= 0; i--) {
            long currentKey = itemList.get(i).getTimeStampKey();
            if (itemTimeStampKey == currentKey) {
                itemList.remove(i);
                break;
            }
        }
    }

    public void increaseSendFailMessageCount() {
        sendFailMessageCount++;
    }

    public void decreaseSendFailMessageCount() {
        sendFailMessageCount--;
    }


    /**
     * bLastCheck, or an empty list, appends directly. If every item is a failed one, the new item
     * goes to the front, ahead of that block. Otherwise the scan runs from the end: each
     * non-SUCCESS item pulls the index down to itself, and the first older SUCCESS item stops the
     * scan one slot after it. Example: [S t1, S t3, F, F] with a new t2 gives index 1, so the
     * result is [S t1, new, S t3, F, F]. A new t5 gives index 2.
     */
    public void addListItem(boolean bLastCheck, ChattingItem item) {
        if (item == null)
            return;

        synchronized (itemList) {
            final int nSize = getCount();
            if (bLastCheck == true || nSize == 0) {
                itemList.add(item);
            } else {
                if (sendFailMessageCount == nSize) {
                    itemList.add(0, item);
                    return;
                }

                int index = nSize;
                for (int i = nSize - 1; i >= 0; i--) {
                    ChattingItem listItem = itemList.get(i);
                    if (listItem.getSendState() != ChattingItem.SENDSTATE.SUCCESS) {
                        index = i;
                        continue;
                    }

                    long msgDateSend = item.getMsgDate();
                    long msgDateList = listItem.getMsgDate();
                    if (msgDateSend > msgDateList) {
                        // When the older item is already the last one, index stays at nSize and
                        // the item is appended.
                        if (i < nSize - 1) {
                            index = i + 1;
                        }
                        break;
                    }
                    index = i;
                }

                // An index of nSize means append.
                if (index == nSize) {
                    itemList.add(item);
                } else {
                    itemList.add(index, item);
                }
            }
        }
    }

    //</editor-fold>

    //<editor-fold desc="ETC">

    private void setViewHolder(View convertView) {
        ItemViewHolder holder = new ItemViewHolder();
        holder.chattingDateLayout = (LinearLayout) convertView.findViewById(R.id.layout_chatting_date);
        holder.chattingDateTextView = (TextView) convertView.findViewById(R.id.textview_chatting_date);

        // other
        holder.otherChattingMessageLayout = (LinearLayout) convertView.findViewById(R.id.layout_receive_message);
        holder.otherProfileImageView = (CircleImageView) convertView.findViewById(R.id.imageview_friend);
        holder.otherNickNameTextView = (TextView) convertView.findViewById(R.id.textview_nickname);
        holder.otherChattingMessageTextView = (TextView) convertView.findViewById(R.id.textview_receive_message);
        holder.otherChattingMessageTime = (TextView) convertView.findViewById(R.id.textview_receive_message_time);

        // send
        holder.myChattingMessageLayout = (LinearLayout) convertView.findViewById(R.id.layout_send_message);
        holder.myChattingMessageTextView = (TextView) convertView.findViewById(R.id.textview_my_message);
        holder.sendingTimeTextView  = (TextView) convertView.findViewById(R.id.textview_send_message_time);
        holder.sendFailImageview = (ImageView) convertView.findViewById(R.id.imageview_send_fail);
        convertView.setTag(holder);
    }

    /**
     * Holds both the incoming and outgoing views of the single row layout; fillContent chooses
     * between them with visibility.
     */
    private class ItemViewHolder {
        LinearLayout chattingDateLayout;
        TextView chattingDateTextView;
        LinearLayout otherChattingMessageLayout;
        CircleImageView otherProfileImageView;
        TextView otherNickNameTextView;
        TextView otherChattingMessageTextView;
        TextView otherChattingMessageTime;
        LinearLayout myChattingMessageLayout;
        TextView myChattingMessageTextView;
        TextView sendingTimeTextView;
        ImageView sendFailImageview;
    }
    //</editor-fold>

}
