/*
 * Shows the user's friends, lets them remove one through a server call, and reports the change to
 * the fragment that opened it. requestFriendList loads once when the view is created. Rows go into
 * MessageFriendAdapter, or the no-result layout is shown when the list is empty or the request
 * fails. The title's right button toggles the adapter's edit mode, and the adapter reports delete
 * taps back here. A confirmation popup then leads to deleteFriendItem, which sends the friend's id
 * to SET_FRIEND_BLOCK. Once that succeeds, it removes the row and sets FRAGMENT_RESULT.OK so
 * MessageBoxFragment reloads its rooms.
 */
package function.message.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belrovan.android.dokidoki2.kr.R;

import component.common.Title;
import component.popup.RemoveFriendPopup;

import data.FriendItem;

import fragment.BaseFragment;

import function.message.adapter.MessageFriendAdapter;
import function.tournament.fragment.TournamentFragment;

import ga.GAHelper;

import java.util.ArrayList;

import server.IServerRequestResultListener;
import server.ServerAPIConstants;
import server.ServerRequest;
import server.worker.GetFriendListWorker;
import server.worker.SimpleRequestWorker;

import util.DialogHelper;
import util.NetworkStater;
import util.ProgressDialogHelper;

/**
 * 친구 목록
 */

public class MessageFriendFragment extends BaseFragment {

