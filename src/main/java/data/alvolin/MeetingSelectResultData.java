/*
 * One selection record: fromUserId picked toUserId, where an empty toUserId means no pick, and
 * isDrop marks giving up.
 */
package data.alvolin;

public class MeetingSelectResultData {

    public String fromUserId;
    public String toUserId;
    public boolean isDrop;

    public MeetingSelectResultData(String fromUserId, String toUserId, boolean isDrop) {

        this.fromUserId = fromUserId;
        this.toUserId = toUserId;
        this.isDrop = isDrop;
    }
}
