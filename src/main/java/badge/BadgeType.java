package badge;

/**
 * Keys passed to addBadgeCountInfo and to listeners. They are compared with equals, so each value
 * must stay distinct.
 */
public final class BadgeType {
	public final static String CHATTING = "C";
	public final static String JOINLIST = "J";
	public final static String APPEALCARD = "APPEAL";
	public final static String FAVORITE = "FAVORITE";
	public final static String PICK_ME = "PICK_ME";
	public final static String ALVOLIN = "LIVE";
	public final static String REALTIME_ENABLE = "REALTIME_ENABLE";
	public final static String MEETINGTICKET = "MEETINGTICKET";
}
