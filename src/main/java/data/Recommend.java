/*
 * Plain holder for one recommendation record: an rid, a uid, a target uid and three numbered
 * slots, each with a user id, an open flag and a picture string. Every getter and setter stores or
 * returns its field unchanged; there is no parsing, validation or serialization here. The slot
 * layout matches Profile's evaRec fields, so slot n here corresponds to evaRecUidn, evaRecOpenn
 * and evaRecPicn there.
 */
package data;

public class Recommend {

    // Fields
    private String rid;
    private String uid;
    private String targetUid;
    /**
     * Slot 1, 2 and 3 ids are independent fields; nothing requires them to be filled in order or
     * to be distinct.
     */
    private String recUid1;
    private String recUid2;
    private String recUid3;
    /**
     * The open flags default to false until they are set.
     */
    private boolean recOpen1;
    private boolean recOpen2;
    private boolean recOpen3;
    private String recPic1;
    private String recPic2;
    private String recPic3;

    /**
     * Leaves all strings null and all flags false.
     */
    public Recommend() {

    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getRid() {
        return rid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public void setTargetUid(String targetUid) {
        this.targetUid = targetUid;
    }

    public String getTargetUid() {
        return targetUid;
    }

    public void setRecUid1(String recUid1) {
        this.recUid1 = recUid1;
    }

    public String getRecUid1() {
        return recUid1;
    }

    public void setRecUid2(String recUid2) {
        this.recUid2 = recUid2;
    }

    public String getRecUid2() {
        return recUid2;
    }

    public void setRecUid3(String recUid3) {
        this.recUid3 = recUid3;
    }

    public String getRecUid3() {
        return recUid3;
    }

    public void setRecOpen1(boolean recOpen1) {
        this.recOpen1 = recOpen1;
    }

    public boolean getRecOpen1() {
        return recOpen1;
    }

    public void setRecOpen2(boolean recOpen2) {
        this.recOpen2 = recOpen2;
    }

    public boolean getRecOpen2() {
        return recOpen2;
    }

    public void setRecOpen3(boolean recOpen3) {
        this.recOpen3 = recOpen3;
    }

    public boolean getRecOpen3() {
        return recOpen3;
    }

    public void setRecPic1(String recPic1) {
        this.recPic1 = recPic1;
    }

    public String getRecPic1() {
        return recPic1;
    }

    public void setRecPic2(String recPic2) {
        this.recPic2 = recPic2;
    }

    public String getRecPic2() {
        return recPic2;
    }

    public void setRecPic3(String recPic3) {
        this.recPic3 = recPic3;
    }

    public String getRecPic3() {
        return recPic3;
    }


}
