/*
 * Hands the response's "loginUserId" string to the request as its result; a missing key or any
 * other exception is printed and reported as false.
 */
package server.worker;

import org.json.JSONObject;

import server.ServerRequest;

public class JoinWorker extends ServerRequestWorker {

    @Override
    public boolean parseStream(ServerRequest serverRequest,
                               JSONObject jObject) {
        try {
            serverRequest
                    .setResult(jObject.getString("loginUserId"));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
