/*
 * Groups three lists of SelectResult rows that are waiting on a meeting, a direct meeting or a
 * retry. It mirrors ResultListData, and its constructor starts all three lists empty.
 */
package data.selectresult;

import java.util.ArrayList;

public class WaitingListData
{
    private ArrayList<SelectResult> meetingReadyItemList;
    private ArrayList<SelectResult> directReadyItemList;
    private ArrayList<SelectResult> retryReadyItemList;

    public WaitingListData()
    {
        meetingReadyItemList = new ArrayList<>();
        directReadyItemList = new ArrayList<>();
        retryReadyItemList = new ArrayList<>();
    }

    /**
     * The returned lists are the held instances themselves, so any change a caller makes to them
     * shows up here.
     */
    public ArrayList<SelectResult> getMeetingReadyItemList()
    {
        return meetingReadyItemList;
    }

    /**
     * The setters store the given list by reference, including null, with no copy made.
     */
    public void setMeetingReadyItemList(ArrayList<SelectResult> meetingReadyItemList)
    {
        this.meetingReadyItemList = meetingReadyItemList;
    }

    public ArrayList<SelectResult> getDirectReadyItemList()
    {
        return directReadyItemList;
    }

    public void setDirectReadyItemList(ArrayList<SelectResult> directReadyItemList)
    {
        this.directReadyItemList = directReadyItemList;
    }

    public void setRetryReadyItemList(ArrayList<SelectResult> retryReadyItemList)
    {
        this.retryReadyItemList = retryReadyItemList;
    }

    public ArrayList<SelectResult> getRetryReadyItemList()
    {
        return retryReadyItemList;
    }




}
