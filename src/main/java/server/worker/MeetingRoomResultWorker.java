/*
 * Parses a meeting-room result into a MeetingRoomResult holding the room state, each member's
 * selection, the couples formed and the missing members. The state and the "meetingResult" array
 * are required; the couple and missing lists are optional and fail independently of each other.
 * The filled result is set on the request only when the required part succeeds.
 */
package server.worker;

import android.text.TextUtils;

import data.alvolin.MeetingRoom;
import data.alvolin.MeetingRoomCouple;
import data.User;
import data.alvolin.MeetingRoomResult;
import data.alvolin.MeetingSelectResultData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import server.ServerRequest;

import util.JSONParseHelper;

public class MeetingRoomResultWorker  extends ServerRequestWorker  {
    @Override
    public boolean parseStream(ServerRequest request, JSONObject jObject) {
        try{

            MeetingRoomResult roomResult = new MeetingRoomResult();

            ArrayList<MeetingSelectResultData> list=new ArrayList<>();
            // Left null until their arrays are found, so a missing array leaves the matching
            // setter uncalled.
            ArrayList<MeetingRoomCouple> arrCouple = null;
            ArrayList<User> arrMiss = null;

            String status = JSONParseHelper.getJSONStringValue(jObject,"status");
            roomResult.setMeetingRoomState(MeetingRoom.ROOM_STATE.getRoomState(status));
            // Required: any exception here or in the loop reaches the outer catch and returns
            // false.
            JSONArray arrResult = jObject.getJSONArray("meetingResult");

            if (arrResult != null && arrResult.length() > 0) {
                for (int i = 0; i < arrResult.length(); i++) {

                    JSONObject object = arrResult.getJSONObject(i);
                    String uid = JSONParseHelper.getJSONStringValue(object, "uid");
                    String selected_uid = JSONParseHelper.getJSONStringValue(object, "selected_uid");

                    String strDrop = JSONParseHelper.getJSONStringValue(object,"is_drop");
                    boolean bDrop = false;
                    // Only an exact "Y" marks a drop; an empty value, "y" or "N" all give false.
                    if (!TextUtils.isEmpty(strDrop) && "Y".equals(strDrop)) {
                        bDrop = true;
                    }

                    MeetingSelectResultData data = new MeetingSelectResultData(uid,selected_uid,bDrop);
                    list.add(data);
                }

                // The selection list is set only when the array has entries; an empty array leaves
                // it unset.
                roomResult.setSelectResultList(list);

            }

            try {
                JSONArray arrCoupleResult = jObject.getJSONArray("meetingResult_couple");
                arrCouple = new ArrayList<>();
                if (arrCoupleResult != null && arrCoupleResult.length() > 0) {
                    // hasMeetingCouple turns true only for a non-empty couple array, but
                    // setCoupleList still receives an empty list when the array exists and is
                    // empty.
                    roomResult.setHasMeetingCouple(true);
                    for (int i = 0; i < arrCoupleResult.length(); i++) {

                        JSONObject object = arrCoupleResult.getJSONObject(i);

                        MeetingRoomCouple couple = new MeetingRoomCouple();
                        couple.setUserId(object.getString("uid"));
                        couple.setNickName(object.getString("nickname"));
                        couple.setChattingRoomId(object.getString("cid"));

                        arrCouple.add(couple);

                    }
                }
                // Skipped if any entry lacks uid, nickname or cid, so a partly built couple list
                // is never set, though hasMeetingCouple may already be true by then.
                roomResult.setCoupleList(arrCouple);

            }catch (Exception e){
            }

            try {
                JSONArray arrMissResult = jObject.getJSONArray("meetingResult_missing");
                arrMiss = new ArrayList<>();
                if (arrMissResult != null && arrMissResult.length() > 0) {
                    for (int i = 0; i < arrMissResult.length(); i++) {
                        JSONObject object = arrMissResult.getJSONObject(i);
                        User roomMiss = new User();
                        roomMiss.setUserId(object.getString("uid"));
                        roomMiss.setNickName(object.getString("nickname"));
                        arrMiss.add(roomMiss);

                    }
                }
                // Likewise skipped when any entry lacks uid or nickname.
                roomResult.setMissList(arrMiss);
            }catch (Exception e){}

            request.setResult(roomResult);
            return true;

        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }
}
