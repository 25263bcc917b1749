/*
 * Parses a profile response into one Profile and sets it as the request's result only when parsing
 * completes. Fields come from several parts of the response: "basic", "picture", "keywords",
 * "push" and the "score" array are required, while "give", "evaluate_score" and
 * "recommend_meeting" are optional. A JSONException on any required field discards the partly
 * built Profile and returns false. The request is also kept in a field that getRequest and
 * setRequest expose.
 */
package server.worker;

import data.Profile;
import data.User;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import server.ServerRequest;

import util.JSONParseHelper;

public class GetProfileWorker extends ServerRequestWorker {

    /**
     * Set at the start of every parseStream call, before any parsing, so it holds the last request
     * even when that parse failed.
     */
    private ServerRequest request;

    @Override
    public boolean parseStream(ServerRequest request,
                               JSONObject jObject) {
        this.request = request;
        Profile profile = new Profile();
        try {
            JSONObject basicObject = jObject.getJSONObject("basic");

            profile.setNickname(basicObject.getString("nickname"));
            profile.setHello(basicObject.getString("hello"));
            profile.setGender(basicObject.getString("gender"));
            profile.setAge(basicObject.getString("age"));
            profile.setArea(basicObject.getString("area"));
            profile.setAreaDetail(basicObject.getString("area_detail"));
            profile.setJob(basicObject.getString("job"));
            profile.setStature(basicObject.getString("stature"));
            profile.setPrefer_age_lower(basicObject.getString("prefer_age_lower"));
            profile.setPrefer_age_upper(basicObject.getString("prefer_age_upper"));
            profile.setQuestion(basicObject.getString("question"));
            profile.setBodyStyle(basicObject.getString("body_style"));
            // give is optional: when it is absent or not an object, the setter is skipped and
            // parsing continues.
            try{
                profile.setInfoHeartObject(jObject.getJSONObject("give"));
            }catch (Exception e){

            }

            // Unlike give, direct_meeting_enabled is required; a missing or non-boolean value ends
            // the parse with false.
            profile.setDirectMeetingenabled(jObject.getBoolean("direct_meeting_enabled"));

            profile.setDirectMeetingStatus(Profile.DIRECTMEETING_STATUS.getType(JSONParseHelper.getJSONStringValue(jObject,"direct_meeting_status")));

            profile.setCoupleId(JSONParseHelper.getJSONStringValue(jObject,"coupleId"));
            profile.setDirectMeetingMessage(JSONParseHelper.getJSONStringValue(jObject,"direct_meeting_message"));
            // Level comes from the basic object and is matched case-insensitively against the enum
            // names; for example "active" maps to ACTIVE, while an unknown or empty value falls
            // through to READY.
            String _level = basicObject.getString("level");

            if (User.LEVEL.ACTIVE.toString().equalsIgnoreCase(_level)) {

                profile.setUserLevel(User.LEVEL.ACTIVE);

            } else if (User.LEVEL.PAUSE.toString().equalsIgnoreCase(_level)) {

                profile.setUserLevel(User.LEVEL.PAUSE);

            } else if (User.LEVEL.READY.toString().equalsIgnoreCase(_level)) {

                profile.setUserLevel(User.LEVEL.READY);

            } else if (User.LEVEL.BLOCK.toString().equalsIgnoreCase(_level)) {

                profile.setUserLevel(User.LEVEL.BLOCK);

            } else if (User.LEVEL.LEAVE.toString().equalsIgnoreCase(_level)) {
                profile.setUserLevel(User.LEVEL.LEAVE);

            } else {
                profile.setUserLevel(User.LEVEL.READY);
            }

            // All four are fetched before any of them is used, so a missing "push" fails the parse
            // before the uid or pictures are set.
            JSONObject picObject = jObject.getJSONObject("picture");
            JSONObject keywordsObject = jObject.getJSONObject("keywords");
            JSONObject pushObject = jObject.getJSONObject("push");
            JSONArray scoreArray = jObject.getJSONArray("score");
            // uid arrives as a string; a non-numeric value throws NumberFormatException, which the
            // JSONException handler below does not catch, so it propagates to the caller.
            profile.setUid(Integer.valueOf(picObject.getString("uid")));
            profile.setImageFileNameData(getImageFileNameData(picObject));
            // Only the exact lowercase string "true" sets the flag, so "True" or "1" gives false;
            // the push flags below follow the same rule.
            profile.setAthority_album_preview(picObject.getString("athority_album_preview").equals("true"));
            // Items and points are kept as two parallel lists in array order, so index i of each
            // belongs to the same score entry; an empty array leaves both setters uncalled.
            if (scoreArray != null && scoreArray.length() > 0) {
                ArrayList<String> arrItems = new ArrayList<>();
                ArrayList<String> arrPoint = new ArrayList<>();
                for (int i = 0; i < scoreArray.length(); i++) {

                    JSONObject scoreEntry = scoreArray.getJSONObject(i);
                    arrItems.add(scoreEntry.getString("item"));
                    arrPoint.add(scoreEntry.getString("score"));
                }

                    profile.setScoreItem(arrItems);
                    profile.setScorePoint(arrPoint);

            }
            profile.setPersonality(keywordsObject.getString("personality"));
            profile.setAppearance(keywordsObject.getString("appearance"));
            profile.setHobby(keywordsObject.getString("hobby"));
            profile.setIdealtype(keywordsObject.getString("idealtype"));
            profile.setLiking(keywordsObject.getString("liking"));
            profile.setrChat(pushObject.getString("r_chat").equals("true")?true:false);
            profile.setrStep12(pushObject.getString("r_step1_2").equals("true")?true:false);
            profile.setrAlarm(pushObject.getString("r_alarm").equals("true")?true:false);
            profile.setrInter(pushObject.getString("r_inter").equals("true")?true:false);
            profile.setrLive(pushObject.getString("r_live").equals("true")?true:false);
            profile.setrPickMe(pushObject.getString("r_pickme").equals("true")?true:false);
            profile.setrDirect(pushObject.getString("r_direct").equals("true")?true:false);

            // isNull is true both for a missing key and for a JSON null, so either one skips the
            // evaluate score.
            if(!jObject.isNull("evaluate_score")){
                profile.setEvaluateScore(jObject.getString("evaluate_score"));
            }

            // When the object is present, every recommend field is required, so one missing field
            // fails the whole profile parse.
            if(!jObject.isNull("recommend_meeting")){
                JSONObject recommendJson = jObject.getJSONObject("recommend_meeting");
                profile.setEvaRid(recommendJson.getString("rid"));
                profile.setEvaUid(recommendJson.getString("uid"));
                profile.setEvaTargetUid(recommendJson.getString("target_uid"));
                profile.setEvaRecUid1(recommendJson.getString("rec_uid1"));
                profile.setEvaRecUid2(recommendJson.getString("rec_uid2"));
                profile.setEvaRecUid3(recommendJson.getString("rec_uid3"));
                profile.setEvaRecOpen1(recommendJson.getString("rec_open_1").equals("true"));
                profile.setEvaRecOpen2(recommendJson.getString("rec_open_2").equals("true"));
                profile.setEvaRecOpen3(recommendJson.getString("rec_open_3").equals("true"));
                profile.setEvaRecPic1(recommendJson.getString("rec_pic_1"));
                profile.setEvaRecPic2(recommendJson.getString("rec_pic_2"));
                profile.setEvaRecPic3(recommendJson.getString("rec_pic_3"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        // Reached only when parsing succeeded, so a failed parse never sets a result on the
        // request.
        request.setResult(profile);
        return true;
    }

    public ServerRequest getRequest() {
        return request;
    }

    public void setRequest(ServerRequest request) {
        this.request = request;
    }
}
