package chatting;

/**
 * Receives sender id, time and message text, all as strings.
 */
public interface IUpdateBadgeInfoListener {
    void onMessageReceived(String memberId, String time, String message);
}
