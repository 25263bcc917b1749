/*
 * Shows the user's heart usage history as a paged, pull-to-refresh list, with their current heart
 * count in the header. onCreateView builds the views and then asks for page 1. requestList sends
 * the page number through PaymentHistoryWorker and, when the result popup helper calls back, fills
 * PayMentHistoryListAdapter. Scrolling near the end requests the next page while canLoadMore is
 * set, and a swipe resets to page 1 and replaces the list. currentPageNum, canLoadMore and
 * isLoadingLoadMore are shared by the scroll listener and the request callbacks.
 */
package function.store.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrovan.android.dokidoki2.kr.R;

import component.common.Title;

import data.PaymentHistoryData;

import fragment.BaseFragment;

import ga.GAHelper;

import java.util.ArrayList;
import java.util.HashMap;

import server.IServerRequestResultListener;
import server.ServerAPIConstants;
import server.ServerRequest;
import server.worker.PaymentHistoryWorker;

import util.DialogHelper;
import util.NetworkStater;
import util.ProgressDialogHelper;

public class PayMentHistoryFragment extends BaseFragment{

    LinearLayoutManager mLayoutManager;
    RecyclerView mRecyclerView;
    PayMentHistoryListAdapter adapter;
    /**
     * Next page to request; it starts at 1, a swipe refresh resets it to 1, and it advances only
     * after a full page arrives.
     */
    int currentPageNum = 1;//now page number
    /**
     * Set only when the last page returned exactly 20 items; while it is false the scroll listener
     * sends nothing.
     */
    boolean canLoadMore = false;//can load more
    SwipeRefreshLayout mSwipeLayout;//swipelayout
    /**
     * Set by the scroll listener before it sends a request, and cleared on success, failure,
     * cancel or when there is no network.
     */
    boolean isLoadingLoadMore = false;//is loading load more

    TextView myHeartTextView;//내가 가지고 있는 heart

    /**
     * Shown in place of the list when the first page is empty or a request fails.
     */
    TextView noPaymentData; //not yet buy item

    public class history_title {
        public String myHeart = "";

        public history_title(String heart) {
            myHeart = heart;
        }
    }

