/*
 * Keeps the history rows in one list and binds each row to a view showing the date, type, heart
 * change and running total. The fragment appends pages with addDataList and then calls
 * notifyDataSetChanged itself, while clearData, addData and removeData notify on their own.
 */
package function.store.fragment;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrovan.android.dokidoki2.kr.R;

import data.PaymentHistoryData;

import fragment.BaseFragment;

import java.util.ArrayList;

import util.TimeStringUtil;

public class PayMentHistoryListAdapter extends RecyclerView.Adapter {
    public BaseFragment mFragment;
    /**
     * Typed as Object, but onBindViewHolder casts every entry to PaymentHistoryData, so only such
     * objects or null may be added.
     */
    public final ArrayList<Object> itemList = new ArrayList<>();


    public PayMentHistoryListAdapter(BaseFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public Object getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_payment_history_item, parent, false);
        return new HistoryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        PaymentHistoryData item = (PaymentHistoryData) itemList.get(position);
        // A null entry leaves the recycled view showing whatever it displayed before.
        if (item == null) {
            return;
        }

        HistoryViewHolder holder = (HistoryViewHolder) viewHolder;
        // The server timestamp is reformatted from its full date-time pattern to a short month.day
        // hour:minute form.
        holder.textHistoryDate.setText(TimeStringUtil.formattedDate(item.date, "yyyy-MM-dd HH:mm:ss.s", "MM.dd HH:mm"));
        holder.textHistoryTitle.setText(item.type);
        holder.textHistoryPoint.setText(item.heartCnt+"");
        holder.textHistoryTotal.setText(item.totalHeartCnt + "");
        // A positive change gets one text color, and a zero or negative change gets the other.
        if(item.heartCnt>0){
            holder.textHistoryPoint.setTextColor(Color.parseColor("#769945"));
        } else {
            holder.textHistoryPoint.setTextColor(Color.parseColor("#c4252a"));
        }
    }

    /**
     * Removes the first equal entry and animates only that row; an item that isn't in the list is
     * ignored.
     */
    public void removeData(Object item) {
        int index = itemList.indexOf(item);
        if (index != -1) {
            itemList.remove(index);
            notifyItemRemoved(index);
        }
    }

    /**
     * Does not notify observers, so callers must call notifyDataSetChanged afterwards; a null list
     * is ignored.
     */
    public void addDataList(ArrayList<PaymentHistoryData> insertData){
        if(insertData != null) itemList.addAll(insertData);
    }

    public void addData(Object item) {
        itemList.add(item);
        notifyItemInserted(itemList.size() - 1);
    }

    public void clearData() {
        itemList.clear();
        notifyDataSetChanged();
    }

    public final class HistoryViewHolder extends RecyclerView.ViewHolder {
        //heart history view
        private TextView textHistoryDate,textHistoryTitle,textHistoryPoint,textHistoryTotal;

        public HistoryViewHolder(View itemView) {
            super(itemView);

            textHistoryDate = (TextView) itemView.findViewById(R.id.text_history_date);
            textHistoryTitle = (TextView) itemView.findViewById(R.id.text_history_title);
            textHistoryPoint = (TextView) itemView.findViewById(R.id.text_history_point);
            textHistoryTotal = (TextView) itemView.findViewById(R.id.text_history_total);
        }
    }
}
