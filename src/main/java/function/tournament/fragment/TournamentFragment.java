/*
 * Drives the lounge screen: it loads meetings and tournament items from the server into a
 * ListView, with an optional pager of advertisements as the list header, and lays a horizontal
 * pager over it for choosing among tournament items. Creating the view runs a daily heart popup
 * and a notice popup before the first list load. Each server call starts a worker request and
 * shows a cancelable progress dialog; most first check the network and pass the result through
 * DialogHelper before updating views. Flags set when leaving for an outside page, or on an
 * activity result, are cleared in onResume, which then refreshes the list or claims an ad reward.
 */
package function.tournament.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import badge.BadgeManager;
import badge.BadgeType;

import chatting.ChattingHelper;

import com.belrovan.android.dokidoki2.kr.R;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

import component.common.AdvertiseLayout;
import component.common.AdvertisePagerLayout;
import component.common.CustomLayoutManager;
import component.common.EmptyLayout;
import component.common.Title;
import component.popup.ConfirmPopup;
import component.popup.LoverComePopup;
import component.popup.MoreTypePopup;

import data.AdvertiseData;
import data.AppNotice;
import data.DirectMeeting;
import data.MeetingAddition;
import data.RoungeItem;
import data.Tournament;
import data.TournamentRetry;
import data.User;

import fragment.BaseFragment;
import fragment.listener.IFragmentFinishListener;

import function.playgame.PlayGameFragment;
import function.settings.fragment.MyProfileFragment;
import function.tournament.adapter.TournamentAdapter;

import ga.GAHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import jp.wasabeef.recyclerview.animators.SlideInDownAnimator;
import jp.wasabeef.recyclerview.animators.SlideInUpAnimator;

import server.IServerRequestResultListener;
import server.ServerAPIConstants;
import server.ServerRequest;
import server.worker.GetPlayMeetingListWorker;
import server.worker.MeetingAdditionListWorker;
import server.worker.RequestAwardHeartWorker;
import server.worker.TournamentRetryWorker;

import util.ApplicationInstallBroadCastReceiver;
import util.DebugLogger;
import util.DialogHelper;
import util.LogInHelper;
import util.NetworkStater;
import util.ProgressDialogHelper;
import util.SharedPreferenceHelper;

/***
 * 
 * 라운지 화면 클래스
 *
 */
public class TournamentFragment extends BaseFragment implements IFragmentFinishListener{
	
    /**
     * The meeting-list, addition-list and add-meeting requests all stop this spinner in both
     * callbacks and on cancel. They also stop it when they return early for lack of network, so a
     * pull-to-refresh that sends nothing still ends.
     */
    SwipeRefreshLayout mSwipeLayout;
    /**
     * Null until setHeaderView finds at least one ad to show, and null again after
     * removeHeaderView. For that reason updateHeader and onDestroy check it before use.
     */
    private AdvertisePagerLayout listHeaderLayout;
    private TournamentAdapter mAdapter;
    private ListView tournamentListView;
    private EmptyLayout lounge_empty_layout;
    private RecyclerViewPager tournamentSelectPager;
    /**
     * Holds a filtered copy of the list only while the selection overlay is open.
     * hideRoungeSelectLayout empties it and asks it whether anything changed while it was open.
     */
    private TournamentSelectRecyclerViewAdapter roungeSelectAdapter;
    private FrameLayout roungeSelectLayout;
    /**
     * Scrolling is switched by the adapter's setScrollEnable callback and turned back on each time
     * the overlay opens, so a lock left from the last session does not carry over.
     */
    private CustomLayoutManager roungeSelectLayoutManager;
    private LinearLayout topMenuLayout;
    private TextView tv_result_badge;

    private MoreTypePopup moreTypeDialog;
    private EmptyLayout lounge_waiting_layout;

    private Title customTitle;
    /**
     * The CPC ad whose link was opened last. onResume passes it to requestGetHeart once
     * isFromCPCWebView is set.
     */
    private AdvertiseData selectedCPCAdvertiseData;
    /**
     * Set only after startActivity returns for a CPC link. onResume reads and clears it, so the
     * reward is claimed once per launch.
     */
    boolean isFromCPCWebView = false;
    /**
     * Set by onActivityResult for request code 1113. onResume clears it and reloads the list.
     */
    boolean isFromNOTICEWebView = false;
    /**
     * The "LOUNGE" and "LOUNGE_BLANK_MYPROF" screen events share this flag. Whichever fires first
     * in a fragment instance is therefore the only one of the two that is sent.
     */
    boolean isScreenEventSended = false;
    private ApplicationInstallBroadCastReceiver broadCastReceiver;

