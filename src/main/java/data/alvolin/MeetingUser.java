/*
 * Represents one participant of a meeting room. It is parsed from a named slot of a room's JSON
 * object or rebuilt from a Parcel. getMeetingRoomUser returns null instead of throwing, which lets
 * MeetingRoom skip absent slots. The Parcel write and read sides must list the seven fields in the
 * same order.
 */
package data.alvolin;

import android.os.Parcel;
import android.os.Parcelable;

import data.User;

import org.json.JSONObject;

import util.JSONParseHelper;

public class MeetingUser implements Parcelable {
    private long id;
    private String nickName;
    private String picThumb;
    /**
     * Stored as an enum, but carried as text inside a Parcel and converted back through
     * User.LEVEL.getLevel.
     */
    private User.LEVEL level;
    private String gender;
    private int age;
    private String job;

    public MeetingUser() {}

    public int getAge() {
        return this.age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getJob() {
        return this.job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getGender() {
        return this.gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPicThumb() {
        return picThumb;
    }

    public void setPicThumb(String picThumb) {
        this.picThumb = picThumb;
    }

    public User.LEVEL getLevel() {
        return level;
    }

    public void setLevel(User.LEVEL level) {
        this.level = level;
    }

    //////////////////////////////////////////////////////////
    //Parcelable 구현부분.
    //////////////////////////////////////////////////////////

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes id, nickname, thumbnail, level, gender, age and job. The Parcel constructor reads
        // values back by position, so it must keep this exact order.
        dest.writeLong(this.id);
        dest.writeString(this.nickName);
        dest.writeString(this.picThumb);
        dest.writeString(this.level.toString());
        dest.writeString(this.gender);
        dest.writeInt(this.age);
        dest.writeString(this.job);
    }

    public static final Parcelable.Creator<MeetingUser> CREATOR = new Parcelable.Creator<MeetingUser>() {
        public MeetingUser createFromParcel(Parcel in) {
            return new MeetingUser(in);
        }

        public MeetingUser[] newArray(int size) {
            return new MeetingUser[size];
        }
    };

    private MeetingUser(Parcel parcel) {
        this.id = parcel.readLong();
        this.nickName = parcel.readString();
        this.picThumb = parcel.readString();
        // The level text written by writeToParcel goes back through the same getLevel lookup that
        // JSON parsing uses.
        this.level = User.LEVEL.getLevel(parcel.readString());
        this.gender = parcel.readString();
        this.age = parcel.readInt();
        this.job = parcel.readString();
    }

    //////////////////////////////////////////
    //Parsing code.
    //////////////////////////////////////////
    public static MeetingUser getMeetingRoomUser(JSONObject json, String key) {
        try {
            // getJSONObject throws when the slot is absent or is not an object, so an unused slot
            // reaches the catch block and yields null.
            JSONObject userJson = json.getJSONObject(key);
            MeetingUser user = new MeetingUser();
            // uid and age are read with getLong and getInt, which throw when the field is missing
            // or not numeric, and that discards the whole user. The string fields go through
            // JSONParseHelper instead.
            user.setId(userJson.getLong("uid"));
            user.setNickName(JSONParseHelper.getJSONStringValue(userJson, "nickname"));
            user.setPicThumb(JSONParseHelper.getJSONStringValue(userJson, "pic_thumb_1"));
            user.setLevel(User.LEVEL.getLevel(JSONParseHelper.getJSONStringValue(userJson, "level")));
            user.setGender(JSONParseHelper.getJSONStringValue(userJson, "gender"));
            user.setAge(userJson.getInt("age"));
            user.setJob(JSONParseHelper.getJSONStringValue(userJson, "job"));

            return user;
        }
        catch(Exception e) {
            // Missing or malformed user entry yields no user.
        }

        return null;
    }
}
