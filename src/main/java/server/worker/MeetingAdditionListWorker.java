package server.worker;

import data.MeetingAddition;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import server.ServerRequest;

/**
 * 미팅 더보기 목록 Worker: "more_list" holds the MeetingAddition options.
 */
public class MeetingAdditionListWorker extends ServerRequestWorker {
    /**
     * An option that fails to parse is dropped; a missing "more_list" gives an empty result.
     */
    @Override
    public boolean parseStream(ServerRequest request, JSONObject jsonObj) {
        ArrayList<MeetingAddition> additionList = new ArrayList<MeetingAddition>();
        try {
            JSONArray list = jsonObj.getJSONArray("more_list");
            for (int i = 0; i < list.length(); i++) {
                try {
                    additionList.add(MeetingAddition.getItem(list.getJSONObject(i)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
        }
        request.setResult(additionList);
        return true;
    }
}
