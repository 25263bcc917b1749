/*
 * Sets the result from GameList.getGameList; if that throws, the previous result stays and true is
 * returned anyway.
 */
package server.worker;

import data.game.GameList;

import org.json.JSONObject;

import server.ServerRequest;

public class GameListWorker extends ServerRequestWorker {
    @Override
    public boolean parseStream(ServerRequest request, JSONObject jsonObj) {
        try {
            request.setResult(GameList.getGameList(jsonObj));
        } catch (Exception e) {
        }
        return true;
    }
}
