/*
 * Carries a retry record between Android components as a Parcelable: the selector's uid and photo,
 * one user's nickname, photo and uid, a couple id and that user's level. writeToParcel writes six
 * strings and then the level name, and the Parcel constructor must read them back in exactly that
 * order. Adding a field means inserting it at the same position in both. CREATOR rebuilds
 * instances through the protected constructor, while the public no-argument constructor leaves
 * every field null for the setters to fill.
 */
package data;

import android.os.Parcel;
import android.os.Parcelable;

public class TournamentRetry implements Parcelable {
    private String selector_uid;
    private String selector_pic_1;
    private String user1_nickname;
    private String user1_pic_1;
    private String user1_uid;
    private String couple_id;

    private User.LEVEL user1Level;

    public User.LEVEL getUser1Level() {
        return user1Level;
    }

    public void setUser1Level(User.LEVEL user1Level) {
        this.user1Level = user1Level;
    }

    public String getCouple_id() {
        return couple_id;
    }

    public void setCouple_id(String couple_id) {
        this.couple_id = couple_id;
    }

    public String getSelector_uid() {
        return selector_uid;
    }

    public void setSelector_uid(String selector_uid) {
        this.selector_uid = selector_uid;
    }

    public String getSelector_pic_1() {
        return selector_pic_1;
    }

    public void setSelector_pic_1(String selector_pic_1) {
        this.selector_pic_1 = selector_pic_1;
    }

    public String getUser1_nickname() {
        return user1_nickname;
    }

    public void setUser1_nickname(String user1_nickname) {
        this.user1_nickname = user1_nickname;
    }

    public String getUser1_pic_1() {
        return user1_pic_1;
    }

    public void setUser1_pic_1(String user1_pic_1) {
        this.user1_pic_1 = user1_pic_1;
    }

    public String getUser1_uid() {
        return user1_uid;
    }

    public void setUser1_uid(String user1_uid) {
        this.user1_uid = user1_uid;
    }

    /**
     * Android finds this factory only by the public static final field name CREATOR; newArray
     * returns an array of the requested size filled with nulls.
     */
    public static final Creator<TournamentRetry> CREATOR = new Creator<TournamentRetry>() {
        @Override
        public TournamentRetry createFromParcel(Parcel in) {
            return new TournamentRetry(in);
        }

        @Override
        public TournamentRetry[] newArray(int size) {
            return new TournamentRetry[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero says the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(selector_uid);
        dest.writeString(selector_pic_1);
        dest.writeString(user1_nickname);
        dest.writeString(user1_pic_1);
        dest.writeString(user1_uid);
        dest.writeString(couple_id);
        // The level, when set, travels as its enum name and is restored case-insensitively by getLevel.
        dest.writeString(user1Level == null ? null : user1Level.toString());
    }

    /**
     * Because every field is a string, reading two lines out of order would not fail but would put
     * one value into another field.
     */
    protected TournamentRetry(Parcel in) {
        selector_uid = in.readString();
        selector_pic_1 = in.readString();
        user1_nickname = in.readString();
        user1_pic_1 = in.readString();
        user1_uid = in.readString();
        couple_id = in.readString();
        String level = in.readString();
        // A null name stays null. Unrecognised text becomes ACTIVE through getLevel's fallback, so
        // a bad name yields an active level rather than an error.
        user1Level = level == null ? null : User.LEVEL.getLevel(level);
    }

    public TournamentRetry(){

    }
}
