package data.alvolin;

import data.User;

/**
 * A couple made in a meeting room (meetingResult_couple): the partner as a User plus the chat room id (cid).
 */
public class MeetingRoomCouple extends User {
    private String chattingRoomId;

    public String getChattingRoomId() {
        return chattingRoomId;
    }

    public void setChattingRoomId(String chattingRoomId) {
        this.chattingRoomId = chattingRoomId;
    }
}
