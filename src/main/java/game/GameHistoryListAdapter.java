/*
 * Feeds an ExpandableListView from a list of GameHistory: each game is a group titled with its
 * game title, and each of its GameResult entries is a child drawn by GameResultItemLayout. Group
 * and child views are recycled through holder objects stored as view tags. The adapter also stores
 * which group is open, set from outside, and uses it only to mark the group arrow as selected.
 */
package game;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrovan.android.dokidoki2.kr.R;

import component.game.GameResultItemLayout;

import data.game.GameHistory;
import data.game.GameResult;

import java.util.ArrayList;

/**
 * @file GameHistoryListAdapter.java
 *
 * 투표 게임</br>- 게임 결과 목록 List Adapter
 */
public class GameHistoryListAdapter extends BaseExpandableListAdapter 
{
	
	private LayoutInflater inflate;
	private final Context mContext;
	/**
	 * The adapter's own list; setListData replaces its contents rather than keeping the caller's
	 * list.
	 */
	private final ArrayList<GameHistory> itemList = new ArrayList<GameHistory>();
	/**
	 * -1 means no group is open; otherwise this is the index of the open group.
	 */
	private int expandedGroupPosition = -1;
	
	public GameHistoryListAdapter(Context context) {
		mContext = context;
		inflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setListData(ArrayList<GameHistory> dataList) {
		// Cleared first, so a null or empty list leaves the adapter with no groups. Callers call
		// notifyDataSetChanged afterwards to redraw.
		itemList.clear();
		if (dataList != null && dataList.size() > 0) {
			itemList.addAll(dataList);
		}
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {	
		return itemList.get(groupPosition).getGameResultList().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
		if (view == null) {
			// A holder is attached only to newly inflated views; recycled views already carry one,
			// so the lookup below works for both.
			view = inflate.inflate(R.layout.layout_game_result_child, null);
			ChildItemViewHolder holder = new ChildItemViewHolder();
			holder.childLayout = (GameResultItemLayout) view.findViewById(R.id.game_result_item);
			view.setTag(holder);
		}
		
		ChildItemViewHolder holder = (ChildItemViewHolder) view.getTag();
		GameHistory  game = (GameHistory) getGroup(groupPosition);
		GameResult listItem = game.getGameResultList().get(childPosition);
		
		holder.childLayout.setGameResult(listItem);
		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The child count is the size of that game's result list, e.g. 3 results give 3 child
		// rows.
		return itemList.get(groupPosition).getGameResultList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return itemList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return itemList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View view, ViewGroup parent) {
		if (view == null) {
			view = inflate.inflate(R.layout.layout_game_result_group, null);
			GroupItemViewHolder holder = new GroupItemViewHolder();
			holder.titleTextView = (TextView) view.findViewById(R.id.text_subject);
			holder.arrowImageView = (ImageView) view.findViewById(R.id.imageview_arrow);
			view.setTag(holder);
		}
		
		GroupItemViewHolder holder = (GroupItemViewHolder) view.getTag();
		if (holder == null) {
			return view;
		}
		
		GameHistory game = (GameHistory) getGroup(groupPosition);
		holder.titleTextView.setText(game.getGameTitle());
		// Arrow selection follows the stored position rather than isExpanded, so it reflects the
		// state the fragment's listeners record.
		holder.arrowImageView.setSelected((expandedGroupPosition == groupPosition));
		return view;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	private class ChildItemViewHolder {
		GameResultItemLayout childLayout;
	}
	
	private class GroupItemViewHolder {
		TextView titleTextView;
		ImageView arrowImageView;
	}

	public int getExpandedGroupPosition() {
		return expandedGroupPosition;
	}
	
	public void setExpandedGroupPosition(int expandedPosition) {
		expandedGroupPosition = expandedPosition;
	}
}
