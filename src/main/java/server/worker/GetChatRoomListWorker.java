/*
 * Builds ChattingRoom entries from roomList and sets the list as the result. Each room needs uid,
 * nickname and coupleId; one missing field discards the whole list and returns false. Other fields
 * are optional or read through JSONParseHelper.
 */
package server.worker;

import data.ChattingRoom;
import data.User;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import server.ServerRequest;

import util.JSONParseHelper;

public class GetChatRoomListWorker extends ServerRequestWorker {

    @Override
    public boolean parseStream(ServerRequest request, JSONObject jsonObj) {
        try {
            JSONArray list = jsonObj.getJSONArray("roomList");
            ArrayList<ChattingRoom> roomList = new ArrayList<ChattingRoom>();
            if (list != null && list.length() > 0) {
                for (int i = 0; i < list.length(); ++i) {
                    JSONObject item = list.getJSONObject(i);
                    ChattingRoom roomItem = new ChattingRoom();

                    roomItem.setPictureName(JSONParseHelper.getJSONStringValue(item, "pic_thumb_1"));
                    roomItem.setFriendUserid(item.getString("uid"));
                    roomItem.setFriendNickName(item.getString("nickname"));
                    roomItem.setCoupleId(item.getString("coupleId"));
                    roomItem.setLevel(User.LEVEL.getLevel(JSONParseHelper.getJSONStringValue(item, "level")));

                    try {
                        // last_time is a seconds string converted to milliseconds, so "120"
                        // becomes 120000; a missing or non-numeric value leaves the time unset.
                        roomItem.setLastMessageReceiveTime(Long.parseLong(item.getString("last_time")) * 1000);
                    } catch (Exception e) {
                    }
                    try {
                        roomItem.setLastMessage(item.getString("last_message"));
                    } catch (Exception e) {
                    }
                    // The four flags share one try, so a missing communicated also skips the other
                    // three.
                    try {
                        roomItem.setCommunicated(item.getBoolean("communicated"));
                        roomItem.setEnabledRefund(item.getBoolean("enabled_refund"));
                        roomItem.setOwner(item.getBoolean("is_owner"));
                        roomItem.setChatOpen(item.getBoolean("is_chat_open"));
                    } catch (Exception e) {
                    }
                    roomList.add(roomItem);
                }
            }
            // An empty roomList still yields an empty list as the result and returns true.
            request.setResult(roomList);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
