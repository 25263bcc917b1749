/*
 * Coordinates one chat room's messages and the flow for entering a room. A single lazily created
 * instance holds the current room id. That id scopes the Firebase path for live child events and
 * paged history loads, and the local "messagequeue" SQLite table, whose rows are reloaded as FAIL
 * items. Callers set the room id before adding the event listener or loading history, and
 * removeChattingEventListener clears both the id and the listener. Entering a room first asks the
 * server for the room's status. Failure codes 30 and 31 lead to heart-payment popups for extending
 * or opening the room, and success pushes a ChattingFragment onto a TabFragmentActivity.
 */
package chatting;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.belrovan.android.dokidoki2.kr.DokiDokiApplication;
import com.belrovan.android.dokidoki2.kr.R;
import com.belrovan.android.dokidoki2.kr.TabFragmentActivity;

import component.popup.ChattingPaymentHeartPopup;

import data.User;

import ga.GAHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import server.IServerRequestResultListener;
import server.ServerAPIConstants;
import server.ServerRequest;
import server.worker.SendChattingMessageWorker;
import server.worker.SimpleRequestWorker;

import util.DebugLogger;
import util.DialogHelper;
import util.HeartManager;
import util.NetworkStater;
import util.ProgressDialogHelper;

public class ChattingHelper {
    private final Context mContext;
    /**
     * Created on the first getInstance call; every caller then shares this object, including its
     * current room id and registered listener.
     */
    private static ChattingHelper instance;
    private DataBaseHelper dbHelper;
    public static final int MESSAGE_GET_COUNT = 30;
    private FireBaseHelper fireBaseHelper;
    /**
     * -1 means no room is open. setCurrentCoupleId sets it and removeChattingEventListener resets
     * it. It builds both the Firebase path and the queue selection, so a stale value reads another
     * room's data.
     */
    private long currentCoupleId = -1;
    /**
     * Besides receiving events, this also acts as the "subscribed" flag: while it is non-null,
     * addChattingEventListener ignores new listeners.
     */
    private IChattingItemEventListener onItemEventListener;
    /**
     * A single shared instance is used, so removeChildEventListener detaches exactly the object
     * that addChildEventListener attached.
     */
    private ChildEventListener childEventListener = new ChildEventListener() {
        @Override
        public void onChildAdded(DataSnapshot dataSnapshot, String previousChildKey) {
            DebugLogger.i("test", "onChildAdded : " + dataSnapshot);
            try {
                if (onItemEventListener != null) {
                    String key = dataSnapshot.getKey();
                    ChatItem item = dataSnapshot.getValue(ChatItem.class);
                    ChattingItem chattingItem = new ChattingItem(key, item, ChattingItem.SENDSTATE.SUCCESS);
                    onItemEventListener.onItemAdded(chattingItem);
                }
            } catch (Exception e) {
                DebugLogger.e("test", "onChidAdded error : " + e.getMessage());
            }
        }

        @Override
        public void onChildChanged(DataSnapshot dataSnapshot, String previousChildKey) {
            DebugLogger.i("test", "onChildChanged : " + dataSnapshot);
            if (onItemEventListener != null) {
                String key = dataSnapshot.getKey();
                ChatItem item = dataSnapshot.getValue(ChatItem.class);
                ChattingItem chattingItem = new ChattingItem(key, item, ChattingItem.SENDSTATE.SUCCESS);
                onItemEventListener.onItemChanged(chattingItem);
            }
        }

        @Override
        public void onChildRemoved(DataSnapshot dataSnapshot) {

        }

        @Override
        public void onChildMoved(DataSnapshot dataSnapshot, String s) {

        }

        @Override
        public void onCancelled(DatabaseError error) {
            DebugLogger.e("test", "childEvent error : " + error.getMessage());
            if (onItemEventListener != null) {
                String errorMessage = "";
                if (error != null) {
                    errorMessage = error.getMessage();
                }
                onItemEventListener.onError(errorMessage);
            }
        }
    };

    /**
     * Receives one batch of older messages from getPrevMessage. The list can be empty.
     */
    public interface IGetPrevMessageListener {
        void onItemLoaded(ArrayList<ChattingItem> itemList);
    }

