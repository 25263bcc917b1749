/*
 * Builds a CharmingPoint from the toppoint and last_time strings and stores it as the request's
 * result.
 */
package server.worker;

import data.CharmingPoint;

import org.json.JSONException;
import org.json.JSONObject;

import server.ServerRequest;

public class CharmingPointWorker extends ServerRequestWorker {

    @Override
    public boolean parseStream(ServerRequest request, JSONObject jsonObj) {
        CharmingPoint item = new CharmingPoint();

        // Either caught exception returns false before setResult, so a partly filled item never
        // becomes the result.
        try {
            item.setPoint(jsonObj.getString("toppoint"));
            item.setLastUpdate(jsonObj.getString("last_time"));
            request.setResult(item);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return false;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }
}
