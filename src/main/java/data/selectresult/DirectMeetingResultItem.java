/*
 * Holds one row of a direct-meeting result as a plain bean. It stores a status, nickname,
 * identifiers, picture name, user level and couple id, each set and read through its own accessor
 * pair with no checks or conversion. Because it extends SelectResult, its instances fit the
 * ArrayList<SelectResult> lists held by ResultListData and WaitingListData.
 */
package data.selectresult;

import data.Profile;
import data.User;

public class DirectMeetingResultItem extends SelectResult
{
    public Profile.DIRECTMEETING_STATUS getStatus()
    {
        return status;
    }

    public void setStatus(Profile.DIRECTMEETING_STATUS status)
    {
        this.status = status;
    }

    /**
     * Unlike the other fields, this one is package-private, so classes in data.selectresult can
     * read or write it directly without the accessors.
     */
    Profile.DIRECTMEETING_STATUS status;
    private  String nickName;

    public String getNickName()
    {
        return  nickName;
    }

    public void setNickName(String nickName)
    {
        this.nickName = nickName;
    }

    private  String mdUid;

    public  String getMdUid()
    {
        return mdUid;
    }

    public void setMdUid(String mdUid)
    {
        this.mdUid = mdUid;
    }

    private  String picImageName;

    public String getPicImageName()
    {
        return picImageName;
    }

    public void setPicImageName(String picImageName)
    {
        this.picImageName = picImageName;
    }

    private  String mdIndex;

    public String getMdIndex()
    {
        return mdIndex;
    }

    public void setMdIndex(String mdIndex)
    {
        this.mdIndex = mdIndex;
    }

    private User.LEVEL level;

    public  User.LEVEL getLevel()
    {
        return level;
    };

    public void setLevel(User.LEVEL level)
    {
        this.level = level;
    }

    /**
     * This stays 0 until setCoupleId is called, while the object fields here stay null until they
     * are set.
     */
    private long coupleId;

    public long getCoupleId()
    {
        return coupleId;
    }

    public void setCoupleId(long coupleId)
    {
        this.coupleId = coupleId;
    }
}
