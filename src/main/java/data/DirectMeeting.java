/*
 * Holds a list entry for a direct meeting. It extends RoungeItem with an mdUid, nickname, picture
 * name, mdIndex, level and close time. All fields are plain values with no logic, and level stays
 * null until setLevel is called.
 */
package data;

public class DirectMeeting extends RoungeItem {
	private String mdUid;
	private String nickName;
	private String picImageName;
	private String mdIndex;
	private User.LEVEL level;
	private long closeTime;
	
	public long getCloseTime() {
		return closeTime;
	}
	public void setCloseTime(long closeTime) {
		this.closeTime = closeTime;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getMdUid() {
		return mdUid;
	}
	/**
	 * The value is passed in as userId and stored in mdUid.
	 */
	public void setMdUid(String userId) {
		this.mdUid = userId;
	}
	public String getPicImageName() {
		return picImageName;
	}
	public void setPicImageName(String picImageName) {
		this.picImageName = picImageName;
	}
	public String getMdIndex() {
		return mdIndex;
	}
	public void setMdIndex(String mdIndex) {
		this.mdIndex = mdIndex;
	}
	public void setLevel(User.LEVEL level) {
		this.level = level;
	}
	public User.LEVEL getLevel() {
		return level;
	}
}
