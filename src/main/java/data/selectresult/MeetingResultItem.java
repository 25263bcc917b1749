/*
 * Holds one meeting result that names three users: a selector, a winner and a loser. Each has an
 * id, nickname, picture path and User.LEVEL, and the result also carries a meeting index, a round
 * number and a couple id. All fields are package-private with plain accessors, and getRound is the
 * only getter that changes its value, folding rounds 2 to 4 into 2. As a SelectResult subclass, it
 * fits the lists held by ResultListData.
 */
package data.selectresult;

import data.User;

public class MeetingResultItem extends SelectResult
{
    long meetingIndex;

    public long getMeetingIndex()
    {
        return meetingIndex;
    }

    public void setMeetingIndex(long meetingIndex)
    {
        this.meetingIndex = meetingIndex;
    }

    int round;

    /**
     * Worked through the switch: setRound(4) followed by getRound() gives 2, setRound(1) gives 1
     * and setRound(5) gives 5. The stored field is never altered, so the raw round is lost only
     * when it is read here.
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

    /**
     * The three user ids default to 0 until set, and nothing here checks that the selector, winner
     * and loser are different users.
     */
    long selectorUserId;

    public long getSelectorUserId()
    {
        return selectorUserId;
    }

    public void setSelectorUserId(long selectorUserId)
    {
        this.selectorUserId = selectorUserId;
    }

    long winnerUserId;

    public long getWinnerUserId()
    {
        return winnerUserId;
    }

    public void setWinnerUserId(long winnerUserId)
    {
        this.winnerUserId = winnerUserId;
    }

    long loserUserId;

    public long getLoserUserId()
    {
        return loserUserId;
    }

    public void setLoserUserId(long loserUserId)
    {
        this.loserUserId = loserUserId;
    }

    String winnerNickName;

    public String getWinnerNickName()
    {
        return winnerNickName;
    }

    public void setWinnerNickName(String winnerNickName)
    {
        this.winnerNickName = winnerNickName;
    }

    String loserNickName;

    public String getLoserNickName()
    {
        return loserNickName;
    }

    public void setLoserNickName(String loserNickName)
    {
        this.loserNickName = loserNickName;
    }

    String selectorPicPath;

    public String getSelectorPicPath()
    {
        return selectorPicPath;
    }

    public void setSelectorPicPath(String selectorPicPath)
    {
        this.selectorPicPath = selectorPicPath;
    }

    String winnerPicPath;

    public String getWinnerPicPath()
    {
        return winnerPicPath;
    }

    public void setWinnerPicPath(String winnerPicPath)
    {
        this.winnerPicPath = winnerPicPath;
    }

    String loserPicPath;

    public String getLoserPicPath()
    {
        return loserPicPath;
    }

    public void setLoserPicPath(String loserPicPath)
    {
        this.loserPicPath = loserPicPath;
    }

    /**
     * The three level fields stay null until set, so callers that read them must allow for null.
     */
    User.LEVEL selectorLevel;

    public User.LEVEL getSelectorLevel()
    {
        return selectorLevel;
    }

    public void setSelectorLevel(User.LEVEL selectorLevel)
    {
        this.selectorLevel = selectorLevel;
    }

    User.LEVEL winnerLevel;

    public User.LEVEL getWinnerLevel()
    {
        return winnerLevel;
    }

    public void setWinnerLevel(User.LEVEL winnerLevel)
    {
        this.winnerLevel = winnerLevel;
    }

    User.LEVEL loserLevel;

    public User.LEVEL getLoserLevel()
    {
        return loserLevel;
    }

    public void setLoserLevel(User.LEVEL loserLevel)
    {
        this.loserLevel = loserLevel;
    }

    /**
     * This defaults to 0 when no couple id has been set.
     */
    long coupleId;

    public long getCoupleId()
    {
        return coupleId;
    }

    public void setCoupleId(long coupleId)
    {
        this.coupleId = coupleId;
    }

    String selectorNickName;

    public String getSelectorNickName()
    {
        return selectorNickName;
    }

    public void setSelectorNickName(String selectorNickName)
    {
        this.selectorNickName = selectorNickName;
    }

}
