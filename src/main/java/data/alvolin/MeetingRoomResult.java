/*
 * Holds the result data of one meeting room and answers per-user questions about it: the selection
 * records, the matched couples, the users listed as missing, and the room state. Users are
 * compared by string id: a MeetingUser's numeric id is turned into text with + "" before it is
 * matched against the record ids. The current user's id comes from LogInHelper. Most selection
 * queries skip records whose isDrop flag is set, while getUserState reports such records as giving
 * up.
 */
package data.alvolin;

import android.text.TextUtils;

import component.common.MeetingDetailUserImageView;

import data.User;

import java.util.ArrayList;

import util.LogInHelper;

/**
 * 미팅룸의 data를 담는곳.
 */
public class MeetingRoomResult {

    private boolean hasMeetingCouple = false;
    /**
     * Defaults to PROCESSING until set, so getUserState does not report GIVEUP for users who have
     * no deciding record.
     */
    private MeetingRoom.ROOM_STATE meetingRoomState = MeetingRoom.ROOM_STATE.PROCESSING;
    private ArrayList<MeetingSelectResultData> selectResultList = new ArrayList<MeetingSelectResultData>();
    private ArrayList<MeetingRoomCouple> coupleList = new ArrayList<MeetingRoomCouple>();
    private ArrayList<User> missList = new ArrayList<User>();

    public MeetingRoomResult() {}

    public ArrayList<User> getMissList() {
        return missList;
    }

    public void setMissList(ArrayList<User> list) {
        this.missList = list;
    }

    public ArrayList<MeetingRoomCouple> getCoupleList() {
        return coupleList;
    }

    public void setCoupleList(ArrayList<MeetingRoomCouple> coupleList) {
        this.coupleList = coupleList;
    }

    public MeetingRoom.ROOM_STATE getMeetingRoomState() {
        return meetingRoomState;
    }

    public void setMeetingRoomState(MeetingRoom.ROOM_STATE meetingRoomState) {
        this.meetingRoomState = meetingRoomState;
    }

    public boolean isHasMeetingCouple() {
        return hasMeetingCouple;
    }

    public void setHasMeetingCouple(boolean hasMeetingCouple) {
        this.hasMeetingCouple = hasMeetingCouple;
    }

    public ArrayList<MeetingSelectResultData> getSelectResultList() {
        return selectResultList;
    }

    public void setSelectResultList(ArrayList<MeetingSelectResultData> selectResultList) {
        this.selectResultList = selectResultList;
    }

    /**
     * True when a non-dropped record comes from the logged-in user and names a target. A record
     * with an empty toUserId does not count.
     */
    public boolean isAnyBodySelectedByMe() {
        String loggedInUserId = LogInHelper.getSingleInstance().getLoggedInMemberUserId();
        for (MeetingSelectResultData data : this.selectResultList) {
            if (data.isDrop) {
                continue;
            }
            if (data.fromUserId.equals(loggedInUserId) && !TextUtils.isEmpty(data.toUserId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 이 유저가 저 유저를 선택한적이 있는지의 여부 표시. ^^
     */
    public boolean isSelectedUser(MeetingUser fromUser, MeetingUser toUser) {
        for (MeetingSelectResultData data : selectResultList) {
            if (data == null) {
                continue;
            }

            if (data.isDrop) {
                continue;
            }

            String from = data.fromUserId;
            String to = data.toUserId;
            // Both ids must be non-empty and match exactly. For users with ids 12 and 34, only a
            // non-dropped record ("12", "34") returns true; ("34", "12") does not.
            if (!TextUtils.isEmpty(from) && from.equals(fromUser.getId() + "")
                    && !TextUtils.isEmpty(to) && to.equals(toUser.getId() + "")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 이 유저가 미팅참여자중에 누구를 선택한적이 있는가 있으면 return true 없으면 return false
     */
    public boolean isSelectedUserByMe(MeetingUser toUser) {

        // The sender is always the logged-in user here, so this checks only whether the current
        // user picked toUser. Empty sender or target ids are passed over.
        String loggedInUserId = LogInHelper.getSingleInstance().getLoggedInMemberUserId();
        String to = toUser.getId() + "";

        for (MeetingSelectResultData data : selectResultList) {
            if (data == null) {
                continue;
            }

            if (data.isDrop) {
                continue;
            }

            String from = data.fromUserId;

            if (TextUtils.isEmpty(from)) {
                continue;
            }
            if (!from.equals(loggedInUserId)) {
                continue;
            }

            String selected = data.toUserId;

            if (TextUtils.isEmpty(selected)) {
                continue;
            }

            if (to.equals(selected)) {
                return true;
            }
        }
        return false;
    }

    public MeetingDetailUserImageView.MEETING_USER_STATE getUserState(MeetingUser user) {

        String id = user.getId() + "";
        // The first record from this user that is dropped or names a target decides the state. A
        // non-dropped record with an empty target is passed over, and the scan goes on.
        for (MeetingSelectResultData data : this.selectResultList) {
            if (id.equals(data.fromUserId)) {
                if (data.isDrop) {
                    return MeetingDetailUserImageView.MEETING_USER_STATE.GIVEUP;
                }
                if (!TextUtils.isEmpty(data.toUserId)) {
                    return MeetingDetailUserImageView.MEETING_USER_STATE.SELECTED;
                }
            }
        }

        // When no record decides, a finished room counts the user as having given up, and any
        // other room state reports NOT_SELECT.
        if (this.meetingRoomState == MeetingRoom.ROOM_STATE.FINISHED) {
            return MeetingDetailUserImageView.MEETING_USER_STATE.GIVEUP;
        }

        return MeetingDetailUserImageView.MEETING_USER_STATE.NOT_SELECT;
    }

    /**
     * Returns the chatting room id of the first couple whose user id equals myId. It returns an
     * empty string, not null, when myId is empty, the couple list is empty or nothing matches.
     */
    public String getCoupleId(String myId) {
        if (TextUtils.isEmpty(myId)) {
            return "";
        }
        if (this.coupleList.size() <= 0) {
            return "";
        }

        for (MeetingRoomCouple couple : this.coupleList) {

            if (couple.getUserId().equals(myId))
                return couple.getChattingRoomId();
        }

        return "";
    }

    public boolean hasMeetingMissing() {
        // Checks for null because setMissList stores whatever list it is given, null included.
        if (this.missList == null || this.missList.size() <= 0) {
            return false;
        }
        return true;
    }

    public boolean isMissingUser(MeetingUser user) {
        if (this.missList == null || this.missList.size() <= 0) {
            return false;
        }
        for (User miss : this.missList) {
            // Compares the User's string id with the MeetingUser's numeric id turned into text, so
            // 42 matches "42" but not "042".
            if (miss.getUserId().equals(user.getId() + "")) {
                return true;
            }
        }
        return false;
    }
}
