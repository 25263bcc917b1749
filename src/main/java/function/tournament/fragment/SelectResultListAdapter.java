/*
 * Feeds a RecyclerView from one mixed list of section titles, select-result cards and per-type
 * "show more" rows, and turns button taps on the cards into list edits and server requests.
 * getItemViewType maps each entry to a view type, onCreateViewHolder inflates the matching layout,
 * and onBindViewHolder passes the entry to that holder's custom view. Each holder connects its
 * view's button callbacks to row removal, fire-and-forget delete or confirm requests, a
 * retry-message request and chat-room checks through ChattingHelper. Row removals and "more" taps
 * are reported to an IListFunctionClickListener, and the host changes the list through
 * setDataList, addData, addDataList and the remove helpers.
 */
package function.tournament.fragment;

import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import chatting.ChattingHelper;

import com.belrovan.android.dokidoki2.kr.R;

import component.common.DirectMeetingResultView;
import component.common.MeetingResultView;
import component.common.RetryItemView;
import component.popup.ConfirmPopup;

import data.User;
import data.selectresult.DirectMeetingResultItem;
import data.selectresult.MeetingReadyItem;
import data.selectresult.MeetingResultItem;
import data.selectresult.SelectResult;

import fragment.BaseFragment;

import ga.GAHelper;

import java.util.ArrayList;
import java.util.HashMap;

import server.IServerRequestResultListener;
import server.ServerAPIConstants;
import server.ServerRequest;
import server.worker.SimpleRequestWorker;

import util.DialogHelper;
import util.HeartManager;
import util.NetworkStater;
import util.ProgressDialogHelper;
import util.TextCheckUtil;

public class SelectResultListAdapter extends RecyclerView.Adapter
{
    /**
     * Holds DirectMeetingResultItem, MeetingResultItem and MeetingReadyItem entries plus ShowMore
     * and ResultTitle marker rows. getResultType relies on each title being followed by a result
     * and each ShowMore being preceded by one.
     */
    public final ArrayList<Object> itemList = new ArrayList<>();
    /**
     * Supplies strings and the activity for dialogs and popups, and is handed to every card view
     * through setBaseFragment.
     */
    public BaseFragment               mFragment;
    /**
     * May be null. Every call site checks it first, so with no listener, rows are still removed
     * but nothing is reported.
     */
    IListFunctionClickListener         functionClickListener;

    public static final int DEFAULT_SHOW_CARD_COUNT = 2;

    public void setListFunctionClickListener(IListFunctionClickListener listener)
    {
        functionClickListener = listener;
    }

    /**
     * Marker rows carry no result of their own, so a ShowMore row takes the type of the card just
     * above it and a title takes the type of the card just below it. For example, with [Title,
     * Card(RESULT_MEETING), ShowMore], positions 0 and 2 both give RESULT_MEETING. A marker at
     * either end of the list, or next to another marker, makes the lookup or the cast throw.
     */
    private SelectResult.TYPE getResultType(int pos)
    {
        Object item = itemList.get(pos);
        if(item.getClass() == SelectResultListFragment.ShowMore.class) {
            item = itemList.get(pos - 1);
        }else if(item.getClass() == SelectResultListFragment.ResultTitle.class) {
            item = itemList.get(pos + 1);
        }
        return ((SelectResult) item).type;
    }

    /**
     * The fragment is kept for the adapter's whole life and is read when holders are created and
     * when their callbacks run.
     */
    public SelectResultListAdapter(BaseFragment fragment)
    {
        mFragment = fragment;
    }

    @Override
    public int getItemCount()
    {
        return itemList.size();
    }

