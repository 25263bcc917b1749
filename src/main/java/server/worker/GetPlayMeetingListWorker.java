/*
 * Parses the play-meeting list response into one list of lounge items, with direct meetings first
 * and then tournaments, and hands that list to the request as its result. parseStream first
 * records the paging and premium flags in fields. It then pushes live-meeting visibility to
 * SharedPreferenceHelper and the J and LIVE counts to BadgeManager, builds the two item lists, and
 * refills adTop through getAdvertise. Callers read the flags and ads through the getters after
 * parseStream returns true. The optional sections swallow their own errors, while a JSONException
 * in the required list parsing makes the whole call return false.
 */
package server.worker;

import badge.BadgeManager;

import data.AdvertiseData;
import data.DirectMeeting;
import data.RoungeItem;
import data.Tournament;
import data.User;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import server.ServerRequest;

import util.JSONParseHelper;
import util.SharedPreferenceHelper;

public class GetPlayMeetingListWorker extends ServerRequestWorker {
    /**
     * Holds DirectMeeting and Tournament entries; parseStream appends to it and passes this same
     * list object to setResult.
     */
    ArrayList<RoungeItem> itemList = new ArrayList<>();
    /**
     * Defaults to true and is overwritten from "is_addition" on each parse that carries the key;
     * isMoreMeeing exposes it.
     */
    private boolean is_addition = true;
    private ArrayList<AdvertiseData> adTop = new ArrayList<>();
    /**
     * Both premium flags default to false and keep their previous values when the flag block in
     * parseStream fails.
     */
    private boolean battend_premium_meeting = false;
    private boolean benable_premium_meeting = false;

    public boolean IsAttend_premium_meeting() {
        return this.battend_premium_meeting;
    }

    public boolean IsEnable_premium_meeting() {
        return this.benable_premium_meeting;
    }

    public boolean isMoreMeeing() {
        return this.is_addition;
    }

    public ArrayList<AdvertiseData> getAdTop() {
        return this.adTop;
    }

