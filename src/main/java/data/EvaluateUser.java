/*
 * Holds one person from a star-rating list: uid, the score they gave, age, thumbnail, level and an
 * opened flag. getItem fills it from a JSON object. uid, score, thumb and age use strict getters
 * that throw when a key is missing, while level and is_view are read through JSONParseHelper.
 */
package data;

import org.json.JSONObject;

import util.JSONParseHelper;

/**
 * 별 평가 고백한 사람 데이터
 *
 */
public class EvaluateUser {
	private String uid;
	private int score = 0;				//나한테 준 별점
	private int age;
	private String thumb;
	private boolean isOpen = false;
	private User.LEVEL userLevel;
	public static EvaluateUser getItem(JSONObject obj) throws Exception{
		EvaluateUser item = new EvaluateUser();
		item.uid = obj.getString("uid");
		item.score = obj.getInt("score");
		item.thumb = obj.getString("thumb");
		item.age = obj.getInt("age");
		item.userLevel = User.LEVEL.getLevel(JSONParseHelper.getJSONStringValue(obj, "level"));
		// Only an is_view equal to "Y" marks the entry open; any other value, or null, leaves it
		// false.
		item.isOpen = "Y".equals(JSONParseHelper.getJSONStringValue(obj, "is_view"));
		return item;
	}
	

	
	public String getUid() {
		return uid;
	}

	public int getScore() {
		return score;
	}

	public String getThumb() {
		return thumb;
	}

	public User.LEVEL getUserLevel() {
		return userLevel;
	}

	public int getAge() {
		return age;
	}
	
	public boolean isOpen(){
		return isOpen;
	}
	
	/**
	 * This is the only setter, so the opened flag is the one value that can change after parsing.
	 */
	public void setIsOpen(boolean isOpen){
		this.isOpen = isOpen;
	}
}
