/*
 * Shows a list of RoungeItem entries in a RecyclerView, with each row inflated from
 * layout_tounament_select and bound through a RoungeSelectLayout. The adapter turns that layout's
 * button callbacks into calls on an optional IAdapterEventListener. A select or pass click first
 * notifies the listener and then removes that row. A removal, or a close click reported as true,
 * marks the data as changed. setData replaces the list and clears that mark, so isDataChanged
 * tells whether anything has happened since the last setData.
 */
package function.tournament.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrovan.android.dokidoki2.kr.R;

import component.common.RoungeSelectLayout;

import data.RoungeItem;
import data.Tournament;

import fragment.BaseFragment;

import java.util.ArrayList;

public class TournamentSelectRecyclerViewAdapter extends RecyclerView.Adapter {

    BaseFragment mFragment;
    IAdapterEventListener eventListener;
    /**
     * Set by removeItem and by a close click reported as true. Only setData resets it; clearData
     * leaves it as it is.
     */
    private boolean isDataChanged = false;
    ArrayList<RoungeItem> itemList = new ArrayList<RoungeItem>();

    public TournamentSelectRecyclerViewAdapter(BaseFragment fragment) {
        super();
        this.mFragment = fragment;
    }

    public void setEventListener(IAdapterEventListener listener) {
        eventListener = listener;
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public Object getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    public void clearData() {
        itemList.clear();
    }

    /**
     * A null or empty list leaves the adapter empty. Otherwise the references are copied into the
     * adapter's own list, so adding to or removing from dataList later does not change the rows.
     */
    public void setData(ArrayList<RoungeItem> dataList) {
        itemList.clear();
        isDataChanged = false;

        if (dataList != null && dataList.size() > 0) {
            itemList.addAll(dataList);
        }
    }

    /**
     * Items are cast to Tournament here, so a stored RoungeItem that is not a Tournament throws
     * ClassCastException when its row is bound.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ((ItemViewHolder) holder).roungeSelectLayout.setRoungeItem((Tournament)getItem(position));

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.layout_tounament_select, parent, false);

        return new ItemViewHolder(view);
    }

    /**
     * With five rows, removing position 1 leaves four and reports a change range that starts at 1
     * with count 4, so the rows that moved up rebind with their new positions.
     */
    private void removeItem(int position) {
        isDataChanged = true;
        itemList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, itemList.size());
        if (eventListener != null) {
            eventListener.onItemRemoved();
        }
    }

    public boolean isDataChanged() {
        return isDataChanged;
    }

    public interface IAdapterEventListener {

        void onPassClicked();

        void onSelectClicked();

        void onItemRemoved();

        void onClose();

        void setScrollEnable(boolean isEnable);

    }

    public final class ItemViewHolder extends RecyclerView.ViewHolder {

        RoungeSelectLayout roungeSelectLayout;

        public ItemViewHolder(View itemView) {
            super(itemView);

            roungeSelectLayout = (RoungeSelectLayout) itemView.findViewById(R.id.tournament_select);
            roungeSelectLayout.setFragment(mFragment);
            roungeSelectLayout.setEventListener(new RoungeSelectLayout.ButtonClickEventListener() {
                @Override
                public void onCloseClicked(boolean clicked) {

                    // Only a true argument marks the data as changed; onClose is forwarded either
                    // way.
                    if (clicked) {
                        isDataChanged = true;
                    }

                    if (eventListener != null) {
                        eventListener.onClose();
                    }
                }

                @Override
                public void onSelectUser() {
                    // The position is read at click time rather than kept from binding, because
                    // earlier removals shift rows. NO_POSITION means the holder has no current
                    // row, and the click is then dropped with no listener call and no removal.
                    int position = getAdapterPosition();

                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }

                    // The listener hears onSelectClicked while the row is still in the list, and
                    // only then is it removed.
                    if (eventListener != null) {
                        eventListener.onSelectClicked();
                    }

                    removeItem(position);
                }

                @Override
                public void onSelectNone() {

                    int position = getAdapterPosition();

                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }

                    if (eventListener != null) {
                        eventListener.onPassClicked();
                    }

                    removeItem(position);
                }

                @Override
                public void setScrollEnable(boolean isEnable) {
                    if (eventListener != null) {
                        eventListener.setScrollEnable(isEnable);
                    }
                }
            });

        }
    }

}
