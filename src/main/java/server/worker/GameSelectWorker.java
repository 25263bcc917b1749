/*
 * Sets the result from GameSelectResult.getGameSelectResult; if that throws, the previous result
 * stays and true is returned anyway.
 */
package server.worker;

import data.game.GameSelectResult;

import org.json.JSONObject;

import server.ServerRequest;

public class GameSelectWorker extends ServerRequestWorker {
    @Override
    public boolean parseStream(ServerRequest request, JSONObject jsonObj) {
        try {
            request.setResult(GameSelectResult.getGameSelectResult(jsonObj));
        } catch (Exception e) {
        }
        return true;
    }
}