    /**
     * The more-type popup calls this when a row is picked. The listener passed by
     * requestMeetingAdditionList casts the object to MeetingAddition and ignores moreId.
     */
    public interface OnMoreValueListener {
        void onValue(int moreId, Object object);
    }

    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tournament, null);
        initView(view);

        // initView must run first because this chain ends in refreshMeetingList, which uses the
        // swipe layout and list views. With a positive heart count the first list load waits until
        // the heart popup's button is clicked.
        showHeartGetPopup();
        addBroadCastReceiver();
        addBadgeManagerListener();

        return view;
    }

    private void initView(View view) {

        tournamentListView = (ListView) view.findViewById(R.id.tournament_list);

        mAdapter = new TournamentAdapter(this);

        mAdapter.setItemEventListener(new TournamentAdapter.IListEventListener() {

            // When the adapter reports that its last item was removed, the screen switches to the
            // empty page rather than showing a blank list.
            @Override
            public void onItemDeleted(RoungeItem meeting) {
                if (mAdapter.getCount() == 0) {
                    startEmptyTournamentPage();
                }
            }

            // A retry tournament opens the retry dialog instead of the pager. Any other item sends
            // a screen event for rounds "1" to "4" (other rounds send none) and opens the pager at
            // the tapped position.
            @Override
            public void onSelectButtonClicked(int selectedPosition, Tournament item) {
                if (item.isRetry()){
                    goRetryProcess(item);
                }else {
                    String round = item.getRound();
                    if (round.equals("1")) {
                        GAHelper.sendScreenView("LOUNGE_CHOICE1");
                    }else if (round.equals("2")) {
                        GAHelper.sendScreenView("LOUNGE_CHOICE2");
                    }else if (round.equals("3")) {
                        GAHelper.sendScreenView("LOUNGE_CHOICE3");
                    } else if (round.equals("4")) {
                        GAHelper.sendScreenView("LOUNGE_CHOICE4");
                    }
                    showRecyclerViewRoundSelectLayout(selectedPosition);
                }
            }
        });

        setTitle(view);

        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mSwipeLayout.setColorSchemeResources(R.color.refresh_color4);
        // A pull-down reloads the whole list through the same request the first load uses.
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshMeetingList();
            }
        });

        setlounge_empty_layout(view);
        setWaitingUserLayout(view);
        initTopMenu(view);
        initTournamentSelectLayout(view);
    }

    private void initTopMenu(View view) {
        topMenuLayout = (LinearLayout) view.findViewById(R.id.layout_top_menu);
        tv_result_badge = (TextView) view.findViewById(R.id.tv_result_badge);

        LinearLayout btnAddRequestMeetings = (LinearLayout) view.findViewById(R.id.layout_custom_meeting);
        btnAddRequestMeetings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup opens first and is filled later, when the addition list arrives in
                // requestMeetingAdditionList.
                showMoreTypePopup();
            }
        });

        LinearLayout btnSeeParticipantList = (LinearLayout) view.findViewById(R.id.layout_select_result);
        btnSeeParticipantList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFragment(new SelectResultListFragment(), true);
            }
        });
    }


    /**
     * A new popup is made on every call and kept in moreTypeDialog. The request callbacks use that
     * field to fill the popup, stop its loading state or dismiss it.
     */
    private void showMoreTypePopup() {
        moreTypeDialog = new MoreTypePopup(getContext());
        moreTypeDialog.show();


        requestMeetingAdditionList();
    }

    private void setlounge_empty_layout(View view) {
        lounge_empty_layout = (EmptyLayout) view.findViewById(R.id.lounge_empty_layout);
        lounge_empty_layout.setEmptyMessage(getString(R.string.lounge_empty_message));
        lounge_empty_layout.setRecommendMessage(getString(R.string.lounge_empty_recommend_message));
        lounge_empty_layout.setRecommendButtonText(getString(R.string.lounge_empty_recommend_button));
        // From the empty page the recommend button switches to the PlayGameFragment tab, passing
        // no arguments.
        lounge_empty_layout.setRecommendButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTabFragment(PlayGameFragment.class.getSimpleName(), null);
            }
        });
    }

    private void setWaitingUserLayout(View view){
        lounge_waiting_layout = (EmptyLayout) view.findViewById(R.id.lounge_waiting_layout);
        // This layout is shown only when the list request fails with the WAITING_MEMBER code. Its
        // button logs an event and opens the profile screen.
        lounge_waiting_layout.setRecommendButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GAHelper.sendEvent("LOUNGE", "MYPROF");
                startFragment(new MyProfileFragment(), true);
            }
        });
    }

    private void initTournamentSelectLayout(View view) {
        roungeSelectLayout = (FrameLayout) view.findViewById(R.id.layout_rouge_select);
        tournamentSelectPager = (RecyclerViewPager) view.findViewById(R.id.list);
        roungeSelectLayoutManager = new CustomLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        tournamentSelectPager.setLayoutManager(roungeSelectLayoutManager);
        tournamentSelectPager.setSinglePageFling(true);
        // findViewHolderForAdapterPosition can return null when the new page has no laid-out view.
        // The catch keeps that case inside the listener, and the page then just skips resetting
        // its info view.
        tournamentSelectPager.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {
            @Override
            public void OnPageChanged(int oldPosition, int newPosition) {
                try {
                    TournamentSelectRecyclerViewAdapter.ItemViewHolder vh = (TournamentSelectRecyclerViewAdapter.ItemViewHolder) tournamentSelectPager.findViewHolderForAdapterPosition(newPosition);
                    vh.roungeSelectLayout.showDefaultInfo();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        roungeSelectAdapter = new TournamentSelectRecyclerViewAdapter(this);
        tournamentSelectPager.setAdapter(roungeSelectAdapter);
        roungeSelectAdapter.setEventListener(new TournamentSelectRecyclerViewAdapter.IAdapterEventListener() {
            @Override
            public void onClose() {
                hideRoungeSelectLayout();
            }

            // Select and pass pick opposite item animators, so the removal that follows slides in
            // the direction matching the choice.
            @Override
            public void onSelectClicked() {
                tournamentSelectPager.setItemAnimator(new SlideInDownAnimator());
            }

            @Override
            public void onPassClicked() {
                tournamentSelectPager.setItemAnimator(new SlideInUpAnimator());
            }

            // The overlay hides only when the adapter is empty. It waits 200 ms through
            // postDelayed instead of hiding at once.
            @Override
            public void onItemRemoved() {
                if (roungeSelectAdapter.getItemCount() == 0) {
                    roungeSelectLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideRoungeSelectLayout();
                        }
                    }, 200);
                }
            }

            @Override
            public void setScrollEnable(boolean isAble) {
                roungeSelectLayoutManager.setScrollEnabled(isAble);
            }
        });
    }



    /**
     * Builds the pager list from the adapter's items and moves the tapped index to match the
     * shortened list, then scrolls the pager to that index.
     */
    private void showRecyclerViewRoundSelectLayout(int selectedIndex) {
        roungeSelectLayout.setVisibility(View.VISIBLE);
        roungeSelectLayoutManager.setScrollEnabled(true);
        ArrayList<RoungeItem> allDataList = mAdapter.getItemList();
        ArrayList<RoungeItem> tournamentList = new ArrayList<RoungeItem>();
        tournamentList.addAll(allDataList);
        // Walks from the front, dropping each DirectMeeting or retry Tournament and lowering
        // selectedIndex for each one, and stops at the first Tournament that is not a retry. Only
        // leading items are dropped. For example, with [DirectMeeting, retry, A, B] and a tap on
        // index 3, two items go and the pager opens at index 1, which is B.
        for (int i = 0; i < allDataList.size(); i++) {
            RoungeItem item = allDataList.get(i);
            if (item instanceof DirectMeeting) {
                tournamentList.remove(item);
                selectedIndex--;
            } else {
                if (((Tournament) item).isRetry()){
                    tournamentList.remove(item);
                    selectedIndex--;
                }else {
                    break;
                }
            }
        }
        // The adapter gets a new list, so removals in the pager do not change mAdapter's list
        // directly.
        roungeSelectAdapter.setData(tournamentList);
        roungeSelectAdapter.notifyDataSetChanged();
        tournamentSelectPager.getLayoutManager().scrollToPosition(selectedIndex);
    }

    private void hideRoungeSelectLayout() {
        roungeSelectLayout.setVisibility(View.GONE);

        // This is checked before clearData, so a change made in the pager leads to one reload of
        // the list from the server.
        if (roungeSelectAdapter.isDataChanged()) {
            DebugLogger.e("Data is changed");
            refreshMeetingList();
        }
        roungeSelectAdapter.clearData();
        roungeSelectAdapter.notifyDataSetChanged();
    }

    private void setTitle(View view) {
        customTitle = (Title) view.findViewById(R.id.layout_title);
        customTitle.setTitle(getString(R.string.rounge));
        setMainTitlebar(customTitle);
    }

    @Override
    public boolean onBackPressed() {
        // While the overlay is visible, back closes it and returns true so the press is consumed.
        // Otherwise the base fragment handles the press.
        if (roungeSelectLayout.getVisibility() == View.VISIBLE) {
            hideRoungeSelectLayout();
            return true;
        } else {
            return super.onBackPressed();
        }
    }

    /**
     * Listens for package-added and package-install broadcasts on the activity. These carry
     * package-scheme URIs, so the filter needs that data scheme to match them. An install reloads
     * the ad header, whose ads may depend on installed apps.
     */
    private void addBroadCastReceiver(){
        IntentFilter filter;
        broadCastReceiver = new ApplicationInstallBroadCastReceiver();
        broadCastReceiver.setListener(new ApplicationInstallBroadCastReceiver.IAppInstalledListener() {
            @Override
            public void onAppInstalled() {
                updateHeader();
            }
        });

        filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_INSTALL);
        filter.addDataScheme("package");
        getActivity().registerReceiver(broadCastReceiver, filter);
    }

    /**
     * The listener is cleared before unregistering. Any exception is ignored, for example when the
     * activity is gone or the receiver was never registered.
     */
    private void unRegistBroadCastReceiver(){
        try {
            broadCastReceiver.setListener(null);
            getActivity().unregisterReceiver(broadCastReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * The first-login flag is cleared on the shared user object before anything is shown, so the
     * heart popup appears only once. Every branch goes on to showNoticePopup, and with a positive
     * heart count it waits for the popup's button.
     */
    private void showHeartGetPopup() {
        User user = LogInHelper.getSingleInstance().getLoggedInUser();

        if (user != null && user.isFirstLoginToday()) {
            user.setFirstLoginToday(false);//다시는 팝업 안보여 주기 위해서 세팅
            final int heart = user.getDailyHeartCount();
            if (heart > 0) {
                LoverComePopup popup = new LoverComePopup(getActivity(), heart);
                popup.showPopup(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showNoticePopup();
                    }
                });
            } else {
                showNoticePopup();
            }
        } else {
            showNoticePopup();
        }
    }

    /**
     * A notice is shown only if its type is NOTICE and isNoticeShowToday allows it. The stored
     * notice is then set to null whether or not it was shown, so later calls skip it. Every branch
     * ends in a list refresh. With no activity the notice stays stored.
     */
    private void showNoticePopup() {
        AppNotice notice = LogInHelper.getSingleInstance().getAppNotice();

        if (getActivity() != null && notice != null) {
            if (notice.getType().equals(AppNotice.NOTICE_TYPE.NOTICE)) {
                if (isNoticeShowToday()) {
                    showNoticePopup(notice);
                } else {
                    refreshMeetingList();
                }
            } else {
                refreshMeetingList();
            }
            LogInHelper.getSingleInstance().setAppNotice(null);
        } else {
            refreshMeetingList();
        }
    }

    /**
     * Returns true unless the stored close date equals today's string. Calendar.MONTH counts from
     * zero, hence the +1. The parts have no zero padding, so the string only matches the one
     * written by the "don't show today" button, which is built the same way.
     */
    private boolean isNoticeShowToday() {
        String today =
                Calendar.getInstance().get(Calendar.YEAR) + "-"
                        + (Calendar.getInstance().get(Calendar.MONTH) + 1) + "-"
                        + Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

        String closedDate = SharedPreferenceHelper.getInstance().getNoticeCloseDate();

        if (TextUtils.isEmpty(closedDate)) {
            return true;
        } else if (today.equals(closedDate)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * The dialog is shown without blocking and the list request starts at once, so loading does
     * not wait for the notice to close.
     */
    private void showNoticePopup(AppNotice notice) {
        ShowNoticePopup(getContext(), notice);
        refreshMeetingList();
    }

    /**
     * Builds the confirm text from the addition's heart cost, subject and match count. Confirming
     * sends the addition's id to requestAddMeetingList. Cancel has no action.
     */
    private void showMoreConfirmPopup(final MeetingAddition more) {
        ConfirmPopup popup = new ConfirmPopup(getActivity());
        String title = getString(R.string.str_1b_moreviewmeeting);
        String heart = String.valueOf(more.getHeart());
        String message;

        String confirmButtonTxt = getString(R.string.lounge_more_type_see_more);
        String cancelButtonTxt = getString(R.string.str_3a_select_cancel);

        // Ids 1 and 2 use the "_16" message resources and every other id uses the "_2" ones. The
        // shown code gives no meaning to the ids.
        switch (more.getMoreId()) {
            case 1:
            case 2:
                // With a heart cost of 0 the no-heart message is used, which takes only subject
                // and match count. Otherwise the heart string is the first format argument.
                if (more.getHeart() == 0) {
                    message = String.format(getString(R.string.lounge_more_type_confirm_no_heart_msg_16), more.getSubject(), more.getMatchCnt());
                } else {
                    message = String.format(getString(R.string.lounge_more_type_confirm_msg_16), heart, more.getSubject(), more.getMatchCnt());
                }
                break;
            default:
                if (more.getHeart() == 0) {
                    message = String.format(getString(R.string.lounge_more_type_confirm_no_heart_msg_2), more.getSubject(), more.getMatchCnt());
                } else {
                    message = String.format(getString(R.string.lounge_more_type_confirm_msg_2), heart, more.getSubject(), more.getMatchCnt());
                }
                break;

        }
        popup.showPopup(title, message, confirmButtonTxt, cancelButtonTxt, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestAddMeetingList(more.getMoreId());
            }
        }, null);
    }

    /**
     * Both return flags are checked here because the outside page or activity has finished by the
     * time the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isFromNOTICEWebView) {
            isFromNOTICEWebView = false;
            refreshMeetingList();
        }

        if (isFromCPCWebView) {
            isFromCPCWebView = false;
            requestGetHeart(selectedCPCAdvertiseData, ServerAPIConstants.URL.AD_AWARD_CPC_HEART);
        }

        // The ad header is refreshed on every resume, also when no flag was set.
        updateHeader();
    }

    /**
     * Undoes what onCreateView attached: the badge listener, the header pager's data and the
     * install receiver.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        removeBadgeManagerListener();
        if (listHeaderLayout != null) {
            listHeaderLayout.clearPagerData();
        }
        unRegistBroadCastReceiver();
    }

    private void updateHeader() {
        if (listHeaderLayout != null) {
            listHeaderLayout.updateAdvertise();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refreshes the badge and heart count when the fragment becomes visible again.
        if (!hidden) {
            updateBadge();
        }
    }

    public void addBadgeManagerListener() {
        BadgeManager.getInstance().addBadgeCountChangeEventListener(badgeListener);
    }

    public void removeBadgeManagerListener() {
        BadgeManager.getInstance().removeBadgeCountChangeEventListener(badgeListener);
    }

    /**
     * The result badge shows the raw count as text, so 3 becomes "3". A count of 0 hides it.
     */
    private void updateBadge() {
        setTitleHeartCount();
        int resultBadge = BadgeManager.getInstance().getNewResultBadgeCount();
        if (resultBadge != 0) {
            tv_result_badge.setVisibility(View.VISIBLE);
            tv_result_badge.setText(resultBadge + "");
        } else {
            tv_result_badge.setVisibility(View.GONE);
        }
    }





    /**
     * Kept in a final field so the same instance is passed to both add and remove. Only the
     * JOINLIST ("J") badge type updates this screen.
     */
    private final BadgeManager.IBadgeCountChangeEventListener badgeListener = new BadgeManager.IBadgeCountChangeEventListener() {
        @Override
        public void onBadgeCountChanged(String badgeType) {
            if (BadgeType.JOINLIST.equals(badgeType)) {
                updateBadge();
            }
        }
    };

    /**
     * Requests the list of extra meeting types and fills the more-type popup with it. It expects
     * moreTypeDialog to have been created by showMoreTypePopup.
     */
    public void requestMeetingAdditionList() {
        if (!NetworkStater.getInstance().isNetworkConnected()) {
            DialogHelper.getInstance().showNetWorkCheckDialog(getActivity());
            mSwipeLayout.setRefreshing(false);
            return;
        }

        ServerRequest request = new MeetingAdditionListWorker().request(ServerAPIConstants.URL.GET_MEETING_ADDITION_LIST, null, new IServerRequestResultListener() {
            @Override
            public void onRequestCompleted(ServerRequest request) {
                ProgressDialogHelper.dismiss();
                mSwipeLayout.setRefreshing(false);
                // The worker's result is cast unchecked to a MeetingAddition list.
                ArrayList<MeetingAddition> list = (ArrayList<MeetingAddition>) request.getResult();

                // A non-empty list fills the popup, and picking a row opens the confirm popup. An
                // empty or null list only stops the popup's loading state and leaves it open.
                if (list != null && list.size() > 0) {
                    moreTypeDialog.setMoreListData(list, new OnMoreValueListener() {
                        @Override
                        public void onValue(int moreId, Object object) {
                            MeetingAddition more = (MeetingAddition) object;
                            if (more != null) {
                                showMoreConfirmPopup(more);
                            }
                        }
                    });
                } else {
                    if (moreTypeDialog != null && moreTypeDialog.isShowing()) {
                        moreTypeDialog.showLoading(false);
                    }
                }
            }

            @Override
            public void onRequestFailed(ServerRequest request) {
                ProgressDialogHelper.dismiss();
                mSwipeLayout.setRefreshing(false);
                if (moreTypeDialog != null && moreTypeDialog.isShowing()) {
                    moreTypeDialog.showLoading(false);
                }
                DialogHelper.getInstance().showServerResultPopupProcess(getActivity(), request, "", null);
            }
        });

        // The dialog appears after the request has started. A null request means nothing was sent,
        // so no dialog is shown. Canceling the dialog cancels the request and stops the spinner.
        if (request != null) {
            ProgressDialogHelper.show(getActivity(), true, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mSwipeLayout.setRefreshing(false);
                    request.cancel();
                }
            });
        }
    }

    /**
     * Asks the server for extra meetings of one type, sent as "more_id", and adds them to the
     * current list. The more-type popup is dismissed on both success and failure.
     */
    public void requestAddMeetingList(int moreId) {
        if (!NetworkStater.getInstance().isNetworkConnected()) {
            DialogHelper.getInstance().showNetWorkCheckDialog(getActivity());
            mSwipeLayout.setRefreshing(false);
            return;
        }

        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("more_id", String.valueOf(moreId));
        final GetPlayMeetingListWorker worker = new GetPlayMeetingListWorker();
        final ServerRequest request =  worker.request(ServerAPIConstants.URL.GET_MEETING_ADDTION_CUSTOM, params, new IServerRequestResultListener() {
            @Override
            public void onRequestCompleted(final ServerRequest request) {
                if (moreTypeDialog != null) {
                    moreTypeDialog.dismiss();
                }
                ProgressDialogHelper.dismiss();
                mSwipeLayout.setRefreshing(false);
                // The new items reach the list only through DialogHelper's click listener, after
                // the result popup has been handled.
                DialogHelper.getInstance().showServerResultPopupProcess(getActivity(), request, "", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<RoungeItem> tournamentList = (ArrayList<RoungeItem>) request.getResult();

                        updateBadge();
                        if (tournamentList != null && tournamentList.size() > 0) {
                            DebugLogger.e("list size : " + tournamentList.size());
                            lounge_empty_layout.setVisibility(View.GONE);
                            tournamentListView.setVisibility(View.VISIBLE);
                            // The adapter is detached before the header changes and set again
                            // after. ListView on older platform versions accepts header changes
                            // only while no adapter is set.
                            tournamentListView.setAdapter(null);
                            // A header is built only when the list was empty, so adding to a
                            // filled list keeps the existing ad pager.
                            if (mAdapter.getCount() == 0) {
                                removeHeaderView();
                                setHeaderView(worker);
                            }
                            tournamentListView.setAdapter(mAdapter);

                            // The current count is passed as the second argument, while a full
                            // load passes -1. The scroll then heads for the last position, where
                            // the newly added items are.
                            int lastSize = mAdapter.getCount();
                            mAdapter.setData(tournamentList, lastSize);
                            mAdapter.notifyDataSetChanged();
                            tournamentListView.smoothScrollToPosition(mAdapter.getCount());
                        }
                    }
                });
            }

            @Override
            public void onRequestFailed(ServerRequest request) {
                if (moreTypeDialog != null) {
                    moreTypeDialog.dismiss();
                }
                ProgressDialogHelper.dismiss();
                mSwipeLayout.setRefreshing(false);
                DialogHelper.getInstance().showServerResultPopupProcess(getActivity(), request, "", null);
            }
        });
        if (request != null) {
            ProgressDialogHelper.show(getActivity(), true, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mSwipeLayout.setRefreshing(false);
                    request.cancel();
                }
            });
        }
    }

    /**
     * Loads the full list from the given URL. Every refresh uses this method, and so does the
     * decline path of a retry.
     */
    public void requestMeetingList(String url) {
        if (!NetworkStater.getInstance().isNetworkConnected()) {
            DialogHelper.getInstance().showNetWorkCheckDialog(getActivity());
            mSwipeLayout.setRefreshing(false);
            return;
        }
        final GetPlayMeetingListWorker worker = new GetPlayMeetingListWorker();
        ServerRequest request =  worker.request(url, null, new IServerRequestResultListener() {
            @Override
            public void onRequestFailed(ServerRequest request) {
                ProgressDialogHelper.dismiss();
                mSwipeLayout.setRefreshing(false);
                // A WAITING_MEMBER return code swaps the top menu for the waiting layout. The
                // server result popup is still shown afterwards for every failure.
                if (ServerAPIConstants.SERVER_RETURN_CODE.WAITING_MEMBER.equals(request.getRTCode())) {
                    if (!isScreenEventSended) {
                        GAHelper.sendScreenView("LOUNGE_BLANK_MYPROF");
                        isScreenEventSended = true;
                    }
                    lounge_waiting_layout.setVisibility(View.VISIBLE);
                    topMenuLayout.setVisibility(View.GONE);
                }
                DialogHelper.getInstance().showServerResultPopupProcess(getActivity(), request, "", null);
            }

            @Override
            public void onRequestCompleted(final ServerRequest request) {
                ProgressDialogHelper.dismiss();
                mSwipeLayout.setRefreshing(false);
                // Success undoes the waiting state before looking at the list, so a member who had
                // been waiting gets the menu back even when the list is empty.
                lounge_waiting_layout.setVisibility(View.GONE);
                topMenuLayout.setVisibility(View.VISIBLE);

                DialogHelper.getInstance().showServerResultPopupProcess(getActivity(), request, "", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<RoungeItem> tournamentList = (ArrayList<RoungeItem>) request.getResult();

                        updateBadge();
                        if (tournamentList != null && tournamentList.size() > 0) {
                            if (!isScreenEventSended) {
                                GAHelper.sendScreenView("LOUNGE");
                                isScreenEventSended = true;
                            }
                            lounge_empty_layout.setVisibility(View.GONE);
                            tournamentListView.setVisibility(View.VISIBLE);
                            tournamentListView.setAdapter(null);
                            if (mAdapter.getCount() == 0) {
                                removeHeaderView();
                                setHeaderView(worker);
                            }
                            tournamentListView.setAdapter(mAdapter);
                            // -1 marks a full replacement, unlike the append in
                            // requestAddMeetingList.
                            mAdapter.setData(tournamentList, -1);
                            mAdapter.notifyDataSetChanged();
                            tournamentListView.setVisibility(View.VISIBLE);
                        } else {
                            mAdapter.clearData();
                            mAdapter.notifyDataSetChanged();
                            startEmptyTournamentPage();
                        }
                    }
                });
            }
        });

        if (request != null) {
            ProgressDialogHelper.show(getActivity(), true, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mSwipeLayout.setRefreshing(false);
                    request.cancel();
                }
            });
        }
    }

    /**
     * Removes the header only when it exists and the list has a header. The field is then set to
     * null so setHeaderView builds a new one.
     */
    private void removeHeaderView() {
        if (listHeaderLayout != null && tournamentListView.getHeaderViewsCount() > 0) {
            tournamentListView.removeHeaderView(listHeaderLayout);
            listHeaderLayout = null;
        }
    }

    /**
     * Takes the worker's top ads and keeps only those whose isNeedToShow is true. The pager header
     * is added only if at least one ad remains; otherwise no header is added.
     */
    private void setHeaderView(GetPlayMeetingListWorker worker) {
        ArrayList<AdvertiseData> list = worker.getAdTop();
        if (list != null && list.size() > 0) {
            ArrayList<AdvertiseLayout> adList = new ArrayList<AdvertiseLayout>();
            for (int i = 0; i < list.size(); i++) {
                AdvertiseData data = list.get(i);
                if (data.isNeedToShow()) {
                    AdvertiseLayout adLayout = new AdvertiseLayout(getActivity());
                    adLayout.setAdvertise(data);
                    adLayout.initInfo();
                    // A CPC ad opens its URL outside the app, and its reward is claimed in
                    // onResume after the return. Any other type claims the reward right away with
                    // the plain award URL.
                    adLayout.setLinkButtonClickListener(new AdvertiseLayout.ILinkButtonClickListener() {
                        @Override
                        public void onLinkClicked(AdvertiseLayout adLayout) {
                            AdvertiseData data = adLayout.getAdvertise();
                            if (data.getAdType() == AdvertiseData.AD_TYPE.CPC) {
                                selectedCPCAdvertiseData = data;
                                startCPCWebView(data.getUrl());
                            } else {
                                requestGetHeart(data, ServerAPIConstants.URL.AD_AWARD_HEART);
                            }
                        }
                    });
                    adList.add(adLayout);
                }
            }

            if (adList.size() > 0) {
                listHeaderLayout = new AdvertisePagerLayout(getActivity());
                listHeaderLayout.setAdvertiseListData(adList);
                tournamentListView.addHeaderView(listHeaderLayout);
            }
        }
    }

    /**
     * Unlike the lounge screen event, this event is not limited by isScreenEventSended and is sent
     * on every call.
     */
    private void startEmptyTournamentPage() {
        GAHelper.sendScreenView("LOUNGE_BLANK_RATE");
        lounge_empty_layout.setVisibility(View.VISIBLE);
        tournamentListView.setVisibility(View.GONE);
    }

    /**
     * Returns false for an empty link or a failed launch. In that case isFromCPCWebView stays
     * false and no reward is claimed.
     */
    private boolean startCPCWebView(String link) {
        if (TextUtils.isEmpty(link)) {
            return false;
        }
        try {
            Uri webpage = Uri.parse(link);
            Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
            startActivity(intent);
            isFromCPCWebView = true;
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Builds the URL by appending "/?ad_idx=" and the ad index to the prefix, so index 7 gives
     * prefix + "/?ad_idx=7". On success the ad is marked "Y" before the result popup. This call
     * has no network check and does not touch the spinner.
     */
    private void requestGetHeart(final AdvertiseData data, String urlPrefix) {
        ServerRequest request = new RequestAwardHeartWorker().request(urlPrefix + "/?ad_idx=" + data.getIndex(), null, new IServerRequestResultListener() {
            @Override
            public void onRequestFailed(final ServerRequest request) {
                ProgressDialogHelper.dismiss();
                DialogHelper.getInstance().showServerResultPopupProcess(getActivity(), request, "", null);
            }

            @Override
            public void onRequestCompleted(final ServerRequest request) {
                ProgressDialogHelper.dismiss();
                data.setRewardCompleted("Y");
                DialogHelper.getInstance().showServerResultPopupProcess(getActivity(), request, "", null);
            }
        });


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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1113 sets the flag. onResume then reloads the list.
        if (requestCode == 1113) {
            isFromNOTICEWebView = true;
        }
    }

    @Override
    public void onFragmentFinished(boolean needToUpdate) {
        // The list is reloaded only when needToUpdate is false; when it is true, nothing is done.
        if (!needToUpdate) {
            refreshMeetingList();
        }
    }

    private void refreshMeetingList() {
        requestMeetingList(ServerAPIConstants.URL.GET_MEETING_LIST);
    }

    /**
     * Shows a two-button dialog for a retry tournament. The first button accepts and the second
     * declines, each calling sendRetryResponse.
     */
    protected void goRetryProcess(final Tournament item) {
        String title = getString(R.string.retry_popup_title);
        String content = String.format(getString(R.string.retry_popup_message), item.getUser1_nickname(), item.getUser1_nickname(), item.getRetry_message());
        DialogHelper.getInstance().showTwoButtonDialog(getActivity(), title, content, getString(R.string.retry_popup_like), getString(R.string.retry_popup_sorry),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendRetryResponse(item, true);
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendRetryResponse(item, false);
                    }
                });
    }

    /**
     * Sends the answer to a retry. "user1" carries the other user's uid on accept and "0" on
     * decline, with the meeting id alongside.
     */
    protected void sendRetryResponse(final Tournament item, final boolean isUseRetry) {
        if (!NetworkStater.getInstance().isNetworkConnected()) {
            DialogHelper.getInstance().showNetWorkCheckDialog(getActivity());
            return;
        }

        final TournamentRetryWorker worker = new TournamentRetryWorker();
        HashMap<String, String> param = new HashMap<>();
        param.put("meetingId", item.getMeeting_idx());
        if (isUseRetry) {
            param.put("user1", item.getUser1_uid());
        } else {
            param.put("user1", "0");
        }
        ServerRequest request = worker.request(ServerAPIConstants.URL.GET_MEETING_RETRY, param, new IServerRequestResultListener() {
            @Override
            public void onRequestFailed(final ServerRequest request) {
                ProgressDialogHelper.dismiss();
                DialogHelper.getInstance().showServerResultPopupProcess(getActivity(), request, "", null);
            }

            @Override
            public void onRequestCompleted(final ServerRequest request) {
                ProgressDialogHelper.dismiss();
                DialogHelper.getInstance().showServerResultPopupProcess(getActivity(), request, "", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The result is filled with the item's user1 uid, picture, nickname and
                        // level, and with the selector uid, so the dialogs and the chat call below
                        // read them from retryData.
                        TournamentRetry retryData = (TournamentRetry) request.getResult();
                        retryData.setSelector_uid(item.getUid());
                        retryData.setUser1_uid(item.getUser1_uid());
                        retryData.setUser1_pic_1(item.getUser1_pic());
                        retryData.setUser1_nickname(item.getUser1_nickname());
                        retryData.setUser1Level(item.getUser1_level());

                        // Accepting offers to open the chat with that user. Declining shows an
                        // info popup whose button reloads the list.
                        if (isUseRetry) {
                            DialogHelper.getInstance().showTwoButtonDialog(getActivity(), getString(R.string.str_16c_congraturation),
                                    String.format(getString(R.string.couple_ment), retryData.getUser1_nickname()),
                                    getString(R.string.start_chatting), getString(R.string.close), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ChattingHelper.getInstance().checkChattingRoomState(getActivity(), "",
                                                    retryData.getCouple_id(),
                                                    retryData.getUser1_uid(),
                                                    retryData.getUser1_nickname(),
                                                    retryData.getUser1_pic_1(),
                                                    retryData.getUser1Level());
                                        }
                                    }, null);
                        } else {
                            ConfirmPopup popup = new ConfirmPopup(getActivity());
                            popup.showPopup(getString(R.string.str_tournament_retry_cancel), String.format(getString(R.string.str_tournament_retry_cancel_info), retryData.getUser1_nickname()), getString(R.string.str_2a_confirm), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    requestMeetingList(ServerAPIConstants.URL.GET_MEETING_LIST);
                                }
                            });
                        }
                    }
                });
            }
        });

        if (request != null) {
            ProgressDialogHelper.show(getActivity(), true, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    request.cancel();
                }
            });
        }
    }


    /**
     * Shows the notice in a translucent dialog with a 0.7 dim. Both content areas start hidden and
     * exactly one is shown: the text area when the notice has no link, the web area when it has
     * one.
     */
    private void ShowNoticePopup(Context context, final AppNotice notice) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        DialogHelper.setDimBehind(dialog, 0.7f);
        ViewGroup layout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.popup_notice_layout, null);

        LinearLayout contentLayout = (LinearLayout) layout.findViewById(R.id.layout_content);
        LinearLayout webLayout = (LinearLayout) layout.findViewById(R.id.layout_webView);
        WebView webView = (WebView) layout.findViewById(R.id.webView);
        TextView tv_webviewTitle = (TextView) layout.findViewById(R.id.tv_webview_title);
        TextView tv_noticeTitle = (TextView) layout.findViewById(R.id.tv_notice_title);
        TextView tv_noticeContent = (TextView) layout.findViewById(R.id.tv_notice_content);
        Button btn_todayNotShow = (Button) layout.findViewById(R.id.btn_show_today);
        Button btn_close = (Button) layout.findViewById(R.id.btn_close);
        dialog.setContentView(layout);

        contentLayout.setVisibility(View.GONE);
        webLayout.setVisibility(View.GONE);

        if (TextUtils.isEmpty(notice.getLink())) {
            contentLayout.setVisibility(View.VISIBLE);
            tv_noticeTitle.setText(notice.getTitle());
            tv_noticeContent.setText(notice.getMessage());
        } else {
            webLayout.setVisibility(View.VISIBLE);
            tv_webviewTitle.setText(notice.getTitle());

            WebSettings settings = webView.getSettings();
            // JavaScript and DOM storage let the linked page run scripts and keep local storage.
            // The viewport settings fit wide pages to the dialog's width, with pinch zoom but no
            // on-screen zoom buttons.
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            // Multiple-window support makes the page's new-window requests reach onCreateWindow in
            // NoticeChromeClient.
            settings.setSupportMultipleWindows(true);
            settings.setBuiltInZoomControls(true);
            settings.setDisplayZoomControls(false);
            settings.setLoadWithOverviewMode(true);
            settings.setUseWideViewPort(true);
            // With LOAD_NO_CACHE the notice page is fetched from the network on every load.
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            webView.setFocusableInTouchMode(true);
            webView.setWebChromeClient(new NoticeChromeClient());
            webView.setWebViewClient(new WebClient());

            webView.loadUrl(notice.getLink());
        }

        // Stores today's date string, the format isNoticeShowToday compares against, so notices
        // stay hidden for the rest of that day. Close only dismisses, so the next notice can still
        // show.
        btn_todayNotShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String today =
                        Calendar.getInstance().get(Calendar.YEAR) + "-"
                                + (Calendar.getInstance().get(Calendar.MONTH) + 1) + "-"
                                + Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                SharedPreferenceHelper.getInstance().setNoticeCloseDate(today);
                dialog.dismiss();
            }
        });

        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Chrome client for the notice WebView; progress changes go straight to the default handling.
     */
    private class NoticeChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        /**
         * Answers a page's request for a new window by creating a fresh WebView, passing it back
         * through the transport in resultMsg and sending the message. Returning true tells the
         * WebView that a window was supplied.
         */
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog,
                                      boolean isUserGesture, Message resultMsg) {

            WebView newWebView = new WebView(getActivity());
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(newWebView);
            resultMsg.sendToTarget();
            return true;
        }
    }

    class WebClient extends WebViewClient {

        /**
         * Markers used to cut an "intent:" URI into its target part, its scheme and its package.
         */
        String INTENT_PROTOCOL_START = "intent:";
        String INTENT_PROTOCOL_INTENT = "#Intent;";
        String INTENT_PROTOCOL_PACKAGE = ";package=";
        String INTENT_PROTOCOL_SCHEME = ";scheme=";
        String INTENT_PROTOCOL_END = ";";
        String GOOGLE_PLAY_STORE_PREFIX = "market://details?id=";

        /**
         * Rewrites links the page opens. An "intent:" link is turned into a plain URI and sent to
         * another app. A "market" link goes to the store app. Every other link loads in this same
         * view. The method returns true in every case.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            final Activity activity = getActivity();

            // The target is the text between "intent:" and "#Intent;". A link without "#Intent;"
            // is loaded as it is.
            if (url.startsWith(INTENT_PROTOCOL_START)) {
                final int customUrlStartIndex = INTENT_PROTOCOL_START.length();
                final int customUrlEndIndex = url.indexOf(INTENT_PROTOCOL_INTENT);

                if (customUrlEndIndex < 0) {
                    view.loadUrl(url);
                    return true;
                } else {

                    final int schemeStartIndex = url.indexOf(INTENT_PROTOCOL_SCHEME);

                    String customUrl = url.substring(customUrlStartIndex, customUrlEndIndex);
                    if (schemeStartIndex >= 0) {
                        final String customPrefixScheme = url.substring(
                                schemeStartIndex + INTENT_PROTOCOL_SCHEME.length());
                        final int customPrefixSchemeEnd = customPrefixScheme.indexOf(INTENT_PROTOCOL_END);
                        final String customScheme = customPrefixScheme
                                .substring(0, customPrefixSchemeEnd < 0 ? customPrefixScheme.length()
                                        : customPrefixSchemeEnd);
                        if (customUrl.substring(0, 2).equals("//")) {
                            customUrl = customScheme + ":" + customUrl;
                        }
                    }
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(customUrl)));
                    } catch (ActivityNotFoundException e) {
                        // If the app is not installed, redirect to the Google Play Store
                        final int packageIndex = url.indexOf(INTENT_PROTOCOL_PACKAGE);
                        if (packageIndex < 0) {
                            return true;
                        }
                        final String packageName = url.substring(packageIndex
                                + INTENT_PROTOCOL_PACKAGE.length());
                        final int packageEnd = packageName.indexOf(INTENT_PROTOCOL_END);
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                                    GOOGLE_PLAY_STORE_PREFIX + packageName
                                            .substring(0, packageEnd < 0 ? packageName.length() : packageEnd))));
                        } catch (ActivityNotFoundException ignored) {
                        }
                    }
                    return true;
                }
            } else if (Uri.parse(url).getScheme().equals("market")) {
                try {
                    final Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    activity.startActivity(intent);
                    return true;
                } catch (ActivityNotFoundException e) {
                    final Uri uri = Uri.parse(url);
                    view.loadUrl("http://play.google.com/store/apps/" + uri.getHost() + "?" + uri.getQuery());
                    return true;
                }
            } else {
                // Any other link loads in this same view.
                view.loadUrl(url);
            }

            return true;
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }
}
