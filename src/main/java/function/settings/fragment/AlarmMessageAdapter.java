/*
 * Adapts a list of AlarmMessage items to ListView rows showing the message text and, when present,
 * the receive time. The items live in the adapter's own list; setData replaces its contents, and
 * the caller must call notifyDataSetChanged afterwards. A row view is inflated only when none is
 * recycled, and a holder caching its two TextViews is stored as the view's tag. Every getView call
 * then refills the row from the item at that position.
 */
package function.settings.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrovan.android.dokidoki2.kr.R;

import data.AlarmMessage;

import fragment.BaseFragment;

import java.util.ArrayList;

import util.TimeStringUtil;

public class AlarmMessageAdapter extends BaseAdapter {

    private class ItemViewHolder {
        TextView messageTextView;
        TextView receiveTimeTextView;
    }

    private final ArrayList<AlarmMessage> itemList;
    private final Context mContext;

    public AlarmMessageAdapter(BaseFragment fragment) {
        itemList = new ArrayList<>();
        // The context is read once at construction and is later used to get the layout inflater
        // for new rows.
        mContext = fragment.getActivity();
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemList.get(position);
    }

    public void setData(ArrayList<AlarmMessage> datas) {
        // The list is cleared first, so null or empty input leaves the adapter empty instead of
        // keeping the old items.
        itemList.clear();
        if (datas == null || datas.size() <= 0) {
            return;
        }
        itemList.addAll(datas);
    }

    public void initItemData() {
        itemList.clear();
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        if (itemView == null) {
            LayoutInflater inflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            itemView = inflate.inflate(R.layout.fragment_alarm_list_item, null);
            // Only newly inflated views get a holder; a recycled convertView already carries one
            // as its tag.
            setViewHolder(position, itemView);
        }
        fillContent(position, itemView);
        return itemView;
    }

    private void fillContent(int position, View convertView) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) convertView.getTag();

        // A view without a holder tag is returned unfilled instead of failing on the cast fields.
        if (itemViewHolder == null) {
            return;
        }

        AlarmMessage message = (AlarmMessage) getItem(position);

        if (message == null) {
            return;
        }

        itemViewHolder.messageTextView.setText(message.getMessage());

        // The Long unboxes for the comparison. A time of 0 hides the date view. Any other value
        // shows it again, which matters because a recycled row may have been hidden by an earlier
        // item with time 0.
        Long time = message.getTime();
        if (time == 0L) {
            itemViewHolder.receiveTimeTextView.setVisibility(View.GONE);
        } else {
            itemViewHolder.receiveTimeTextView.setVisibility(View.VISIBLE);
            itemViewHolder.receiveTimeTextView.setText(TimeStringUtil.getCurrentMessageTime(time));
        }

    }

    public void setViewHolder(int position, View convertView) {
        ItemViewHolder vh = new ItemViewHolder();
        vh.messageTextView = (TextView) convertView.findViewById(R.id.textview_message);
        vh.receiveTimeTextView = (TextView) convertView.findViewById(R.id.textview_date);
        convertView.setTag(vh);
    }
}
