/*
 * Shows the live meeting room list, loads it from the server and lets the user join a new meeting
 * with a ticket or hearts. initView wires the adapter, the swipe refresh and the empty image, then
 * calls requestMeetingList. A non-empty result fills RoungeListAdapter and adds a join header
 * once; an empty one swaps in the empty image. The empty image and the header both start the same
 * join path: requestBadgeInfo, then showMeetingInfoPopup, then makeMeetingRoom, whose result popup
 * reloads the list. A BadgeManager listener reloads on "LIVE" events, deferring through
 * needRefresh while hidden, and onFragmentResult drops a room that the detail screen reports back.
 */
package alvolin;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import badge.BadgeManager;

import com.belrovan.android.dokidoki2.kr.R;

import component.common.MakeAlvoLinButton;
import component.common.Title;

import data.User;
import data.alvolin.MeetingRoom;

import fragment.BaseFragment;

import function.store.fragment.StoreFragment;
import function.tournament.fragment.TournamentFragment;

import ga.GAHelper;

import java.util.ArrayList;

import server.IServerRequestResultListener;
import server.ServerAPIConstants;
import server.ServerRequest;
import server.worker.BadgeInfoWorker;
import server.worker.GetMeetingRoomListWorker;
import server.worker.SimpleRequestWorker;

import util.DialogHelper;
import util.HeartManager;
import util.LogInHelper;
import util.NetworkStater;
import util.ProgressDialogHelper;

public class AlvoLinMeetingListFragment extends BaseFragment {

