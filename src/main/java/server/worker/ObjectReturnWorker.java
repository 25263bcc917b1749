/*
 * Passes the raw response object through unchanged as the request's result and always reports
 * success.
 */
package server.worker;

import org.json.JSONObject;

import server.ServerRequest;

public class ObjectReturnWorker  extends ServerRequestWorker {

    @Override
    public boolean parseStream(ServerRequest request, JSONObject jObject) {

        request.setResult(jObject);
        return true;
    }
}
