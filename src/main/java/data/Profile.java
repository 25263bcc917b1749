/*
 * Holds one member's profile and lets Android pass it between components as a Parcelable. The
 * Parcel constructor reads fields in exactly the order writeToParcel writes them, and CREATOR is
 * how the framework rebuilds instances, so any new field must go in at the same position in both
 * methods. Enum values travel as their names and are mapped back on read, with the direct-meeting
 * status falling back to AVAILABLE for unknown text. Apart from the parcel code and
 * getMainPictureName, members are plain getters and setters with no checks, and infoHeartObject is
 * the one field not carried through the parcel.
 */
package data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class Profile implements Parcelable {

    // Fields
    private int uid;
    /**
     * Direct-meeting state carried as its constant name: writeToParcel stores toString() and the
     * Parcel constructor maps it back through getType.
     */
    public enum DIRECTMEETING_STATUS {
        AVAILABLE, WAITING, REJECT, EXPIRED, CLOSED, RECEIVED, COUPLE, NONE;

        /**
         * Compares name case-insensitively with every constant except AVAILABLE, and returns
         * AVAILABLE for null or unmatched text. For example, "received" gives RECEIVED and "xyz"
         * gives AVAILABLE. It never throws, because equalsIgnoreCase returns false for null.
         */
        public static DIRECTMEETING_STATUS getType(String name) {
            // AVAILABLE needs no branch of its own because it is the starting value, so
            // "available" and any unknown name both end here.
            DIRECTMEETING_STATUS defValue = AVAILABLE;

            if (WAITING.toString().equalsIgnoreCase(name)) defValue = WAITING;
            else if (REJECT.toString().equalsIgnoreCase(name)) defValue = REJECT;
            else if (EXPIRED.toString().equalsIgnoreCase(name)) defValue = EXPIRED;
            else if (CLOSED.toString().equalsIgnoreCase(name)) defValue = CLOSED;
            else if (RECEIVED.toString().equalsIgnoreCase(name)) defValue = RECEIVED;
            else if (COUPLE.toString().equalsIgnoreCase(name)) defValue = COUPLE;
            else if (NONE.toString().equalsIgnoreCase(name)) defValue = NONE;

            return defValue;
        }
    }
    private boolean athority_album_preview;
    /**
     * The preferred age bounds are kept as text; nothing in this class parses or orders them.
     */
    private String prefer_age_lower;
    private String prefer_age_upper;
    /**
     * Must be non-null before getMainPictureName is called, which uses it without a check.
     * writeParcelable writes null as a null marker, so a null value comes back as null.
     */
    private ImageFileNameData imageFileNameData;
    private int apid;
    private String personality;
    private String appearance;
    private String hobby;
    private String idealtype;
    private String question;
    private String liking;
    /**
     * Written with toString() in writeToParcel, so it must be set before the profile is parceled;
     * on read it is restored through User.LEVEL.getLevel.
     */
    private User.LEVEL userLevel;

    private String hello;
    private String age;
    private String area;
    private String areaDetail;
    private String nickname;
    private String gender;
    private String job;
    private String stature;
    /**
     * Starts as an empty string, unlike the other text fields, which start as null.
     */
    private String bodyStyle = "";
    /**
     * Both score lists start empty and are parceled as string lists. A null list set through a
     * setter comes back as null, because createStringArrayList returns null for a list written as
     * null.
     */
    private ArrayList<String> scoreItem = new ArrayList<>();
    private ArrayList<String> scorePoint = new ArrayList<>();
    /**
     * Neither written to nor read from the parcel, so a profile rebuilt from a Parcel always has
     * this as null.
     */
    private JSONObject infoHeartObject;

    /**
     * Each boolean here is parceled as a single byte, 1 for true and 0 for false.
     */
    private boolean directMeetingenabled = false;
    private boolean rChat;
    private boolean rStep12;
    private boolean rAlarm;
    private boolean rInter;
    private boolean rLive;
    private boolean rPickMe;
    private boolean rDirect;

    /**
     * The evaluation fields have the same layout as Recommend's fields: evaRid, evaUid and
     * evaTargetUid, plus three numbered slots, each with a uid, an open flag and a picture string.
     */
    private String evaluateScore, evaRid, evaUid, evaTargetUid, evaRecUid1, evaRecUid2, evaRecUid3;
    private boolean evaRecOpen1, evaRecOpen2, evaRecOpen3;
    private String evaRecPic1, evaRecPic2, evaRecPic3;
    /**
     * Defaults to AVAILABLE, the same value getType gives for unknown text. It is written with
     * toString(), so it must not be null when the profile is parceled.
     */
    private DIRECTMEETING_STATUS directMeetingStatus = DIRECTMEETING_STATUS.AVAILABLE;
    private String directMeetingMessage;

    /**
     * Leaves every field at its default; in particular, userLevel stays null until it is set.
     */
    public Profile() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Parcel data carries no field
     * names, so a mismatch in order or type shifts every later read.
     */
    protected Profile(Parcel in) {
        uid = in.readInt();
        // Passes ImageFileNameData's class loader so that the nested Parcelable can be
        // instantiated.
        imageFileNameData = in.readParcelable(ImageFileNameData.class.getClassLoader());
        // Booleans come back from bytes, and any nonzero byte counts as true.
        athority_album_preview = in.readByte() != 0;
        apid = in.readInt();
        personality = in.readString();
        appearance = in.readString();
        hobby = in.readString();
        idealtype = in.readString();
        liking = in.readString();
        userLevel = User.LEVEL.getLevel(in.readString());
        hello = in.readString();
        age = in.readString();
        area = in.readString();
        areaDetail = in.readString();
        nickname = in.readString();
        gender = in.readString();
        job = in.readString();
        stature = in.readString();
        prefer_age_lower = in.readString();
        prefer_age_upper = in.readString();
        question = in.readString();
        scoreItem = in.createStringArrayList();
        scorePoint = in.createStringArrayList();
        bodyStyle = in.readString();
        rChat = in.readByte() != 0;
        rStep12 = in.readByte() != 0;
        rAlarm = in.readByte() != 0;
        rInter = in.readByte() != 0;
        rLive = in.readByte() != 0;
        rPickMe = in.readByte() != 0;
        rDirect = in.readByte() != 0;
        evaluateScore = in.readString();
        evaRid = in.readString();
        evaUid = in.readString();
        evaTargetUid = in.readString();
        evaRecUid1 = in.readString();
        evaRecUid2 = in.readString();
        evaRecUid3 = in.readString();
        evaRecOpen1 = in.readByte() != 0;
        evaRecOpen2 = in.readByte() != 0;
        evaRecOpen3 = in.readByte() != 0;
        evaRecPic1 = in.readString();
        evaRecPic2 = in.readString();
        evaRecPic3 = in.readString();

        // The direct-meeting values come last in the stream, after the evaluation fields, and are
        // followed by coupleId and the message.
        directMeetingenabled = in.readByte() != 0;
        directMeetingStatus = DIRECTMEETING_STATUS.getType(in.readString());
        // coupleId is declared further down the class; Java lets the constructor assign it no
        // matter where the field is declared.
        coupleId = in.readString();
        directMeetingMessage = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(uid);
        dest.writeParcelable(imageFileNameData, flags);
        dest.writeByte((byte) (athority_album_preview ? 1 : 0));
        dest.writeInt(apid);
        dest.writeString(personality);
        dest.writeString(appearance);
        dest.writeString(hobby);
        dest.writeString(idealtype);
        dest.writeString(liking);
        dest.writeString(userLevel.toString());
        dest.writeString(hello);
        dest.writeString(age);
        dest.writeString(area);
        dest.writeString(areaDetail);
        dest.writeString(nickname);
        dest.writeString(gender);
        dest.writeString(job);
        dest.writeString(stature);
        dest.writeString(prefer_age_lower);
        dest.writeString(prefer_age_upper);
        dest.writeString(question);
        dest.writeStringList(scoreItem);
        dest.writeStringList(scorePoint);
        dest.writeString(bodyStyle);
        dest.writeByte((byte) (rChat ? 1 : 0));
        dest.writeByte((byte) (rStep12 ? 1 : 0));
        dest.writeByte((byte) (rAlarm ? 1 : 0));
        dest.writeByte((byte) (rInter ? 1 : 0));
        dest.writeByte((byte) (rLive ? 1 : 0));
        dest.writeByte((byte) (rPickMe ? 1 : 0));
        dest.writeByte((byte) (rDirect ? 1 : 0));
        dest.writeString(evaluateScore);
        dest.writeString(evaRid);
        dest.writeString(evaUid);
        dest.writeString(evaTargetUid);
        dest.writeString(evaRecUid1);
        dest.writeString(evaRecUid2);
        dest.writeString(evaRecUid3);
        dest.writeByte((byte) (evaRecOpen1 ? 1 : 0));
        dest.writeByte((byte) (evaRecOpen2 ? 1 : 0));
        dest.writeByte((byte) (evaRecOpen3 ? 1 : 0));
        dest.writeString(evaRecPic1);
        dest.writeString(evaRecPic2);
        dest.writeString(evaRecPic3);

        dest.writeByte((byte) (directMeetingenabled ? 1 : 0));
        dest.writeString(directMeetingStatus.toString());
        dest.writeString(coupleId);
        dest.writeString(directMeetingMessage);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Used by Parcel.readParcelable to rebuild profiles, including the selector and the two users
     * nested in SelectionResult.
     */
    public static final Creator<Profile> CREATOR = new Creator<Profile>() {
        @Override
        public Profile createFromParcel(Parcel in) {
            return new Profile(in);
        }

        @Override
        public Profile[] newArray(int size) {
            // The elements of the new array start as null.
            return new Profile[size];
        }
    };

    public String getCoupleId() {
        return coupleId;
    }

    public void setCoupleId(String coupleId) {
        this.coupleId = coupleId;
    }

    /**
     * Parceled after directMeetingStatus and before directMeetingMessage.
     */
    private String coupleId;

    public boolean isDirectMeetingenabled() {
        return directMeetingenabled;
    }

    public void setDirectMeetingenabled(boolean directMeetingenabled) {
        this.directMeetingenabled = directMeetingenabled;
    }

    public DIRECTMEETING_STATUS getDirectMeetingStatus() {
        return directMeetingStatus;
    }

    public void setDirectMeetingStatus(DIRECTMEETING_STATUS directMeetingStatus) {
        this.directMeetingStatus = directMeetingStatus;
    }

    public User.LEVEL getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(User.LEVEL userLevel) {
        this.userLevel = userLevel;
    }

    public boolean isAthority_album_preview() {
        return athority_album_preview;
    }

    public void setAthority_album_preview(boolean athority_album_preview) {
        this.athority_album_preview = athority_album_preview;
    }

    public String getPrefer_age_lower() {
        return prefer_age_lower;
    }

    public void setPrefer_age_lower(String prefer_age_lower) {
        this.prefer_age_lower = prefer_age_lower;
    }

    public String getPrefer_age_upper() {
        return prefer_age_upper;
    }

    public void setPrefer_age_upper(String prefer_age_upper) {
        this.prefer_age_upper = prefer_age_upper;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setImageFileNameData(ImageFileNameData imageFileNameData) {
        this.imageFileNameData = imageFileNameData;
    }

    public ImageFileNameData getImageFileNameData() {
        return imageFileNameData;
    }


    /**
     * Returns the original file name of photo 1, 2, 3 or 4, whichever comes first in that order
     * and is not empty; TextUtils.isEmpty treats null and "" the same. With photo 1 null and photo
     * 2 "b.jpg", the result is "b.jpg". If all four are empty, the result is "".
     */
    public String getMainPictureName(){

        String returnName = "";

        returnName = imageFileNameData.getPhoto1OriginFileName();
        if (!TextUtils.isEmpty(returnName))return returnName;

        returnName = imageFileNameData.getPhoto2OriginFileName();
        if (!TextUtils.isEmpty(returnName))return returnName;

        returnName = imageFileNameData.getPhoto3OriginFileName();
        if (!TextUtils.isEmpty(returnName))return returnName;

        returnName = imageFileNameData.getPhoto4OriginFileName();
        if (!TextUtils.isEmpty(returnName))return returnName;

        return "";

    }



    public int getApid() {
        return apid;
    }

    public void setApid(int apid) {
        this.apid = apid;
    }

    public String getPersonality() {
        return personality;
    }

    public void setPersonality(String personality) {
        this.personality = personality;
    }

    public String getAppearance() {
        return appearance;
    }

    public void setAppearance(String appearance) {
        this.appearance = appearance;
    }

    public String getHobby() {
        return hobby;
    }

    public void setHobby(String hobby) {
        this.hobby = hobby;
    }

    public String getIdealtype() {
        return idealtype;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setIdealtype(String idealtype) {
        this.idealtype = idealtype;
    }

    public String getLiking() {
        return liking;
    }

    public void setLiking(String liking) {
        this.liking = liking;
    }

    public String getHello() {
        return hello;
    }

    public void setHello(String hello) {
        this.hello = hello;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAreaDetail() {
        return areaDetail;
    }

    public void setAreaDetail(String areaDetail) {
        this.areaDetail = areaDetail;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getStature() {
        return stature;
    }

    public void setStature(String stature) {
        this.stature = stature;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it alter this profile.
     */
    public ArrayList<String> getScoreItem() {
        return scoreItem;
    }

    /**
     * Keeps the caller's list object rather than a copy, so later changes to that list show up
     * here.
     */
    public void setScoreItem(ArrayList<String> scoreItem) {
        this.scoreItem = scoreItem;
    }

    public ArrayList<String> getScorePoint() {
        return scorePoint;
    }

    public void setScorePoint(ArrayList<String> scorePoint) {
        this.scorePoint = scorePoint;
    }

    public boolean isrChat() {
        return rChat;
    }

    public void setrChat(boolean rChat) {
        this.rChat = rChat;
    }

    public boolean isrStep12() {
        return rStep12;
    }

    public void setrStep12(boolean rStep12) {
        this.rStep12 = rStep12;
    }

    public boolean isrAlarm() {
        return rAlarm;
    }

    public void setrAlarm(boolean rAlarm) {
        this.rAlarm = rAlarm;
    }

    public void setEvaluateScore(String evaluateScore) {
        this.evaluateScore = evaluateScore;
    }

    public String getEvaluateScore() {
        return evaluateScore;
    }

    public void setEvaRid(String evaRid) {
        this.evaRid = evaRid;
    }

    public String getEvaRid() {
        return evaRid;
    }

    public void setEvaUid(String evaUid) {
        this.evaUid = evaUid;
    }

    public String getEvaUid() {
        return evaUid;
    }

    public void setEvaTargetUid(String evaTargetUid) {
        this.evaTargetUid = evaTargetUid;
    }

    public String getEvaTargetUid() {
        return evaTargetUid;
    }

    public void setEvaRecUid1(String evaRecUid1) {
        this.evaRecUid1 = evaRecUid1;
    }

    public String getEvaRecUid1() {
        return evaRecUid1;
    }

    public void setEvaRecUid2(String evaRecUid2) {
        this.evaRecUid2 = evaRecUid2;
    }

    public String getEvaRecUid2() {
        return evaRecUid2;
    }

    public void setEvaRecUid3(String evaRecUid3) {
        this.evaRecUid3 = evaRecUid3;
    }

    public String getEvaRecUid3() {
        return evaRecUid3;
    }

    public void setEvaRecOpen1(boolean evaRecOpen1) {
        this.evaRecOpen1 = evaRecOpen1;
    }

    public boolean getEvaRecOpen1() {
        return evaRecOpen1;
    }

    public void setEvaRecOpen2(boolean evaRecOpen2) {
        this.evaRecOpen2 = evaRecOpen2;
    }

    public boolean getEvaRecOpen2() {
        return evaRecOpen2;
    }

    public void setEvaRecOpen3(boolean evaRecOpen3) {
        this.evaRecOpen3 = evaRecOpen3;
    }

    public boolean getEvaRecOpen3() {
        return evaRecOpen3;
    }

    public void setEvaRecPic1(String evaRecPic1) {
        this.evaRecPic1 = evaRecPic1;
    }

    public String getEvaRecPic1() {
        return evaRecPic1;
    }

    public void setEvaRecPic2(String evaRecPic2) {
        this.evaRecPic2 = evaRecPic2;
    }

    public String getEvaRecPic2() {
        return evaRecPic2;
    }

    public void setEvaRecPic3(String evaRecPic3) {
        this.evaRecPic3 = evaRecPic3;
    }

    public String getEvaRecPic3() {
        return evaRecPic3;
    }

    public String getBodyStyle() {
        return bodyStyle;
    }

    public void setBodyStyle(String bodyStyle) {
        this.bodyStyle = bodyStyle;
    }

    /**
     * Set only through the setter; it is not restored from a parcel.
     */
    public JSONObject getInfoHeartObject() {
        return infoHeartObject;
    }

    public void setInfoHeartObject(JSONObject infoHeartObject) {
        this.infoHeartObject = infoHeartObject;
    }


    public boolean isrInter() {
        return rInter;
    }

    public void setrInter(boolean rInter) {
        this.rInter = rInter;
    }

    public boolean isrLive() {
        return rLive;
    }

    public void setrLive(boolean rLive) {
        this.rLive = rLive;
    }

    public boolean isrPickMe() {
        return rPickMe;
    }

    public void setrPickMe(boolean rPickMe) {
        this.rPickMe = rPickMe;
    }

    public boolean isrDirect() {
        return rDirect;
    }

    public void setrDirect(boolean rDirect) {
        this.rDirect = rDirect;
    }

    public String getDirectMeetingMessage() {
        return directMeetingMessage;
    }

    public void setDirectMeetingMessage(String directMeetingMessage) {
        this.directMeetingMessage = directMeetingMessage;
    }

} // end of class
