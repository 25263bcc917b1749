/*
 * Parcelable bundle of three Profile objects and one Meeting, so that a detail view can be passed
 * between Android components in a Bundle or Intent. The Parcel constructor reads the four fields
 * in the same order that writeToParcel writes them: user, user1, user2, meeting. That order must
 * stay matched on both sides. The question, answer and impression accessors forward to meeting, so
 * they need a meeting to have been set.
 */
package data;

import android.os.Parcel;
import android.os.Parcelable;

public class DetailProfile implements Parcelable{
	
	private Profile user;
	private Profile user1;
	private Profile user2;
	private Meeting meeting;
	
	/**
	 * The Parcelable framework uses CREATOR to rebuild instances and arrays from a Parcel.
	 */
	public static final Parcelable.Creator<DetailProfile> CREATOR = new Parcelable.Creator<DetailProfile>() {
		@Override
		public DetailProfile createFromParcel(Parcel source) {
			return new DetailProfile(source);
		}
		@Override
		public DetailProfile[] newArray(int size) {
			return new DetailProfile[size];
		}
	};
	
	public DetailProfile(){
		
	}
	
	/**
	 * Each read passes a class loader so that the nested Parcelable can be instantiated. Fields
	 * written as null come back as null.
	 */
	protected DetailProfile(Parcel in) {
	    user = in.readParcelable(Profile.class.getClassLoader());
	    user1 = in.readParcelable(Profile.class.getClassLoader());
	    user2 = in.readParcelable(Profile.class.getClassLoader());
	    meeting = in.readParcelable(Meeting.class.getClassLoader());
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(user, flags);
	    dest.writeParcelable(user1, flags);
	    dest.writeParcelable(user2, flags);
	    dest.writeParcelable(meeting, flags);
	}
	
	public Meeting getMeeting() {
		return meeting;
	}

	public void setMeeting(Meeting meeting) {
		this.meeting = meeting;
	}

	public Profile getUser() {
		return user;
	}

	public void setUser(Profile user) {
		this.user = user;
	}

	public Profile getUser1() {
		return user1;
	}

	public void setUser1(Profile user1) {
		this.user1 = user1;
	}

	public Profile getUser2() {
		return user2;
	}

	public void setUser2(Profile user2) {
		this.user2 = user2;
	}
	
	/**
	 * These accessors forward to meeting and throw NullPointerException when no meeting was set.
	 */
	public String getUser1Impression(){
		return meeting.getUser1Impression();
	}
	
	public String getUser1Question(){
		return meeting.getUser1Question();
	}
	
	public void setUser1Question(String question){
		meeting.setUser1Question(question);
	}
	
	public String getUser1Answer(){
		return meeting.getUser1Answer();
	}
	
	public String getUser2Impression(){
		return meeting.getUser2Impression();
	}
	
	public String getUser2Question(){
		return meeting.getUser2Question();
	}
	
	public void setUser2Question(String question){
		meeting.setUser2Question(question);
	}
	
	public String getUser2Answer(){
		return meeting.getUser2Answer();
	}
}
