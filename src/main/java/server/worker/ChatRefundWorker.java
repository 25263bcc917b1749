/*
 * Copies totalHeartCount onto the logged-in user; any exception while reading or storing it prints
 * a stack trace and returns false.
 */
package server.worker;

import org.json.JSONObject;

import server.ServerRequest;

import util.LogInHelper;

public class ChatRefundWorker extends ServerRequestWorker {

    @Override
    public boolean parseStream(ServerRequest request, JSONObject jsonObj) {
        try {
            int heartcount = jsonObj.getInt("totalHeartCount");
            LogInHelper.getSingleInstance().getLoggedInUser().setTotalHeartcount(heartcount);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
