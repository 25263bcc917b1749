/*
 * Shows the chat rooms fetched from the server, with pull-to-refresh, an empty-state layout and
 * live badge updates. requestList runs when the view is created and each time the fragment is
 * shown again. It fetches the rooms and registers a BadgeManager listener that patches rows in the
 * adapter as messages arrive; onDestroyView clears that listener. requestChattingRoomList is the
 * one fetch path, reached from the first load, the swipe gesture, the adapter's refresh callback
 * and an OK result from MessageFriendFragment. Its result decides whether empty_layout_chat or
 * mSwipeLayout is visible, and a failed request shows the empty layout.
 */
package function.message.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import badge.BadgeManager;

import chatting.IUpdateBadgeInfoListener;

import com.belrovan.android.dokidoki2.kr.R;

import component.common.EmptyLayout;
import component.common.Title;

import fragment.BaseFragment;

import function.message.adapter.MessageBoxAdapter;
import function.tournament.fragment.TournamentFragment;

import ga.GAHelper;

import java.util.ArrayList;

import server.IServerRequestResultListener;
import server.ServerAPIConstants;
import server.ServerRequest;
import server.worker.GetChatRoomListWorker;

import util.DialogHelper;
import util.NetworkStater;
import util.ProgressDialogHelper;

/**
 * 체팅방 목록
 */

public class MessageBoxFragment extends BaseFragment {

    /**
     * Created in initUi. A successful fetch fills it through setData, and badge callbacks update
     * its rows in place.
     */
    private MessageBoxAdapter mAdapter;
    /**
     * Its visibility is always set opposite to empty_layout_chat. While visible, the scroll
     * listener enables it only when the list sits at its top.
     */
    private SwipeRefreshLayout mSwipeLayout;

