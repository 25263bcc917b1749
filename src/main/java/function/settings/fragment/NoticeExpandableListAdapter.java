/*
 * Backs an expandable list of notices in which each notice is one group row showing its title and
 * time, and its single child row shows the same notice's title and message. The owner fills the
 * list with setListData and then calls notifyDataSetChanged, and the list view pulls rows through
 * the getGroup and getChild callbacks. The owner also records which group is open through
 * setExpandedGroupPosition, and getGroupView reads that value to mark the arrow of the open group.
 */
package function.settings.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrovan.android.dokidoki2.kr.R;

import data.AppNotice;

import java.util.ArrayList;

/**
 * 설정-공지사항 목록을 보여줌
 */
public class NoticeExpandableListAdapter extends BaseExpandableListAdapter
{
    private final Context mContext;

    //그룹을 클릭한 위치
    private int expandedGroupPosition = -1;

    // 서버에서 받아온 목록
    private final ArrayList<AppNotice> noticeItemList = new ArrayList<>();

    /**
     * Obtained once from the context's system service in the constructor and reused for every row
     * inflation.
     */
    private LayoutInflater inflate;

    public NoticeExpandableListAdapter(Context context)
    {
        mContext = context;
        inflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * 서버에서 다운로드한 데이터를 설정한다.
     *
     * @param data
     */
    public void setListData(ArrayList<AppNotice> data)
    {
        // Copies the elements into the adapter's own list, so later changes to the caller's list
        // are not seen. The adapter does not refresh itself, so the caller must call
        // notifyDataSetChanged afterwards, as NoticeFragment does.
        noticeItemList.clear();
        noticeItemList.addAll(data);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
        // Each group has exactly one child, so the child position is ignored and the child is the
        // group's own notice.
        return noticeItemList.get(groupPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        // With one child per group, the child position passed here is always 0.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent)
    {
        // A holder is built only for a newly inflated row. Recycled rows keep their holder in the
        // tag, so the findViewById lookups run once per row view.
        if (convertView == null)
        {
            convertView = inflate.inflate(R.layout.child_row, null);

            ChildItemViewHolder holder = new ChildItemViewHolder();
            holder.noticeTitleTextView = (TextView) convertView.findViewById(R.id.textview_title);
            holder.noticeContentsTextView = (TextView) convertView.findViewById(R.id.textview_contents);

            convertView.setTag(holder);
        }

        ChildItemViewHolder childViewHolder = (ChildItemViewHolder) convertView.getTag();
        AppNotice notice = (AppNotice) getChild(groupPosition, childPosition);
        if (notice != null)
        {
            childViewHolder.noticeTitleTextView.setText(notice.getTitle());
            childViewHolder.noticeContentsTextView.setText(notice.getMessage());
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition)
    {
        return 1;
    }

    /**
     * Holds -1 when no group is open. The fragment sets and clears this value from its expand and
     * collapse listeners.
     */
    public int getExpandedGroupPosition()
    {
        return expandedGroupPosition;
    }

    public void setExpandedGroupPosition(int groupPosition)
    {
        expandedGroupPosition = groupPosition;
    }

    @Override
    public Object getGroup(int groupPosition)
    {
        return noticeItemList.get(groupPosition);
    }

    @Override
    public int getGroupCount()
    {
        return noticeItemList.size();
    }

    @Override
    public long getGroupId(int groupPosition)
    {
        return groupPosition;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView = inflate.inflate(R.layout.group_row, null);

            GroupItemViewHolder holder = new GroupItemViewHolder();
            holder.groupNameTextView = (TextView) convertView.findViewById(R.id.textview_title);
            holder.groupDateTextView = (TextView) convertView.findViewById(R.id.textview_date);
            holder.arrowImageView = (ImageView) convertView.findViewById(R.id.imageview_arrow);

            convertView.setTag(holder);
        }

        GroupItemViewHolder groupViewHolder = (GroupItemViewHolder) convertView.getTag();
        if (groupViewHolder == null)
            return convertView;

        AppNotice notice = (AppNotice) getGroup(groupPosition);
        if (notice != null)
        {
            groupViewHolder.groupNameTextView.setText(notice.getTitle());
            groupViewHolder.groupDateTextView.setText(notice.getTime());
        }
        // Marks only the arrow of the group whose position matches the stored open position. The
        // fragment calls notifyDataSetChanged after each expand or collapse so that visible rows
        // redraw with the new state.
        groupViewHolder.arrowImageView.setSelected(expandedGroupPosition == groupPosition);

        return convertView;
    }

    @Override
    public boolean hasStableIds()
    {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        return true;
    }

    private class GroupItemViewHolder
    {
        TextView groupNameTextView;
        TextView groupDateTextView;
        ImageView arrowImageView;
    }

    private class ChildItemViewHolder
    {
        TextView noticeTitleTextView;
        TextView noticeContentsTextView;
    }
}
