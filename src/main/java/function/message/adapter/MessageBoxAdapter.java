/*
 * Backs a RecyclerView list of chat rooms from its own list of rows. Each row shows the friend's
 * photo, nickname and last message. A room not yet open shows only a start-chat button; an open
 * room shows an unread badge from BadgeManager, the time of the last message, and a refund action
 * if the user owns it and no messages have been exchanged. A row tap or the start button goes
 * through ChattingHelper.checkChattingRoomState. A long press confirms and sends a delete request,
 * and the refund action confirms and sends a refund request; once the success popup is
 * acknowledged, either one clears the room's messages, drops the row and notifies the listener.
 * setData, initItemData and updateBadgeItem do not notify, so callers must refresh the view
 * themselves.
 */
package function.message.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import badge.BadgeManager;

import chatting.ChattingHelper;

import com.belrovan.android.dokidoki2.kr.R;

import component.common.CircleImageView;

import data.ChattingRoom;

import fragment.BaseFragment;

import function.tournament.fragment.UserProfileFragment;

import ga.GAHelper;

import java.util.ArrayList;

import server.IServerRequestResultListener;
import server.ServerAPIConstants;
import server.ServerRequest;
import server.worker.ChatRefundWorker;
import server.worker.SimpleRequestWorker;

import util.DialogHelper;
import util.ImageHelper;
import util.NetworkStater;
import util.ProgressDialogHelper;
import util.TimeStringUtil;

/**
 * @ 채팅방 목록 어댑터
 * */
public class MessageBoxAdapter extends RecyclerView.Adapter {

	/**
	 * Host activity taken from the fragment at construction; used for dialogs, strings and the
	 * chat helper.
	 */
	private final Activity mContext;
	private final BaseFragment mFragment;
	/**
	 * Owned by the adapter; setData copies the caller's elements in, so later changes to the
	 * caller's list do not show up here.
	 */
	private final ArrayList<ChattingRoom> itemList = new ArrayList<ChattingRoom>();
	/**
	 * Optional; every use checks it for null first.
	 */
	private OnMessageListRefreshListener onMessageListRefreshListener;

	public MessageBoxAdapter(BaseFragment fragment) {
		this.mFragment = fragment;
		this.mContext = fragment.getActivity();
	}

	public void setOnMessageListRefreshListener(OnMessageListRefreshListener loadListener) {
		this.onMessageListRefreshListener = loadListener;
	}

	/**
	 * Fired after a row is removed locally: onRefund after each successful refund, onRefresh
	 * whenever a removal leaves the list empty.
	 */
	public interface OnMessageListRefreshListener {
		public void onRefresh();
		public void onRefund();
	}

