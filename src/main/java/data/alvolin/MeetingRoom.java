/*
 * Models one meeting room: its id, closing time, state, a started flag and up to six participants.
 * getMeetingRoom builds a room from a JSON object and reads each participant slot through
 * MeetingUser.getMeetingRoomUser. A room can also be flattened into a Parcel and rebuilt from it,
 * and the write and read sides must keep the same field order. getMeetingRoom and the Parcel
 * constructor are the only places that set every field at once. getMyUserItem matches the
 * logged-in user from LogInHelper against the participant list.
 */
package data.alvolin;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONObject;

import util.JSONParseHelper;
import util.LogInHelper;
import util.TimeStringUtil;

public class MeetingRoom implements Parcelable {

    public static enum ROOM_STATE {
        WAITING,
        PROCESSING,
        FINISHED;

        /**
         * Matches the text against the constant names, ignoring case, so "processing" gives
         * PROCESSING. Any other text, including null (equalsIgnoreCase returns false for null),
         * falls back to WAITING rather than failing.
         */
        public static ROOM_STATE getRoomState(String value) {
            if (WAITING.toString().equalsIgnoreCase(value)) {
                return WAITING;
            } else if (PROCESSING.toString().equalsIgnoreCase(value)) {
                return PROCESSING;
            } else if (FINISHED.toString().equalsIgnoreCase(value)) {
                return FINISHED;
            }
            return WAITING;
        }
    }

    /**
     * Set from the is_start field during parsing, and read together with state by
     * needShowStartLayout.
     */
    private boolean started = false;

    public boolean isStarted() {
        return this.started;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

    private long id;
    private long endTimeMillis;
    private ROOM_STATE state;

    /**
     * Starts as an empty list so the Parcel constructor has a list to read into.
     * setMeetingUserList replaces it with the caller's list by reference.
     */
    private ArrayList<MeetingUser> meetingUserList = new ArrayList<MeetingUser>();

    public MeetingRoom() {}

    public ArrayList<MeetingUser> getMeetingUserList() {
        return this.meetingUserList;
    }

    public void setMeetingUserList(ArrayList<MeetingUser> meetingUserList) {
        this.meetingUserList = meetingUserList;
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getEndTimeMillis() {
        return endTimeMillis;
    }

    public void setEndTimeMillis(long endTimeMillis) {
        this.endTimeMillis = endTimeMillis;
    }

    public ROOM_STATE getState() {
        return state;
    }

    public void setState(ROOM_STATE state) {
        this.state = state;
    }

    public String getRemainTimeString() {

        return TimeStringUtil.getRemainTimeString(endTimeMillis);
    }

    /**
     * Parses the logged-in user's id as a long, so a non-numeric id throws NumberFormatException.
     * It returns the first non-null participant with that id, or null when the current user is not
     * in the room.
     */
    public MeetingUser getMyUserItem() {
        long loggedInUserId = Long.parseLong(LogInHelper.getSingleInstance().getLoggedInUser().getUserId());
        for (MeetingUser user : this.meetingUserList) {
            if (user == null) {
                continue;
            }
            if (user.getId() == loggedInUserId) {
                return user;
            }
        }
        return null;
    }

    //등록화면 보여야 하는지 아닌지 판단 함수.
    public boolean needShowStartLayout() {
        //현재 진행중이면서 시작하지 않은 방?
        if (this.state == ROOM_STATE.PROCESSING && !this.isStarted()) {
            return true;
        }
        return false;
    }
    
    /////////////////////////////////////////////////////////////////////////////////
    //Parcelable Implementation
    /////////////////////////////////////////////////////////////////////////////////

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes id, close time, state text and then the user list. The Parcel constructor reads
        // values back by position, not by name, so it must keep this exact order.
        dest.writeLong(id);
        dest.writeLong(this.endTimeMillis);
        dest.writeString(state.toString());
        dest.writeList(this.meetingUserList);
    }

    public static final Parcelable.Creator<MeetingRoom> CREATOR = new Parcelable.Creator<MeetingRoom>() {
        public MeetingRoom createFromParcel(Parcel in) {
            return new MeetingRoom(in);
        }

        public MeetingRoom[] newArray(int size) {
            return new MeetingRoom[size];
        }
    };

    /**
     * Reads fields in the order writeToParcel wrote them. The state text goes back through
     * getRoomState, and readList appends to the empty meetingUserList already created by the field
     * initializer.
     */
    private MeetingRoom(Parcel parcel) {
        this.id = parcel.readLong();
        this.endTimeMillis = parcel.readLong();
        this.state = ROOM_STATE.getRoomState(parcel.readString());
        parcel.readList(this.meetingUserList, MeetingUser.class.getClassLoader());
    }

    ////////////////////////////////////////////////////////////////////////////////
    //인스턴스 생성 관련.
    ////////////////////////////////////////////////////////////////////////////////

    public static MeetingRoom getMeetingRoom(JSONObject json) {

        try {
            MeetingRoom meetingRoom = new MeetingRoom();
            // getLong throws when mid or meeting_close_time is absent. Control then goes to the
            // catch block, and the whole room comes back as null.
            meetingRoom.setId(json.getLong("mid"));
            meetingRoom.setEndTimeMillis(json.getLong("meeting_close_time"));
            meetingRoom.setState(ROOM_STATE.getRoomState(JSONParseHelper.getJSONStringValue(json, "status")));
            // Only the exact string Y marks the room as started; anything else, including
            // lowercase y, leaves it false.
            meetingRoom.setStarted("Y".equals(JSONParseHelper.getJSONStringValue(json, "is_start")));

            // Slots are read in the fixed order F1, F2, F3, M1, M2, M3. A slot that is missing or
            // malformed yields null and is skipped, so the list holds zero to six users in that
            // order.
            ArrayList<MeetingUser> userList = new ArrayList<MeetingUser>();
            addMeetingUser(userList, MeetingUser.getMeetingRoomUser(json, "F1"));
            addMeetingUser(userList, MeetingUser.getMeetingRoomUser(json, "F2"));
            addMeetingUser(userList, MeetingUser.getMeetingRoomUser(json, "F3"));
            addMeetingUser(userList, MeetingUser.getMeetingRoomUser(json, "M1"));
            addMeetingUser(userList, MeetingUser.getMeetingRoomUser(json, "M2"));
            addMeetingUser(userList, MeetingUser.getMeetingRoomUser(json, "M3"));

            meetingRoom.setMeetingUserList(userList);

            return meetingRoom;
        }
        catch (Exception e) {
            // Malformed data yields no room.
        }

        return null;
    }

    /**
     * Skips null, so parsing never puts a null entry into the participant list.
     */
    private static void addMeetingUser(ArrayList<MeetingUser> userList, MeetingUser user) {
        if (user == null) {
            return;
        }
        userList.add(user);
    }
}
