/*
 * Groups three lists of SelectResult rows, one each for meeting, direct and retry results. The
 * constructor creates all three empty, so a fresh instance hands back empty lists rather than
 * null.
 */
package data.selectresult;

import java.util.ArrayList;

public class ResultListData
{
    private ArrayList<SelectResult> meetingResultItemList;
    private ArrayList<SelectResult> directResultItemList;
    private ArrayList<SelectResult> retryResultItemList;

    public ResultListData()
    {
        meetingResultItemList = new ArrayList<>();
        directResultItemList = new ArrayList<>();
        retryResultItemList = new ArrayList<>();
    }

    /**
     * The getters hand out the held list itself, so adding to or clearing the returned list
     * changes this object's contents.
     */
    public ArrayList<SelectResult> getMeetingResultItemList()
    {
        return meetingResultItemList;
    }

    /**
     * The setters replace the held list by reference without copying or checking for null, so a
     * null passed here is returned later by the matching getter.
     */
    public void setMeetingResultItemList(ArrayList<SelectResult> meetingResultItemList)
    {
        this.meetingResultItemList = meetingResultItemList;
    }

    public ArrayList<SelectResult> getDirectResultItemList()
    {
        return directResultItemList;
    }

    public void setDirectResultItemList(ArrayList<SelectResult> directResultItemList)
    {
        this.directResultItemList = directResultItemList;
    }

    public void setRetryResultItemList(ArrayList<SelectResult> retryResultItemList)
    {
        this.retryResultItemList = retryResultItemList;
    }

    public ArrayList<SelectResult> getRetryResultItemList()
    {
        return retryResultItemList;
    }



}