	@Override
	public int getItemCount() {
		return itemList.size();
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	public Object getItem(int position) {
		return itemList.get(position);
	}


	/**
	 * Finds the first room with a matching couple id, updates its last message and time, marks it
	 * communicated and open, and moves it to the top. Example: rooms [A, B, C] with C matching
	 * become [C, A, B]. If no room matches, nothing changes. A non-numeric time throws
	 * NumberFormatException after the message has already been set.
	 */
	public void updateBadgeItem(final String coupleId, String lastMessage, String lastMessageReceiveTime) {

		for (ChattingRoom chatInfo : itemList) {

			if (chatInfo.getCoupleId().equals(coupleId)) {
				chatInfo.setLastMessage(lastMessage);
				chatInfo.setLastMessageReceiveTime(Long.parseLong(lastMessageReceiveTime));
				chatInfo.setCommunicated(true);
				chatInfo.setChatOpen(true);
				// Removing inside the for-each works only because the loop breaks right after;
				// going on would throw ConcurrentModificationException.
				itemList.remove(chatInfo);
				itemList.add(0, chatInfo);
				break;
			}
		}
	}


	/**
	 * Replaces the whole list; a null or empty argument leaves it empty.
	 */
	public void setData(ArrayList<ChattingRoom> mList) {
		itemList.clear();
		if (mList != null && mList.size() > 0) {
			itemList.addAll(mList);
		}
	}

	/**
	 * Empties the list without notifying the view.
	 */
	public void initItemData() {
		itemList.clear();
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder1, int i) {
		final ChattingRoom item = (ChattingRoom) getItem(i);

		// A null row leaves the recycled holder showing whatever it last displayed.
		if (item == null) { return; }

		final ItemViewHolder holder = (ItemViewHolder) holder1;
		
		//--프로필 사진 표시
		ImageHelper.getInstance().setCircleImage(item.getFriendUserid(),
				item.getPictureName(),
				item.getLevel(),
				holder.profileImageView);

		// Opens the friend's profile inside the hosting fragment, with direct meeting turned off
		// and the category tagged CHATROOM.
		holder.profileImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Fragment fragment = new UserProfileFragment();

				Bundle extras = new Bundle();
				extras.putString("GA_CATEGORY_NAME", "CHATROOM");
				extras.putString("UID_1", item.getFriendUserid());
				extras.putString("PIC1", item.getPictureName());
				extras.putString("WHERE_FROM", "message");
				extras.putBoolean("ENABLE_DIRECT_MEETING", false);

				fragment.setArguments(extras);
				mFragment.startFragment(fragment, true);
			}
		});

		//--닉네임
		holder.nickNameTextView.setText(item.getFriendNickName());
		//--마지막 채팅 메세지 표시
		String lastMessage = item.getLastMessage();
		holder.lastMessageTextView.setText(lastMessage);

		//--환불 버튼은 기본적으로 숨김
		holder.layout_refund.setVisibility(View.GONE);

		// Rooms that are not open hide the badge and time and show only the start button. The
		// listener is set again on each bind because holders are reused across rows.
		if (!item.isChatOpen()) {
			holder.badgeTextView.setVisibility(View.GONE);
			holder.lastMessageReceiveTimeTextView.setVisibility(View.GONE);
			holder.startChattingButton.setVisibility(View.VISIBLE);

			holder.startChattingButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startChatting(item);
				}
			});

		} else {

			//--커뮤니케이션중인 상태인 경우 읽지 않았거나 받은 메세지 갯수를 보여줌
			holder.startChattingButton.setVisibility(View.GONE);


			// The unread count comes from BadgeManager, keyed by couple id, not from the row item.
			int badgeNum = BadgeManager.getInstance().getChattingRoomBadge(item.getCoupleId());
			if (badgeNum > 0) {
				holder.badgeTextView.setVisibility(View.VISIBLE);
				holder.badgeTextView.setText(badgeNum + "");
			} else {
				// INVISIBLE keeps the badge's space, unlike GONE.
				holder.badgeTextView.setVisibility(View.INVISIBLE);
			}


			//--아직 대화가 오간 적 없는 본인 채팅방인 경우에는 환불 버튼 표시
			if(!item.isCommunicated() && item.isOwner()){
				// For an owned room with no exchanged messages, the refund action replaces the
				// badge.
				holder.layout_refund.setVisibility(View.VISIBLE);
				holder.badgeTextView.setVisibility(View.GONE);

				holder.layout_refund.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String title_refund = mContext.getString(R.string.chat_list_refund_popup_title);

						// Only a room whose refund is enabled gets the confirm dialog that sends
						// the request; otherwise a one-button notice is shown and nothing is sent.
						if(item.isEnabledRefund()){
							String content = mContext.getString(R.string.chat_list_refund_popup_enable_message);
							DialogHelper.showTwoButtonDialog(mContext, title_refund, content,
									mContext.getString(R.string.chat_list_refund_popup_button),
									mContext.getString(R.string.cancel),
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											requestChattingRoomRefund(item);
										}
									},
									null);
						}else{
							String content = mContext.getString(R.string.chat_list_refund_popup_unable_message);
							DialogHelper.showOneButtonDialog(mContext, title_refund, content,
									mContext.getString(R.string.ok), null);
						}
					}
				});
			}else {
				holder.layout_refund.setVisibility(View.GONE);
			}

			Long lastMessageReceiveTime = item.getLastMessageReceiveTime();
			// A time of 0 means no time is recorded, so the label is hidden but keeps its space;
			// any other value is formatted by TimeStringUtil.
			if (lastMessageReceiveTime == 0) {
				holder.lastMessageReceiveTimeTextView.setVisibility(View.INVISIBLE);
			} else {
				holder.lastMessageReceiveTimeTextView.setVisibility(View.VISIBLE);
				holder.lastMessageReceiveTimeTextView.setText(TimeStringUtil.getCurrentMessageTime(lastMessageReceiveTime));
			}
		}

	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// attachToRoot is false because RecyclerView adds the row view itself.
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_message_box_item, parent, false);
		return new ItemViewHolder(view);
	}
	
	/**
	 * Shared by the start button and the whole-row tap; passes the room's couple id and friend
	 * details to ChattingHelper.checkChattingRoomState.
	 */
	private void startChatting(ChattingRoom item){
		ChattingHelper.getInstance().checkChattingRoomState(
				mContext,
				"",
				item.getCoupleId(),
				item.getFriendUserid(),
				item.getFriendNickName(),
				item.getPictureName(),
				item.getLevel());
	}

	private void deleteChattingRoom(final ChattingRoom chattingRoom) {
		
		// Offline, only the network-check dialog is shown and no request is sent.
		if(!NetworkStater.getInstance().isNetworkConnected()){
			DialogHelper.getInstance().showNetWorkCheckDialog(mContext);
			return;
		}
		
		SimpleRequestWorker worker = new SimpleRequestWorker();
		String coupleId = chattingRoom.getCoupleId();
		// The delete endpoint with the couple id appended.
		String url = ServerAPIConstants.URL.CHAT_ROOM_DELETE + coupleId;
		ServerRequest serverRequest = worker.request(url, null, new IServerRequestResultListener() {
			
			@Override
			public void onRequestFailed(ServerRequest request) {
				ProgressDialogHelper.dismiss();
				DialogHelper.getInstance().showServerResultPopupProcess(mContext, request, "", null);
			}
			
			@Override
			public void onRequestCompleted(ServerRequest request) {
				ProgressDialogHelper.dismiss();
				GAHelper.sendEvent("CHATROOM", "DELETE_CHAT");

				// The row is removed only in the click listener given to the result popup, not
				// directly when the request completes.
				DialogHelper.getInstance().showServerResultPopupProcess(mContext, request, "", new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						//--채팅방 비우기 요청
						ChattingHelper.getInstance().deleteAllChattingMessage(chattingRoom.getCoupleId());
						
						//--삭제 완료 후 Notify
						itemList.remove(chattingRoom);
						MessageBoxAdapter.this.notifyDataSetChanged();

						// The host hears about the list only when this removal empties it.
						if(itemList.size() == 0 && onMessageListRefreshListener != null){
							onMessageListRefreshListener.onRefresh();
						}
					}
				});
							
			}
		});
		
		// The progress dialog is shown only when the worker returns a request; both callbacks
		// dismiss it.
		if(serverRequest != null){
			ProgressDialogHelper.show(mContext, false, null);
		}
		
	}

	/**
	 * The whole-row tap opens the chat, and a long press offers to delete it.
	 */
	public final class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

		CircleImageView profileImageView;
		TextView nickNameTextView;
		TextView lastMessageTextView;
		TextView lastMessageReceiveTimeTextView;
		TextView badgeTextView;
		Button startChattingButton;
		LinearLayout layout_refund;

		public ItemViewHolder(View itemView) {
			super(itemView);

			// Listeners are bound once per holder. The row is looked up at click time through
			// getAdapterPosition, so a recycled holder acts on the row it currently shows.
			itemView.setOnClickListener(ItemViewHolder.this);
			itemView.setOnLongClickListener(ItemViewHolder.this);

			profileImageView = (CircleImageView) itemView.findViewById(R.id.imageview_profile);
			nickNameTextView = (TextView) itemView.findViewById(R.id.textview_nickname);
			lastMessageTextView = (TextView) itemView.findViewById(R.id.textview_last_message);
			lastMessageReceiveTimeTextView = (TextView) itemView.findViewById(R.id.textview_last_message_date);
			badgeTextView = (TextView) itemView.findViewById(R.id.textview_badge);
			startChattingButton = (Button) itemView.findViewById(R.id.button_startchatting);
			layout_refund = (LinearLayout) itemView.findViewById(R.id.layout_refund);
		}

		@Override
		public void onClick(View v) {

			int index = getAdapterPosition();
			// NO_POSITION comes back when the row was removed or the layout is pending; the tap is
			// ignored.
			if (index == RecyclerView.NO_POSITION) return;

			ChattingRoom item = (ChattingRoom) getItem(index);

			startChatting(item);
		}

		@Override
		public boolean onLongClick(View v) {

			int index = getAdapterPosition();
			// Returns true even then, so the long press is still consumed.
			if (index == RecyclerView.NO_POSITION) return true;

			final ChattingRoom chattingRoom = (ChattingRoom) getItem(index);

			String nickName = chattingRoom.getFriendNickName();
			// The friend's nickname fills the placeholder in the delete prompt.
			String message = String.format(mContext.getString(R.string.delete_chatting_message), nickName);

			// Only the confirm listener passed here calls deleteChattingRoom; the other callbacks
			// are null.
			DialogHelper.getInstance().showTwoButtonDialog(mContext,
					mContext.getString(R.string.delete_chatting),
					message,
					mContext.getString(R.string.str_18c_delete),
					mContext.getString(R.string.cancel),
					true,
					null,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							deleteChattingRoom(chattingRoom);
						}
					},
					null);

			// Returning true consumes the long press, so a normal click does not also fire.
			return true;
		}
	}
	
	//--채팅방 환불 요청
	private void requestChattingRoomRefund(final ChattingRoom chattingRoom) {

		// Same connectivity gate as delete: offline, nothing is sent.
		if(!NetworkStater.getInstance().isNetworkConnected()){
			DialogHelper.getInstance().showNetWorkCheckDialog(mContext);
			return;
		}

		// Uses ChatRefundWorker instead of the SimpleRequestWorker that delete uses.
		ChatRefundWorker worker = new ChatRefundWorker();
		String coupleId = chattingRoom.getCoupleId();
		String url = ServerAPIConstants.URL.CHAT_ROOM_REFUND + coupleId;
		ServerRequest serverRequest = worker.request(url, null, new IServerRequestResultListener() {

			@Override
			public void onRequestFailed(ServerRequest request) {
				ProgressDialogHelper.dismiss();
				DialogHelper.getInstance().showServerResultPopupProcess(mContext, request, "", null);
			}

			@Override
			public void onRequestCompleted(ServerRequest request) {
				ProgressDialogHelper.dismiss();

				DialogHelper.getInstance().showServerResultPopupProcess(mContext, request, "", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						//--채팅방 비우기 요청
						ChattingHelper.getInstance().deleteAllChattingMessage(chattingRoom.getCoupleId());

						//--삭제 완료 후 Notify
						itemList.remove(chattingRoom);
						MessageBoxAdapter.this.notifyDataSetChanged();
						// onRefund fires after every refund removal, before the empty-list check
						// that may also fire onRefresh.
						if(onMessageListRefreshListener != null){
							onMessageListRefreshListener.onRefund();
						}

						if(itemList.size() == 0 && onMessageListRefreshListener != null){
							onMessageListRefreshListener.onRefresh();
						}
					}
				});

			}
		});

		if(serverRequest != null){
			ProgressDialogHelper.show(mContext, false, null);
		}
	}
}
