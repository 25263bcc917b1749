/*
 * Plain holder for one chat room: the partner's user id, nickname and picture, level, couple id,
 * last message and its time, plus flags for ownership, open state, refund eligibility and whether
 * a first message has gone both ways. String fields start as empty strings and the time starts at
 * 0, so unset text reads as "" instead of null. The level has no initializer and stays null until
 * setLevel is called, and all boolean flags start false. The holder has no logic of its own; every
 * method reads or writes one field.
 */
package data;

/**
 * 채팅방 정보 데이터(남녀 데이터 모두 담음)
 *
 */
public class ChattingRoom{
	String pictureName = "";   	//이미지명
	boolean isChatOpen;		   	//채팅방 열기 플래그
	boolean isOwner;		   	//방 소유자 여부
	boolean enabledRefund;		//환불 대상자
	boolean communicated;	  	//첫 메시지를 서로 주고 받았는지, 채팅방을 활성화 시키는 컨디션
	String friendUserid = "";  	//상대방 uid
	String friendNickName = ""; //상대방 유저 닉네임
	User.LEVEL level;			//유저 레벨
	String coupleId = "";		//커플아이디
	long lastMessageReceiveTime = 0;	//받은 메시지 타임
	String lastMessage = "";			//최신 메시지
	
	public String getPictureName() {
		return pictureName;
	}
	
	public void setPictureName(String pictureName) {
		this.pictureName = pictureName;
	}
	
	public String getFriendUserid() {
		return friendUserid;
	}
	
	public void setFriendUserid(String friendUserid) {
		this.friendUserid = friendUserid;
	}
	
	public String getFriendNickName() {
		return friendNickName;
	}
	
	public void setFriendNickName(String friendNickName) {
		this.friendNickName = friendNickName;
	}
	
	public String getCoupleId() {
		return coupleId;
	}

	public void setCoupleId(String coupleId) {
		this.coupleId = coupleId;
	}

	public long getLastMessageReceiveTime() {
		return lastMessageReceiveTime;
	}

	public void setLastMessageReceiveTime(long _lastMessageReceiveTime) {
		this.lastMessageReceiveTime = _lastMessageReceiveTime;
	}

	public String getLastMessage() {
		return lastMessage;
	}

	public void setLastMessage(String lastMessage) {
		this.lastMessage = lastMessage;
	}
	
	public void setLevel(User.LEVEL level) {
		this.level = level;
	}

	public User.LEVEL getLevel() {
		return level;
	}

	public boolean isCommunicated() {
		return communicated;
	}

	/**
	 * The parameter name differs from the field, but the method only stores the value into
	 * communicated.
	 */
	public void setCommunicated(boolean isCommunication) {
		this.communicated = isCommunication;
	}

	public boolean isEnabledRefund() {
		return enabledRefund;
	}

	public void setEnabledRefund(boolean enabledRefund) {
		this.enabledRefund = enabledRefund;
	}

	public boolean isOwner() {
		return isOwner;
	}

	/**
	 * The field isOwner has the same name as the getter's property, so this.isOwner is needed to
	 * tell it apart from the parameter.
	 */
	public void setOwner(boolean isOwner) {
		this.isOwner = isOwner;
	}

	public boolean isChatOpen() {
		return isChatOpen;
	}

	public void setChatOpen(boolean isChatOpen) {
		this.isChatOpen = isChatOpen;
	}
}
