/*
 * Turns the alarmList array into AlarmMessage objects holding message text and time, always sets
 * that list as the result, and returns true.
 */
package server.worker;

import data.AlarmMessage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import server.ServerRequest;

import util.JSONParseHelper;

public class GetAlarmListWorker extends ServerRequestWorker {

    @Override
    public boolean parseStream(ServerRequest request, JSONObject jsonObj) {
        ArrayList<AlarmMessage> alarmList = new ArrayList<AlarmMessage>();
        // Any failure stops the loop but keeps what was already read. With three items where the
        // second lacks time, the result holds only the first; a missing alarmList gives an empty
        // list.
        try {
            JSONArray list = jsonObj.getJSONArray("alarmList");

            if (list != null && list.length() > 0) {
                for (int i = 0; i < list.length(); ++i) {
                    JSONObject item = list.getJSONObject(i);
                    String msg = JSONParseHelper.getJSONStringValue(item, "message");
                    long time = item.getLong("time");
                    alarmList.add(new AlarmMessage(msg, time));
                }
            }
        } catch (Exception e) {

        }
        request.setResult(alarmList);

        return true;
    }
}
