/*
 * Wraps a ChatItem with its Firebase message key and a send state, and exposes ChatItem's fields
 * through getters. The string constants match ChatItem's field names.
 */
package chatting;

public class ChattingItem {
    private ChatItem chatItem;
    /**
     * Stays "" when the two-argument constructor is used. It is separate from getTimeStampKey,
     * which is the numeric key inside ChatItem.
     */
    private String msgKey = "";

    private SENDSTATE sendState;

    public static final String COUPLEID = "couple_id";
    public static final String READ = "read";
    public static final String SENDUID = "send_uid";
    public static final String RECEIVEUID = "receive_uid";
    public static final String MESSAGE = "message";
    public static final String DT = "dt"; // 메시지 시간
    public static final String KEY = "key"; // 메시지 키

    /**
     * Items read from Firebase are created as SUCCESS, and rows reloaded from the local queue as
     * FAIL.
     */
    public enum SENDSTATE {
        SUCCESS,
        FAIL,
        SENDING
    }

    public ChattingItem(ChatItem chatItem, SENDSTATE sendState) {
        this.chatItem = chatItem;
        this.sendState = sendState;
    }

    public ChattingItem(String msgKey, ChatItem chatItem, SENDSTATE sendState) {
        this.msgKey = msgKey;
        this.chatItem = chatItem;
        this.sendState = sendState;
    }

    public SENDSTATE getSendState() {
        return sendState;
    }

    public void setSendState(SENDSTATE state) {
        this.sendState = state;
    }

    /**
     * The getters read chatItem directly, so an item built with a null ChatItem throws
     * NullPointerException.
     */
    public long getCoupleId() {
        return chatItem.couple_id;
    }

    public ChatItem getChatItem() {
        return chatItem;
    }

    public long getMsgDate() {
        return chatItem.dt;
    }

    /**
     * Falls back to the timestamp key when dt is 0. For example, dt 0 and key 500 return 500,
     * while dt 900 returns 900.
     */
    public long getDisplayMsgTime() {
        if (chatItem.dt == 0) {
            return getTimeStampKey();
        } else {
            return chatItem.dt;
        }
    }

    public void setMsgDate(long msgDate) {
        chatItem.dt = msgDate;
    }

    public long getSendUserId() {
        return chatItem.send_uid;
    }

    public long getReceiveUserId() {
        return chatItem.receive_uid;
    }

    public String getMessage() {
        return chatItem.message;
    }

    public long getMsgTime() {
        return chatItem.dt;
    }

    public String getMsgKey() { return msgKey; }

    public long getTimeStampKey() {
        return chatItem.key;
    }

    public String getJsonStringData() {
        return chatItem.getJsonStringData();
    }
}
