/*
 * Holds the direct-meeting state of one couple: a numeric couple id, whether direct meeting is
 * enabled, and a Profile.DIRECTMEETING_STATUS value. The status stays null and the flag false
 * until their setters run.
 */
package data;

public class DirectCheckItem {
	private int coupleId;
	private boolean directMeetingEnabled;
	private Profile.DIRECTMEETING_STATUS directMeetingStatus;
	
	public int getCoupleId() {
		return coupleId;
	}
	public void setCoupleId(int coupleId) {
		this.coupleId = coupleId;
	}
	public boolean isDirectMeetingEnabled() {
		return directMeetingEnabled;
	}
	public void setDirectMeetingEnabled(boolean directMeetingEnabled) {
		this.directMeetingEnabled = directMeetingEnabled;
	}
	public Profile.DIRECTMEETING_STATUS getDirectMeetingStatus() {
		return directMeetingStatus;
	}
	public void setDirectMeetingStatus(Profile.DIRECTMEETING_STATUS directMeetingStatus) {
		this.directMeetingStatus = directMeetingStatus;
	}
}
