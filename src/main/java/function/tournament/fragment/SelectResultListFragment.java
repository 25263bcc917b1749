/*
 * Shows two tabbed lists of tournament selections: finished results and ones still waiting. Each
 * list is fetched from the server the first time its tab is shown and cached until something marks
 * it stale. changeTab shows one tab's swipe layout and calls requestResultList or
 * requestWaitingList, which skip the network while their received flag is set. A response is split
 * into direct, retry and meeting groups; initListData puts a title and at most two items per group
 * into the adapter and leaves the rest in the matching field list, which onMore later appends.
 * Pull-to-refresh, adapter callbacks and a badge listener clear the flags to force a new fetch.
 */
package function.tournament.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import badge.BadgeManager;
import badge.BadgeType;

import com.belrovan.android.dokidoki2.kr.R;

import component.common.EmptyLayout;
import component.common.Title;

import data.selectresult.ResultListData;
import data.selectresult.SelectResult;
import data.selectresult.WaitingListData;

import fragment.BaseFragment;

import ga.GAHelper;

import java.util.ArrayList;

import server.IServerRequestResultListener;
import server.ServerAPIConstants;
import server.ServerRequest;
import server.worker.SelectResultListWorker;
import server.worker.SelectWaitingListWorker;

import util.DialogHelper;
import util.NetworkStater;
import util.ProgressDialogHelper;
import util.SharedPreferenceHelper;

public class SelectResultListFragment extends BaseFragment {
    public static final String TAG = "SelectResultListFragment";

    TextView resultTabLayout;
    TextView waitingTabLayout;

    RecyclerView resultListView;
    RecyclerView waitingListView;
    EmptyLayout empty_layout_result;
    EmptyLayout empty_layout_waiting;


    private SelectResultListAdapter resultListAdapter;
    private SelectResultListAdapter waitingListAdapter;


    /**
     * Set only once a response has been applied; while true, returning to the tab reuses the
     * adapter contents instead of fetching. Cleared by refreshList, onHiddenChanged and the
     * adapters' needRefresh callbacks.
     */
    private boolean isResultDatatReceived = false;
    private boolean isWaitingDatatReceived = false;

    /**
     * Starts on the result tab; only the two tab click listeners change it, and it decides which
     * list refreshList, the needRefresh callbacks and the badge listener act on.
     */
    private TAB_STATE currentTabState = TAB_STATE.RESULT;

    public enum TAB_STATE{
        RESULT,
        WAITING,
    }

    /**
     * Set by the badge listener when a refresh is due while the fragment is hidden;
     * onHiddenChanged consumes and resets it the next time the fragment is shown.
     */
    private boolean needRefresh = false;


    /**
     * Hold each waiting group's items that are not yet in the adapter: after initListData they
     * contain everything past the first two, and addListData empties them when more is requested.
     */
    ArrayList<SelectResult> meetingReadyItemList = new ArrayList<>();
    ArrayList<SelectResult> directReadyItemList = new ArrayList<>();
    ArrayList<SelectResult> retryReadyItemList = new ArrayList<>();

    /**
     * Same role for the result tab; listItemRemoved also takes items from the front of these to
     * refill a group after one of its rows is removed.
     */
    ArrayList<SelectResult> meetingResultItemList = new ArrayList<>();
    ArrayList<SelectResult> directResultItemList = new ArrayList<>();
    ArrayList<SelectResult> retryResultItemList = new ArrayList<>();

    SwipeRefreshLayout mResultSwipeLayout;
    SwipeRefreshLayout mWaitingSwipeLayout;

    /**
     * Marker row placed after a group's first two items when more are held back; its type lets
     * onMore pick which held-back list to insert. VIEW_TYPE keeps it apart from ResultTitle's 200.
     */
    public class ShowMore{
        public ShowMore(SelectResult.TYPE type) {
            this.type = type;
        }
        public SelectResult.TYPE type;
        public static final int VIEW_TYPE = 100;
    }

    /**
     * Header row that starts each non-empty group in the list built by initListData.
     */
    public class ResultTitle {
        public ResultTitle(SelectResult.TYPE type) {
            this.type = type;
        }