    /**
     * Returns true once both meeting arrays are parsed, even if the flag, preference, badge or ad
     * sections failed. Returns false only on a JSONException from the required steps, and by then
     * the effects of the earlier sections have already been applied.
     */
    public boolean parseStream(ServerRequest serverRequest, JSONObject jSONObject) {
        try {
            try {
                // The three flags are read in order inside one try, so a missing "is_addition"
                // throws before the premium flags are read and leaves all three at their prior
                // values. Any value other than "N" or "n", such as "Y" or an empty string, counts
                // as true.
                if (jSONObject.getString("is_addition").equalsIgnoreCase("N")) {
                    GetPlayMeetingListWorker.this.is_addition = false;
                } else {
                    GetPlayMeetingListWorker.this.is_addition = true;
                }
                if (jSONObject.getString("attend_premium_meeting").equalsIgnoreCase("N")) {
                    GetPlayMeetingListWorker.this.battend_premium_meeting = false;
                } else {
                    GetPlayMeetingListWorker.this.battend_premium_meeting = true;
                }
                if (jSONObject.getString("enable_premium_meeting").equalsIgnoreCase("N")) {
                    GetPlayMeetingListWorker.this.benable_premium_meeting = false;
                } else {
                    GetPlayMeetingListWorker.this.benable_premium_meeting = true;
                }
            } catch (Exception e) {
            }
            try {
                // Stored globally rather than on this worker; a missing or non-boolean key leaves
                // the stored setting unchanged.
                SharedPreferenceHelper.getInstance().setLiveMeetingVisible(jSONObject.getBoolean("live_meeting_visible"));
            } catch (Exception e) {
            }
            try {
                // Both counts share one try, so a missing "selectResultCount" also skips the LIVE
                // update, while a missing "liveMeetingCount" still leaves the J count applied.
                BadgeManager.getInstance().addBadgeCountInfo("J", "", jSONObject.getInt("selectResultCount"));
                BadgeManager.getInstance().addBadgeCountInfo("LIVE", "", jSONObject.getInt("liveMeetingCount"));
            } catch (Exception e) {
            }
            // Required: a missing "directMeetingList" throws JSONException, which the outer
            // handler turns into a false return after the flags and badges above were already
            // applied.
            JSONArray directMeetingArray = jSONObject.getJSONArray("directMeetingList");
            if (directMeetingArray != null && directMeetingArray.length() > 0) {
                for (int i = 0; i < directMeetingArray.length(); i++) {
                    JSONObject directMeetingJson = directMeetingArray.getJSONObject(i);
                    DirectMeeting directMeeting = new DirectMeeting();

                    // close_time is read with getLong, so an absent or non-numeric value throws
                    // JSONException and the whole parse returns false.
                    directMeeting.setCloseTime(directMeetingJson.getLong("close_time"));
                    directMeeting.setNickName(JSONParseHelper.getJSONStringValue(directMeetingJson,"nickname"));
                    directMeeting.setMdUid(JSONParseHelper.getJSONStringValue(directMeetingJson,"md_uid"));
                    directMeeting.setPicImageName(JSONParseHelper.getJSONStringValue(directMeetingJson,"pic_thumb_1"));
                    directMeeting.setMdIndex(JSONParseHelper.getJSONStringValue(directMeetingJson,"md_idx"));
                    directMeeting.setLevel(User.LEVEL.getLevel(JSONParseHelper.getJSONStringValue(directMeetingJson,"level")));

                    // Direct meetings are added before any tournament, so they come first in the
                    // result list.
                    this.itemList.add(directMeeting);

                }
            }
            // Also required; tournaments are appended after the direct meetings, in server order.
            JSONArray meetingArray = jSONObject.getJSONArray("meetingList");
            if (meetingArray != null && meetingArray.length() > 0) {
                for (int i = 0; i < meetingArray.length(); i++) {
                    JSONObject meetingJson = meetingArray.getJSONObject(i);
                    Tournament tournament = new Tournament();

                    tournament.setMeeting_idx(JSONParseHelper.getJSONStringValue(meetingJson,"meeting_idx"));
                    tournament.setLoungeDate(JSONParseHelper.getJSONStringValue(meetingJson,"loungeDate"));
                    tournament.setRound(JSONParseHelper.getJSONStringValue(meetingJson,"round"));
                    tournament.setUid(JSONParseHelper.getJSONStringValue(meetingJson,"uid"));
                    tournament.setUser1_uid(JSONParseHelper.getJSONStringValue(meetingJson,"user1_uid"));
                    tournament.setUser2_uid(JSONParseHelper.getJSONStringValue(meetingJson,"user2_uid"));
                    tournament.setUser1_level(User.LEVEL.getLevel(JSONParseHelper.getJSONStringValue(meetingJson,"user1_level")));
                    tournament.setUser2_level(User.LEVEL.getLevel(JSONParseHelper.getJSONStringValue(meetingJson,"user2_level")));
                    tournament.setUser1_nickname(JSONParseHelper.getJSONStringValue(meetingJson,"user1_nickname"));
                    tournament.setUser2_nickname(JSONParseHelper.getJSONStringValue(meetingJson,"user2_nickname"));
                    tournament.setUser1_pic(JSONParseHelper.getJSONStringValue(meetingJson,"user1_pic_path"));
                    tournament.setUser2_pic(JSONParseHelper.getJSONStringValue(meetingJson,"user2_pic_path"));

                    tournament.setUser1_area(JSONParseHelper.getJSONStringValue(meetingJson,"user1_area"));
                    tournament.setUser2_area(JSONParseHelper.getJSONStringValue(meetingJson,"user2_area"));
                    tournament.setUser1_age(JSONParseHelper.getJSONStringValue(meetingJson,"user1_age"));
                    tournament.setUser2_age(JSONParseHelper.getJSONStringValue(meetingJson,"user2_age"));
                    tournament.setUser1_stature(JSONParseHelper.getJSONStringValue(meetingJson,"user1_stature"));
                    tournament.setUser2_stature(JSONParseHelper.getJSONStringValue(meetingJson,"user2_stature"));
                    tournament.setUser1_body_style(JSONParseHelper.getJSONStringValue(meetingJson,"user1_body_style"));
                    tournament.setUser2_body_style(JSONParseHelper.getJSONStringValue(meetingJson,"user2_body_style"));
                    tournament.setUser1_job(JSONParseHelper.getJSONStringValue(meetingJson,"user1_job"));
                    tournament.setUser2_job(JSONParseHelper.getJSONStringValue(meetingJson,"user2_job"));


                    tournament.setUser_nickname(JSONParseHelper.getJSONStringValue(meetingJson,"user_nickname"));
                    tournament.setUser1_question(JSONParseHelper.getJSONStringValue(meetingJson,"user1_question"));
                    tournament.setUser2_question(JSONParseHelper.getJSONStringValue(meetingJson,"user2_question"));
                    tournament.setUser1_answer(JSONParseHelper.getJSONStringValue(meetingJson,"user1_answer"));
                    tournament.setUser2_answer(JSONParseHelper.getJSONStringValue(meetingJson,"user2_answer"));
                    tournament.setUser1_hello(JSONParseHelper.getJSONStringValue(meetingJson,"user1_hello"));
                    tournament.setUser2_hello(JSONParseHelper.getJSONStringValue(meetingJson,"user2_hello"));

                    tournament.setMyQuestion(JSONParseHelper.getJSONStringValue(meetingJson,"user_question"));
                    tournament.setRetry_message(JSONParseHelper.getJSONStringValue(meetingJson,"retry_Message"));

                    this.itemList.add(tournament);
                }
            }

            // Emptied before refilling, so adTop reflects only the latest response; if the "adTop"
            // key is missing, the catch below leaves it empty.
            this.adTop.clear();
            try {
                JSONArray jsonArray = jSONObject.getJSONArray("adTop");
                if (jsonArray!=null && jsonArray.length() > 0){
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // getAdvertise swallows its own errors, so an entry with bad fields still
                        // adds an object; only a non-object entry stops the loop, keeping the ads
                        // added before it.
                        AdvertiseData item = getAdvertise(jsonArray.getJSONObject(i));
                        GetPlayMeetingListWorker.this.adTop.add(item);
                    }

                }
            }catch (Exception e){

            }

            // The result is the itemList object itself, holding direct meetings followed by
            // tournaments.
            serverRequest.setResult(this.itemList);
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }




