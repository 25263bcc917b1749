/*
 * Describes one pairing in a game: two users, each with id, nickname, thumbnail, age, stature,
 * body style and job, plus a sort value and a per-user open flag. getGameItem fills it from a JSON
 * object; the id, nickname, thumbnail and age keys are mandatory and throw when absent, while
 * stature, body style and job go through JSONParseHelper.getJSONStringValue. The open flags are
 * the only fields with setters, so they can be changed after parsing.
 */
package data.game;

import org.json.JSONObject;

import util.JSONParseHelper;

/**
 * 개별 게임 정보
 */
public class GameItem {
    private int sort = 0;

    private String user1Id;
    private String user1NickName;
    private String user1Thumb;
    private String user1Age;
    private String user1Stature;
    private String user1BodyStyle;
    private String user1Job;

    private String user2Id;
    private String user2NickName;
    private String user2Thumb;
    private String user2Age;
    private String user2Stature;
    private String user2BodyStyle;
    private String user2Job;

    private boolean user1Open;
    private boolean user2Open;

    public int getSort() {
        return sort;
    }

    public String getUser1Id() {
        return user1Id;
    }

    public String getUser1NickName() {
        return user1NickName;
    }

    public String getUser1Thumb() {
        return user1Thumb;
    }

    public String getUser2Id() {
        return user2Id;
    }

    public String getUser2NickName() {
        return user2NickName;
    }

    public String getUser2Thumb() {
        return user2Thumb;
    }

    public String getUser1Age() {
        return user1Age;
    }

    public String getUser1Stature() {
        return user1Stature;
    }

    public String getUser1BodyStyle() {
        return user1BodyStyle;
    }

    public String getUser1Job() {
        return user1Job;
    }

    public String getUser2Age() {
        return user2Age;
    }

    public String getUser2Stature() {
        return user2Stature;
    }

    public String getUser2BodyStyle() {
        return user2BodyStyle;
    }

    public String getUser2Job() {
        return user2Job;
    }

    public boolean isUser1Open() {
        return user1Open;
    }

    public void setUser1Open(boolean user1Open) {
        this.user1Open = user1Open;
    }

    public boolean isUser2Open() {
        return user2Open;
    }

    public void setUser2Open(boolean user2Open) {
        this.user2Open = user2Open;
    }

    public static GameItem getGameItem(JSONObject jsonObject) throws Exception {
        GameItem gameItem = new GameItem();

        gameItem.sort = jsonObject.getInt("sort");

        // Each plain getString here throws when its key is absent, and GameList then drops the
        // whole item rather than keeping a partial one.
        gameItem.user1Id = jsonObject.getString("user1");
        gameItem.user1NickName = jsonObject.getString("user1_nick");
        gameItem.user1Thumb = jsonObject.getString("user1_thumb");
        gameItem.user1Age = jsonObject.getString("user1_age");
        // These three fields go through JSONParseHelper rather than getString, so their treatment
        // of a missing key is set by that helper.
        gameItem.user1Stature = JSONParseHelper.getJSONStringValue(jsonObject, "user1_stature");
        gameItem.user1BodyStyle = JSONParseHelper.getJSONStringValue(jsonObject, "user1_body_style");
        gameItem.user1Job = JSONParseHelper.getJSONStringValue(jsonObject, "user1_job");

        gameItem.user2Id = jsonObject.getString("user2");
        gameItem.user2NickName = jsonObject.getString("user2_nick");
        gameItem.user2Thumb = jsonObject.getString("user2_thumb");
        gameItem.user2Age = jsonObject.getString("user2_age");
        gameItem.user2Stature = JSONParseHelper.getJSONStringValue(jsonObject, "user2_stature");
        gameItem.user2BodyStyle = JSONParseHelper.getJSONStringValue(jsonObject, "user2_body_style");
        gameItem.user2Job = JSONParseHelper.getJSONStringValue(jsonObject, "user2_job");

        // The flags are read only when both keys exist; if either is missing both default to true.
        // E.g. an object with user1_open false but no user2_open still ends with both flags true.
        if (jsonObject.has("user1_open") && jsonObject.has("user2_open")) {
            gameItem.user1Open = jsonObject.getBoolean("user1_open");
            gameItem.user2Open = jsonObject.getBoolean("user2_open");
        } else {
            gameItem.user1Open = true;
            gameItem.user2Open = true;
        }

        return gameItem;
    }
}
