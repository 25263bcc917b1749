/*
 * Passes badge counts to BadgeManager and stores the realtime flag in shared preferences; it
 * always returns true and sets no result.
 */
package server.worker;

import badge.BadgeManager;

import org.json.JSONObject;

import server.ServerRequest;

import util.SharedPreferenceHelper;

public class BadgeInfoWorker extends ServerRequestWorker {
    @Override
    public boolean parseStream(ServerRequest request, JSONObject jsonObj) {
        // One try covers every field, so a missing interestCardCount also skips appealCardCount
        // and both optional keys.
        try {
            int iCount = jsonObj.getInt("interestCardCount");
            BadgeManager.getInstance().addBadgeCountInfo("FAVORITE", "", iCount);

            int acount = jsonObj.getInt("appealCardCount");
            BadgeManager.getInstance().addBadgeCountInfo("APPEAL", "", acount);

            if (jsonObj.has("possible_realtime")) {
                SharedPreferenceHelper.getInstance().setRealtimeFree(jsonObj.getBoolean("possible_realtime"));
            }
            if (jsonObj.has("live_meeting_ticket")) {
                BadgeManager.getInstance().addBadgeCountInfo("MEETINGTICKET", "", jsonObj.getInt("live_meeting_ticket"));
            }
        } catch (Exception e) {

        }

        return true;
    }
}