    /**
     * Shown instead of the list when the server returns zero rooms or the request fails.
     */
    private EmptyLayout empty_layout_chat;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_message_box, null);
        // initUi must run before requestList, because the fetch and its callbacks use mAdapter,
        // mSwipeLayout and empty_layout_chat, which initUi assigns.
        initUi(v);
        requestList();
        return v;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Reloads when the fragment becomes visible again so the list reflects rooms changed while
        // it was hidden; hiding it does nothing.
        if (!hidden) {
            requestList();
        }
    }

    /**
     * Loads as a non-refresh request, so the CHATROOM screen view is logged, then registers the
     * badge listener again on every call.
     */
    private void requestList() {
        try{
            requestChattingRoomList(false);
            // Redraws whatever rows the adapter already holds; the fetched rows are applied in the
            // request callback.
            mAdapter.notifyDataSetChanged();
            // Each incoming message updates the row for that couple id with its last message and
            // time, with no server round trip.
            BadgeManager.getInstance().setUpdateBadgeInfoListener(new IUpdateBadgeInfoListener() {
                @Override
                public void onMessageReceived(String coupleId, String lastMessage, String receiveTime) {
                    try{
                        mAdapter.updateBadgeItem(coupleId , lastMessage, receiveTime);
                        mAdapter.notifyDataSetChanged();
                    }catch(Exception e){
                    }
                }
            });
        }catch(Exception e) {
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the listener so BadgeManager no longer calls into this fragment's adapter once
        // the view is gone.
        BadgeManager.getInstance().setUpdateBadgeInfoListener(null);
    }

    private void initUi(View v) {
        Title title = (Title) v.findViewById(R.id.layout_title);
        setMainTitlebar(title);
        // Opens MessageFriendFragment with request code 5; onFragmentResult reloads the list when
        // that code returns OK.
        title.setRightTextButton(getString(R.string.str_friend_list), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFragmentForResult(new MessageFriendFragment(), 5, true);
            }
        });

        RecyclerView mListView = (RecyclerView) v.findViewById(R.id.message_list);
        mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // pull-to-refresh only while the list is scrolled to the top
                boolean enable = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0;
                // findFirstCompletelyVisibleItemPosition returns 0 only when the first row is
                // fully shown; for an empty list it returns -1, which disables refresh.
                mSwipeLayout.setEnabled(enable);
            }
        });

        LinearLayoutManager lm = new LinearLayoutManager(getActivity());
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        mListView.setLayoutManager(lm);

        mSwipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);
        mSwipeLayout.setColorSchemeResources(R.color.refresh_color4);
        // The swipe and the adapter's refresh both pass true, so the CHATROOM screen view is not
        // logged again.
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 서버 요청
                requestChattingRoomList(true);
            }
        });
        setEmptyLayout(v);

        mAdapter = new MessageBoxAdapter(this);
        mListView.setAdapter(mAdapter);
        // The adapter asks for a full reload through onRefresh; onRefund only updates the heart
        // count in the title bar.
        mAdapter.setOnMessageListRefreshListener(new MessageBoxAdapter.OnMessageListRefreshListener() {
            @Override
            public void onRefresh() {
                requestChattingRoomList(true);
            }

            @Override
            public void onRefund() {
                setTitleHeartCount();
            }
        });
    }

    private void setEmptyLayout(View v) {
        empty_layout_chat = (EmptyLayout) v.findViewById(R.id.empty_layout_chat);
        empty_layout_chat.setRecommendButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs a BLANK_LOUNGE event, then switches to the tournament tab.
                GAHelper.sendEvent("CHATROOM", "BLANK_LOUNGE");
                startTabFragment(TournamentFragment.class.getSimpleName(), null);
            }
        });
    }

    @Override
    protected void onFragmentResult(int requestCode, FRAGMENT_RESULT result, Bundle bundle) {
        super.onFragmentResult(requestCode, result, bundle);

        // MessageFriendFragment sets OK after it deletes a friend, so the room list is fetched
        // again.
        if (requestCode == 5) {
            if (result == FRAGMENT_RESULT.OK) {
                requestChattingRoomList(true);
            }
        }
    }

    /**
     * 체팅방 리스트를 가져온다
     */
    private void requestChattingRoomList(final boolean is_refresh) {
        // When offline, no request is made. The spinner stops, and the list and empty layout keep
        // their current visibility.
        if (!NetworkStater.getInstance().isNetworkConnected()) {
            DialogHelper.getInstance().showNetWorkCheckDialog(getActivity());
            mSwipeLayout.setRefreshing(false);
            return;
        }

        GetChatRoomListWorker worker = new GetChatRoomListWorker();
        // Both callbacks first dismiss the progress dialog and stop the swipe spinner, whichever
        // path started the load.
        final ServerRequest r = worker.request(ServerAPIConstants.URL.CHAT_ROOM_LIST, null, new IServerRequestResultListener() {
            @Override
            public void onRequestFailed(ServerRequest r) {
                ProgressDialogHelper.dismiss();
                mSwipeLayout.setRefreshing(false);
                DialogHelper.getInstance().showServerResultPopupProcess(getActivity(), r, "", null);
                // A failure hides the list even if rows were shown before.
                empty_layout_chat.setVisibility(View.VISIBLE);
                mSwipeLayout.setVisibility(View.GONE);
            }

            @Override
            public void onRequestCompleted(final ServerRequest r) {
                ProgressDialogHelper.dismiss();
                mSwipeLayout.setRefreshing(false);
                // The rows are applied only when DialogHelper runs this listener; the failure path
                // passes null and never touches the adapter.
                DialogHelper.getInstance().showServerResultPopupProcess(getActivity(), r, "", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList items = (ArrayList) r.getResult();

                        // Badges for rooms missing from the fresh list are removed before the list
                        // is shown.
                        BadgeManager.getInstance().removeNotHaveChattingRoomBadge(items);

                        // With zero rooms, only the visibility changes; setData is not called, so
                        // the adapter keeps its previous rows behind the hidden list.
                        if (items.size() == 0) {
                            GAHelper.sendScreenView("CHATROOM_BLANK_LOUNGE");
                            empty_layout_chat.setVisibility(View.VISIBLE);
                            mSwipeLayout.setVisibility(View.GONE);
                        } else {
                            // is_refresh is false only for loads from requestList, so opening or
                            // re-showing logs CHATROOM, while swipes and callback reloads do not.
                            if (!is_refresh) {
                                GAHelper.sendScreenView("CHATROOM");
                            }
                            empty_layout_chat.setVisibility(View.GONE);
                            mSwipeLayout.setVisibility(View.VISIBLE);
                            mAdapter.setData(items);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });

        // The progress dialog is shown only when the worker returned a request. Cancelling the
        // dialog cancels that request.
        if (r != null) {
            ProgressDialogHelper.show(getActivity(), true, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    r.cancel();
                }
            });
        }

    }


}
