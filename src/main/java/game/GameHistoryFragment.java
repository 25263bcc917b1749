/*
 * Shows the user's past game results as an expandable list, one group per game with its results as
 * children. onCreateView reports the screen, builds the views in initUi, then requests the history
 * from the server. The reply either fills the adapter and opens the first group, or shows the
 * empty-list text. The expand and collapse listeners keep the adapter's record of the single open
 * group in step with the list.
 */
package game;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.belrovan.android.dokidoki2.kr.R;

import component.common.Title;

import data.game.GameHistory;

import fragment.BaseFragment;

import ga.GAHelper;

import java.util.ArrayList;

import server.IServerRequestResultListener;
import server.ServerAPIConstants;
import server.ServerRequest;
import server.worker.GameHistoryWorker;

import util.DialogHelper;
import util.NetworkStater;
import util.ProgressDialogHelper;

/**
 * @file GameHistoryFragment.java
 *
 * 투표 게임</br>- 게임 결과 Fragment
 */
public class GameHistoryFragment extends BaseFragment {
	
	/**
	 * Set in initUi and read later from the server callbacks, so initUi must run before
	 * requestGameHistory.
	 */
	ExpandableListView gameResultListView;
	GameHistoryListAdapter listAdapter;
	TextView noListTextView;

	/**
	 * Constractor.
	 */
	public GameHistoryFragment() {
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_game_result_history, null);
		
		// GA Screen Name
		GAHelper.sendScreenView("GAME_RESULT");
		initUi(view);
		requestGameHistory();
		
		return view;
	}
	
	private void initUi(View view) {
		Title title = (Title) view.findViewById(R.id.layout_title);
		title.setBackButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		gameResultListView = (ExpandableListView) view.findViewById(R.id.expandable_listview);
		gameResultListView.setGroupIndicator(null);
		gameResultListView.setSelector(R.drawable.listitem_no_selector);
		listAdapter = new GameHistoryListAdapter(getActivity());
		gameResultListView.setAdapter(listAdapter);
		gameResultListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				// Only one group stays open, so the previous one is collapsed first. That collapse
				// fires the collapse listener below, which resets the stored position to -1, so
				// the new position must be stored after it, not before.
				int  prevPosition = listAdapter.getExpandedGroupPosition();
				if (prevPosition >= 0) {
					gameResultListView.collapseGroup(prevPosition);
				}
				listAdapter.setExpandedGroupPosition(groupPosition);
				listAdapter.notifyDataSetChanged();
			}
		});
		gameResultListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
			@Override
			public void onGroupCollapse(int groupPosition) {
				// -1 means no group is open, so getGroupView draws every arrow unselected.
				listAdapter.setExpandedGroupPosition(-1);
				listAdapter.notifyDataSetChanged();
			}
		});
		noListTextView = (TextView) view.findViewById(R.id.textview_no_list);
	}
	
	/**
	 * Show game result history.
	 */
	private void requestGameHistory() {
		if (!NetworkStater.getInstance().isNetworkConnected()) {
			DialogHelper.getInstance().showNetWorkCheckDialog(getActivity());
		} else {
			// Both callbacks first dismiss the progress dialog shown below; on failure the
			// empty-list text replaces the list.
			final ServerRequest  request = new GameHistoryWorker().request(ServerAPIConstants.URL.GAME_HISTORY, null, new IServerRequestResultListener() {
				@Override
				public void onRequestFailed(ServerRequest request) {
					ProgressDialogHelper.dismiss();
					DialogHelper.getInstance().showServerResultPopupProcess(getActivity(), request, "", null);
					noListTextView.setVisibility(View.VISIBLE);
					gameResultListView.setVisibility(View.GONE);
				}
				@Override
				public void onRequestCompleted(final ServerRequest request) {
					ProgressDialogHelper.dismiss();
					DialogHelper.getInstance().showServerResultPopupProcess(getActivity(), request, "", new View.OnClickListener() {
						@SuppressWarnings("unchecked")
						@Override
						public void onClick(View v) {
							// A null or empty result hides the list. expandGroup(0) fires the
							// expand listener, so group 0 is recorded as open and its arrow is
							// drawn selected.
							ArrayList<GameHistory> listItems = (ArrayList<GameHistory>)request.getResult();
							if (listItems != null && listItems.size() > 0) {
								noListTextView.setVisibility(View.GONE);
								gameResultListView.setVisibility(View.VISIBLE);
								listAdapter.setListData(listItems);
								listAdapter.notifyDataSetChanged();
								gameResultListView.expandGroup(0);
							} else {
								noListTextView.setVisibility(View.VISIBLE);
								gameResultListView.setVisibility(View.GONE);
							}
						}
					});
				}
			});
			
			// The progress dialog is shown only when a request was created, and cancelling it
			// cancels that request.
			if (request != null) {
				ProgressDialogHelper.show(getActivity(), true, new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface arg0) {
						request.cancel();
					}
				});
			}
		}
	}
}
