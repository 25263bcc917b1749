/*
 * Stores the coupleId value read through JSONParseHelper as the result; any exception is ignored
 * and true is returned.
 */
package server.worker;

import org.json.JSONObject;

import server.ServerRequest;

import util.JSONParseHelper;

public class DirectMeetingSelectWorker extends ServerRequestWorker {

    @Override
    public boolean parseStream(ServerRequest request, JSONObject jsonObj) {
        try {
            request.setResult(JSONParseHelper.getJSONStringValue(jsonObj, "coupleId"));
        } catch (Exception e) {
        }
        return true;
    }
}