    /**
     * Returns the raw entry, so callers cast it to the class they expect for that holder.
     */
    public Object getItem(int position)
    {
        return itemList.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // RESULT_ and WAITING_ variants of each kind share one layout and one holder, so those
        // pairs differ only in the data bound.
        if(viewType == SelectResult.TYPE.RESULT_DIRECT.uniqueKey || viewType == SelectResult.TYPE.WAITING_DIRECT.uniqueKey)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_direct_meeting_item, parent, false);
            return new DirectListHolder(view);
        }else if(viewType == SelectResult.TYPE.RESULT_MEETING.uniqueKey || viewType == SelectResult.TYPE.WAITING_MEETING.uniqueKey)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_meeting_result_item, parent, false);
            return new MeetingResultHolder(view);
        }else if(viewType == SelectResult.TYPE.RESULT_RETRY.uniqueKey || viewType == SelectResult.TYPE.WAITING_RETRY.uniqueKey)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_meeting_retry_item, parent, false);
            return new RetryItemHolder(view);
        }else if(viewType == SelectResultListFragment.ShowMore.VIEW_TYPE)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_result_list_more, parent, false);
            return new MoreDataHolder(view);
        }else if(viewType == SelectResultListFragment.ResultTitle.VIEW_TYPE)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_result_list_header, parent, false);
            return new HeaderHoler(view);
        }
        // A view type that matches no branch, including the 0 that getItemViewType returns for
        // unknown classes, gets null here.
        return null;
    }

    @Override
    public int getItemViewType(int position)
    {
        Object data = itemList.get(position);
        Class cls = data.getClass();

        // The class check is exact, so a subclass of these result classes falls through to 0. Each
        // type's uniqueKey must differ from both marker VIEW_TYPE values, or onCreateViewHolder
        // would pick the wrong branch.
        if(cls == MeetingReadyItem.class || cls == DirectMeetingResultItem.class || cls == MeetingResultItem.class)
        {
            return ((SelectResult) data).type.uniqueKey;
        }else if(cls == SelectResultListFragment.ShowMore.class)
        {
            return SelectResultListFragment.ShowMore.VIEW_TYPE;
        }else if(cls == SelectResultListFragment.ResultTitle.class)
        {
            return SelectResultListFragment.ResultTitle.VIEW_TYPE;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // Dispatch uses the exact holder class. MoreDataHolder matches no branch because its
        // layout shows fixed text and needs no data.
        if(DirectListHolder.class == holder.getClass()) {
            setDirectMeetingResultView(holder, position);
        }

        if(MeetingResultHolder.class == holder.getClass()) {
            setMeetingResultView(holder, position);
        }

        if(HeaderHoler.class == holder.getClass()) {
            setHeaderView(holder, position);
        }

        if(RetryItemHolder.class == holder.getClass()) {
            setRetryView(holder, position);
        }
    }

    private void setHeaderView(RecyclerView.ViewHolder holder, int position)
    {
        HeaderHoler headerHoler = (HeaderHoler)holder;
        // The title text comes from the neighbouring card's type, through its titleResId string
        // resource.
        SelectResult.TYPE type = getResultType(position);
        headerHoler.textTitle.setText(mFragment.getString(type.titleResId));
    }

    private void setRetryView(RecyclerView.ViewHolder holder, int position)
    {
        Object obj = itemList.get(position);
        if(obj == null) return;

        RetryItemHolder retryHolder = (RetryItemHolder) holder;
        SelectResult item = (SelectResult) obj;
        retryHolder.retryItemView.setData(item);
    }

    private void setDirectMeetingResultView(RecyclerView.ViewHolder holder, int position)
    {
        DirectMeetingResultItem item = (DirectMeetingResultItem) itemList.get(position);
        if(item == null) return;

        DirectListHolder listHolder = (DirectListHolder) holder;
        listHolder.directView.setData(item);
    }

    private void setMeetingResultView(RecyclerView.ViewHolder holder, int position)
    {
        Object obj = itemList.get(position);
        if(obj == null) return;

        MeetingResultHolder meetingHolder = (MeetingResultHolder) holder;
        SelectResult item = (SelectResult) obj;
        meetingHolder.resultView.setData(item);
    }

    /**
     * Replaces the contents but sends no notification, so the RecyclerView shows the new rows only
     * after a later notify call. A null or empty list leaves the adapter empty.
     */
    public <T> void setDataList(ArrayList<T> dataList)
    {
        itemList.clear();

        if(dataList == null || dataList.size() <= 0) {
            return;
        }

        itemList.addAll(dataList);
    }

    public void addData(int position, Object object)
    {
        if(object == null) {
            return;
        }
        itemList.add(position, object);
        notifyItemInserted(position);
        // Rows from the insertion point onward shift down one place, so they are marked changed to
        // rebind their contents.
        notifyItemRangeChanged(position, itemList.size());
    }

    /**
     * The position must lie between 0 and the current size, or ArrayList.addAll throws. Only a
     * range-changed notification is sent from the insertion point onward.
     */
    public <T> void addDataList(ArrayList<T> dataList, int position)
    {
        if(dataList == null || dataList.size() <= 0) {
            return;
        }
        itemList.addAll(position, dataList);
        notifyItemRangeChanged(position, itemList.size());
    }

    public void clearData()
    {
        itemList.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the index of the first ShowMore row whose type is the same enum constant, or -1 when
     * there is none.
     */
    public int getLoadmoreViewIndex(SelectResult.TYPE type)
    {
        for(int i = 0; i < itemList.size(); i++)
        {
            Object obj = itemList.get(i);
            if(obj.getClass() == SelectResultListFragment.ShowMore.class)
            {
                SelectResultListFragment.ShowMore showmore = (SelectResultListFragment.ShowMore) obj;
                if(showmore.type == type)
                {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Removes at most one row, the first matching ShowMore, and stops there because removeAt
     * shifts later indexes.
     */
    public void removeLoadMoreView(SelectResult.TYPE type)
    {
        for(int i = 0; i < itemList.size(); i++)
        {
            Object obj = itemList.get(i);
            if(obj.getClass() == SelectResultListFragment.ShowMore.class)
            {
                SelectResultListFragment.ShowMore showmore = (SelectResultListFragment.ShowMore) obj;

                if(showmore.type == type)
                {
                    removeAt(i);
                    break;
                }
            }
        }
    }

    /**
     * Removes the title row of a type only when no card of that type is left in the list. With
     * [Title(A), ShowMore(A)], removeIndex becomes 0 and no card resets it, so the title goes.
     * With [Title(A), Card(A)], the card resets it to -1 and the loop stops, so nothing is
     * removed.
     */
    public void removeTileView(SelectResult.TYPE type)
    {
        int removeIndex = -1;
        for(int i = 0; i < itemList.size(); i++)
        {
            Object obj = itemList.get(i);

            if(obj.getClass() == SelectResultListFragment.ResultTitle.class)
            {
                SelectResultListFragment.ResultTitle resultTitle = (SelectResultListFragment.ResultTitle) obj;
                if(resultTitle.type == type)
                {
                    removeIndex = i;
                }
            }else if(obj.getClass() == SelectResultListFragment.ShowMore.class){
                // ShowMore rows are skipped here because the cast below only fits result cards.
                continue;
            }else{
                SelectResult result = (SelectResult) obj;
                if(result.type == type)
                {
                    removeIndex = -1;
                    break;
                }
            }
        }

        if(removeIndex != -1) {
            removeAt(removeIndex);
        }
    }

    /**
     * itemPosition is the adapter position read when the retry button was tapped. It is used
     * unchanged once the user confirms the success popup.
     */
    private void sendRetryMessage(int itemPosition, MeetingResultItem item, String message)
    {
        HashMap params = new HashMap<>();
        params.put("meetingId", "" + item.getMeetingIndex());
        params.put("message", message);

        SimpleRequestWorker worker = new SimpleRequestWorker();
        // Both callbacks close the progress dialog opened below, then let DialogHelper show the
        // server's result. Only the success path passes a click handler.
        ServerRequest request = worker.request(ServerAPIConstants.URL.MEETING_RETRY, params, new IServerRequestResultListener()
        {
            @Override
            public void onRequestFailed(ServerRequest request)
            {
                ProgressDialogHelper.dismiss();
                DialogHelper.getInstance().showServerResultPopupProcess(mFragment.getActivity(), request, "", null);
            }

            @Override
            public void onRequestCompleted(ServerRequest request)
            {
                ProgressDialogHelper.dismiss();

                DialogHelper.getInstance().showServerResultPopupProcess(mFragment.getActivity(),request, "", new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Once the success result is acknowledged, the meeting result is deleted
                        // on the server and an analytics event is sent through GAHelper. The row
                        // itself stays until the confirm popup is dismissed.
                        deleteMeetingResultItem(""+item.getMeetingIndex());
                        GAHelper.sendEvent("RESULT", "RETRY_REQUEST_CHAT", "HEART_20");
                        ConfirmPopup popup = new ConfirmPopup(mFragment.getActivity());
                        popup.setCancelable(false);
                        // The popup cannot be cancelled, so the user must press confirm, and that
                        // is what removes the row and asks the WAITING tab to refresh.
                        popup.showPopup(mFragment.getString(R.string.str_retry_success_popup_title),
                                mFragment.getString(R.string.str_retry_success_popup_message),
                                mFragment.getString(R.string.str_confirm), new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        removeAt(itemPosition);

                                        if(functionClickListener != null) {
                                            functionClickListener.listItemRemoved(item.type);
                                            functionClickListener.needRefresh(SelectResultListFragment.TAB_STATE.WAITING);
                                        }
                                    }
                                });
                    }
                });
            }
        });
        // The progress dialog opens only if a request object came back, so no dialog is left
        // waiting for a callback that never starts.
        if(request != null) ProgressDialogHelper.show(mFragment.getActivity(), false, null);
    }

    /**
     * Fire-and-forget: the index is appended to the URL, and with no params or listener, any
     * server failure goes unseen here.
     */
    private void deleteMeetingResultItem(String meetingIndex)
    {
        String url = ServerAPIConstants.URL.MEETING_CONFIRM_DELETE + meetingIndex;
        new SimpleRequestWorker().request(url, null, null);
    }

    /**
     * Same pattern as deleteMeetingResultItem, but with the confirm-delete URL for retry entries
     * keyed by the mdIndex string.
     */
    private void deleteRetryResultItem(String mdIndex)
    {
        String url = ServerAPIConstants.URL.RETRY_CONFIRM_DELETE + mdIndex;
        new SimpleRequestWorker().request(url, null, null);
    }

    /**
     * If position is out of range, ArrayList.remove throws before any notification and the catch
     * ignores it, so the list and the display stay as they were. Otherwise, later rows are marked
     * changed so their positions rebind.
     */
    public void removeAt(int position)
    {
        try
        {
            itemList.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, itemList.size());
        }catch(Exception e){
        }
    }

    /**
     * Without a network connection, only the check dialog is shown and the row stays. With one,
     * the row is removed and reported before the confirm request is sent, so it disappears
     * whatever the server answers.
     */
    private void updateDirectMeetingSelectResult(DirectMeetingResultItem item, int listPosition)
    {
        if(!NetworkStater.getInstance().isNetworkConnected())
        {
            DialogHelper.getInstance().showNetWorkCheckDialog(mFragment.getActivity());
            return;
        }

        removeAt(listPosition);

        if(functionClickListener != null) {
            functionClickListener.listItemRemoved(item.type);
        }

        String url = ServerAPIConstants.URL.DIRECT_SELECT_RESULT_CONFIRM + item.getMdIndex();
        new SimpleRequestWorker().request(url, null, null);
    }

    public final class MoreDataHolder extends RecyclerView.ViewHolder
    {
        RelativeLayout moreDataView;
        TextView moreView;

        public MoreDataHolder(View itemView)
        {
            super(itemView);
            moreDataView = (RelativeLayout) itemView.findViewById(R.id.layout_more);
            moreView = (TextView) itemView.findViewById(R.id.textview_more);
            // OR-ing in UNDERLINE_TEXT_FLAG keeps the text's existing paint flags and adds an
            // underline.
            moreView.setPaintFlags(moreView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

            moreDataView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // When no listener is set, a tap does nothing and the row stays.
                    if(functionClickListener != null)
                    {
                        int position = getAdapterPosition();
                        if(position == RecyclerView.NO_POSITION) return;

                        // The type must be read before removeAt, because getResultType looks at
                        // the card just above this ShowMore row. After removal, the listener gets
                        // the index the ShowMore row held, where the next row now sits.
                        SelectResult.TYPE type = getResultType(position);
                        removeAt(position);
                        functionClickListener.onMore(type, position);
                    }
                }
            });
        }
    }

    public final class MeetingResultHolder extends RecyclerView.ViewHolder
    {
        MeetingResultView resultView;

        public MeetingResultHolder(View itemView)
        {
            super(itemView);
            resultView = (MeetingResultView)itemView.findViewById(R.id.layout_meeting_result);
            resultView.setBaseFragment(mFragment);
            resultView.setButtonClickListener(new IListItemButtonEventListener()
            {
                @Override
                public void onCloseClicked()
                {
                    // NO_POSITION means the holder is no longer bound to an adapter entry, so the
                    // tap is ignored.
                    int dataPosition = getAdapterPosition();
                    if(dataPosition == RecyclerView.NO_POSITION) return;

                    if(!NetworkStater.getInstance().isNetworkConnected())
                    {
                        DialogHelper.getInstance().showNetWorkCheckDialog(mFragment.getActivity());
                        return;
                    }

                    // The entry is read before removeAt, so the listener and the delete request
                    // below still get its type and meeting index.
                    MeetingResultItem item = (MeetingResultItem) getItem(dataPosition);

                    removeAt(dataPosition);

                    if(functionClickListener != null) {
                        functionClickListener.listItemRemoved(item.type);
                    }

                    deleteMeetingResultItem(""+item.getMeetingIndex());
                }

                @Override
                public void onRequestRetry(MeetingResultItem item)
                {
                    // The position is read at tap time and passed on to sendRetryMessage, which
                    // removes that row only after the whole request-and-confirm chain.
                    int itemPosition = getAdapterPosition();
                    if(itemPosition == RecyclerView.NO_POSITION) return;

                    // The prompt is filled with the selector's nickname and the heart count from
                    // HeartManager, in the order the retry_request_message format string expects.
                    String message = String.format(mFragment.getString(R.string.retry_request_message), item.getSelectorNickName(), HeartManager.getMeetingRetryHeartCount());
                    DialogHelper.getInstance().showRetryPopup(mFragment.getActivity(), message, new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            if(!NetworkStater.getInstance().isNetworkConnected())
                            {
                                DialogHelper.getInstance().showNetWorkCheckDialog(mFragment.getActivity());
                                return;
                            }

                            // The popup's listener gets the message EditText as its view, so its
                            // text is the message to send.
                            EditText editText = (EditText) v;
                            String message = editText.getText().toString();

                            // Input that TextCheckUtil rejects only brings up a short toast. The
                            // popup listener returns and no request is made.
                            if(!TextCheckUtil.isTextInputted(message))
                            {
                                Toast.makeText(mFragment.getActivity(), mFragment.getString(R.string.str_input_message), Toast.LENGTH_SHORT).show();
                            }else{
                                sendRetryMessage(itemPosition, item, message);
                            }
                        }
                    });
                }

                @Override
                public void onChattingClicked(String userIndex, String nickName, String profileUrl, String stagePhotoUrl, User.LEVEL level)
                {
                    ChattingHelper.getInstance().checkChattingRoomState(mFragment.getActivity(),"RESULT", userIndex, nickName, profileUrl, stagePhotoUrl, level, new ChattingHelper.IChattingRoomMoveEventListener()
                    {
                        @Override
                        public void onMoveChattingRoom()
                        {
                            // The position is read again when the chat room opens, because the
                            // holder may have been rebound or detached since the click.
                            // NO_POSITION means it is no longer in the adapter.
                            int dataPosition = getAdapterPosition();
                            if(dataPosition == RecyclerView.NO_POSITION) return;

                            // Unlike the retry and direct holders, this path deletes the meeting
                            // result on the server but leaves the row in the list.
                            MeetingResultItem item = (MeetingResultItem) getItem(dataPosition);
                            deleteMeetingResultItem(""+item.getMeetingIndex());
                        }
                    });
                }
            });
        }
    }


    /**
     * Binds retry entries. Its close and chat callbacks cast the entry to DirectMeetingResultItem
     * and address it by mdIndex.
     */
    public final class RetryItemHolder extends RecyclerView.ViewHolder
    {
        RetryItemView retryItemView;

        public RetryItemHolder(View itemView)
        {
            super(itemView);
            retryItemView = (RetryItemView) itemView.findViewById(R.id.layout_meeting_retry);
            retryItemView.setBaseFragment(mFragment);
            retryItemView.setButtonClickListener(new IListItemButtonEventListener()
            {
                @Override
                public void onCloseClicked()
                {
                    int dataPosition = getAdapterPosition();
                    if(dataPosition == RecyclerView.NO_POSITION) return;

                    if(!NetworkStater.getInstance().isNetworkConnected())
                    {
                        DialogHelper.getInstance().showNetWorkCheckDialog(mFragment.getActivity());
                        return;
                    }

                    // Here the server delete is sent before the local removal, the reverse of
                    // MeetingResultHolder, and both use the entry read first.
                    DirectMeetingResultItem item = (DirectMeetingResultItem) getItem(dataPosition);

                    deleteRetryResultItem(item.getMdIndex());
                    removeAt(dataPosition);
                    if(functionClickListener != null) {
                        functionClickListener.listItemRemoved(item.type);
                    }
                }

                // Retry cards have no retry action of their own, so this callback does nothing.
                @Override
                public void onRequestRetry(MeetingResultItem item)
                {
                }

                @Override
                public void onChattingClicked(String userIndex, String nickName, String profileUrl, String stagePhotoUrl, User.LEVEL level)
                {
                    ChattingHelper.getInstance().checkChattingRoomState(mFragment.getActivity(), "RESULT", userIndex, nickName, profileUrl, stagePhotoUrl, level, new ChattingHelper.IChattingRoomMoveEventListener()
                    {
                        @Override
                        public void onMoveChattingRoom()
                        {
                            // The position is read again when the chat room opens, and the entry
                            // is then deleted on the server, removed from the list and reported.
                            int dataPosition = getAdapterPosition();
                            if(dataPosition == RecyclerView.NO_POSITION) return;

                            DirectMeetingResultItem item = (DirectMeetingResultItem) getItem(dataPosition);
                            deleteRetryResultItem(item.getMdIndex());
                            removeAt(dataPosition);

                            if(functionClickListener != null) {
                                functionClickListener.listItemRemoved(item.type);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Both the close button and opening a chat go through updateDirectMeetingSelectResult, which
     * does the network check, removal, reporting and confirm request.
     */
    public final class DirectListHolder extends RecyclerView.ViewHolder
    {
        DirectMeetingResultView directView;

        public DirectListHolder(View itemView)
        {
            super(itemView);
            directView = (DirectMeetingResultView) itemView.findViewById(R.id.layout_direct_meeting);
            directView.setBaseFragment(mFragment);
            directView.setButtonClickListener(new IListItemButtonEventListener()
            {
                @Override
                public void onCloseClicked()
                {
                    int dataPosition = getAdapterPosition();
                    if(dataPosition == RecyclerView.NO_POSITION) return;

                    DirectMeetingResultItem item = (DirectMeetingResultItem) getItem(dataPosition);
                    updateDirectMeetingSelectResult(item, dataPosition);
                }

                // Direct-meeting cards offer no retry request, so this does nothing.
                @Override
                public void onRequestRetry(MeetingResultItem item)
                {
                }

                @Override
                public void onChattingClicked(String userIndex, String nickName, String profileUrl, String imageUrl, User.LEVEL level)
                {
                    ChattingHelper.getInstance().checkChattingRoomState(mFragment.getActivity(),"RESULT", userIndex, nickName, profileUrl, imageUrl, level, new ChattingHelper.IChattingRoomMoveEventListener()
                    {
                        @Override
                        public void onMoveChattingRoom()
                        {
                            int dataPosition = getAdapterPosition();
                            if(dataPosition == RecyclerView.NO_POSITION) return;

                            DirectMeetingResultItem item = (DirectMeetingResultItem) getItem(dataPosition);
                            // The row is confirmed and removed only when the chat room actually
                            // opens. NO_POSITION above covers a row already gone by then.
                            updateDirectMeetingSelectResult(item, dataPosition);
                        }
                    });
                }
            });
        }
    }

    /**
     * Its title text is set in setHeaderView from the type of the card below it.
     */
    public final class HeaderHoler extends RecyclerView.ViewHolder
    {
        TextView textTitle;

        public HeaderHoler(View itemView)
        {
            super(itemView);
            textTitle = (TextView)itemView.findViewById(R.id.textview_title);
        }
    }

    /**
     * Implemented by the host. onMore gets the type and index of the ShowMore row just removed,
     * listItemRemoved gets the type of each removed card, and needRefresh names the tab to reload
     * after a successful retry request.
     */
    public interface IListFunctionClickListener
    {
        void onMore(SelectResult.TYPE clickType, int position);
        void listItemRemoved(SelectResult.TYPE type);
        void needRefresh(SelectResultListFragment.TAB_STATE tab_state);
    }

    /**
     * Each holder sets one of these on its card view. Holders whose cards have no retry action
     * leave onRequestRetry empty.
     */
    public interface IListItemButtonEventListener
    {
        void onCloseClicked();
        void onRequestRetry(MeetingResultItem item);
        void onChattingClicked(String userIndex, String nickName, String profileUrl, String imageUrl, User.LEVEL level);
    }
}
