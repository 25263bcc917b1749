/*
 * Sets the result from GameInfo.getGameInfo; if that throws, the previous result stays and true is
 * returned anyway.
 */
package server.worker;

import data.game.GameInfo;

import org.json.JSONObject;

import server.ServerRequest;

public class GameInfoWorker extends ServerRequestWorker {
    @Override
    public boolean parseStream(ServerRequest request, JSONObject jsonObj) {
        try {
            request.setResult(GameInfo.getGameInfo(jsonObj));
        } catch (Exception e) {
        }
        return true;
    }
}
