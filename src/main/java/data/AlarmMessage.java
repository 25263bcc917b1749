/*
 * Holds a message text and its time, both fixed at construction and read-only afterwards.
 */
package data;

/**
 * 알림 메시지 (alarmList).
 */
public class AlarmMessage {
    private final String message;
    private final long time;

    public AlarmMessage(String message, long time) {
        this.message = message;
        this.time = time;
    }

    public String getMessage() {
        return message;
    }

    public long getTime() {
        return time;
    }
}