    /**
     * Callbacks for the live subscription started by addChattingEventListener.
     */
    public interface IChattingItemEventListener {
        void onItemAdded(ChattingItem chattingItem);
        void onItemChanged(ChattingItem chattingItem);
        void onError(String errorMessage);
    }

    /**
     * Invoked by startChattingRoom just before the chat fragment is started.
     */
    public interface IChattingRoomMoveEventListener {
        void onMoveChattingRoom();
    }
    /**
     * Takes the application context rather than an Activity, because the instance lives as long as
     * the process. The queue table is created here so that every later query and insert finds it.
     */
    private ChattingHelper() {
        mContext = DokiDokiApplication.getContext();
        dbHelper = DataBaseHelper.getSingleton(mContext);
        fireBaseHelper = FireBaseHelper.getSingleInstance();

        createMessageQueueTable();
    }

    public static ChattingHelper getInstance() {
        if (instance == null) {
            instance = new ChattingHelper();
        }
        return instance;
    }

    /**
     * MsgNum autoincrements, which keeps insertion order. CoupleId and Key are TEXT, which is why
     * every selection in this class compares them as quoted strings. IF NOT EXISTS makes repeated
     * creation harmless.
     */
    private void createMessageQueueTable() {
        final String CREATE_MESSAGE_QUEUE_TABLE_SQL =
                "CREATE TABLE IF NOT EXISTS %s (" +
                        "MsgNum INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                        "CoupleId TEXT NOT NULL, " +
                        "Key TEXT NOT NULL, " +
                        "Data TEXT NOT NULL" +
                        ");";

        final String query = String.format(CREATE_MESSAGE_QUEUE_TABLE_SQL, "messagequeue");

        dbHelper.createTable(query);
    }

    /**
     * Builds FIREBASE_MESSAGE_DB_NAME + "/" + coupleId + "/". For example, coupleId "42" yields
     * that name followed by "/42/".
     */
    private String getMessageReferencePath(String coupleId) {
        StringBuilder builder = new StringBuilder();
        builder.append(ServerAPIConstants.FIREBASE_MESSAGE_DB_NAME);
        builder.append("/").append(coupleId).append("/");
        return builder.toString();
    }

    /**
     * Parses with Long.parseLong, so a non-numeric id throws NumberFormatException. The result is
     * true only when the id equals currentCoupleId, so while no room is open (-1), only the string
     * "-1" matches.
     */
    public boolean isMessageCurrentChattingRoom(String coupleId) {
        long chattingRoomCoupleId = Long.parseLong(coupleId);
        return currentCoupleId == chattingRoomCoupleId ? true : false;
    }

    public void setCurrentCoupleId(long coupleId) {
        currentCoupleId = coupleId;
    }

    /**
     * Selects queue rows for currentCoupleId and converts them with makeChattingList. A null
     * cursor or zero rows yields an empty list. No ordering is passed to the query.
     */
    public ArrayList<ChattingItem> getSendFailMessageList() {
        ArrayList<ChattingItem> sendFailItemList = new ArrayList<ChattingItem>();
        final String selection = String.format("CoupleId='%s'", "" + currentCoupleId);
        Cursor cursor = dbHelper.query("messagequeue", null, selection, null, null, null, null);
        if (cursor == null) {
            return sendFailItemList;
        }
        if (cursor.getCount() > 0) {
            sendFailItemList = makeChattingList(cursor);
        }
        cursor.close();
        return sendFailItemList;
    }

    /**
     * Posts the room id, text and numeric timestamp key. That key is the same value
     * saveChattingMessageToDataBase and deleteChattingItem use as the queue row key.
     */
    public void sendChattingMessageToServer(ChattingItem item, IServerRequestResultListener listener) {
        SendChattingMessageWorker worker = new SendChattingMessageWorker();
        // 서버로 전송
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("coupleId", "" + item.getCoupleId());
        params.put("message", item.getMessage());
        params.put("key", "" + item.getTimeStampKey());

        worker.request(ServerAPIConstants.URL.SEND_CHAT_MESSAGE,
                params,
                listener);
    }