    /**
     * Builds one AdvertiseData from an ad entry. Every field is read before any setter runs, so if
     * "idx" or "heart_cnt" is missing or not an int, the exception is printed and the
     * AdvertiseData is returned with none of these setters applied, rather than partly filled.
     */
    private AdvertiseData getAdvertise(JSONObject jsonObject) {
        AdvertiseData adData=new AdvertiseData();
        try {
            String type = JSONParseHelper.getJSONStringValue(jsonObject, "type");
            String url = JSONParseHelper.getJSONStringValue(jsonObject, "url");
            int idx = jsonObject.getInt("idx");
            String app_name = JSONParseHelper.getJSONStringValue(jsonObject, "app_name");
            String app_desc = JSONParseHelper.getJSONStringValue(jsonObject, "app_description");
            int heart_cnt = jsonObject.getInt("heart_cnt");
            String image = JSONParseHelper.getJSONStringValue(jsonObject, "image");
            String package_name = JSONParseHelper.getJSONStringValue(jsonObject, "package_name");
            String reward_complete = JSONParseHelper.getJSONStringValue(jsonObject, "reward_completed");
            // The match is case-sensitive against CPI's toString, and any other type value becomes
            // CPC; for example "CPI" gives CPI while "cpi" gives CPC.
            if (AdvertiseData.AD_TYPE.CPI.toString().equals(type)) {
                adData.setAdType(AdvertiseData.AD_TYPE.CPI);
            } else {
                adData.setAdType(AdvertiseData.AD_TYPE.CPC);
            }
            adData.setUrl(url);
            adData.setIndex(idx);
            adData.setAppName(app_name);
            adData.setAppDescription(app_desc);
            adData.setHeartCount(heart_cnt);
            adData.setImagePath(image);
            adData.setRewardCompleted(reward_complete);
            adData.setPackageName(package_name);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return adData;
    }

}
