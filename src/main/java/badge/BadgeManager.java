package badge;

import android.text.TextUtils;

import chatting.ChattingHelper;
import chatting.FireBaseHelper;
import chatting.IUpdateBadgeInfoListener;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.belrovan.android.dokidoki2.kr.DokiDokiApplication;

import data.ChattingRoom;

import fcm.PushFirebaseMessagingService;

import java.util.ArrayList;
import java.util.Hashtable;

import server.ServerAPIConstants;

import util.DebugLogger;
import util.LogInHelper;
import util.SharedPreferenceHelper;

/**
 * Badge counts. Non-chat counts live in shared preferences. Chat counts live in memory per couple
 * id and are fed by Firebase listeners under the user's badge node.
 */
public class BadgeManager {

	private static volatile BadgeManager instance =null;

	private IUpdateBadgeInfoListener  badgeUpdateListener;
	/**
	 * Unread badge items per couple id. Every update below changes this table and
	 * chattingBadgeCount together, keeping the total equal to the sum.
	 */
	Hashtable<String,Integer> chattingBadgeHashTable = new Hashtable<String,Integer>();

	private int chattingBadgeCount;

	public static BadgeManager getInstance() {
		if(instance == null){
			instance = new BadgeManager();
		}

		return instance;
	}

	public void setUpdateBadgeInfoListener(IUpdateBadgeInfoListener listener){
		this.badgeUpdateListener = listener;
	}

	public interface IBadgeCountChangeEventListener {
		void onBadgeCountChanged(String badgetype);
	}

	private BadgeManager() {
	}

	private final ArrayList<IBadgeCountChangeEventListener> badgeCountEventListeners = new ArrayList<IBadgeCountChangeEventListener>();

	/**
	 * Duplicates are ignored, so a listener is called once per event.
	 */
	public void addBadgeCountChangeEventListener(IBadgeCountChangeEventListener eventListener) {
		synchronized (this) {
			if (badgeCountEventListeners.contains(eventListener)) {
				return;
			}
			badgeCountEventListeners.add(eventListener);
		}
	}

	public void removeBadgeCountChangeEventListener(IBadgeCountChangeEventListener eventListener) {
		synchronized (this) {
			if (badgeCountEventListeners.size() == 0)
				return;

			badgeCountEventListeners.remove(eventListener);
		}
	}

	public void sendBadgeCountChangeEvent(final String badgeType) {
		synchronized (this) {

			try {
				if (badgeCountEventListeners.size() == 0 ) {
					return;
				}
				// Listeners run later on the UI handler. With none registered, nothing is posted.
				DokiDokiApplication.getUiHandler().post(new Runnable() {
					@Override
					public void run() {
						for (IBadgeCountChangeEventListener eventListener : badgeCountEventListeners) {
							if (eventListener != null) {
								eventListener.onBadgeCountChanged(badgeType);
							}
						}
					}
				});
			}catch (Exception e){

			}

		}
	}



	public void initChattingBadgeInfo() {
		// Resets only the in-memory chat counts. Preference counts are untouched.
		chattingBadgeHashTable.clear();
		chattingBadgeCount = 0;
	}

	public void clearBadgeInfo(){
		//new Result Badge
		SharedPreferenceHelper.getInstance().setNewResultBadge(0);
		//Favorite Card Badge
		SharedPreferenceHelper.getInstance().setFavoriteCardCount(0);

		SharedPreferenceHelper.getInstance().setAppealCardCount(0);

		SharedPreferenceHelper.getInstance().setMeetingTicketCount(0);


		initChattingBadgeInfo();
	}


	/**
	 * 배지 설정.
	 * @param badgeType
	 * @param badgeDetail
	 * @param badgecount
	 */
	public void addBadgeCountInfo(String badgeType, String badgeDetail, int badgecount) {
		DebugLogger.e("test","badgeTest addBadgeCountInfo " + badgeType + " , " + badgeDetail + ", " + badgecount);

		// For JOINLIST and ALVOLIN, -99 means "stored count plus one", e.g. stored 4 becomes 5.
		// Other types store badgecount as given. An unknown type stores nothing.
		if(BadgeType.JOINLIST.equals(badgeType)){
			int badgeCount = badgecount;
			if(badgecount == PushFirebaseMessagingService.BADGE_PUSH_COUNT){
				badgeCount = SharedPreferenceHelper.getInstance().getNewResultBadge() + 1;
			}
			SharedPreferenceHelper.getInstance().setNewResultBadge(badgeCount);
		}else if(BadgeType.FAVORITE.equals(badgeType)){
			SharedPreferenceHelper.getInstance().setFavoriteCardCount(badgecount);
		}else if(BadgeType.APPEALCARD.equals(badgeType)){
			SharedPreferenceHelper.getInstance().setAppealCardCount(badgecount);
		}else if(BadgeType.ALVOLIN.equals(badgeType)){
			int badgeCount = badgecount;
			if(badgecount == PushFirebaseMessagingService.BADGE_PUSH_COUNT){
				badgeCount = SharedPreferenceHelper.getInstance().getLiveMeetingNewCount() + 1;
			}

			SharedPreferenceHelper.getInstance().setLiveMeetingNewCount(badgeCount);
		}else if(BadgeType.MEETINGTICKET.equals(badgeType)){
			SharedPreferenceHelper.getInstance().setMeetingTicketCount(badgecount);
		}

		// Fires for every type, including unknown ones.
		sendBadgeCountChangeEvent(badgeType);
	}

