/*
 * Holds one payment history row: a type string, a heart count, a total heart count and a date
 * string, kept in public fields that also have plain getters and setters.
 */
package data;

public class PaymentHistoryData {

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {

        return type;
    }

    public String type;

    public void setHeartCnt(int heartCnt) {
        this.heartCnt = heartCnt;
    }

    public int getHeartCnt() {

        return heartCnt;
    }

    public void setTotalHeartCnt(int totalHeartCnt) {
        this.totalHeartCnt = totalHeartCnt;
    }

    public int getTotalHeartCnt() {

        return totalHeartCnt;
    }

    /**
     * Both counts default to 0, and nothing here keeps heartCnt consistent with totalHeartCnt.
     */
    public int heartCnt;
    public int totalHeartCnt;

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {

        return date;
    }

    public String date;
}
