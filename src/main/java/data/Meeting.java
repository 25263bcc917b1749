/*
 * Describes one meeting between two users: an index, the selecting user, both user IDs, the date,
 * the round number, and each user's impression, question and answer text. It implements Parcelable
 * so it can be handed between Android components. writeToParcel and the protected Parcel
 * constructor must handle the twelve fields in exactly the same order, with ints and strings
 * interleaved as written, and CREATOR connects the constructor to the framework.
 */
package data;

import android.os.Parcel;
import android.os.Parcelable;

public class Meeting implements Parcelable {

    private int		meetingUniqueIndex;		//미팅번호
    private int  selectorUserId;          // 미팅선택한 유저Id
    private int     user1Id;               //첫번째 유저id
    private int     user2Id;               // 두번째 유저id

    /**
     * The impression, question and answer strings have no initializer and stay null until set;
     * Parcel writeString accepts null and readString returns it, so nulls survive a round trip.
     */
    private String  user1Impression;
    private String user1Question;
    private String user1Answer;

    private String  user2Impression;
    private String user2Question;
    private String user2Answer;

    public String getUser1Impression() {
        return user1Impression;
    }

    public void setUser1Impression(String user1Impression) {
        this.user1Impression = user1Impression;
    }

    public String getUser1Question() {
        return user1Question;
    }

    public void setUser1Question(String user1Question) {
        this.user1Question = user1Question;
    }

    public String getUser1Answer() {
        return user1Answer;
    }

    public void setUser1Answer(String user1Answer) {
        this.user1Answer = user1Answer;
    }

    public String getUser2Impression() {
        return user2Impression;
    }

    public void setUser2Impression(String user2Impression) {
        this.user2Impression = user2Impression;
    }

    public String getUser2Question() {
        return user2Question;
    }

    public void setUser2Question(String user2Question) {
        this.user2Question = user2Question;
    }

    public String getUser2Answer() {
        return user2Answer;
    }

    public void setUser2Answer(String user2Answer) {
        this.user2Answer = user2Answer;
    }



    public int getMeetingUniqueIndex() {
        return meetingUniqueIndex;
    }

    public void setMeetingUniqueIndex(int meetingUniqueIndex) {
        this.meetingUniqueIndex = meetingUniqueIndex;
    }

    public int getSelectorUserId() {
        return selectorUserId;
    }

    public void setSelectorUserId(int selectorUserId) {
        this.selectorUserId = selectorUserId;
    }

    public int getUser1Id() {
        return user1Id;
    }

    public void setUser1Id(int user1Id) {
        this.user1Id = user1Id;
    }

    public int getUser2Id() {
        return user2Id;
    }

    public void setUser2Id(int user2Id) {
        this.user2Id = user2Id;
    }



    public String getMeetingDate() {
        return meetingDate;
    }

    public void setMeetingDate(String meetingDate) {
        this.meetingDate = meetingDate;
    }

    public int getMeetingRound() {
        return meetingRound;
    }

    public void setMeetingRound(int meetingRound) {
        this.meetingRound = meetingRound;
    }

    /**
     * Declared after its accessors, but in the parcel these two come fifth and sixth, between the
     * user IDs and the impression fields.
     */
    private String   meetingDate;            //미팅날짜
    private int       meetingRound;         // 미팅몇번째

    /**
     * Empty constructor for building an instance and filling it through the setters.
     */
    public Meeting() {
    }

    /**
     * Protected, so subclasses can chain to it. It reads the date before the round, then user1's
     * three strings before user2's, mirroring writeToParcel; any mismatch would misalign every
     * read that follows.
     */
    protected Meeting(Parcel in) {
        meetingUniqueIndex = in.readInt();
        selectorUserId = in.readInt();
        user1Id = in.readInt();
        user2Id = in.readInt();

        meetingDate = in.readString();
        meetingRound = in.readInt();

        user1Impression = in.readString();
        user1Question = in.readString();
        user1Answer = in.readString();

        user2Impression = in.readString();
        user2Question = in.readString();
        user2Answer = in.readString();



    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flag is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in the order the Parcel constructor reads: four ints, date, round, then
        // impression, question and answer for user1 and then for user2; flags is not used.
        dest.writeInt(meetingUniqueIndex);
        dest.writeInt(selectorUserId);
        dest.writeInt(user1Id);
        dest.writeInt(user2Id);

        dest.writeString(meetingDate);
        dest.writeInt(meetingRound);
        dest.writeString(user1Impression);
        dest.writeString(user1Question);
        dest.writeString(user1Answer);
        dest.writeString(user2Impression);
        dest.writeString(user2Question);
        dest.writeString(user2Answer);

    }

    /**
     * Used by the framework to rebuild Meeting objects from a parcel; newArray only allocates an
     * array of the given size.
     */
    public static final Creator<Meeting> CREATOR = new Creator<Meeting>() {
        @Override
        public Meeting createFromParcel(Parcel in) {
            return new Meeting(in);
        }

        @Override
        public Meeting[] newArray(int size) {
            return new Meeting[size];
        }
    };


}