	public int getChattingRoomBadge(String coupleId){
		// A couple with no entry reports 0.
		if(chattingBadgeHashTable.containsKey(coupleId)){
			return chattingBadgeHashTable.get(coupleId);
		}

		return 0;
	}


	public int getChattingBadgeCount() {
		return chattingBadgeCount;
	}

	public int getNewResultBadgeCount(){
		return SharedPreferenceHelper.getInstance().getNewResultBadge();
	}

	public int getFavoriteCardBadgeCount(){
		return SharedPreferenceHelper.getInstance().getFavoriteCardCount();
	}

	public int getAppealBadgeCount(){
		return SharedPreferenceHelper.getInstance().getAppealCardCount();
	}

	public int getMeetingTicketCount(){
		return SharedPreferenceHelper.getInstance().getMeetingTicketCount();
	}

	/**
	 * 현재 재생할수 있는 게임이 있는지를 리턴한다.
	 * @return
	 */
	public int getPlayGameBadgeCount() {
		// Live meeting count, plus one if a game ticket was given, plus one if realtime is
		// enabled, paid and has a free use. For example, 2 + 1 + 0 = 3.
		int count = 0;
		count += SharedPreferenceHelper.getInstance().getLiveMeetingNewCount();
		DebugLogger.e("meeting : " + count);

		if (LogInHelper.getSingleInstance().getLoggedInUser().isGameTicketGiven()) {
			count++;
			DebugLogger.e("pickeme");
		}

		if (SharedPreferenceHelper.getInstance().isRealtimeEnable() && SharedPreferenceHelper.getInstance().isRealtimePay() &&
				SharedPreferenceHelper.getInstance().hasRealtimeFree()) {
			count++;
			DebugLogger.e("realtime");
		}

		return count;
	}



	////////////////////////////////////
	/////CHATTING BADGE 관련 처리

	/**
	 * 채팅방의 BadgeInfo를 삭제한다.
	 * @param coupleId
	 */

	public void removeChattingRoomBadge(long coupleId) {
		String loggedUserId = LogInHelper.getSingleInstance().getLoggedInMemberUserId();
		StringBuilder sb = new StringBuilder();
		// Path is table/userId plus separator/coupleId. Removing it deletes the room's badge items
		// on the server. The local counts drop through the onChildRemoved listeners, not here.
		sb.append(ServerAPIConstants.FIREBASE_BADGE_TABLE_NAME).append("/").append(loggedUserId).append(ServerAPIConstants.FIREBASE_BADGE_SEPERATOR)
				.append("/").append(coupleId);
		FireBaseHelper.getSingleInstance().removeAllChild(sb.toString());
	}


