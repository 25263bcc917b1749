/*
 * Holds the result of a star-rating evaluation: five per-star counts, a maximum evaluator count,
 * an average, an average age, start and end times, finished and opened flags, and two image paths.
 * getItem builds one from a server JSON object, and the Parcelable methods carry it between
 * components. getCurrentEstimationCount and getHiScoreCount are derived from the star counts
 * instead of being stored.
 */
package data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class EvaluateResult implements Parcelable {
	
	private String eid;  
	private int score1;
	private int score2;
	private int score3;
	private int score4;
	private int score5;
	/**
	 * Both start at 0 until getItem or the Parcel constructor fills them.
	 */
	private int maxEstimationCount = 0;
 	private int averageAge = 0; 
	private String average;  
	private String startTime;  
	private String endTime;  
	private boolean isFinished;  
	private boolean isOpened; 
	private String thumb;  
	private String origin;  
	
	public EvaluateResult(){
		
	}
	
	/**
	 * Reads must mirror writeToParcel exactly: seven ints, six strings, then two booleans stored
	 * as ints, with 1 meaning true. Changing the order on one side only shifts every field that
	 * follows.
	 */
	protected EvaluateResult(Parcel in) {
		score1 = in.readInt();
		score2 = in.readInt();
		score3 = in.readInt();
		score4 = in.readInt();
		score5 = in.readInt();
		maxEstimationCount = in.readInt();
		averageAge = in.readInt();
		eid = in.readString();
		average = in.readString();
		startTime = in.readString();
		endTime = in.readString();
		thumb = in.readString();
		origin = in.readString();
		isFinished = in.readInt() == 1;
		isOpened = in.readInt() == 1;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(score1);
		dest.writeInt(score2);
		dest.writeInt(score3);
		dest.writeInt(score4);
		dest.writeInt(score5);
		dest.writeInt(maxEstimationCount);
		dest.writeInt(averageAge);
		dest.writeString(eid);
		dest.writeString(average);
		dest.writeString(startTime);
		dest.writeString(endTime);
		dest.writeString(thumb);
		dest.writeString(origin);
		dest.writeInt(isFinished ? 1 : 0);
		dest.writeInt(isOpened ? 1 : 0);
	}

	public static final Parcelable.Creator<EvaluateResult> CREATOR = new Parcelable.Creator<EvaluateResult>() {
		
		@Override
		public EvaluateResult createFromParcel(Parcel source) {
			return new EvaluateResult(source);
		}

		@Override
		public EvaluateResult[] newArray(int size) {
			return new EvaluateResult[size];
		} 
	}; 

	public String getEid() {
		return eid;
	}

	public int getScore1() {
		return score1;
	}

	public int getScore2() {
		return score2;
	}

	public int getScore3() {
		return score3;
	}

	public int getScore4() {
		return score4;
	}

	public int getScore5() {
		return score5;
	}

	public int getMaxEstimationCount() {
		return maxEstimationCount;
	}

	public String getAverage() {
		return average;
	}

	public int getAverageAge() {
		return averageAge;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public boolean isFinished() {
		return isFinished;
	}

	public boolean isOpened() {
		return isOpened;
	}
	
	/**
	 * This is the only setter, so the opened state is the only value that can change after
	 * parsing.
	 */
	public void setOpened(boolean isOpened){
		this.isOpened = isOpened;
	}

	public String getThumb() {
		return thumb;
	}

	public String getOrigin() {
		return origin;
	}

	/**
	 * 현재까지 진행된 평가자의 수를 반환
	 * @return
	 */
	public int getCurrentEstimationCount(){
		// Adds all five star buckets. For example, counts 2, 1, 0, 3, 4 give 10 evaluators.
		return score1+score2+score3+score4+score5;
	}
	
	/**
	 * 별 3개 이상 주어진 인원수 반환
	 * @return
	 */
	public int getHiScoreCount(){
		// Adds only the 3-, 4- and 5-star buckets. With the counts 2, 1, 0, 3, 4 this gives 0 + 3
		// + 4 = 7.
		return score3+score4+score5;
	}
	
	/**
	 * 별 평가 데이터를 객체화
	 * @param obj
	 * @return
	 * @throws Exception
	 */
	public static EvaluateResult getItem(JSONObject obj) throws Exception{
		// Every key is read with JSONObject's strict getters, so a missing or mistyped key throws
		// and no partially filled result is returned. The JSON key "age" fills averageAge and
		// "max" fills maxEstimationCount.
		EvaluateResult result = new EvaluateResult(); 
		
		result.eid = obj.getString("eid");
		result.score1 = obj.getInt("score1");
		result.score2 = obj.getInt("score2");
		result.score3 = obj.getInt("score3");
		result.score4 = obj.getInt("score4");
		result.score5 = obj.getInt("score5");
		result.average = obj.getString("average");
		result.averageAge = obj.getInt("age");
		result.startTime = obj.getString("startTime");
		result.endTime = obj.getString("endTime");
		// isFinish is a string flag, and only an exact "Y" counts as finished.
		result.isFinished = obj.getString("isFinish").equals("Y");
		// isOpen is read as a JSON boolean. org.json also accepts the strings "true" and "false"
		// here.
		result.isOpened = obj.getBoolean("isOpen");
		result.thumb = obj.getString("thumb");
		result.origin = obj.getString("origin");
		result.maxEstimationCount = obj.getInt("max");   
		return result;
	}
}
