/*
 * Holds one friend entry as a plain mutable bean: picture name, area, nickname, age, job, gender,
 * level, a couple ID and a friend user ID. Each field has a getter and setter that store or return
 * the value unchanged, with no checks or derived values.
 */
package data;

public class FriendItem {

    /**
     * Most strings start as empty strings, but area and job have no initializer and stay null
     * until set, so readers must handle null for those two.
     */
    String pictureName = "";
    String area;

    boolean isNewFriend = false;

    String friendNickName = "";
    int age = 0;
    String job;
    String gender = "";
    /**
     * Null until setLevel is called; there is no default level.
     */
    User.LEVEL level;

    public String getCoupleId() {
        return coupleId;
    }

    public void setCoupleId(String coupleId) {
        this.coupleId = coupleId;
    }

    /**
     * Declared below its accessors, which has no effect on them; like friendUserid it starts as an
     * empty string rather than null.
     */
    String coupleId = "";

    public String getPictureName() {
        return pictureName;
    }

    public void setPictureName(String pictureName) {
        this.pictureName = pictureName;
    }

    public boolean isNewFriend() {
        return isNewFriend;
    }

    public void setNewFriend(boolean newFriend) {
        isNewFriend = newFriend;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getFriendNickName() {
        return friendNickName;
    }

    public void setFriendNickName(String friendNickName) {
        this.friendNickName = friendNickName;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getFriendUserid() {
        return friendUserid;
    }

    public void setFriendUserid(String friendUserid) {
        this.friendUserid = friendUserid;
    }

    String friendUserid = "";

    public void setLevel(User.LEVEL level) {
        this.level = level;
    }
    public User.LEVEL getLevel() {
        return level;
    }

}
