/*
 * Binds a mixed list of Tournament and DirectMeeting items into rows of one shared layout for a
 * TournamentFragment. getView inflates a row once and caches its views in an ItemViewHolder tag.
 * It then fills the row by item type: tournament rows show two profile images, a round image, a
 * retry state and a new badge, and direct-meeting rows show one image and a live countdown. Taps
 * open a UserProfileFragment through the owning fragment, with arguments chosen per item type or
 * round. Direct-meeting items leave the shared list when their countdown ends or when the opened
 * profile asks for a refresh, and both removals call notifyDataSetChanged.
 */
package function.tournament.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrovan.android.dokidoki2.kr.R;

import component.common.CircleImageView;

import data.DirectMeeting;
import data.RoungeItem;
import data.Tournament;

import fragment.BaseFragment;

import function.tournament.fragment.TournamentFragment;
import function.tournament.fragment.UserProfileFragment;

import ga.GAHelper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import util.ImageHelper;

public class TournamentAdapter extends BaseAdapter {

    /**
     * Backing rows. setData, addData and clearData change it without calling notifyDataSetChanged,
     * so the list view sees those changes only after a notify; the profile-refresh listener and
     * the countdown remove from it and do notify.
     */
    private final ArrayList<RoungeItem> mList = new ArrayList<RoungeItem>();
    private final TournamentFragment mFragment;
    private final Context mContext;
    private final LayoutInflater mInflater;

    /**
     * Position from which tournament rows show the new badge, where -1 turns the badge off. Only
     * setData with non-empty data updates it, so an empty setData keeps the previous value.
     */
    private int newIndex = -1;

    private IListEventListener itemEventListener;

    public void setItemEventListener(IListEventListener eventListener) {
        itemEventListener = eventListener;
    }

    /**
     * Milliseconds per second: converts the close time, which updateCountDown treats as seconds,
     * and serves as the countdown tick interval.
     */
    private final int SECOND = 1000;


    public TournamentAdapter(TournamentFragment fragment) {

        mFragment = fragment;
        // The inflater comes from the fragment's activity, so the adapter must be built while the
        // fragment is attached, when getActivity is not null.
        mContext = fragment.getActivity();
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    public int getCount() {


        if (mList == null) {

            return 0;
        } else {

            return mList.size();
        }
    }

    public ArrayList<RoungeItem> getItemList() {

        return mList;
    }

    public Object getItem(int position) {

        return mList.get(position);
    }

    public long getItemId(int position) {

        // Every row reports the same id, 0.
        return 0;
    }

    /**
     * Replaces the rows and records newItemIndex for the badge. Example: setData with 5 items and
     * index 3 badges rows 3 and 4, while setData(null, 3) empties the list but leaves newIndex as
     * it was.
     */
    public void setData(ArrayList<RoungeItem> listData, int newItemIndex) {

        mList.clear();

        if (listData == null || listData.size() <= 0) {

            return;
        }

        mList.addAll(listData);

        newIndex = newItemIndex;
    }

    /**
     * Appends without touching newIndex, so appended tournament rows sit at or after newIndex and
     * also get the badge when it is set.
     */
    public void addData(ArrayList<RoungeItem> listData) {

        if (listData == null || listData.size() <= 0) {

            return;
        }

        mList.addAll(listData);
    }

    public void clearData() {

        mList.clear();
    }



    public View getView(final int position, View convertView, ViewGroup parent) {


        // Only freshly inflated rows get a holder; a recycled convertView keeps its holder, and
        // any running countdown, from the item it showed before.
        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.fragment_tournament_item, null);

            this.setViewHolder(position, convertView);
        }




        final RoungeItem roungeItem = (RoungeItem) getItem(position);

        ItemViewHolder itemHolder = (ItemViewHolder) convertView.getTag();


        // A null item, or a row view without an ItemViewHolder tag, is returned as is without
        // rebinding.
        if (itemHolder == null || roungeItem == null) {

            return convertView;
        }


