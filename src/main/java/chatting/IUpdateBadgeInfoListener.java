package chatting;

/**
 * Receives the chat room's couple id, the message text and the receive time, all as strings.
 */
public interface IUpdateBadgeInfoListener {
    void onMessageReceived(String coupleId, String lastMessage, String receiveTime);
}
