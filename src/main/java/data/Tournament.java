/*
 * Carries one tournament entry pairing two users, extending RoungeItem. Each side has its own uid,
 * photo, nickname, area, age, stature, body style, job, question, answer, greeting and level, all
 * held as strings except the levels. Most members are plain accessor pairs with no checks. Round
 * is the exception: it is stored as text and interpreted on every read, where getRound folds
 * several stored rounds into one and isRetry builds on getRound's result. The class holds no logic
 * tying the user1 and user2 fields together.
 */
package data;

public class Tournament extends RoungeItem {
	
	String uid;
	String user1_uid;
	String user2_uid;
	String user1_pic;
	String user2_pic;
	String loungeDate;
	String user1_area;
	String user2_area;
	String user1_age;
	String user2_age;
	/**
	 * Kept apart from user1_nickname and user2_nickname, with its own accessor pair.
	 */
	String user_nickname;
	String user1_stature;
	String user2_stature;
	String user1_body_style;
	String user2_body_style;
	String user1_job;
	String user2_job;
	String user1_question;
	String user2_question;
	String user1_answer;
	String user2_answer;
	String user1_hello;
	String user2_hello;
	String retry_message;
	String user2_nickname;
	String user1_nickname;
	String myQuestion;

    /**
     * Typed as User.LEVEL rather than text, so callers convert strings with User.LEVEL.getLevel
     * before setting; both levels stay null until set.
     */
    User.LEVEL user1_level;

    User.LEVEL user2_level;

    public User.LEVEL getUser1_level() {
        return user1_level;
    }

    public void setUser1_level(User.LEVEL user1_level) {
        this.user1_level = user1_level;
    }

    public User.LEVEL getUser2_level() {
        return user2_level;
    }

    public void setUser2_level(User.LEVEL user2_level) {
        this.user2_level = user2_level;
    }

    public String getUser_nickname() {
		return user_nickname;
	}

	public void setUser_nickname(String user_nickname) {
		this.user_nickname = user_nickname;
	}

	public String getUser1_nickname() {
		return user1_nickname;
	}

	public void setUser1_nickname(String user1_nickname) {
		this.user1_nickname = user1_nickname;
	}

	public String getRetry_message() {
		return retry_message;
	}

	public void setRetry_message(String retry_message) {
		this.retry_message = retry_message;
	}

	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	
	/**
	 * Must hold an integer string before getRound or isRetry is called, since Integer.parseInt
	 * throws NumberFormatException on null, blank, spaced or non-numeric text.
	 */
	String round;
    // 라운드 2, 3, 4는 모두 2로 취급, 재시험 대상은 5
    public String getRound() {
        // Only the parsed value is compared, but any other round comes back as the stored text;
        // e.g. "3" gives "2", while "05" comes back as "05", not "5".
        int r = Integer.parseInt(round);
	    if(r==2 || r==3 || r==4){
	        return "2";
        }
        return round;
    }

    /**
     * Parses getRound's result rather than the field, so stored rounds 2 to 4 have already become
     * 2 and never count. "5" or "05" gives true, and "4" gives false.
     */
    public boolean isRetry(){
        return Integer.parseInt(getRound())==5;
    }

	public void setRound(String round) {
		this.round = round;
	}

	public String getMeeting_idx() {
		return meeting_idx;
	}
	public void setMeeting_idx(String meeting_idx) {
		this.meeting_idx = meeting_idx;
	}
	/**
	 * Declared after its accessors, which Java allows since field order does not affect their use.
	 */
	String meeting_idx;
	
	public String getLoungeDate() {
		return loungeDate;
	}
	public void setLoungeDate(String loungeDate) {
		this.loungeDate = loungeDate;
	}	
	
	public String getUser1_uid() {
		return user1_uid;
	}
	public void setUser1_uid(String user1_uid) {
		this.user1_uid = user1_uid;
	}
	public String getUser2_uid() {
		return user2_uid;
	}
	public void setUser2_uid(String user2_uid) {
		this.user2_uid = user2_uid;
	}
	public String getUser1_pic() {
		return user1_pic;
	}
	public void setUser1_pic(String user1_pic) {
		this.user1_pic = user1_pic;
	}
	public String getUser2_pic() {
		return user2_pic;
	}
	public void setUser2_pic(String user2_pic) {
		this.user2_pic = user2_pic;
	}

	public String getUser2_nickname() {
		return user2_nickname;
	}

	public void setUser2_nickname(String user2_nickname) {
		this.user2_nickname = user2_nickname;
	}

	public String getUser1_area() {
		return user1_area;
	}
	public void setUser1_area(String user1_area) {
		this.user1_area = user1_area;
	}
	public String getUser2_area() {
		return user2_area;
	}
	public void setUser2_area(String user2_area) {
		this.user2_area = user2_area;
	}
	public String getUser1_age() {
		return user1_age;
	}
	public void setUser1_age(String user1_age) {
		this.user1_age = user1_age;
	}
	public String getUser2_age() {
		return user2_age;
	}
	public void setUser2_age(String user2_age) {
		this.user2_age = user2_age;
	}
	public String getUser1_stature() {
		return user1_stature;
	}
	public void setUser1_stature(String user1_stature) {
		this.user1_stature = user1_stature;
	}
	public String getUser2_stature() {
		return user2_stature;
	}
	public void setUser2_stature(String user2_stature) {
		this.user2_stature = user2_stature;
	}
	public String getUser1_body_style() {
		return user1_body_style;
	}
	public void setUser1_body_style(String user1_body_style) {
		this.user1_body_style = user1_body_style;
	}
	public String getUser2_body_style() {
		return user2_body_style;
	}
	public void setUser2_body_style(String user2_body_style) {
		this.user2_body_style = user2_body_style;
	}
	public String getUser1_job() {
		return user1_job;
	}
	public void setUser1_job(String user1_job) {
		this.user1_job = user1_job;
	}
	public String getUser2_job() {
		return user2_job;
	}
	public void setUser2_job(String user2_job) {
		this.user2_job = user2_job;
	}
	public String getUser1_question() {
		return user1_question;
	}
	public void setUser1_question(String user1_question) {
		this.user1_question = user1_question;
	}
	public String getUser2_question() {
		return user2_question;
	}
	public void setUser2_question(String user2_question) {
		this.user2_question = user2_question;
	}
	public String getUser1_answer() {
		return user1_answer;
	}
	public void setUser1_answer(String user1_answer) {
		this.user1_answer = user1_answer;
	}
	public String getUser2_answer() {
		return user2_answer;
	}
	public void setUser2_answer(String user2_answer) {
		this.user2_answer = user2_answer;
	}
	public String getUser1_hello() {
		return user1_hello;
	}
	public void setUser1_hello(String user1_hello) {
		this.user1_hello = user1_hello;
	}
	public String getUser2_hello() {
		return user2_hello;
	}
	public void setUser2_hello(String user2_hello) {
		this.user2_hello = user2_hello;
	}
	public String getMyQuestion() {
		return myQuestion;
	}
	public void setMyQuestion(String myQuestion) {
		this.myQuestion = myQuestion;
	}
	
}
