/*
 * Parses the login response into a User, writes several settings to SharedPreferenceHelper, and
 * registers the user and the app notice with LogInHelper. The first block is required: a failure
 * there, such as a missing level or heart count, prints the error and returns false before the
 * notice, logging flag or heart list are read. After the user is stored, each optional section
 * fails on its own, and the method returns true regardless.
 */
package server.worker;

import data.HeartItem;
import data.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import server.ServerRequest;

import util.HeartManager;
import util.LogInHelper;
import util.SharedPreferenceHelper;

public class LoginWorker extends ServerRequestWorker {


    @Override
    public boolean parseStream(ServerRequest serverRequest,
                               JSONObject jObject) {

        // Declared outside the try so the optional blocks after it can still set fields on the
        // same User.
        User user=null;

        try {
            user=new User();
            user.setNickName(jObject.getString("nickname"));
            user.setUserId(jObject.getString("userId"));

            String kakaostory=jObject.getString("enable_kakaostory");
            String facebook=jObject.getString("enable_facebook");

            // Uses contains rather than equals, so any string containing the lowercase text "true"
            // enables sharing.
            user.setEnabeShareKaKaoStory(kakaostory.contains("true"));
            user.setEnabeShareFacebook(facebook.contains("true"));


            if (jObject.has("pic_thumb_1")){
                user.setThumbUrl(jObject.getString("pic_thumb_1"));
            }

            try {
                boolean able = jObject.getBoolean("pickme_able");
                SharedPreferenceHelper.getInstance().setPickMeVisible(able);
            }catch (Exception e){}

            try {
                user.setGameTicketGiven(jObject.getBoolean("game_ticket"));
            } catch (Exception e) {
            }

            // Token and realtime settings share one try: a missing firebase_token skips the
            // realtime flags too, and is_realtime_pay is written only when the key is present.
            try {
                String token = jObject.getString("firebase_token");
                SharedPreferenceHelper.getInstance().setFirebaseToken(token);

                String enable = jObject.getString("enable_realtime");
                // Only the exact string "Y" enables realtime.
                SharedPreferenceHelper.getInstance().setRealtimeEnable(enable.equals("Y"));
                if(jObject.has("is_realtime_pay")){
                    boolean realtimePay = jObject.getBoolean("is_realtime_pay");
                    SharedPreferenceHelper.getInstance().setRealtimePay(realtimePay);
                }
            }catch (Exception e){
            }

            String _level = jObject.getString("level");


            // Case-insensitive match against the enum names, with READY for unknown or empty
            // values.
            if (User.LEVEL.ACTIVE.toString().equalsIgnoreCase(_level)) {

                user.setUserLevel(User.LEVEL.ACTIVE);

            } else if (User.LEVEL.PAUSE.toString().equalsIgnoreCase(_level)) {

                user.setUserLevel(User.LEVEL.PAUSE);

            } else if (User.LEVEL.READY.toString().equalsIgnoreCase(_level)) {

                user.setUserLevel(User.LEVEL.READY);

            } else if (User.LEVEL.BLOCK.toString().equalsIgnoreCase(_level)) {

                user.setUserLevel(User.LEVEL.BLOCK);

            } else if (User.LEVEL.LEAVE.toString().equalsIgnoreCase(_level)) {
                user.setUserLevel(User.LEVEL.LEAVE);

            } else {
                user.setUserLevel(User.LEVEL.READY);
            }

            try{
                boolean res = jObject.getBoolean("live_meeting_visible");
                SharedPreferenceHelper.getInstance().setLiveMeetingVisible(res);
            }catch (Exception e){}

            // dailyHeart, dailyHeartCount and totalHeartCount are required; a missing one returns
            // false before the user is handed to LogInHelper.
            user.setFirstLoginToday(jObject.getBoolean("dailyHeart"));

            user.setDailyHeartCount(jObject.getInt("dailyHeartCount"));
            user.setTotalHeartcount(jObject.getInt("totalHeartCount"));

            try{
                user.setGender(jObject.getString("gender"));
            }catch (Exception e){

            }

            // Stored before the optional sections, so the notice, logging flag and heart list are
            // applied after the user is already registered.
            LogInHelper.getSingleInstance().setLoggedInUserInfo(user);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        try {
            JSONObject noticeObject = jObject.getJSONObject("app_notice");
            LogInHelper.getSingleInstance().setAppNotice(getNotice(noticeObject));
        }catch (Exception e){
        }

        try {
            boolean able = jObject.getBoolean("log_enable");
            user.setAvailableLogging(able);
        } catch (Exception e) {
        }

        try {
            // The list is built locally and handed to HeartManager only after every entry parses,
            // so one bad entry leaves HeartManager's list unchanged; a missing key also leaves it
            // untouched.
            if (jObject.has("heart_list")) {
                JSONArray jsonArray = jObject.getJSONArray("heart_list");
                List<HeartItem> items = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    HeartItem item = new HeartItem();
                    item.setCount(object.getInt("count"));
                    item.setName(object.getString("name"));
                    item.setType(object.getString("type"));
                    items.add(item);
                }
                HeartManager.setHeartItemList(items);
            }

        } catch (Exception e) {
        }

        // Returns true even if any optional section above failed.
        return true;
    }
}
