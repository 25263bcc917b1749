/*
 * Sets the result to the phoneList value, read as a string through JSONParseHelper; errors are
 * printed and true is returned regardless.
 */
package server.worker;

import org.json.JSONObject;

import server.ServerRequest;

import util.JSONParseHelper;

public class GetAlreadyInviteNumberWorker extends ServerRequestWorker {
    @Override
    public boolean parseStream(ServerRequest request, JSONObject jsonObj) {
        try {
            request.setResult(JSONParseHelper.getJSONStringValue(jsonObj, "phoneList"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
