/*
 * Shows interest cards in two sections, LIKEME and ILIKE, on a three-column grid with
 * pull-to-refresh. onCreateView builds the views and then calls requestList. After the server
 * result popup is clicked, requestList stores both full lists and renders each section as a
 * header, its first DEFAULT_SHOW_CARD_COUNT cards, and a show-more row if more cards exist. A
 * show-more tap advances the adapter's page counter for that type, and addListData then slices the
 * next page from the stored list. Tapping an unopened card asks for confirmation and opens it on
 * the server, while tapping an opened card pushes UserProfileFragment.
 */
package function.tournament.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrovan.android.dokidoki2.kr.R;

import component.common.EmptyLayout;
import component.common.Title;

import data.InterestCard;

import fragment.BaseFragment;

import ga.GAHelper;

import java.util.ArrayList;
import java.util.HashMap;

import server.IServerRequestResultListener;
import server.ServerAPIConstants;
import server.ServerRequest;
import server.worker.GetInterestCardListWorker;
import server.worker.OpenInterestCardWorker;

import util.DialogHelper;
import util.HeartManager;
import util.NetworkStater;
import util.ProgressDialogHelper;

public class FavoriteCardListFragment extends BaseFragment {

    private SwipeRefreshLayout mSwipeLayout;
    private EmptyLayout empty_layout_card;
    private RecyclerView mRecyclerView;
    private FavoriteCardListAdapter adapter;
    private GridLayoutManager mLayoutManager;

    /**
     * Full lists from the last load. addListData slices later pages from them, so they must stay
     * in step with what the adapter shows. Both are replaced by the response lists, which may be
     * null.
     */
    ArrayList<InterestCard> likeMeCardList = new ArrayList<>();
    ArrayList<InterestCard> iLikeCardList = new ArrayList<>();

    /**
     * Each card reports its section through getCardType, and initListData takes a section's type
     * from its first card.
     */
    public enum CARD_TYPE {
        LIKEME(0, R.string.interest_card_description),
        ILIKE(1, R.string.ilike_card_description);

        int uniqueKey;
        int titleResId;

        CARD_TYPE(int unique, int titleResId) {
            this.uniqueKey = unique;
            this.titleResId = titleResId;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_favorite_card_list, null);
        // initView must run first, because requestList uses mSwipeLayout, adapter, mRecyclerView
        // and empty_layout_card.
        initView(fragmentView);
        requestList(false);
        return fragmentView;
    }