        public SelectResult.TYPE type;
        public static final int VIEW_TYPE = 200;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_select_result_list, null);

        // initView must run first because changeTab touches the tab labels, swipe layouts and
        // adapters that it creates.
        initView(v);
        changeTab();

        //초기화한다.
        SharedPreferenceHelper.getInstance().setNewResultBadge(0);
        // The new-result badge count is zeroed just before; the listener registered here is
        // removed in onDestroy and may refresh the result tab when a join-list badge changes.
        BadgeManager.getInstance().addBadgeCountChangeEventListener(badgeListener);
        return v;
    }

    private void initView(View view){
        Title title = (Title)view.findViewById(R.id.layout_title);
        title.setTitle(getString(R.string.str_5a_tournamentresult));
        title.setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty back stack there is nothing to pop, so the tournament screen is
                // started in place of finish().
                if(getBackStackEntryCount()==0) {
                    startFragment(new TournamentFragment(), false);
                } else {
                    finish();
                }
            }
        });

        //탭 버튼 셋팅
        resultTabLayout = (TextView)view.findViewById(R.id.layout_result);
        resultTabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tab that is already selected does nothing, so it neither re-requests
                // the list nor re-sends the screen view.
                if (currentTabState == TAB_STATE.RESULT) return;

                currentTabState = TAB_STATE.RESULT;
                changeTab();
            }
        });

        waitingTabLayout = (TextView)view.findViewById(R.id.layout_waiting);
        waitingTabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentTabState == TAB_STATE.WAITING) return;

                currentTabState = TAB_STATE.WAITING;
                changeTab();
            }
        });

        mResultSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_result_refresh_layout);
        mResultSwipeLayout.setColorSchemeResources(R.color.refresh_color4);
        // Both swipe layouts call the same refreshList, which acts on whichever tab is current.
        mResultSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshList();
            }
        });


        mWaitingSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_waiting_refresh_layout);
        mWaitingSwipeLayout.setColorSchemeResources(R.color.refresh_color4);
        mWaitingSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshList();
            }
        });

        setEmptyLayoutResult(view);
        setEmptyLayoutWaiting(view);

        resultListView = (RecyclerView) view.findViewById(R.id.result_recyclerview);
        resultListAdapter = new SelectResultListAdapter(SelectResultListFragment.this);
        resultListView.setAdapter(resultListAdapter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        resultListView.setLayoutManager(linearLayoutManager);


        resultListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
                // Pull-to-refresh is enabled only while the first row is completely visible, so a
                // downward swipe in the middle of the list scrolls instead of refreshing.
                boolean enable = layoutManager.findFirstCompletelyVisibleItemPosition() == 0;
                mResultSwipeLayout.setEnabled(enable);
            }
        });


        resultListAdapter.setListFunctionClickListener(new SelectResultListAdapter.IListFunctionClickListener() {
            @Override
            public void onMore(SelectResult.TYPE type, int index) {
                GAHelper.sendEvent("RESULT", "LIST");
                // The held-back items of the tapped group are inserted at the index the adapter
                // passes; waiting types fall through the switch and are ignored here.
                switch (type){
                    case RESULT_MEETING:
                        addListData(resultListAdapter,meetingResultItemList,index);
                        break;
                    case RESULT_DIRECT:
                        addListData(resultListAdapter, directResultItemList, index);
                        break;

                    case RESULT_RETRY:
                        addListData(resultListAdapter, retryResultItemList, index);
                        break;
                }
            }

            @Override
            public void needRefresh(TAB_STATE tabState) {
                //현재 탭이 해당 탭일때만 갱신한다.
                if(currentTabState==tabState){
                    // Refetches at once when the affected tab is on screen.
                    refreshList();
                }else {
                    // For the tab not on screen, clearing its flag defers the fetch to the next
                    // time changeTab selects it.
                    if(tabState==TAB_STATE.WAITING){
                        isWaitingDatatReceived=false;
                    }else if(tabState==TAB_STATE.RESULT) {
                        isResultDatatReceived=false;
                    }
                }

            }

            @Override
            public void listItemRemoved(SelectResult.TYPE type) {
                // Keeps a group filled after one of its rows is removed: the next held-back item
                // is added at the index the adapter reports for that group's load-more row, the
                // load-more row is removed once the held-back list runs out, and if nothing was
                // held back the group's title row is removed.
                if(type== SelectResult.TYPE.RESULT_DIRECT){

                    if(directResultItemList.size()>0){
                        int index = resultListAdapter.getLoadmoreViewIndex(type);
                        resultListAdapter.addData(index, directResultItemList.remove(0));
                        // Checked after remove(0), so with one item held back that item is shown
                        // and the load-more row goes in the same call.
                        if(directResultItemList.size()==0) resultListAdapter.removeLoadMoreView(type);
                    }else {

                        resultListAdapter.removeTileView(type);
                    }


                }else if (type==SelectResult.TYPE.RESULT_MEETING){
                    if(meetingResultItemList.size()>0){
                        int index = resultListAdapter.getLoadmoreViewIndex(type);
                        resultListAdapter.addData(index, meetingResultItemList.remove(0));
                        if(meetingResultItemList.size()==0) resultListAdapter.removeLoadMoreView(type);

                    }else {
                        resultListAdapter.removeTileView(type);
                    }


                }else if (type==SelectResult.TYPE.RESULT_RETRY){
                    if(retryResultItemList.size()>0){
                        int index = resultListAdapter.getLoadmoreViewIndex(type);
                        resultListAdapter.addData(index, retryResultItemList.remove(0));
                        if(retryResultItemList.size()==0) resultListAdapter.removeLoadMoreView(type);

                    }else {
                        resultListAdapter.removeTileView(type);
                    }
                }

                //전체 리스트 다 없어지면
                updateResultListView(resultListAdapter.getItemCount()>0);
            }

        });


        waitingListView = (RecyclerView) view.findViewById(R.id.waiting_recyclerview);


        waitingListAdapter = new SelectResultListAdapter(SelectResultListFragment.this);

        waitingListView.setAdapter(waitingListAdapter);

        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(getActivity());
        waitingListView.setLayoutManager(linearLayoutManager2);


        waitingListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
                boolean enable = layoutManager.findFirstCompletelyVisibleItemPosition()==0;
                // Same rule as the result list: swiping to refresh works only from the top of the
                // waiting list.
                mWaitingSwipeLayout.setEnabled(enable);
            }
        });

        waitingListAdapter.setListFunctionClickListener(new SelectResultListAdapter.IListFunctionClickListener() {

            @Override
            public void onMore(SelectResult.TYPE type, int index) {
                switch (type){
                    case WAITING_MEETING:
                        // Waiting types map to the ready lists; result types are ignored by this
                        // adapter's switch.
                        addListData(waitingListAdapter,meetingReadyItemList,index);
                        break;
                    case WAITING_DIRECT:
                        addListData(waitingListAdapter,directReadyItemList,index);
                        break;

                    case WAITING_RETRY:
                        addListData(waitingListAdapter,retryReadyItemList,index);
                        break;
                }
            }

            @Override
            public void listItemRemoved(SelectResult.TYPE type) {

            }

            @Override
            public void needRefresh(TAB_STATE tabState) {
                //현재 탭이 해당 탭일때만 갱신한다.
                if(currentTabState==tabState){
                    refreshList();
                }else {
                    // As on the result side, a tab that is not on screen is only marked stale.
                    if(tabState==TAB_STATE.WAITING){
                        isWaitingDatatReceived=false;
                    }else if(tabState==TAB_STATE.RESULT) {
                        isResultDatatReceived=false;
                    }
                }
            }
        });

    }

    private void setEmptyLayoutResult(View v) {
        empty_layout_result = (EmptyLayout) v.findViewById(R.id.empty_layout_result);
        // The empty-state button logs an analytics event and opens the tournament tab; the waiting
        // tab's button below does the same with its own event label.
        empty_layout_result.setRecommendButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GAHelper.sendEvent("RESULT", "LOUNGE");
                startTabFragment(TournamentFragment.class.getSimpleName(), null);
            }
        });
    }

    private void setEmptyLayoutWaiting(View v) {
        empty_layout_waiting = (EmptyLayout) v.findViewById(R.id.empty_layout_waiting);
        empty_layout_waiting.setRecommendButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GAHelper.sendEvent("WAITING", "LOUNGE");
                startTabFragment(TournamentFragment.class.getSimpleName(), null);
            }
        });
    }

    /**
     * 탭 변경시를 처리한다.
     * */
    private void changeTab(){

        // Marks the current tab label selected, shows only that tab's swipe layout and logs a
        // screen view, then requests that tab's list, which returns cached contents when its
        // received flag is set.
        if (currentTabState==TAB_STATE.RESULT){

            resultTabLayout.setSelected(true);
            waitingTabLayout.setSelected(false);

            GAHelper.sendScreenView("RESULT");

            mResultSwipeLayout.setVisibility(View.VISIBLE);
            mWaitingSwipeLayout.setVisibility(View.GONE);

            requestResultList();
        }else {
            resultTabLayout.setSelected(false);
            waitingTabLayout.setSelected(true);
            GAHelper.sendScreenView("WAITING");

            mResultSwipeLayout.setVisibility(View.GONE);
            mWaitingSwipeLayout.setVisibility(View.VISIBLE);

            requestWaitingList();
        }
    }

    private void refreshList(){
        // Only the current tab is cleared and marked unreceived, so changeTab refetches it while
        // the other tab keeps its cached contents.
        if(currentTabState == TAB_STATE.RESULT){
            isResultDatatReceived = false;
            resultListAdapter.clearData();
            resultListAdapter.notifyDataSetChanged();
        }else {
            isWaitingDatatReceived = false;
            waitingListAdapter.clearData();
            waitingListAdapter.notifyDataSetChanged();
        }

        // Both empty layouts are hidden so neither shows while the new fetch is running.
        empty_layout_result.setVisibility(View.GONE);
        empty_layout_waiting.setVisibility(View.GONE);

        changeTab();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if(!hidden){
            // Applies a refresh deferred by the badge listener: both tabs are cleared and marked
            // stale, the current one is fetched now by changeTab and the other when it is next
            // selected.
            if(needRefresh){
                needRefresh=false;
                isResultDatatReceived = false;
                isWaitingDatatReceived = false;
                resultListAdapter.clearData();
                resultListAdapter.notifyDataSetChanged();

                waitingListAdapter.clearData();
                waitingListAdapter.notifyDataSetChanged();
                changeTab();
            }
        }
    }

    private void updateResultListView(boolean hasItems){
        // Swaps between the result list and its empty layout; every call with false also logs the
        // blank-result screen view.
        if(hasItems){
            empty_layout_result.setVisibility(View.GONE);
            resultListView.setVisibility(View.VISIBLE);
        }else {
            GAHelper.sendScreenView("RESULT_BLANK_LOUNGE");

            empty_layout_result.setVisibility(View.VISIBLE);
            resultListView.setVisibility(View.GONE);
        }
    }

    /**
     * 대회 결과 리스트 요청 및 업데이트
     * */
    private void requestResultList(){
        // Cached path: no request is made; the list or empty view is restored from the adapter's
        // item count and any pull-to-refresh spinner is stopped.
        if(isResultDatatReceived){
            updateResultListView(resultListAdapter.getItemCount()>0);

            mResultSwipeLayout.setRefreshing(false);
            return;
        }

        // With no connection a dialog is shown and the spinner stopped; the flag stays false, so
        // the next tab switch or refresh tries again.
        if( !NetworkStater.getInstance().isNetworkConnected()) {
            DialogHelper.getInstance().showNetWorkCheckDialog(getActivity());
            mResultSwipeLayout.setRefreshing(false);
            return;
        }



        // Both callbacks stop the spinner and dismiss the progress dialog shown below. The
        // response is applied only inside the click listener passed to
        // showServerResultPopupProcess, so the list changes when that helper invokes it, not
        // directly when the request completes.
        final ServerRequest request = new SelectResultListWorker().request(ServerAPIConstants.URL.MEETING_RESULT_LIST, null, new IServerRequestResultListener() {
            @Override
            public void onRequestFailed(ServerRequest request) {
                mResultSwipeLayout.setRefreshing(false);
                ProgressDialogHelper.dismiss();

                DialogHelper.getInstance().showServerResultPopupProcess(getActivity(), request, "", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // On failure the listener empties the adapter and shows the empty layout;
                        // the received flag stays false so a later visit refetches.
                        updateResultListView(false);
                        resultListAdapter.clearData();
                        resultListAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onRequestCompleted(final ServerRequest request) {
                mResultSwipeLayout.setRefreshing(false);
                ProgressDialogHelper.dismiss();

                DialogHelper.getInstance().showServerResultPopupProcess(getActivity(), request, "", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Marked received before the list is built, so a later tab switch reuses
                        // this data instead of requesting again.
                        isResultDatatReceived = true;
                        ResultListData result = (ResultListData) request.getResult();

                        //다 삭제
                        directResultItemList.clear();
                        meetingResultItemList.clear();
                        retryResultItemList.clear();

                        // The fields now point at the response's lists. initListData below removes
                        // the items it shows, leaving only the held-back remainder in these fields
                        // for onMore and listItemRemoved.
                        directResultItemList = result.getDirectResultItemList();
                        meetingResultItemList = result.getMeetingResultItemList();
                        retryResultItemList = result.getRetryResultItemList();



                        //전체 리스트가 없는 경우
                        if(directResultItemList.size()<=0 && meetingResultItemList.size()<=0 && retryResultItemList.size()<=0){
                            updateResultListView(false);
                        }else {
                            updateResultListView(true);

                            ArrayList<Object> dataList = new ArrayList<>();

                            // Groups go in the fixed order direct, retry, meeting, each starting
                            // with its title row; an empty group adds nothing.
                            initListData(dataList,directResultItemList);
                            initListData(dataList,retryResultItemList);
                            initListData(dataList,meetingResultItemList);

                            resultListAdapter.setDataList(dataList);
                            resultListAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });

        // The worker may return null, in which case no progress dialog appears. Cancelling the
        // dialog stops the spinner and cancels the pending request.
        if (request != null) {
            ProgressDialogHelper.show(getActivity(), true, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    mResultSwipeLayout.setRefreshing(false);
                    request.cancel();
                }
            });

        }
    }

    /**
     *대기 리스트 요청 및 업데이트
     * */
    private void requestWaitingList(){
        if(isWaitingDatatReceived){
            // Same cached path as the result tab, written inline and followed by a full adapter
            // notify.
            if(waitingListAdapter.getItemCount()>0){

                empty_layout_waiting.setVisibility(View.GONE);
                waitingListView.setVisibility(View.VISIBLE);
            }else {

                empty_layout_waiting.setVisibility(View.VISIBLE);
                waitingListView.setVisibility(View.GONE);
            }
            waitingListAdapter.notifyDataSetChanged();

            mWaitingSwipeLayout.setRefreshing(false);
            return;
        }





        final ServerRequest request = new SelectWaitingListWorker().request(ServerAPIConstants.URL.MEETING_WAITING_LIST, null, new IServerRequestResultListener() {
            @Override
            public void onRequestFailed(ServerRequest request) {
                mWaitingSwipeLayout.setRefreshing(false);
                ProgressDialogHelper.dismiss();

                DialogHelper.getInstance().showServerResultPopupProcess(getActivity(), request, "", null);

                // On failure the empty layout is shown and the adapter is cleared right away,
                // without waiting for a popup click; the received flag stays false.
                empty_layout_waiting.setVisibility(View.VISIBLE);
                waitingListView.setVisibility(View.GONE);

                waitingListAdapter.clearData();
                waitingListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onRequestCompleted(final ServerRequest request) {
                mWaitingSwipeLayout.setRefreshing(false);
                ProgressDialogHelper.dismiss();

                DialogHelper.getInstance().showServerResultPopupProcess(getActivity(), request, "", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isWaitingDatatReceived = true;

                        WaitingListData result = (WaitingListData) request.getResult();

                        //다 삭제
                        directReadyItemList.clear();
                        meetingReadyItemList.clear();
                        retryReadyItemList.clear();

                        directReadyItemList = result.getDirectReadyItemList();
                        meetingReadyItemList = result.getMeetingReadyItemList();
                        retryReadyItemList = result.getRetryReadyItemList();

                        // The all-empty case logs its own blank-waiting screen view, as
                        // updateResultListView does for the result tab.
                        if (meetingReadyItemList.size() <= 0 && directReadyItemList.size() <= 0 && retryReadyItemList.size() <= 0) {
                            GAHelper.sendScreenView("WAITING_BLANK_LOUNGE");

                            empty_layout_waiting.setVisibility(View.VISIBLE);
                            waitingListView.setVisibility(View.GONE);
                        } else {
                            empty_layout_waiting.setVisibility(View.GONE);
                            waitingListView.setVisibility(View.VISIBLE);

                            ArrayList<Object> dataList = new ArrayList<>();

                            // Same direct, retry, meeting order as the result tab, so both tabs
                            // group their rows alike.
                            initListData(dataList, directReadyItemList);
                            initListData(dataList, retryReadyItemList);
                            initListData(dataList, meetingReadyItemList);

                            waitingListAdapter.setDataList(dataList);
                            waitingListAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });

        // Same null check and cancel handling as the result request.
        if (request != null) {
                ProgressDialogHelper.show(getActivity(), true, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    mWaitingSwipeLayout.setRefreshing(false);
                    request.cancel();
                }
            });

        }
    }


    /**
     * Appends one group to dataList: a title row, then the first two items. With up to two items,
     * all of them are copied and the source list is emptied. With more, exactly two are removed
     * from the front and a ShowMore row follows, leaving the rest in the source list. A group of 5
     * yields title, item 0, item 1, ShowMore, with 3 items left in the field list for onMore.
     */
    private void initListData(ArrayList<Object> dataList,ArrayList<SelectResult> list){
        // An empty group adds no title, so a header never appears without items.
        if(list.size()==0) return;


        if(list.size()<=2){
            // The list has at least one item here because of the size check above; the title takes
            // the first item's type.
            SelectResult item = list.get(0);

            dataList.add(new ResultTitle(item.type));

            dataList.addAll(list);

            // dataList keeps the references it copied, so clearing the source only records that
            // nothing is held back for this group.
            list.clear();
        }else {
            SelectResult value1 = list.remove(0);

            dataList.add(new ResultTitle(value1.type));
            dataList.add(value1);
            dataList.add(list.remove(0));
            // The ShowMore row carries the same type as the title, which is what onMore and
            // listItemRemoved switch on.
            dataList.add(new ShowMore(value1.type));
        }
    }

    private void addListData(SelectResultListAdapter listAdapter, ArrayList<SelectResult> list, int index) {
        // An empty list inserts nothing and sends no notification.
        if(list.size()==0) return;

        listAdapter.addDataList(list,index);
        // The size is read before list.clear(), so the notification covers every inserted row; for
        // 3 held items at index 4 it covers positions 4 to 6.
        listAdapter.notifyItemRangeInserted(index,list.size());
        list.clear();
    }

    private final BadgeManager.IBadgeCountChangeEventListener badgeListener = new BadgeManager.IBadgeCountChangeEventListener() {
        @Override
        public void onBadgeCountChanged(String badgeType) {
            // Only a join-list badge change while the result tab is selected triggers a refresh;
            // when the fragment is hidden, the refresh is deferred through needRefresh to
            // onHiddenChanged.
            if (BadgeType.JOINLIST.equals(badgeType)) {
                if (currentTabState == TAB_STATE.RESULT) {
                    if(isHidden()){
                        needRefresh = true;
                    }else {
                        refreshList();
                    }
                    return;
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the badge listener added in onCreateView.
        BadgeManager.getInstance().removeBadgeCountChangeEventListener(badgeListener);
    }
}
