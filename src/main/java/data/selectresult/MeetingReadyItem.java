/*
 * Holds one waiting entry that pairs a user with a target user: their ids, thumbnail paths, the
 * target's nickname and a round number. All fields are package-private with plain accessors, and
 * only getRound reshapes its value on the way out.
 */
package data.selectresult;

public class MeetingReadyItem extends SelectResult
{
    long userId;

    public long getUserId()
    {
        return userId;
    }

    public void setUserId(long userId)
    {
        this.userId = userId;
    }

    String userThumbnailPath;

    public String getUserThumbnailPath()
    {
        return userThumbnailPath;
    }

    public void setUserThumbnailPath(String userThumbnailPath)
    {
        this.userThumbnailPath = userThumbnailPath;
    }

    /**
     * Like userId, this stays 0 until set, so a 0 cannot be told apart from an id that was never
     * filled.
     */
    long targetUserId;
    public long getTargetUserId()
    {
        return targetUserId;
    }

    public void setTargetUserId(long targetUserId)
    {
        this.targetUserId = targetUserId;
    }

    String targetUserNickName;

    public String getTargetUserNickName()
    {
        return targetUserNickName;
    }

    public void setTargetUserNickName(String targetUserNickName)
    {
        this.targetUserNickName = targetUserNickName;
    }

    String tarterUserThumbnailPath;

    public String getTarterUserThumbnailPath()
    {
        return tarterUserThumbnailPath;
    }

    public void setTarterUserThumbnailPath(String tarterUserThumbnailPath)
    {
        this.tarterUserThumbnailPath = tarterUserThumbnailPath;
    }

    int round;

    /**
     * setRound stores the raw value, so what is read back can differ from what was set. A stored 3
     * or 4 reads as 2, while 1, 5 or 0 come back unchanged.
     */
    public int getRound()
    {
        // rounds 2 to 4 are all reported as round 2
        switch (round)
        {
            case 2:
            case 3:
            case 4:
                return 2;
            default: return round;
        }
    }

    public void setRound(int round)
    {
        this.round = round;
    }
}
