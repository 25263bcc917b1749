/*
 * Backs an expandable list of FeedBack entries. Each group row shows the subject, a trimmed date,
 * the answered state and an arrow, and each group has exactly one child that shows the question
 * and the answer. Group and child both read the same FeedBack at the group position. The adapter
 * stores a single expanded group position that the caller sets, and the arrow is selected only on
 * that row, so the caller must update that position and refresh the list when a group expands or
 * collapses. setListData replaces the items.
 */
package function.settings.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrovan.android.dokidoki2.kr.R;

import data.FeedBack;

import java.util.ArrayList;

public class FeedBackExpandableListAdapter extends BaseExpandableListAdapter {

    private class GroupItemViewHolder {
        TextView feedbackTitleTextView;
        TextView feedbackDateTextView;
        LinearLayout feedbackStateView;
        ImageView arrowImageView;
    }
    private class ChildItemViewHolder {
        TextView questionTextView;
        TextView answerTextView;
    }

    private final ArrayList<FeedBack> itemList;
    private final Context mContext;
    /**
     * -1 means no group is expanded, since it matches no group position.
     */
    private int expandedGroupPosition = -1;

    /**
     * The inflater is fetched once in the constructor and reused for every new group and child
     * view.
     */
    private LayoutInflater inflate;

    public FeedBackExpandableListAdapter(Context context) {
        itemList = new ArrayList<>();
        mContext = context;
        inflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setListData(ArrayList<FeedBack> list) {
        itemList.clear();
        if(list != null && list.size() > 0){
            itemList.addAll(list);
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // childPosition is ignored because each group has exactly one child, whose data is the
        // group's own entry.
        return itemList.get(groupPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View itemView = convertView;
        if (itemView == null) {
            itemView = inflate.inflate(R.layout.child_row_feedback, null);
            ChildItemViewHolder childViewHolder = new ChildItemViewHolder();
            childViewHolder.questionTextView = (TextView) itemView.findViewById(R.id.textview_title);
            childViewHolder.answerTextView = (TextView) itemView.findViewById(R.id.textview_contents);
            itemView.setTag(childViewHolder);
        }

        ChildItemViewHolder itemViewHolder = (ChildItemViewHolder) itemView.getTag();
        FeedBack item = (FeedBack) getChild(groupPosition, childPosition);

        itemViewHolder.questionTextView.setText(item.getQuestion());

        // The answer is cleared when the entry is unanswered, so a recycled child view does not
        // keep another entry's answer.
        if(item.isAnswered()) {
            itemViewHolder.answerTextView.setText(item.getAnswer());
        } else {
            itemViewHolder.answerTextView.setText("");
        }
        return itemView;
    }

    public int getExpandedGroupPosition() {
        return expandedGroupPosition;
    }

    public void setExpandedGroupPosition(int expandedGroupPosition) {
        this.expandedGroupPosition = expandedGroupPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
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
        // Group ids are their positions, and child ids are their child positions, which are always
        // 0.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View groupView = convertView;
        if (groupView == null) {
            groupView = inflate.inflate(R.layout.group_row_feedback, null);

            GroupItemViewHolder groupViewHolder = new GroupItemViewHolder();
            groupViewHolder.feedbackTitleTextView = (TextView) groupView.findViewById(R.id.textview_title);
            groupViewHolder.feedbackDateTextView = (TextView) groupView.findViewById(R.id.textview_date);
            groupViewHolder.feedbackStateView = (LinearLayout)groupView.findViewById(R.id.layout_state);
            groupViewHolder.arrowImageView = (ImageView) groupView.findViewById(R.id.imageview_arrow);
            groupView.setTag(groupViewHolder);
        }

        GroupItemViewHolder itemViewHolder = (GroupItemViewHolder) groupView.getTag();
        // A view without a holder tag is returned as is instead of failing on the holder fields.
        if (itemViewHolder == null) {
            return groupView;
        }

        FeedBack item = (FeedBack) getGroup(groupPosition);

        itemViewHolder.feedbackTitleTextView.setText(item.getSubject());
        String date = item.getDate();
        // Drop the fractional part after the last '.', keep the date as is if there is none
        try {
            // For example, "12:30:45.0" becomes "12:30:45". With no '.', lastIndexOf gives -1 and
            // substring throws; a null date throws too, and either way the catch passes the value
            // on unchanged.
            date = date.substring(0, date.lastIndexOf("."));
        } catch (Exception e) {
        }
        itemViewHolder.feedbackDateTextView.setText(date);
        // The state view's selected flag mirrors whether the entry has been answered.
        itemViewHolder.feedbackStateView.setSelected(item.isAnswered());
        // Only the row whose position equals expandedGroupPosition gets a selected arrow; with -1,
        // no row does.
        itemViewHolder.arrowImageView.setSelected(expandedGroupPosition == groupPosition);

        return groupView;
    }



    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


}
