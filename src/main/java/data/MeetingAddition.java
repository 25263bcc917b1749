/*
 * Holds one option of the meeting's more_list, built from a JSON object by the static getItem
 * factory. Its fields are private and set only there, so other code reads them through the getters
 * alone.
 */
package data;

import org.json.JSONObject;

import util.JSONParseHelper;

/**
 * 미팅 더보기 항목 (more_list).
 */
public class MeetingAddition {
    private int moreId;
    private String subject;
    private int heart;
    private int matchCnt;
    private String type;
    private String icon;

    public int getMoreId() {
        return moreId;
    }

    public String getSubject() {
        return subject;
    }

    public int getHeart() {
        return heart;
    }

    public int getMatchCnt() {
        return matchCnt;
    }

    public String getType() {
        return type;
    }

    public String getIcon() {
        return icon;
    }

    /**
     * more_id, subject, heart and match_cnt are required; type (mark) and icon (image URL) are optional.
     */
    public static MeetingAddition getItem(JSONObject obj) throws Exception {
        MeetingAddition item = new MeetingAddition();
        // getInt and getString throw a JSONException when a key is missing or has the wrong type,
        // so getItem fails as a whole and MeetingAdditionListWorker drops that option.
        item.moreId = obj.getInt("more_id");
        item.subject = obj.getString("subject");
        item.heart = obj.getInt("heart");
        item.matchCnt = obj.getInt("match_cnt");
        item.type = JSONParseHelper.getJSONStringValue(obj, "type");
        item.icon = JSONParseHelper.getJSONStringValue(obj, "icon");
        return item;
    }
}