    /**
     * Only the first listener is kept. A second call while one is registered returns without
     * subscribing, so removeChattingEventListener must run before switching rooms. startKey is
     * passed through unchanged to FireBaseHelper.addChildEventListener.
     */
    public void addChattingEventListener(String startKey, IChattingItemEventListener listener) {
        DebugLogger.i("test", "addChattingEventListener key " + startKey);
        if (onItemEventListener != null) {
            return;
        }
        onItemEventListener = listener;

        // Reads currentCoupleId, so setCurrentCoupleId must be called first; otherwise the path is
        // built for "-1".
        String referencePath = getMessageReferencePath("" + currentCoupleId);

        fireBaseHelper.keepSync(referencePath, true);

        fireBaseHelper.addChildEventListener(startKey,
                referencePath,
                childEventListener);
    }

    /**
     * Asks FireBaseHelper.getPrevItem for up to getItemCount children relative to firstMessageKey
     * in the current room. The callback receives the list even when it is empty or parsing stopped
     * partway.
     */
    public void getPrevMessage(final String firstMessageKey, final int getItemCount, final IGetPrevMessageListener messageListener) {
        DebugLogger.i("test", "getPrevMessage : " + firstMessageKey + ", " + currentCoupleId + ", count : " + getItemCount);
        fireBaseHelper.getPrevItem(firstMessageKey,
                getItemCount,
                getMessageReferencePath("" + currentCoupleId),
                new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        ArrayList<ChattingItem> messageItemList = new ArrayList<ChattingItem>();
                        try {
                            if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                                Iterable<DataSnapshot> dataSnapshotIterable = dataSnapshot.getChildren();
                                for (DataSnapshot snapshot : dataSnapshotIterable) {
                                    String msgKey = snapshot.getKey();
                                    // A child whose key equals firstMessageKey is skipped, so the
                                    // anchor message the caller already holds is not returned
                                    // twice. With an empty key, nothing is skipped.
                                    if (!TextUtils.isEmpty(firstMessageKey)) {
                                        if (firstMessageKey.equals(msgKey)) {
                                            DebugLogger.e("test", "onDataChange same key value");
                                            continue;
                                        }
                                    }

                                    ChatItem item = snapshot.getValue(ChatItem.class);
                                    messageItemList.add(new ChattingItem(msgKey, item, ChattingItem.SENDSTATE.SUCCESS));
                                }
                            }
                        } catch (Exception e) {
                            DebugLogger.e("test", "getMessage error : " + e.getMessage());
                        }

                        DebugLogger.i("test", "getPrevMessage itemCount : " + messageItemList.size());

                        if (messageListener != null) {
                            messageListener.onItemLoaded(messageItemList);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                        DebugLogger.i("test", "getPrevMessage onCancelled : " + error.getMessage());
                    }
                });
    }

    /**
     * Detaches using the path for the given coupleId, not currentCoupleId. It then resets the room
     * id to -1 and clears the listener, so the next addChattingEventListener call is accepted.
     */
    public void removeChattingEventListener(long coupleId) {
        final String referencePath = getMessageReferencePath("" + coupleId);
        fireBaseHelper.removeChildEventListener(referencePath, childEventListener);

        currentCoupleId = -1;
        onItemEventListener = null;
    }

    // 실패한 메시지리스트를 메모리에 구성합니다.
    public ArrayList<ChattingItem> makeChattingList(Cursor cursor) {
        // Reads the Data column of each row from the cursor's current position onward; the caller
        // closes the cursor. Rows with empty or unparsable JSON are skipped. Every item is marked
        // FAIL and given an empty message key, because queue rows store no Firebase key.
        ArrayList<ChattingItem> itemList = new ArrayList<ChattingItem>();

        // Declared outside the loop, but each pass either reassigns it or continues before the
        // add, so a previous row's item is never added twice.
        ChatItem chatItem = null;
        while (cursor.moveToNext()) {
            String jsonData = cursor.getString(ChattingDBConstants.INDEX_DATA);
            if (TextUtils.isEmpty(jsonData)) {
                continue;
            }

            ChattingItem.SENDSTATE sendState = ChattingItem.SENDSTATE.FAIL;
            try {
                chatItem = new ChatItem(new JSONObject(jsonData));
            } catch (Exception e) {
                DebugLogger.e("test", "loadChattingMessage error : " + e.getMessage());
                continue;
            }

            itemList.add(new ChattingItem("", chatItem, sendState));
        }

        return itemList;
    }

    /**
     * A null item returns -1 without touching the database. Otherwise it builds a WHERE clause and
     * a count query on the (CoupleId, Key) pair and passes both, with the row values, to
     * dbHelper.insertQuery, returning that result. For example, couple 7 and key 123 give the
     * selection "(CoupleId='7' AND Key='123')".
     */
    public int saveChattingMessageToDataBase(ChattingItem item) {
        if (item == null) {
            return -1;
        }
        long messageKey = item.getTimeStampKey();
        long coupleId = item.getCoupleId();

        String selection = String.format("(CoupleId='%s' AND Key='%s')", "" + coupleId, "" + messageKey);
        String hasItemQuery = String.format("select count(*) from messagequeue where (CoupleId='%s' AND Key='%s')", "" + coupleId, "" + messageKey);

        DebugLogger.i("test", "saveChattingMessageToDataBase selection : " + selection);
        DebugLogger.i("test", "saveChattingMessageToDataBase hasItemQuery : " + hasItemQuery);

        // Values are stored as strings to match the TEXT columns and the quoted comparisons.
        ContentValues value = new ContentValues();
        value.put("Key", "" + messageKey);
        value.put("CoupleId", "" + coupleId);
        value.put("Data", item.getJsonStringData());

        return dbHelper.insertQuery("messagequeue", hasItemQuery, selection, value);
    }

    /**
     * A null item returns 0 without touching the database. Otherwise it deletes the rows matching
     * the item's room id and timestamp key and returns dbHelper.deleteQuery's result.
     */
    public int deleteChattingItem(ChattingItem item) {
        if (item == null) {
            return 0;
        }

        String selection = String.format("(CoupleId='%s' AND Key='%s')", "" + item.getCoupleId(), "" + item.getTimeStampKey());
        return dbHelper.deleteQuery("messagequeue", selection);
    }

    /**
     * Removes every queued row for the given room id, which is passed as a string and compared as
     * text.
     */
    public void deleteAllChattingMessage(String couple_id) {
        final String whereClause = String.format("CoupleId='%s'", couple_id);
        dbHelper.deleteQuery("messagequeue", whereClause);
    }

    /**
     * Analytics category set by checkChattingRoomState. The open flow's events read it, while the
     * extend flow logs under the fixed "CHATROOM".
     */
    private String gaCategory;
    /**
     * A null or empty category falls back to "CHATROOM".
     */
    private void setCategory(String category) {
        if (TextUtils.isEmpty(category)) {
            gaCategory = "CHATROOM";
        } else {
            gaCategory = category;
        }
    }

    /**
     * The message is chosen from the user level. Levels other than BLOCK, READY and LEAVE leave it
     * empty. Only the positive button gets a listener, and it continues the purchase flow through
     * onClickPositive.
     */
    private void showInvalidUserWarning(Activity activity, User.LEVEL userLevel, View.OnClickListener onClickPositive) {
        String resultMsg = "";
        switch (userLevel) {
            case BLOCK:
                resultMsg = activity.getString(R.string.chatting_start_with_blocked_user);
                break;
            case READY:
                resultMsg = activity.getString(R.string.chatting_start_with_ready_user);
                break;
            case LEAVE:
                resultMsg = activity.getString(R.string.chatting_start_with_leaved_user);
                break;
        }

        DialogHelper.getInstance().showTwoButtonDialog(activity, activity.getString(R.string.infomation),
                resultMsg,
                activity.getString(R.string.str_start_chatting),
                activity.getString(R.string.cancel),
                true,
                null,
                onClickPositive,
                null);
    }

    /**
     * Convenience overload that passes no move listener.
     */
    public void checkChattingRoomState(final Activity activity, String category, final String coupleId, final String friendUserId, final String friendNickName, final String picnum, final User.LEVEL userLevel) {
        checkChattingRoomState(activity, category, coupleId, friendUserId, friendNickName, picnum, userLevel, null);
    }

    /**
     * Entry point for opening a chat room. It checks the network first, records the analytics
     * category, then requests CHAT_STATUS + coupleId. On success, the chat room opens only after
     * the user clicks through the result popup, using screen name "CHATROOM_ENTRY".
     */
    public void checkChattingRoomState(final Activity activity, String category, final String coupleId, final String friendUserId, final String friendNickName, final String picnum, final User.LEVEL userLevel, final IChattingRoomMoveEventListener moveEventListener) {
        if (!NetworkStater.getInstance().isNetworkConnected()) {
            DialogHelper.getInstance().showNetWorkCheckDialog(activity);
            return;
        }

        setCategory(category);
        final SimpleRequestWorker simpleWorker = new SimpleRequestWorker();
        ServerRequest request = simpleWorker.request(ServerAPIConstants.URL.CHAT_STATUS + coupleId, null, new IServerRequestResultListener() {
            @Override
            public void onRequestFailed(ServerRequest request) {
                ProgressDialogHelper.dismiss();
                String errorCode = "";
                String rtCode = request.getRTCode();
                if (!TextUtils.isEmpty(rtCode)) {
                    if ("30".equals(rtCode)) {  // extend popup
                        errorCode = rtCode;

                        // For a level that isValidLevel rejects, the warning appears first. The
                        // extend popup is shown only if the user confirms, and the return skips
                        // the generic result popup.
                        if (!User.LEVEL.isValidLevel(userLevel)) {
                            showInvalidUserWarning(activity, userLevel, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showChattingRoomExtendPopup(activity, coupleId, friendUserId, friendNickName, picnum, moveEventListener);
                                }
                            });
                            return;
                        }
                        // With a valid level, the extend popup is shown and execution still falls
                        // through to showServerResultPopupProcess with errorCode "30".
                        showChattingRoomExtendPopup(activity, coupleId, friendUserId, friendNickName, picnum, moveEventListener);
                    } else if ("31".equals(rtCode)) {  // open popup
                        errorCode = rtCode;

                        if (!User.LEVEL.isValidLevel(userLevel)) {
                            showInvalidUserWarning(activity, userLevel, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showChattingRoomOpenPopup(activity, coupleId, friendUserId, friendNickName, picnum, moveEventListener);
                                }
                            });
                            return;
                        }
                        showChattingRoomOpenPopup(activity, coupleId, friendUserId, friendNickName, picnum, moveEventListener);
                    }
                }
                // Any return code other than 30 or 31, or an empty one, reaches this call with
                // errorCode "".
                DialogHelper.getInstance().showServerResultPopupProcess(activity, request, errorCode, null);
            }

            @Override
            public void onRequestCompleted(ServerRequest request) {
                ProgressDialogHelper.dismiss();
                DialogHelper.getInstance().showServerResultPopupProcess(activity,
                        request,
                        "",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startChattingRoom(activity, "CHATROOM_ENTRY", coupleId, friendUserId, friendNickName, picnum, moveEventListener);
                            }
                        });
            }
        });

        // The progress dialog is shown only when a request object was created. Both result
        // callbacks dismiss it.
        if (request != null) {
            ProgressDialogHelper.show(activity, false, null);
        }
    }

    /**
     * The first purchase button (one-day label) requests with unlimit false and the second
     * (unlimited label) with unlimit true. Cancel only logs an analytics event.
     */
    private void showChattingRoomOpenPopup(final Activity activity, final String coupleId, final String friendUserId, final String friendNickName, final String picnum, final IChattingRoomMoveEventListener moveEventListener) {
        final ChattingPaymentHeartPopup popup = new ChattingPaymentHeartPopup(activity);
        popup.setCancelable(true);

        // Heart prices come from HeartManager and are passed to the popup for display.
        final int heartCount = HeartManager.getCreateChatHeartCount();
        final int unlimitHeartCount = HeartManager.getCreateChatUnlimitedHeartCount();
        final String message = String.format(activity.getString(R.string.str_16c_heartminus_message), friendNickName);
        popup.showPopup(mContext.getString(R.string.str_16c_heartminus_chat),
                heartCount,
                unlimitHeartCount,
                message,
                mContext.getString(R.string.str_one_day),
                mContext.getString(R.string.str_unlimit),
                mContext.getString(R.string.cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestOpenChattingRoom(activity, coupleId, friendUserId, friendNickName, picnum, false, moveEventListener);
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestOpenChattingRoom(activity, coupleId, friendUserId, friendNickName, picnum, true, moveEventListener);
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final String action = "OPEN_CHAT_CANCEL";
                        GAHelper.sendEvent(gaCategory, action);
                    }
                });
    }

    /**
     * Requests OPEN_CHAT_ROOM + coupleId + "?unlimited=1" or "?unlimited=0". For example, coupleId
     * "42" with unlimit true ends in "42?unlimited=1". On success, the room opens only after the
     * result popup's click.
     */
    private void requestOpenChattingRoom(final Activity activity, final String coupleId, final String friendUserId, final String friendNickName, final String picnum, final boolean unlimit, final IChattingRoomMoveEventListener moveEventListener) {
        if (!NetworkStater.getInstance().isNetworkConnected()) {
            DialogHelper.getInstance().showNetWorkCheckDialog(activity);
            return;
        }

        final SimpleRequestWorker simpleWorker = new SimpleRequestWorker();
        ServerRequest request = simpleWorker.request(unlimit ? ServerAPIConstants.URL.OPEN_CHAT_ROOM + coupleId + "?unlimited=1" : ServerAPIConstants.URL.OPEN_CHAT_ROOM + coupleId + "?unlimited=0", null, new IServerRequestResultListener() {
            @Override
            public void onRequestCompleted(ServerRequest request) {
                ProgressDialogHelper.dismiss();
                DialogHelper.getInstance().showServerResultPopupProcess(activity, request, "", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String screenName = "";
                        // Each choice sends a different screen name and analytics action. The
                        // labels are fixed strings, independent of the counts HeartManager
                        // supplied to the popup.
                        if (unlimit) {
                            screenName = "CHATROOM_OPEN1";
                            final String action = "OPEN_CHAT1";
                            final String label = "HEART_15";
                            GAHelper.sendEvent(gaCategory, action, label);

                        } else {
                            screenName = "CHATROOM_OPEN2";
                            final String action = "OPEN_CHAT2";
                            final String label = "HEART_10";
                            GAHelper.sendEvent(gaCategory, action, label);
                        }
                        startChattingRoom(activity, screenName, coupleId, friendUserId, friendNickName, picnum, moveEventListener);
                    }
                });
            }

            @Override
            public void onRequestFailed(ServerRequest request) {
                // On failure, the result popup is shown with no follow-up action.
                ProgressDialogHelper.dismiss();
                DialogHelper.getInstance().showServerResultPopupProcess(activity, request, "", null);
            }
        });

        if (request != null) {
            ProgressDialogHelper.show(activity, false, null);
        }
    }

    /**
     * Same popup layout as the open flow, but with the extend prices and message. The first button
     * requests a one-day extension and the second an unlimited one.
     */
    private void showChattingRoomExtendPopup(final Activity activity, final String coupleId, final String friendUserId, final String friendNickName, final String picnum, final IChattingRoomMoveEventListener moveEventListener) {
        final ChattingPaymentHeartPopup popup = new ChattingPaymentHeartPopup(activity);
        popup.setCancelable(true);

        final int heartCount = HeartManager.getExtendChatHeartCount();
        final int unlimitHeartCount = HeartManager.getExtendChatUnlimitedHeartCount();
        final String message = mContext.getString(R.string.str_chattingroom_extension);
        popup.showPopup(mContext.getString(R.string.str_chatting_room_extend_title),
                heartCount,
                unlimitHeartCount,
                message,
                mContext.getString(R.string.str_one_day),
                mContext.getString(R.string.str_unlimit),
                mContext.getString(R.string.cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestExtendChattingRoom(activity, coupleId, friendUserId, friendNickName, picnum, false, moveEventListener);
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestExtendChattingRoom(activity, coupleId, friendUserId, friendNickName, picnum, true, moveEventListener);
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final String action = "OPEN_CHAT2_CANCEL2";
                        GAHelper.sendEvent(gaCategory, action);
                    }
                });
    }

    /**
     * Mirrors requestOpenChattingRoom against EXTEND_CHAT_ROOM. Its success events are logged
     * under the fixed "CHATROOM" category rather than gaCategory.
     */
    private void requestExtendChattingRoom(final Activity activity, final String coupleId, final String friendUserId, final String friendNickName, final String picnum, final boolean unlimit, final IChattingRoomMoveEventListener moveEventListener) {
        if (!NetworkStater.getInstance().isNetworkConnected()) {
            DialogHelper.getInstance().showNetWorkCheckDialog(activity);
            return;
        }

        final SimpleRequestWorker simpleWorker = new SimpleRequestWorker();
        ServerRequest request = simpleWorker.request(unlimit ? ServerAPIConstants.URL.EXTEND_CHAT_ROOM + coupleId + "?unlimited=1" : ServerAPIConstants.URL.EXTEND_CHAT_ROOM + coupleId + "?unlimited=0", null, new IServerRequestResultListener() {
            @Override
            public void onRequestCompleted(ServerRequest request) {
                ProgressDialogHelper.dismiss();
                DialogHelper.getInstance().showServerResultPopupProcess(activity, request, "", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String screenName = "";
                        if (unlimit) {
                            screenName = "CHATROOM_OPEN2_1";
                            final String action = "OPEN_CHAT2_1";
                            GAHelper.sendEvent("CHATROOM", action);

                        } else {
                            screenName = "CHATROOM_OPEN2_2";
                            final String action = "OPEN_CHAT2_2";
                            GAHelper.sendEvent("CHATROOM", action);
                        }
                        startChattingRoom(activity, screenName, coupleId, friendUserId, friendNickName, picnum, moveEventListener);
                    }
                });
            }

            @Override
            public void onRequestFailed(ServerRequest request) {
                ProgressDialogHelper.dismiss();
                DialogHelper.getInstance().showServerResultPopupProcess(activity, request, "", null);
            }
        });

        if (request != null) {
            ProgressDialogHelper.show(activity, false, null);
        }
    }

    /**
     * Internal overload that always adds the fragment to the back stack.
     */
    private void startChattingRoom(Activity activity, String screenName, String coupleId, String friendUserId, String friendNickName, String picnum, IChattingRoomMoveEventListener listener) {
        startChattingRoom(activity, screenName, coupleId, friendUserId, friendNickName, picnum, listener, true);
    }

    /**
     * Notifies the move listener before the fragment starts. The arguments are passed to
     * ChattingFragment under fixed bundle keys. The cast requires activity to be a
     * TabFragmentActivity; any other Activity throws ClassCastException.
     */
    public void startChattingRoom(Activity activity, String screenName, String coupleId, String friendUserId, String friendNickName, String picnum, IChattingRoomMoveEventListener listener, boolean addToBackStack) {
        if (listener != null) {
            listener.onMoveChattingRoom();
        }
        // Every internal caller passes a non-empty screen name, so ENTRY_CHAT is logged only when
        // an outside caller passes an empty one.
        if (TextUtils.isEmpty(screenName)) {
            final String action = "ENTRY_CHAT";
            GAHelper.sendEvent("CHATROOM", action);
        }
        ChattingFragment fragment = new ChattingFragment();
        Bundle bundle = new Bundle();
        bundle.putString("SCREEN_NAME", screenName);
        bundle.putString("COUPLE_ID", coupleId);
        bundle.putString("FRIEND_ID", friendUserId);
        bundle.putString("FRIEND_NICKNAME", friendNickName);
        bundle.putString("FRIEND_PICTURE_NUM", picnum);
        fragment.setArguments(bundle);

        TabFragmentActivity tabFragmentActivity = (TabFragmentActivity)activity;
        tabFragmentActivity.startFragment(fragment, addToBackStack);
    }
}