    /**
     * initUi must run before requestList, since the request callbacks write to the views it looks
     * up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //init ui
        View rootView = inflater.inflate(R.layout.fragment_payment_history, null);

        initUi(rootView);

        //send ga
        GAHelper.sendScreenView("HEART_HISTORY");

        //get history list
        requestList(false);

        return rootView;
    }

    private void initUi(View rootView) {
        //title
        Title mTitle = (Title) rootView.findViewById(R.id.layout_title);
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTitle.setTitle(getString(R.string.heart_use));

        //내 보유 heart
        myHeartTextView = (TextView) rootView.findViewById(R.id.textview_myheartcount);

        //recyclerview
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.history_recycler);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);

        //refresh swipe layout
        mSwipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        mSwipeLayout.setColorSchemeResources(R.color.refresh_color4);
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Going back to page 1 makes the next non-load-more request clear the adapter and
                // refill it from the start.
                currentPageNum = 1;
                requestList(false);

                mSwipeLayout.setRefreshing(false);
            }
        });

        //adapter
        adapter = new PayMentHistoryListAdapter(PayMentHistoryFragment.this);
        mRecyclerView.setAdapter(adapter);

        //load more when scrolled near the end of the list
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // 더이상 불러올게 없을때, 요청을 막습니다.
                if (!canLoadMore) {
                    return;
                }

                int visibleItemCount = recyclerView.getChildCount();
                int totalItemCount = recyclerView.getLayoutManager().getItemCount();
                int pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                // Fires when the first visible position is within five rows of the last screenful,
                // e.g. 20 items with 6 on screen loads more once position 9 is first visible,
                // since 9 >= 20 - 6 - 5.
                if (pastVisiblesItems >= totalItemCount - visibleItemCount - 5) {
                    // The flag keeps repeated scroll events from sending the same page twice while
                    // one request is pending, and an empty list never loads more.
                    if (totalItemCount != 0 && !isLoadingLoadMore) {
                        isLoadingLoadMore = true;

                        //more item send to server
                        requestList(true);
                    }
                }
            }
        });

        noPaymentData = (TextView) rootView.findViewById(R.id.textview_no_payment_history);
    }


    /**
     * Fetches page currentPageNum; loadMore true appends the result, and false replaces the list
     * or shows the empty view.
     */
    private void requestList(final boolean loadMore) {
        // When offline nothing is sent, and the flag is cleared so a later scroll can try again.
        if (!NetworkStater.getInstance().isNetworkConnected()) {
            isLoadingLoadMore = false;
            return;
        }

        final PaymentHistoryWorker paymentworker = new PaymentHistoryWorker();
        HashMap<String, String> params = new HashMap<>();
        params.put("now_page", currentPageNum + "");

        final ServerRequest request = paymentworker.request(ServerAPIConstants.URL.HEART_USE_ITEM, params, new IServerRequestResultListener() {


            @Override
            public void onRequestFailed(ServerRequest request) {
                // On failure the list is hidden behind the empty message, even if earlier pages
                // were already shown.
                ProgressDialogHelper.dismiss();
                //error
                noPaymentData.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                mSwipeLayout.setRefreshing(false);
                isLoadingLoadMore = false;


                DialogHelper.getInstance().showServerResultPopupProcess(getActivity(), request, "", null);
            }

            @Override
            public void onRequestCompleted(final ServerRequest sr) {
                ProgressDialogHelper.dismiss();

                //success
                isLoadingLoadMore = false;


                // The list update runs inside the listener handed to the result popup helper, so
                // the views change only when that helper invokes it.
                DialogHelper.getInstance().showServerResultPopupProcess(getActivity(), sr, "", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PaymentHistoryWorker.historyData history = (PaymentHistoryWorker.historyData) sr.getResult();
                        // The header takes the total heart count from the response and appends a
                        // counter suffix.
                        myHeartTextView.setText(history.heartCnt + "개");
                        ArrayList<PaymentHistoryData> itemList = history.itemList;

                        // Load-more pages are appended without touching the empty view, and an
                        // empty page adds nothing.
                        if (loadMore) {
                            //load more data
                            if (itemList.size() > 0) {
                                adapter.addDataList(itemList);
                            }
                        } else {
                            //first data
                            if (itemList == null || itemList.size() <= 0) {
                                //no item in list, empty view

                                noPaymentData.setVisibility(View.VISIBLE);
                                mRecyclerView.setVisibility(View.GONE);
                                mSwipeLayout.setRefreshing(false);

                                // Returning here skips the paging update, so canLoadMore and
                                // currentPageNum keep their previous values.
                                return;
                            }

                            // Clearing first makes a refresh replace the old rows instead of
                            // appending duplicates.
                            adapter.clearData();
                            mRecyclerView.setVisibility(View.VISIBLE);
                            noPaymentData.setVisibility(View.GONE);
                            adapter.addDataList(itemList);

                        }

                        // A page of exactly 20 items is taken to mean more may exist: 20 rows on
                        // page 1 stores page 2 for the scroll listener, while 13 rows stops
                        // further loading.
                        if (itemList.size() == 20) {
                            currentPageNum++;//now page number
                            canLoadMore = true;//can load more
                        } else {
                            canLoadMore = false;
                        }

                        // addDataList does not notify, so this call is what makes the new rows
                        // appear.
                        adapter.notifyDataSetChanged();
                        mSwipeLayout.setRefreshing(false);
                    }
                });
            }
        });


        // A null request means nothing was sent, so no progress dialog is shown.
        if (request != null) {
            //show progress dialog
            //Cancel Listener
            ProgressDialogHelper.show(getActivity(), true, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    isLoadingLoadMore = false;
                    request.cancel();
                }
            });
        }
    }

}