	/////////////////////////////////////
	// chatting badge 관련 처리.
	public void loadFirebaseChattingBadgeInfo(String userId){
		StringBuilder sb = new StringBuilder();
		sb.append(ServerAPIConstants.FIREBASE_BADGE_TABLE_NAME).append("/").append(userId).append(ServerAPIConstants.FIREBASE_BADGE_SEPERATOR);
		final String referenceName = sb.toString();
		DebugLogger.i("test", "loadFirebaseChattingBadgeInfo : " + referenceName);
		// Counts are reset before the one-time read because the read adds each room's item count
		// to the totals.
		initChattingBadgeInfo();

		FireBaseHelper.getSingleInstance().getSingleValueEvent(referenceName, new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot dataSnapshot) {
				try {
					String lastChildKey = "";
					if(dataSnapshot != null && dataSnapshot.getValue() != null){

						for(DataSnapshot chatroomSnapshot:dataSnapshot.getChildren()){
							final String coupleId = chatroomSnapshot.getKey();
							if(chatroomSnapshot != null && chatroomSnapshot.getValue() != null){
								int itemCount = 0;
								for(DataSnapshot itemSnapshot:chatroomSnapshot.getChildren()){
									// After the loop this holds the room's last item key. The item
									// listener ignores an added child with this key, so an item
									// already counted is not counted twice.
									lastChildKey = itemSnapshot.getKey();
								}
								// One count per item under the room, e.g. 3 items gives 3.
								itemCount = (int)chatroomSnapshot.getChildrenCount();
								chattingBadgeHashTable.put(coupleId,itemCount);
								chattingBadgeCount += itemCount;
							}

							// An item listener is registered for every room in the snapshot, even
							// one without a value.
							setChattingRoomBadgeItemEventListener(lastChildKey, referenceName, coupleId);
						}

					}

					// One event after all rooms are counted. Only then is the room-level listener
					// attached.
					sendBadgeCountChangeEvent(BadgeType.CHATTING);

					//ChattingRoomChanged Event를 걸어둔다.
					setChattingRoomEventListener(referenceName);
				}catch (Exception e){
					DebugLogger.e("test", "BadgeInfo error : " + e.getMessage());
				}
			}

			@Override
			public void onCancelled(DatabaseError databaseError) {
				//load fail
				DebugLogger.i("test", "BadgeInfo onCancelled : " + databaseError.getMessage());
			}
		});
	}

	private void setChattingRoomEventListener(final String referenceName) {

		DebugLogger.i("test", "setChattingRoomEventListener : " + referenceName);
		FireBaseHelper.getSingleInstance().addChildEventListener("", referenceName, new ChildEventListener() {
			@Override
			public void onChildAdded(DataSnapshot dataSnapshot, String s) {

				final String coupleId = dataSnapshot.getKey();
				// Rooms counted at load already have an item listener. Adding a second would count
				// their items twice.
				if (chattingBadgeHashTable.containsKey(coupleId)) {
					DebugLogger.e("test", "BadgeInfo chattingRoom already control");
					//이미 등록된 couplid 인 경우가 된다.
					return;
				}

				if (!chattingBadgeHashTable.containsKey(coupleId)) {
					// A new room has no key to skip, so each of its items is counted once by the
					// item listener.
					setChattingRoomBadgeItemEventListener("", referenceName, coupleId);
				} else {
					DebugLogger.e("test", "chattingRoomBadgeEvent onChildAdded");
					int itemCount = (int) dataSnapshot.getChildrenCount();
					chattingBadgeHashTable.put(coupleId, itemCount);
					chattingBadgeCount += itemCount;
					sendBadgeCountChangeEvent(BadgeType.CHATTING);
				}
			}

			@Override
			public void onChildChanged(DataSnapshot dataSnapshot, String s) {

			}

			@Override
			public void onChildRemoved(DataSnapshot dataSnapshot) {
				String removedCoupleId = dataSnapshot.getKey();
				// Subtracts the room's whole count and drops its entry. Unknown ids are ignored.
				if(chattingBadgeHashTable.containsKey(removedCoupleId)){
					int cnt = chattingBadgeHashTable.get(removedCoupleId);
					chattingBadgeCount -= cnt;
					chattingBadgeHashTable.remove(removedCoupleId);
					sendBadgeCountChangeEvent(BadgeType.CHATTING);
				}
			}

			@Override
			public void onChildMoved(DataSnapshot dataSnapshot, String s) {

			}

			@Override
			public void onCancelled(DatabaseError databaseError) {

			}
		});
	}

	/**
	 * 채팅방의 Item들에 대한 Listener
	 * lastChildKey  : 가장 마지막 한개만남기고 삭제하지 위한 임시
	 * @param lastChildKey
	 * @param referenceName
	 * @param coupleId
	 */
	private void setChattingRoomBadgeItemEventListener(final String lastChildKey, final String referenceName, final String coupleId) {

		FireBaseHelper.getSingleInstance().addChildEventListener(lastChildKey, referenceName + "/" + coupleId, new ChildEventListener() {
			@Override
			public void onChildAdded(DataSnapshot dataSnapshot, String s) {
				//키를 삭제하지 않고 마지막 키만 남겨두는 경우엔 Item 추가시 아무 처리도 하지 않아야 한다.
				String addedKey = dataSnapshot.getKey();
				// Skips the item that was already counted at load.
				if(!TextUtils.isEmpty(lastChildKey)) {
					if (lastChildKey.equals(addedKey))
						return;
				}

				int itemCount = 0;
				if(chattingBadgeHashTable.containsKey(coupleId)){
					itemCount = chattingBadgeHashTable.get(coupleId);
				}

				// A missing entry starts at 0, so the first new item gives 1.
				itemCount++;
				chattingBadgeHashTable.put(coupleId, itemCount);
				chattingBadgeCount++;

				DebugLogger.e("test", "FireBaseHelper chatting onChildAdded");

				//현재 채팅방에서 받은 메세지라면 읽음으로 처리한다.
				if(ChattingHelper.getInstance().isMessageCurrentChattingRoom(coupleId)){
					//첫번째 chattingItem키를 쳐낸다.
					FireBaseHelper.getSingleInstance().removeChild(referenceName, ""+coupleId);
				}else {
					// For other rooms, badge listeners are notified and the message text is passed
					// on with the current time.
					sendBadgeCountChangeEvent(BadgeType.CHATTING);

					if (badgeUpdateListener != null) {
						String messageValue = dataSnapshot.getValue().toString();
						String lastMessage = "";
						try {
							// Drops the first 9 characters and the last one of the value's text. A
							// 20-character value keeps characters 9 to 18. Anything shorter than
							// 10 characters ends up as "".
							lastMessage = messageValue.substring(9, messageValue.length() - 1);
						} catch (Exception e) {
							lastMessage = "";
							e.printStackTrace();
						}
						badgeUpdateListener.onMessageReceived(coupleId, lastMessage, System.currentTimeMillis() + "");
					}
				}
			}

			@Override
			public void onChildChanged(DataSnapshot dataSnapshot, String s) {

			}

			@Override
			public void onChildRemoved(DataSnapshot dataSnapshot) {
				// The entry is lowered but kept, so a room can remain with a count of 0.
				if(chattingBadgeHashTable.containsKey(coupleId)){
					int cnt = chattingBadgeHashTable.get(coupleId);
					chattingBadgeHashTable.put(coupleId,cnt-1);
					chattingBadgeCount--;
					sendBadgeCountChangeEvent(BadgeType.CHATTING);
				}
			}

			@Override
			public void onChildMoved(DataSnapshot dataSnapshot, String s) {

			}

			@Override
			public void onCancelled(DatabaseError databaseError) {

			}
		});
	}

	/**
	 * 서버에서 가져온 chattingRoom목록과 badgeRoom목록을 비교해서 불필요한 방을 제거한다.
	 * @param chattingRoomList
	 */
	public void removeNotHaveChattingRoomBadge(ArrayList<ChattingRoom> chattingRoomList){

		// Nothing loaded means nothing to compare.
		if(chattingBadgeHashTable == null || chattingBadgeHashTable.size() <= 0){
			DebugLogger.e("test", "removeNotHaveChattingRoomBadge noHashTable");
			return;
		}


		DebugLogger.e("test", "removeNotHaveChattingRoomBadge roomList : " + (chattingRoomList == null ? 0 : chattingRoomList.size()));

		try {
			
			ArrayList<String> needRemoveBadgeIdList = new ArrayList<>();
			
			for(String coupleId:chattingBadgeHashTable.keySet()){
				
				boolean isIncluded = false;
				// A null or empty room list marks every badged room for removal.
				if(chattingRoomList == null || chattingRoomList.size() <=0){
					needRemoveBadgeIdList.add(coupleId);	
					continue;
				}

				for(ChattingRoom room:chattingRoomList){
					if(coupleId.equals(room.getCoupleId())){
						isIncluded = true;
						break;
					}
				}

				if(!isIncluded) {
					DebugLogger.i("test", "needRemoveBadgeID : " + coupleId);
					needRemoveBadgeIdList.add(coupleId);
				}
			}

			StringBuilder sb = new StringBuilder();
			String loggedInUserId = LogInHelper.getSingleInstance().getLoggedInMemberUserId();
			sb.append(ServerAPIConstants.FIREBASE_BADGE_TABLE_NAME).append("/").append(loggedInUserId).append(ServerAPIConstants.FIREBASE_BADGE_SEPERATOR);
			String removeRootKey = sb.toString();
			// Removes only on the server. Local counts drop through the room listener's
			// onChildRemoved.
			for(String removeCoupleId:needRemoveBadgeIdList){
				StringBuilder sbRemoveChild = new StringBuilder();
				sbRemoveChild.append(removeRootKey).append("/").append(removeCoupleId);
				FireBaseHelper.getSingleInstance().removeAllChild(sbRemoveChild.toString());
			}
		}catch (Exception e){

		}
	}
}
