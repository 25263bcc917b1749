/*
 * Builds Profile objects from appeal_card_list, records an optional advertisement in admaxItem and
 * updates the APPEAL badge count. The list becomes the result only if every required field of
 * every card and appealCardCount parse. Otherwise the method returns false and sets no result.
 */
package server.worker;

import badge.BadgeManager;

import data.AdvertiseData;
import data.ImageFileNameData;
import data.Profile;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import server.ServerRequest;

public class GetAppealListWorker extends ServerRequestWorker {
    /**
     * Public and reset at the start of each call, so it holds the latest response's advertisement
     * or null.
     */
    public AdvertiseData admaxItem = null;

    @Override
    public boolean parseStream(ServerRequest request, JSONObject jsonObj) {

        ArrayList<Profile> profileList = new ArrayList<Profile>();
        try {
            // The advertisement is optional: without admax_list the item stays null. If the object
            // exists but thumb or link is missing, a partly filled item is kept.
            try {
                admaxItem = null;
                JSONObject admaxObject = jsonObj.getJSONObject("admax_list");
                admaxItem = new AdvertiseData();
                admaxItem.setImagePath(admaxObject.getString("thumb"));
                admaxItem.setUrl(admaxObject.getString("link"));
            } catch (Exception e) {
            }
            // This key is required: a missing appeal_card_list throws JSONException, and the
            // method returns false before the badge is updated.
            JSONArray list = jsonObj.getJSONArray("appeal_card_list");
            if (list != null) {
                for (int i = 0; i < list.length(); ++i) {
                    Profile item = new Profile();
                    ImageFileNameData fileNameData = new ImageFileNameData();

                    JSONObject obj = list.getJSONObject(i);

                    item.setApid(obj.getInt("apid"));
                    item.setUid(obj.getInt("uid"));
                    item.setNickname(obj.getString("nickname"));
                    item.setAge(obj.getString("age"));
                    item.setArea(obj.getString("area"));
                    item.setJob(obj.getString("job"));
                    item.setStature(obj.getString("stature"));
                    // body_style is optional; every other card field is required, and a single
                    // missing one aborts the whole list.
                    try {
                        item.setBodyStyle(obj.getString("body_style"));
                    } catch (Exception e) {
                    }
                    fileNameData.setPhoto1OriginFileName(obj.getString("pic_origin_1"));
                    fileNameData.setPhoto2OriginFileName(obj.getString("pic_origin_2"));
                    fileNameData.setPhoto3OriginFileName(obj.getString("pic_origin_3"));
                    fileNameData.setPhoto4OriginFileName(obj.getString("pic_origin_4"));
                    item.setImageFileNameData(fileNameData);
                    profileList.add(item);
                }
            }

            // The count is read after the list, so a missing count returns false even when every
            // card parsed.
            int iCount = jsonObj.getInt("appealCardCount");
            BadgeManager.getInstance().addBadgeCountInfo("APPEAL", "", iCount);

        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        request.setResult(profileList);
        return true;
    }
}
