/*
 * Updates the FAVORITE badge from "interestCardCount"; a missing or non-integer count is ignored
 * and the call still returns true.
 */
package server.worker;

import badge.BadgeManager;

import org.json.JSONObject;

import server.ServerRequest;

public class OpenInterestCardWorker extends ServerRequestWorker {
    @Override
    public boolean parseStream(ServerRequest serverRequest, JSONObject jObject) {
        try {
            BadgeManager.getInstance().addBadgeCountInfo("FAVORITE","",jObject.getInt("interestCardCount"));
        }catch (Exception e){

        }
        return true;
    }
}