    private ListView tournamentListView;
    private RoungeListAdapter mListAdapter;
    private SwipeRefreshLayout mSwipeLayout;
    Title customTitle;
    private ImageView emptyView;
    /**
     * Set when a "LIVE" badge event arrives while the fragment is hidden. onHiddenChanged clears
     * it and reloads once the fragment is shown, so several hidden-time events cause a single
     * request.
     */
    private boolean needRefresh = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_alvolin_rounge_list, container, false);
        setTitle(view);
        initView(view);
        GAHelper.sendScreenView("LIVE_MEETING");

        // The listener is added on each view creation and removed only in onDestroy, so badge
        // events reach this fragment while it is hidden too.
        addBadgeManagerListener();
        return view;
    }

    public void addBadgeManagerListener() {
        BadgeManager.getInstance().addBadgeCountChangeEventListener(badgeListener);
    }

    public void removeBadgeManagerListener() {
        BadgeManager.getInstance().removeBadgeCountChangeEventListener(badgeListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeBadgeManagerListener();
    }

    private void setTitle(View layout) {
        customTitle = (Title) layout.findViewById(R.id.layout_title);
        customTitle.setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no back stack entry to return to, the screen is replaced by
                // TournamentFragment instead of finishing, the same as onBackPressed below.
                if (getBackStackEntryCount() == 0) {
                    startFragment(new TournamentFragment(), false);
                } else {
                    finish();
                }
            }
        });

        customTitle.setStoreHeartLayout(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startFragment(new StoreFragment(), true);
            }
        });
        updateHeartCount();

    }

    @Override
    public boolean onBackPressed() {
        if(getBackStackEntryCount() == 0) {
            startFragment(new TournamentFragment(), false);
            return true;
        }
        return super.onBackPressed();
    }


    private void initView(View view) {

        tournamentListView = (ListView) view.findViewById(R.id.tournament_list);
        mListAdapter = new RoungeListAdapter(this);

        // The adapter is set here with no header; addHeaderView later detaches and reattaches it
        // when the first non-empty list arrives.
        tournamentListView.setAdapter(mListAdapter);

        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mSwipeLayout.setColorSchemeResources(R.color.refresh_color4);
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reloads the whole list. The offline, success, failure and cancel paths of
                // requestMeetingList each stop the spinner.
                requestMeetingList();
            }
        });

        emptyView = (ImageView) view.findViewById(R.id.empty_layout);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the list is empty, the empty image serves as the join button. The header
                // added by addHeaderView starts the same join path with a different event label.
                GAHelper.sendEvent("LIVE_MEETING", "JOIN", "HEART_5");
                requestBadgeInfo();
            }
        });

        requestMeetingList();

    }

    private void requestBadgeInfo() {
        // An offline tap is ignored without a dialog, unlike in makeMeetingRoom and
        // requestMeetingList.
        if (!NetworkStater.getInstance().isNetworkConnected()) {
            return;
        }

        // The popup is shown only after this badge request completes, so the ticket count it reads
        // comes after the fetch. A failed request leaves the tap with no visible effect.
        new BadgeInfoWorker().request(ServerAPIConstants.URL.GET_BADGE_INFO, null, new IServerRequestResultListener() {
            @Override
            public void onRequestCompleted(ServerRequest request) {
                showMeetingInfoPopup();
            }

            @Override
            public void onRequestFailed(ServerRequest request) {

            }
        });
    }

    /**
     * 초대권 수량이 0 보다 크면 초대권을 사용할 것인지 물어봄
     * 초대권 수량이 0일경우 초대권을 살것인지, 하트를 사용할것인지 물어봄
     */
    private void showMeetingInfoPopup() {
        int ticketCount = BadgeManager.getInstance().getMeetingTicketCount();
        View.OnClickListener okClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                makeMeetingRoom();
            }
        };
        final View.OnClickListener buyTicketClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StoreFragment fragment = new StoreFragment();
                startFragment(fragment, true);
            }
        };
        // With 3 tickets the user gets a join/cancel dialog that mentions 3. With no tickets and a
        // heart cost above zero, a three-button dialog offers the store or paying hearts. Both
        // join choices end in makeMeetingRoom.
        if (ticketCount > 0) {
            String msg = getString(R.string.meeting_popup_use_ticket_msg, ticketCount);
            DialogHelper.showTwoButtonDialog(getContext(), getString(R.string.live_meeting), msg, getString(R.string.meeting_join), getString(R.string.cancel), okClickListener, null);
        } else {
            int needHeartCount = HeartManager.getLiveMeetingHeartCount();
            if (needHeartCount > 0) {
                String msg = getString(R.string.meeting_popup_no_ticket_msg, needHeartCount);
                DialogHelper.showThreeButtonDialog(getContext(), getString(R.string.live_meeting), msg, getString(R.string.meeting_buy_ticket), getString(R.string.meeting_use_heart), getString(R.string.cancel), buyTicketClickListener, okClickListener, null);
            } else {
                // Reached when there are no tickets and HeartManager reports a cost of zero or
                // less, so joining is offered without any cost in the text.
                String msg = getString(R.string.meeting_popup_msg);
                DialogHelper.showTwoButtonDialog(getContext(), getString(R.string.live_meeting), msg, getString(R.string.meeting_join), getString(R.string.cancel), okClickListener, null);
            }
        }
    }

    private void makeMeetingRoom() {
        if (!NetworkStater.getInstance().isNetworkConnected()) {
            DialogHelper.getInstance().showNetWorkCheckDialog(getActivity());
            return;
        }

        // No parameters are sent. On success the title's heart count is refreshed to reflect what
        // joining cost.
        final ServerRequest request = new SimpleRequestWorker().request(ServerAPIConstants.URL.MAKE_LOVE_TABLE, null, new IServerRequestResultListener() {
            @Override
            public void onRequestCompleted(final ServerRequest request) {
                ProgressDialogHelper.dismiss();
                updateHeartCount();
                // An empty server message is replaced by the local success text, so the result
                // popup has text to show.
                if (TextUtils.isEmpty(request.getRTMessage())) {
                    request.setRTMessage(getString(R.string.meeting_attend_success));
                }
                // Clicking the result popup reloads the list so it reflects the join.
                DialogHelper.getInstance().showServerResultPopupProcess(getActivity(), request, "", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        requestMeetingList();
                    }
                });
            }

            @Override
            public void onRequestFailed(ServerRequest request) {
                ProgressDialogHelper.dismiss();
                DialogHelper.getInstance().showServerResultPopupProcess(getActivity(), request, "", null);
            }
        });

        // A null request means nothing was started, so no progress dialog appears. Cancelling the
        // dialog cancels the pending request.
        if (request != null) {
            ProgressDialogHelper.show(getActivity(), true, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    request.cancel();
                }
            });
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Coming back into view refreshes the heart total, which the store may have changed, and
        // runs any reload that badgeListener deferred.
        if(!hidden) {
            updateHeartCount();

            if(needRefresh) {
                needRefresh = false;
                requestMeetingList();
            }
        }
    }

    private void updateHeartCount(){
        int heartCount = 0;
        // A logged-out user sees zero hearts. getLoggedInUser is called only after isLoggedIn
        // confirms a session.
        if(LogInHelper.getSingleInstance().isLoggedIn()) {
            User myInfo = LogInHelper.getSingleInstance().getLoggedInUser();
            heartCount = myInfo.getTotalHeartcount();
        }
        customTitle.setStoreHeartCount(heartCount);
    }

    public void requestMeetingList() {
        if (!NetworkStater.getInstance().isNetworkConnected()) {
            DialogHelper.getInstance().showNetWorkCheckDialog(getActivity());
            mSwipeLayout.setRefreshing(false);
            return;
        }

        final ServerRequest request = new GetMeetingRoomListWorker().request(ServerAPIConstants.URL.MEETING_LIVE_PLAY, null, new IServerRequestResultListener() {

            @Override
            public void onRequestCompleted(final ServerRequest request) {
                ProgressDialogHelper.dismiss();
                mSwipeLayout.setRefreshing(false);
                // The list is applied only inside the click listener handed to
                // showServerResultPopupProcess. The rows change when that helper invokes it, not
                // when the response arrives.
                DialogHelper.getInstance().showServerResultPopupProcess(getActivity(), request, "", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ArrayList<MeetingRoom> list = (ArrayList<MeetingRoom>) request.getResult();
                        // A null or empty result hides the list and shows the empty image as the
                        // join button. A non-empty result adds the header before the data so the
                        // header sits above the rows.
                        if (list != null && list.size() > 0) {
                            addHeaderView();
                            mListAdapter.setData(list);
                            mListAdapter.notifyDataSetChanged();
                            mSwipeLayout.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                        } else {
                            mSwipeLayout.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

            @Override
            public void onRequestFailed(ServerRequest request) {
                ProgressDialogHelper.dismiss();
                mSwipeLayout.setRefreshing(false);
                DialogHelper.getInstance().showServerResultPopupProcess(getActivity(), request, "", null);
            }
        });

        if (request != null) {
            ProgressDialogHelper.show(getActivity(), true, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling the progress dialog stops the pull spinner together with the
                    // request.
                    mSwipeLayout.setRefreshing(false);
                    request.cancel();
                }
            });
        }
    }

    private void addHeaderView() {
        // The header is added at most once, so later reloads keep a single join button.
        if (tournamentListView.getHeaderViewsCount() > 0)
            return;
        // The adapter is detached before addHeaderView and reattached afterwards, because older
        // ListView versions require headers to be added before setAdapter.
        tournamentListView.setAdapter(null);
        MakeAlvoLinButton headerView = new MakeAlvoLinButton(getActivity());
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GAHelper.sendEvent("LIVE_MEETING", "JOIN_ADDITIONAL", "HEART_5");
                requestBadgeInfo();
            }
        });

        tournamentListView.addHeaderView(headerView);
        tournamentListView.setAdapter(mListAdapter);

    }


    /**
     * 1:1 미팅 끝나고 왔을경우 리스트를 갱신한다.
     */
    @Override
    protected void onFragmentResult(int requestCode, BaseFragment.FRAGMENT_RESULT result, Bundle results) {
        super.onFragmentResult(requestCode, result, results);
        if (requestCode == 1 && result == FRAGMENT_RESULT.OK) {
            if (results != null) {
                // The room id comes back under the same "MEETING_ROOM_ID" key that the adapter put
                // into the detail arguments. A missing key reads as 0 from Bundle.getLong.
                long meetingRoomId = results.getLong("MEETING_ROOM_ID");
                mListAdapter.removeListItem(meetingRoomId);

                // Removing the last room switches to the empty image, as in the empty case of
                // requestMeetingList, without another server call.
                if (mListAdapter.getCount() <= 0) {
                    mSwipeLayout.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    /**
     * Only the "LIVE" category triggers a reload. RoungeListAdapter sends it after a row showing
     * the start prompt or a finished room is opened.
     */
    private final BadgeManager.IBadgeCountChangeEventListener badgeListener = new BadgeManager.IBadgeCountChangeEventListener() {
        @Override
        public void onBadgeCountChanged(String category) {
            if ("LIVE".equals(category)) {
                if(isHidden()) {
                    needRefresh = true;
                } else {
                    requestMeetingList();
                }
            }
        }
    };
}