        if (roungeItem instanceof Tournament) {


            final Tournament item = (Tournament) roungeItem;

            fillTournamentContent(itemHolder, item, position, newIndex);

        }
        else if (roungeItem instanceof  DirectMeeting) {

            final DirectMeeting item = (DirectMeeting) roungeItem;

            fillDirectMeetingContent(itemHolder, item, position);
        }




        return convertView;
    }



    private void fillDirectMeetingContent(ItemViewHolder itemHolder, final DirectMeeting item, final int position) {


        // Direct-meeting rows reuse the left image slot for the other user and hide the round
        // image, right image and retry text that tournament rows use.
        ImageHelper.getInstance().setCircleImage(item.getMdUid(), item.getPicImageName(), item.getLevel(), itemHolder.lImg);

        itemHolder.roundImg.setVisibility(View.GONE);
        itemHolder.rImg.setVisibility(View.GONE);
        itemHolder.retryMessageTextView.setVisibility(View.GONE);

        itemHolder.directMeetingImgLayout.setVisibility(View.VISIBLE);
        itemHolder.directMeetingRemainTimeLayout.setVisibility(View.VISIBLE);

        // The photo and the button open the same profile and differ only in the action label sent
        // through GAHelper.sendEvent.
        itemHolder.lImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                GAHelper.sendEvent("REQUESTED_CHAT", "PHOTO");

                startDirectMeetingTournamentProfile(item);
            }
        });

        itemHolder.nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                GAHelper.sendEvent("REQUESTED_CHAT", "CHOICE");

                startDirectMeetingTournamentProfile(item);
            }
        });


        // Starts or restarts the countdown to the item's close time on this row's holder.
        itemHolder.updateCountDown(item.getCloseTime(), item, position);
    }



    private void fillTournamentContent(ItemViewHolder itemHolder, final Tournament item, final int position, int newItemIndex) {

        // Views the direct-meeting branch turned on are hidden, and the ones it hid are shown
        // again, because a recycled row may last have shown a direct meeting.
        itemHolder.directMeetingImgLayout.setVisibility(View.GONE);
        itemHolder.directMeetingRemainTimeLayout.setVisibility(View.GONE);


        itemHolder.roundImg.setVisibility(View.VISIBLE);





        /**
         * left image 설정
         */

        String uid1 = item.getUser1_uid();
        String pic1 = item.getUser1_pic();
        data.User.LEVEL level1 = item.getUser1_level();

        ImageHelper.getInstance().setCircleImage(uid1, pic1, level1, itemHolder.lImg);


        itemHolder.lImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // getRound must hold a decimal number here, or parseInt throws when the photo is
                // tapped.
                startTournamentProfile(Integer.parseInt(item.getRound()), item.getUser1_uid(), item.getUser1_pic());
            }
        });



        /**
         * right image 설정
         */


        if (item.isRetry()) {

            itemHolder.rImg.setVisibility(View.GONE);
            itemHolder.retryMessageTextView.setVisibility(View.VISIBLE);

            itemHolder.nextBtn.setText(mFragment.getString(R.string.ok));
        }
        else {

            itemHolder.retryMessageTextView.setVisibility(View.GONE);
            itemHolder.rImg.setVisibility(View.VISIBLE);

            itemHolder.nextBtn.setText(mFragment.getString(R.string.str_1c_playtournament));


            String uid2 = item.getUser2_uid();
            String pic2 = item.getUser2_pic();
            data.User.LEVEL level2 = item.getUser2_level();
            ImageHelper.getInstance().setCircleImage(uid2, pic2, level2, itemHolder.rImg);

            itemHolder.rImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startTournamentProfile(Integer.parseInt(item.getRound()), item.getUser2_uid(), item.getUser2_pic());
                }
            });
        }


        setRoundImg(itemHolder, item);


        // The button reports position and item to the listener instead of opening a profile; with
        // no listener set the tap does nothing.
        itemHolder.nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (itemEventListener != null) {

                    itemEventListener.onSelectButtonClicked(position, item);
                }

            }
        });


        // The badge shows when newItemIndex is set and this row is at or after it. Example:
        // newItemIndex 2 shows it on rows 2, 3 and 4 and hides it on rows 0 and 1.
        if (newItemIndex != -1 && position != -1 && newItemIndex <= position) {

            itemHolder.layout_new_badge.setVisibility(View.VISIBLE);
        } else {

            itemHolder.layout_new_badge.setVisibility(View.GONE);
        }
    }




    /**
     * Opens the profile of a direct-meeting sender; unlike the tournament profile it passes no
     * ROUND.
     */
    private void startDirectMeetingTournamentProfile(final DirectMeeting item) {


        BaseFragment fragment = new UserProfileFragment();


        Bundle bundle = new Bundle();
        bundle.putString("SCREEN_NAME", "REQUESTED_CHAT_PROF");
        bundle.putString("GA_CATEGORY_NAME", "REQUESTED_CHAT");



        bundle.putString("UID_1", item.getMdUid());
        bundle.putString("PIC1", item.getPicImageName());
        bundle.putString("WHERE_FROM", "tournament");
        bundle.putBoolean("ENABLE_DIRECT_MEETING", true);
        bundle.putBoolean("ENABLE_RECOMMEND_DATING", true);


        // When the profile screen asks for a refresh, the item is removed by equals from this
        // adapter's list, the view is redrawn and the listener hears onItemDeleted.
        fragment.setNeedRefreshListListener(new BaseFragment.INeedRefreshListData() {
            @Override
            public void onNeedRefresh() {

                mList.remove(item);

                notifyDataSetChanged();


                if (itemEventListener != null) {

                    itemEventListener.onItemDeleted(item);
                }
            }
        });



        fragment.setArguments(bundle);

        mFragment.startFragment(fragment, true);
    }


    /**
     * Rounds 1 to 4 pick matching screen and category names, and any other round sends both as
     * empty strings while ROUND still carries the number. Example: round 3 gives LOUNGE_PROF3 and
     * STAGE3_LOUNGE.
     */
    private void startTournamentProfile(int round, String uid, String pic) {


        BaseFragment fragment = new UserProfileFragment();



        String screenName = "";
        String gaCategory = "";

        if (round == 1) {
            screenName = "LOUNGE_PROF1";
            gaCategory = "STAGE1_LOUNGE";
        }
        else if (round == 2){
            screenName = "LOUNGE_PROF2";
            gaCategory = "STAGE2_LOUNGE";
        }
        else if (round == 3){
            screenName = "LOUNGE_PROF3";
            gaCategory = "STAGE3_LOUNGE";
        }
        else if (round == 4){
            screenName = "LOUNGE_PROF4";
            gaCategory = "STAGE4_LOUNGE";
        }



        Bundle bundle = new Bundle();
        bundle.putInt("ROUND", round);
        bundle.putString("SCREEN_NAME", screenName);
        bundle.putString("GA_CATEGORY_NAME", gaCategory);



        bundle.putString("UID_1", uid);
        bundle.putString("PIC1", pic);
        bundle.putString("WHERE_FROM", "tournament");
        bundle.putBoolean("ENABLE_DIRECT_MEETING", true);
        bundle.putBoolean("ENABLE_RECOMMEND_DATING", true);





        fragment.setArguments(bundle);


        mFragment.startFragment(fragment, true);
    }



    /**
     * Only rounds "1" and "2" get their own image; every other value, including "3" and "4", shows
     * the retry image. getRound must not be null here.
     */
    private void setRoundImg(ItemViewHolder itemHolder, Tournament item) {

        String round = item.getRound();

        if (round.equals("1")) {

            itemHolder.roundImg.setImageResource(R.drawable.main_img_first);
        }
        else if (round.equals("2")) {

            itemHolder.roundImg.setImageResource(R.drawable.main_img_second);
        }
        else {

            itemHolder.roundImg.setImageResource(R.drawable.main_rounge_retry);
        }
    }





    /**
     * Caches the row's child views in an ItemViewHolder and stores it as the view's tag, which
     * getView reads back on every bind; position is not used.
     */
    public void setViewHolder(int position, View convertView) {


        ItemViewHolder holder = new ItemViewHolder();

        holder.lImg = (CircleImageView) convertView.findViewById(R.id.tournament_l_img);
        holder.roundImg = (ImageView) convertView.findViewById(R.id.tournament_round_img);
        holder.rImg = (CircleImageView) convertView.findViewById(R.id.tournament_r_img);

        holder.timeTextView = (TextView) convertView.findViewById(R.id.tournament_dm_remain_time_textview);
        holder.nextBtn = (Button) convertView.findViewById(R.id.tournament_next_btn);
        holder.directMeetingImgLayout = (FrameLayout) convertView.findViewById(R.id.layout_direct_meeting_img);
        holder.directMeetingRemainTimeLayout = (LinearLayout) convertView.findViewById(R.id.layout_dm_remain_time);
        holder.retryMessageTextView = (TextView) convertView.findViewById(R.id.textview_retry_message);
        holder.layout_new_badge = (FrameLayout) convertView.findViewById(R.id.layout_new_badge);

        convertView.setTag(holder);
    }



    /**
     * Non-static, so its timer callbacks can edit the adapter's mList and call
     * notifyDataSetChanged. Each row view owns one holder and so at most one live countdown.
     */
    private class ItemViewHolder {

        CircleImageView lImg;
        ImageView roundImg;
        CircleImageView rImg;
        TextView timeTextView;
        Button nextBtn;
        FrameLayout directMeetingImgLayout;
        LinearLayout directMeetingRemainTimeLayout;

        TextView retryMessageTextView;

        FrameLayout layout_new_badge;

        CountDownTimer mCountDown;

        public void updateCountDown(long endTime, final DirectMeeting directMeeting, final int position) {

            // The close time is in seconds and the clock in milliseconds. Example: a close time
            // 5400 s past the current time leaves about 5,400,000 ms.
            final long remainMillis = endTime*SECOND - System.currentTimeMillis();


            // Cancelling first keeps a recycled row from running two timers, or a timer for the
            // item it showed before.
            if (mCountDown != null) {
                mCountDown.cancel();
            }

            // A timer starts only when more than one second is left. Otherwise the item is dropped
            // right after the layout pass that is binding this row, so the list does not shrink
            // under it.
            if (remainMillis > SECOND) {

                // Ticks every second until the remaining time runs out, then onFinish removes the
                // item.
                mCountDown = new CountDownTimer(remainMillis, SECOND) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        // Any exception while formatting or setting the text is ignored, so a
                        // failed tick only leaves the previous label.
                        try {
                            String upadteTimeStr = "";

                            // Up to one minute shows a fixed text, under an hour the minutes,
                            // otherwise the hours and leftover minutes. Example: 5,400,000 ms is 1
                            // hour and 90 - 60 = 30 minutes, and 2,700,000 ms is 45 minutes.
                            if (millisUntilFinished <= 60000) {
                                upadteTimeStr = "1분 이하";
                            } else if (millisUntilFinished < 3600000) {
                                upadteTimeStr = String.format("%d분",
                                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)
                                                - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished))
                                );
                            } else {
                                upadteTimeStr = String.format("%d시간 %d분",
                                        TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)
                                                - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished))
                                );
                            }

                            timeTextView.setText(upadteTimeStr);

                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onFinish() {

                        timerFinished(directMeeting);
                    }

                }.start();
            }
            else {

                timeTextView.post(new Runnable() {
                    @Override
                    public void run() {
                        timerFinished(directMeeting);
                    }
                });
            }
        }


        /**
         * Removes the item from mList by equals and redraws, returning early on an empty list;
         * onItemDeleted is not called on this path.
         */
        private void timerFinished(DirectMeeting directMeeting) {

            if (mList == null || mList.size() <= 0) {

                return;
            }

            mList.remove(directMeeting);
            notifyDataSetChanged();
        }
    }


    /**
     * onSelectButtonClicked comes from the button on tournament rows, and onItemDeleted only after
     * a direct-meeting profile requests a refresh.
     */
    public interface IListEventListener {

        void onSelectButtonClicked(int position, Tournament tournament);

        void onItemDeleted(RoungeItem directMeeting);
    }
}
