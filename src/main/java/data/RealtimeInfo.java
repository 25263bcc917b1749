/*
 * Holds timing data for a realtime feature: a count of free minutes, next and expire times as
 * text, and a list of extension options, each with an index, a heart value and a minute value.
 * setTimeSet fills the two time strings from a JSONObject; the other fields change only through
 * their setters.
 */
package data;

import java.util.List;

import org.json.JSONObject;

public class RealtimeInfo {
    private int freeMinute;
    private String nextTime;
    private String expireTime;

    /**
     * Null until setExtendList is called; the getter returns the stored list itself, not a copy.
     */
    private List<RealtimeExtendItem> extendList;

    public int getFreeMinute() {
        return freeMinute;
    }

    public void setFreeMinute(int freeMinute) {
        this.freeMinute = freeMinute;
    }

    public String getNextTime() {
        return nextTime;
    }

    public void setNextTime(String nextTime) {
        this.nextTime = nextTime;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public List<RealtimeExtendItem> getExtendList() {
        return extendList;
    }

    public void setExtendList(List<RealtimeExtendItem> extendList) {
        this.extendList = extendList;
    }

    public static class RealtimeExtendItem {
        private int index;
        private int heart;
        private int minute;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public int getHeart() {
            return heart;
        }

        public void setHeart(int heart) {
            this.heart = heart;
        }

        public int getMinute() {
            return minute;
        }

        public void setMinute(int minute) {
            this.minute = minute;
        }
    } // end of class

    /**
     * Reads next_time, then expire_time, with getString, which throws when a key is missing; the
     * exception is only printed. If next_time is absent, neither field changes. If only
     * expire_time is absent, nextTime has already been updated. A null jo also ends in the catch.
     */
    public void setTimeSet(JSONObject jo) {
        try {
            nextTime = jo.getString("next_time");
            expireTime = jo.getString("expire_time");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
