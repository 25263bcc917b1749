/*
 * Holds a user's profile and account flags: id, nickname, gender, thumbnail URL, daily and total
 * heart counts, two sharing switches, several boolean flags and an account level. The nested LEVEL
 * enum defines five account states. Its getLevel turns text into a state, and isValidLevel decides
 * which states count as usable. The remaining members are accessor pairs that store whatever they
 * are given without validation.
 */
package data;

public class User {
    public enum LEVEL {
        ACTIVE,    // 활성
        PAUSE,        // 일시정지
        BLOCK,        // 영구정지
        READY,        //가입 준비
        LEAVE;        //탈퇴

        /**
         * Compares the text with each constant's name ignoring case, e.g. "pause" or "PAUSE" gives
         * PAUSE. Null, empty or unknown text matches nothing and returns ACTIVE, the starting
         * value. The names do not overlap, so the order of the checks does not change the result.
         */
        public static LEVEL getLevel(String strLevel) {
            LEVEL result = ACTIVE;
            if (ACTIVE.toString().equalsIgnoreCase(strLevel)) {
                result = ACTIVE;
            } else if (PAUSE.toString().equalsIgnoreCase(strLevel)) {
                result = PAUSE;
            } else if (READY.toString().equalsIgnoreCase(strLevel)) {
                result = READY;
            } else if (BLOCK.toString().equalsIgnoreCase(strLevel)) {
                result = BLOCK;
            } else if (LEAVE.toString().equalsIgnoreCase(strLevel)) {
                result = LEAVE;
            }
            return result;
        }

        /**
         * Only ACTIVE, PAUSE and null return true; READY, BLOCK and LEAVE return false. A user
         * whose level was never set therefore passes.
         */
        public static boolean isValidLevel(LEVEL level) {
            boolean isValid = true;
            if (level == null || level == ACTIVE || level == PAUSE) {
                isValid = true;
            } else {
                isValid = false;
            }

            return isValid;
        }
    }

    LEVEL userLevel;
    String userId, nickName;
    boolean isFirstLoginToday;
    /**
     * Both counts start at 0, and their setters accept any int, negatives included.
     */
    int dailyHeartCount, totalHeartcount;
    String thumbUrl;
    boolean bShareFacebook;
    boolean bShareKaKaoStory;
    String gender;
    boolean isGameTicketGiven;
    /**
     * Set to false explicitly, although every other boolean field also starts false by default.
     */
    boolean availableLogging = false;

    public boolean isAvailableLogging() {
        return availableLogging;
    }

    public void setAvailableLogging(boolean availableLogging) {
        this.availableLogging = availableLogging;
    }

    public boolean isGameTicketGiven() {
        return isGameTicketGiven;
    }

    public void setGameTicketGiven(boolean gameTicketGiven) {
        isGameTicketGiven = gameTicketGiven;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * This pair exposes bShareFacebook under the name EnabeShareFacebook, and the KaKaoStory pair
     * below does the same for bShareKaKaoStory, so callers must use these accessor names rather
     * than the field names.
     */
    public boolean isEnabeShareFacebook() {
        return bShareFacebook;
    }

    public void setEnabeShareFacebook(boolean bEnableShareFaceBook) {
        this.bShareFacebook = bEnableShareFaceBook;
    }

    public boolean isEnabeShareKaKaoStory() {
        return bShareKaKaoStory;
    }

    public void setEnabeShareKaKaoStory(boolean bEnableShareKaKaoStory) {
        this.bShareKaKaoStory = bEnableShareKaKaoStory;
    }

    public LEVEL getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(LEVEL userLevel) {
        this.userLevel = userLevel;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public boolean isFirstLoginToday() {
        return isFirstLoginToday;
    }

    public void setFirstLoginToday(boolean isFirstLoginToday) {
        this.isFirstLoginToday = isFirstLoginToday;
    }

    public int getDailyHeartCount() {
        return dailyHeartCount;
    }

    public void setDailyHeartCount(int dailyHeartCount) {
        this.dailyHeartCount = dailyHeartCount;
    }

    public int getTotalHeartcount() {
        return totalHeartcount;
    }

    public void setTotalHeartcount(int totalHeartcount) {
        this.totalHeartcount = totalHeartcount;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }
}
