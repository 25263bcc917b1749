/*
 * Carries the outcome of a selection step between Android components: two profiles, a selector
 * profile, the sender's nickname, the current and next round, a couple id, and what comes next as
 * a NEXTTYPE. writeToParcel and the Parcel constructor must keep the same field order, with
 * nextType first as a string in which "" stands for null. Text is turned into a NEXTTYPE in two
 * ways with different fallbacks: getType returns READY for unknown text, while setNextType gives
 * FAIL.
 */
package data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class SelectionResult implements Parcelable {

    // FIELDS
    private Profile user1;
    private Profile user2;
    private String coupleId;

    public enum NEXTTYPE {
        PROGRESS, READY, FINAL, FAIL;

        /**
         * Upper-cases name and looks it up with valueOf. A null name (NullPointerException) or an
         * unknown one (IllegalArgumentException) is swallowed, and READY is returned. For example,
         * "final" gives FINAL and "done" gives READY.
         */
        public static NEXTTYPE getType(String name) {
            NEXTTYPE value = READY;

            try {

                value = NEXTTYPE.valueOf(name.toUpperCase());
            } catch (Exception e) {
            }

            return value;
        }
    }
    /**
     * May be null. writeToParcel writes "" for null, and the Parcel constructor turns "" back into
     * null, so null survives the round trip.
     */
    private NEXTTYPE nextType;
    private Profile selector;
    private String fromUserNickName;
    /**
     * round is parceled after the nickname, and nextRound before it.
     */
    private int round;

    private int nextRound;


    public SelectionResult() {

    }

    /**
     * Reads in the order writeToParcel writes. An empty type string restores nextType as null
     * rather than passing it to getType, which would turn it into READY.
     */
    protected SelectionResult(Parcel in) {
        String type = in.readString();
        if (TextUtils.isEmpty(type)) {
            nextType = null;
        } else {
            nextType = NEXTTYPE.getType(type);
        }

        // Each profile is read with Profile's class loader, and a profile written as null comes
        // back as null.
        selector = in.readParcelable(Profile.class.getClassLoader());
        user1 = in.readParcelable(Profile.class.getClassLoader());
        user2 = in.readParcelable(Profile.class.getClassLoader());

        nextRound = in.readInt();
        fromUserNickName = in.readString();
        round = in.readInt();
        coupleId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (nextType == null) {
            dest.writeString("");
        } else {
            dest.writeString(nextType.toString());
        }

        // writeParcelable accepts null, so selector, user1 and user2 may be unset when parceling.
        dest.writeParcelable(selector, flags);

        dest.writeParcelable(user1, flags);
        dest.writeParcelable(user2, flags);

        dest.writeInt(nextRound);
        dest.writeString(fromUserNickName);
        dest.writeInt(round);
        dest.writeString(coupleId);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SelectionResult> CREATOR = new Creator<SelectionResult>() {
        @Override
        public SelectionResult createFromParcel(Parcel in) {
            return new SelectionResult(in);
        }

        @Override
        public SelectionResult[] newArray(int size) {
            return new SelectionResult[size];
        }
    };

    public String getCoupleId() {
        return coupleId;
    }

    public void setCoupleId(String coupleId) {
        this.coupleId = coupleId;
    }

    public Profile getSelector() {
        return selector;
    }

    public void setSelector(Profile selector) {
        this.selector = selector;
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

    public String getFromUserNickName() {
        return fromUserNickName;
    }

    public void setFromUserNickName(String fromUserNickName) {
        this.fromUserNickName = fromUserNickName;
    }

    public int getRound() {
        return round;
    }

    public void setRound(int round) {
        this.round = round;
    }

    public NEXTTYPE getNextType() {
        return nextType;
    }

    /**
     * Maps text case-insensitively to PROGRESS, READY or FINAL, and anything else, including null,
     * to FAIL. For example, "ready" gives READY and "done" gives FAIL, whereas getType would give
     * READY for "done".
     */
    public void setNextType(String nextType) {
        if (NEXTTYPE.PROGRESS.toString().equalsIgnoreCase(nextType)) this.nextType = NEXTTYPE.PROGRESS;
        else if (NEXTTYPE.READY.toString().equalsIgnoreCase(nextType)) this.nextType = NEXTTYPE.READY;
        else if (NEXTTYPE.FINAL.toString().equalsIgnoreCase(nextType)) this.nextType = NEXTTYPE.FINAL;
        else this.nextType = NEXTTYPE.FAIL;
    }

} // end of class