    /**
     * Created in initUi; filled by setData after a load and shrunk by removeItem after each
     * delete.
     */
    private MessageFriendAdapter mAdapter;
    /**
     * Its visibility is always set opposite to noResultLayout.
     */
    private ListView mListView;
    private LinearLayout noResultLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_message_friend, null);
        // initUi runs first because the request callbacks use mAdapter, mListView and
        // noResultLayout.
        initUi(v);
        GAHelper.sendScreenView("FRIEND_LIST");
        requestFriendList();
        return v;
    }

    private void initUi(View v) {
        Title title = (Title) v.findViewById(R.id.layout_title);
        title.setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setRightTextButton(getString(R.string.str_17c_reorderfriend), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps while there are no rows, so edit mode is never toggled on an empty
                // list.
                if (mAdapter.getCount() == 0) {
                    return;
                }
                mAdapter.changeEditMode();
            }
        });

        mListView = (ListView) v.findViewById(R.id.message_friend_list);
        mAdapter = new MessageFriendAdapter(this);
        mListView.setAdapter(mAdapter);
        mAdapter.setFriendDeleteEventListener(new MessageFriendAdapter.IOnFriendDeleteEventListener() {
            @Override
            public void onDeleteFriend(int position, FriendItem item) {
                // Connectivity is checked before the confirmation popup, so an offline tap shows
                // only the network dialog.
                if (!NetworkStater.getInstance().isNetworkConnected()) {
                    DialogHelper.getInstance().showNetWorkCheckDialog(getActivity());
                    return;
                }
                showDeleteFriendPopup(position, item);
            }
        });

        setEmptyLayout(v);
    }

    private void setEmptyLayout(View v) {
        // Most empty-state views are looked up inside noResultLayout, but the move button is
        // searched from the root view.
        noResultLayout = (LinearLayout) v.findViewById(R.id.layout_no_card);
        ImageView empty_icon = (ImageView) noResultLayout.findViewById(R.id.imageview_empty_icon);
        TextView empty_des = (TextView) noResultLayout.findViewById(R.id.textview_empty_des);
        TextView empty_des2 = (TextView) noResultLayout.findViewById(R.id.textview_empty_des2);
        LinearLayout empty_move = (LinearLayout) v.findViewById(R.id.button_empty_move);
        TextView empty_move_txt = (TextView) noResultLayout.findViewById(R.id.textview_empty_move);

        empty_icon.setImageResource(R.drawable.img_default_card_talk);
        empty_des.setText(getString(R.string.no_message));
        empty_des2.setText(getString(R.string.no_message1));
        empty_move_txt.setText(getString(R.string.start_rounge));

        empty_move.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to the tournament tab.
                startTabFragment(TournamentFragment.class.getSimpleName(), null);
            }
        });
    }

    /**
     * The position and item captured when the delete was requested are passed unchanged to
     * deleteFriendItem when the popup is confirmed.
     */
    private void showDeleteFriendPopup(final int position, final FriendItem item) {
        RemoveFriendPopup mRemoveFriendPopup = new RemoveFriendPopup(getActivity());
        mRemoveFriendPopup.showPopup(item.getFriendNickName(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteFriendItem(position, item);
            }
        });
    }

    private void deleteFriendItem(final int position, final FriendItem item) {
        SimpleRequestWorker worker = new SimpleRequestWorker();
        // The user id is appended straight onto SET_FRIEND_BLOCK with no separator added here.
        String param = item.getFriendUserid();
        final ServerRequest r = worker.request(ServerAPIConstants.URL.SET_FRIEND_BLOCK + param, null, new IServerRequestResultListener() {
            @Override
            public void onRequestFailed(ServerRequest r) {
                ProgressDialogHelper.dismiss();
                DialogHelper.getInstance().showServerResultPopupProcess(getActivity(), r, "", null);
            }

            @Override
            public void onRequestCompleted(ServerRequest r) {
                ProgressDialogHelper.dismiss();
                DialogHelper.getInstance().showServerResultPopupProcess(getActivity(), r, "", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes by the position captured at the delete tap; deleting position 2
                        // of 5 rows leaves 4.
                        mAdapter.removeItem(position);
                        mAdapter.notifyDataSetChanged();
                        GAHelper.sendEvent("FRIEND", "DELETE_FRIEND");
                        // After the last friend is removed, changeEditMode is called, the same
                        // call the title button makes, and the no-result layout replaces the list.
                        if (mAdapter.getCount() == 0) {
                            mAdapter.changeEditMode();
                            noResultLayout.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        }
                        // Sets OK so MessageBoxFragment, which opened this screen with request
                        // code 5, fetches its room list again.
                        setFragmentResult(FRAGMENT_RESULT.OK);
                    }
                });
            }
        });
        // Unlike the list load, no cancel listener is passed, so nothing cancels r from the
        // dialog.
        if (r != null) {
            ProgressDialogHelper.show(getActivity(), false, null);
        }
    }

    private void requestFriendList() {
        // When offline, only the network dialog is shown; the list and no-result layout keep the
        // visibility set by the layout file.
        if (!NetworkStater.getInstance().isNetworkConnected()) {
            DialogHelper.getInstance().showNetWorkCheckDialog(getActivity());
            return;
        }

        GetFriendListWorker worker = new GetFriendListWorker();
        // 친구 목록을 가져온다
        final ServerRequest r = worker.request(ServerAPIConstants.URL.GET_FRIEND_LIST, null, new IServerRequestResultListener() {
            @Override
            public void onRequestFailed(ServerRequest r) {
                ProgressDialogHelper.dismiss();
                DialogHelper.getInstance().showServerResultPopupProcess(getActivity(), r, "", null);
                noResultLayout.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            }

            @Override
            public void onRequestCompleted(final ServerRequest r) {
                ProgressDialogHelper.dismiss();
                DialogHelper.getInstance().showServerResultPopupProcess(getActivity(), r, "", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The result is cast without a check; its element type depends on what
                        // GetFriendListWorker puts there.
                        ArrayList<FriendItem> items = (ArrayList<FriendItem>) r.getResult();

                        // An empty result shows the no-result layout and leaves the adapter's data
                        // unchanged.
                        if (items.size() == 0) {
                            noResultLayout.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        } else {
                            noResultLayout.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                            mAdapter.setData(items);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });

        if (r != null) {
            // Cancelling the progress dialog cancels the pending friend-list request.
            ProgressDialogHelper.show(getActivity(), true, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    r.cancel();
                }
            });
        }
    }
}