    private void initView(View fragmentView) {
        /* swipe layout 설정*/
        mSwipeLayout = (SwipeRefreshLayout) fragmentView.findViewById(R.id.swipe_refresh_layout);
        mSwipeLayout.setColorSchemeResources(R.color.refresh_color4);
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestList(true);
            }

        });

        /* Recycler view 설정 */
        mRecyclerView = (RecyclerView) fragmentView.findViewById(R.id.cardlist_recycler);
        adapter = new FavoriteCardListAdapter(this);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {   //refresh를 위한 체크

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The cast works because GridLayoutManager extends LinearLayoutManager. Refresh is
                // enabled only while the first item is fully visible, so a downward drag mid-list
                // scrolls instead of reloading.
                boolean isEnabled = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0;
                mSwipeLayout.setEnabled(isEnabled);
            }
        });

        // The span count of 3 must match the full-width span returned for header and show-more
        // rows below.
        mLayoutManager = new GridLayoutManager(getActivity(), 3);

        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {

                // Header and show-more rows span all 3 columns as full-width rows; card rows and
                // any other type take one column.
                switch (adapter.getItemViewType(position)) {
                    case FavoriteCardListAdapter.CARDLIST_DATA:

                        return 1;

                    case FavoriteCardListAdapter.HEADER_VIEW:
                        return 3;
                    case FavoriteCardListAdapter.SHOW_MORE_VIEW:
                        return 3;

                    default:
                        return 1;
                }
            }
        });
        mRecyclerView.setLayoutManager(mLayoutManager);

        adapter.setICardListFunctionClickListener(new FavoriteCardListAdapter.ICardListFunctionClickListener() {

            @Override
            public void onClick(final InterestCard item) {

                // An unopened card shows a two-button dialog, with the heart count formatted into
                // its message. Only the confirm button calls openInterestCard; cancel does
                // nothing.
                if (!item.isAlreadyShow()) {

                    //관심도 카드 아직 열리지 않은경우 알림창
                    int heartCount = HeartManager.getInterestCardHeartCount();
                    String msg = String.format(getString(R.string.interest_card_show_popup), heartCount);

                    DialogHelper.getInstance().showTwoButtonDialog(getActivity(),
                            getString(R.string.interest_card_show), msg, getString(R.string.interest_card_confirm), getString(R.string.cancel), true, null, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    openInterestCard(item);
                                }
                            }, null);
                } else {
                    //관심도 카드 열고 프로필 페이지 넘어가기
                    showInterestCard(item);
                }
            }

            @Override
            public void onMore(CARD_TYPE type, int moreBtnPosition) {
                // The page is advanced before addListData runs, because addListData computes the
                // slice from the new page number. The show-more row's position is passed along
                // with the slice to the adapter.
                adapter.setCurrentPage(adapter.getCurrentPage(type) + 1, type);
                switch (type) {
                    case LIKEME:
                        addListData(likeMeCardList, moreBtnPosition, type);
                        break;
                    case ILIKE:
                        addListData(iLikeCardList, moreBtnPosition, type);
                        break;
                }

            }
        });

        mRecyclerView.setAdapter(adapter);

        setEmptyLayout(fragmentView);
        setTitle(fragmentView);
    }


    /**
     * 하트 매칭 안줄때 EmptyLayout 노출
     */
    private void setEmptyLayout(View fragmentView) {

        // The recommend button on the empty screen logs an event and switches to the
        // EstimationFragment tab.
        empty_layout_card = (EmptyLayout) fragmentView.findViewById(R.id.empty_layout_card);
        empty_layout_card.setRecommendButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GAHelper.sendEvent("INTER_CARD", "BLANK_RATE");
                startTabFragment(EstimationFragment.class.getSimpleName(), null);
            }
        });
    }


    private void openInterestCard(final InterestCard item) {

        // When offline, only the network dialog is shown and no request or progress dialog is
        // started.
        if (!NetworkStater.getInstance().isNetworkConnected()) {
            DialogHelper.getInstance().showNetWorkCheckDialog(getActivity());
            return;
        }

        String url = ServerAPIConstants.URL.OPEN_INTEREST_CARD_LIST;
        HashMap<String, String> params = new HashMap<>();
        // The server identifies the card to open by its owner's user id.
        params.put("target_uid", item.getUserId());

        OpenInterestCardWorker openInterestCardWorker = new OpenInterestCardWorker();

        // The progress dialog is shown only if the worker returned a request object. Cancelling
        // the dialog cancels that request and logs a cancel event.
        final ServerRequest req = openInterestCardWorker.request(url, params, new IServerRequestResultListener() {
            @Override
            public void onRequestFailed(ServerRequest result) {
                ProgressDialogHelper.dismiss();
                DialogHelper.getInstance().showServerResultPopupProcess(getActivity(), result, "", null);
            }

            @Override
            public void onRequestCompleted(final ServerRequest result) {
                ProgressDialogHelper.dismiss();
                GAHelper.sendEvent("INTER_CARD", "PHOTO_HIGH_RATER_CONFIRM", "HEART_2");
                // The title's heart count is refreshed as soon as the open completes, before the
                // user dismisses the result popup.
                setTitleHeartCount();
                DialogHelper.getInstance().showServerResultPopupProcess(getActivity(), result, "", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The card is marked shown only when the result popup is clicked, so the
                        // next tap on it goes straight to the profile.
                        item.setAlreadyShow(true);
                        adapter.changeData(item);
                    }
                });
            }
        });

        if (req != null) {
            ProgressDialogHelper.show(getActivity(), true, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    GAHelper.sendEvent("INTER_CARD", "PHOTO_HIGH_RATER_CANCEL");

                    req.cancel();
                }
            });
        }

    }

    /**
     * Builds UserProfileFragment arguments from the card. The screen and analytics names depend on
     * whether the card is LIKEME or ILIKE, and recommend-dating is enabled only when isLikeYou is
     * true.
     */
    private void showInterestCard(InterestCard item) {
        UserProfileFragment userProfileFragment = new UserProfileFragment();

        Bundle data = new Bundle();
        //어디서 시작 했는지에 따라 GA가 다름.
        if (item.getCardType() == CARD_TYPE.LIKEME) {
            data.putString("SCREEN_NAME", "HIGH_RATER_PROF");
            data.putString("GA_CATEGORY_NAME", "HIGH_REATER_CARD");
        } else {
            data.putString("SCREEN_NAME", "INTERESTED_PROF");
            data.putString("GA_CATEGORY_NAME", "INTERESTED_CARD");

        }

        data.putString("UID_1", item.getUserId());
        data.putString("PIC1", item.getThumbnailUrl());
        data.putString("WHERE_FROM", "cardlist");
        data.putBoolean("ENABLE_RECOMMEND_DATING", item.isLikeYou());
        data.putBoolean("ENABLE_DIRECT_MEETING", true);
        userProfileFragment.setArguments(data);

        startFragment(userProfileFragment, true);
    }

    /**
     * Sets the title text, makes the title visible and registers it as the main title bar.
     */
    private void setTitle(View view) {
        Title title = (Title) view.findViewById(R.id.layout_title);
        title.setTitle(getString(R.string.interest_card));
        title.setVisibility(View.VISIBLE);

        setMainTitlebar(title);
    }

    /**
     * 카드리스트 요청
     *
     * @param refresh 새로고침 유무
     */
    private void requestList(final boolean refresh) {

        // Offline handling stops the refresh spinner and shows the network dialog. On the first
        // load it also swaps the list for the empty layout. On a refresh the old list stays
        // visible.
        if (!NetworkStater.getInstance().isNetworkConnected()) {
            mSwipeLayout.setRefreshing(false);
            DialogHelper.getInstance().showNetWorkCheckDialog(getActivity());

            if (!refresh) {
                mRecyclerView.setVisibility(View.GONE);
                empty_layout_card.setVisibility(View.VISIBLE);
            }
            return;
        }

        // Both page counters are reset before the request is sent, even though the data is
        // replaced only later, after the result popup is clicked.
        adapter.resetCurrentPage();

        String url = ServerAPIConstants.URL.INTEREST_CARD_LIST;

        GetInterestCardListWorker interestCardListWorker = new GetInterestCardListWorker();

        // The list request sends no parameters. Its progress dialog can be cancelled, which
        // cancels the request.
        final ServerRequest req = interestCardListWorker.request(url, null, new IServerRequestResultListener() {
            @Override
            public void onRequestFailed(ServerRequest result) {
                ProgressDialogHelper.dismiss();
                mSwipeLayout.setRefreshing(false);

                // On a failed first load the empty layout replaces the list; a failed refresh
                // keeps the current cards.
                if (!refresh) {
                    mRecyclerView.setVisibility(View.GONE);
                    empty_layout_card.setVisibility(View.VISIBLE);
                }
                DialogHelper.getInstance().showServerResultPopupProcess(getActivity(), result, "", null);
            }

            @Override
            public void onRequestCompleted(final ServerRequest result) {
                ProgressDialogHelper.dismiss();

                mSwipeLayout.setRefreshing(false);

                DialogHelper.getInstance().showServerResultPopupProcess(getActivity(), result, "", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The parsing runs only inside the popup's click listener, so nothing
                        // changes on screen until the user confirms the result.
                        GetInterestCardListWorker.InterestCardListData data = ((GetInterestCardListWorker.InterestCardListData) result.getResult());
                        likeMeCardList.clear();
                        iLikeCardList.clear();
                        likeMeCardList = data.itemList;
                        iLikeCardList = data.hiitemList;

                        // The adapter is cleared before the empty check, so an empty result also
                        // drops the rows held by the adapter.
                        adapter.clearData();

                        // Null and empty lists both count as no cards. During a refresh with no
                        // cards, the views keep their current visibility.
                        if ((likeMeCardList == null || likeMeCardList.size() <= 0) && (iLikeCardList == null || iLikeCardList.size() <= 0)) {
                            if (!refresh) {
                                GAHelper.sendScreenView("INTER_CARD_BLANK");
                                mRecyclerView.setVisibility(View.GONE);
                                empty_layout_card.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (!refresh) {
                                GAHelper.sendScreenView("INTER_CARD");
                            }
                            mRecyclerView.setVisibility(View.VISIBLE);
                            empty_layout_card.setVisibility(View.GONE);
                            ArrayList<Object> listdata = new ArrayList<Object>();

                            // The LIKEME list is added before the ILIKE list, so its section
                            // appears above.
                            initListData(listdata, likeMeCardList);
                            initListData(listdata, iLikeCardList);

                            adapter.setDataList(listdata);

                            adapter.notifyDataSetChanged();
                        }

                    }
                });

            }
        });

        if (req != null) {
            ProgressDialogHelper.show(getActivity(), true, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    req.cancel();
                }
            });
        }
    }

    /**
     * 헤더와 처음 6개 카드를 추가하고, 더 있으면 더보기 항목을 추가
     */
    private void initListData(ArrayList<Object> listdata, ArrayList<InterestCard> list) {

        // A null or empty list adds nothing at all, not even a header.
        if (list != null && list.size() != 0) {
            CARD_TYPE currentType = list.get(0).getCardType();
            listdata.add(new CardHeader(currentType));

            for (int i = 0; i < list.size(); i++) {

                // The show-more row is added only when index DEFAULT_SHOW_CARD_COUNT exists. With
                // a count of 6, eight cards give a header, six cards and a show-more row. Exactly
                // six cards give no show-more row, because the loop ends before i reaches 6.
                if (i == FavoriteCardListAdapter.DEFAULT_SHOW_CARD_COUNT) {
                    listdata.add(new CardShowMore(currentType));
                    break;
                } else {
                    listdata.add(list.get(i));
                }
            }
        }
    }

    /**
     * 해당타입의 더보기 버튼을 클릭했을 때 해당 아이템의 다음 컨텐츠 추가
     */
    private void addListData(ArrayList<InterestCard> list, int position, CARD_TYPE type) {

        if (list.size() != 0) {
            ArrayList<Object> listdata = new ArrayList<>();
            // Take the page from the adapter after onMore has advanced it. With a count of 6, page
            // 1 covers indices 6 to 11. A new show-more row is added only if index 12 exists.
            int startIdx = adapter.getCurrentPage(type) * FavoriteCardListAdapter.DEFAULT_SHOW_CARD_COUNT;
            int endIdx = (adapter.getCurrentPage(type) + 1) * FavoriteCardListAdapter.DEFAULT_SHOW_CARD_COUNT;
            for (int i = startIdx; i < list.size(); i++) {
                if (i == endIdx) {
                    listdata.add(new CardShowMore(type));
                    break;
                } else {
                    listdata.add(list.get(i));
                }
            }

            // Callers pass the clicked show-more row's position together with the new rows.
            adapter.addDataList(listdata, position);

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Marker row that the span lookup treats as full width, carrying the section type.
     */
    public class CardHeader {
        public CARD_TYPE type;

        public CardHeader(CARD_TYPE type) {
            this.type = type;
        }
    }

    /**
     * Marker row for loading the next page of one section. It carries that section's type.
     */
    public class CardShowMore {
        public CARD_TYPE type;

        public CardShowMore(CARD_TYPE type) {
            this.type = type;
        }
    }
}
