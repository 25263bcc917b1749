package server.worker;

import data.game.GameHistory;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import server.ServerRequest;

/**
 * 이전 게임 결과 목록 Worker: "list" holds one GameHistory per past game.
 */
public class GameHistoryWorker extends ServerRequestWorker {
    /**
     * A game that fails to parse is dropped; a missing "list" gives an empty result.
     */
    @Override
    public boolean parseStream(ServerRequest request, JSONObject jsonObj) {
        ArrayList<GameHistory> historyList = new ArrayList<GameHistory>();
        try {
            JSONArray list = jsonObj.getJSONArray("list");
            for (int i = 0; i < list.length(); i++) {
                try {
                    historyList.add(GameHistory.getGameHistory(list.getJSONObject(i)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
        }
        request.setResult(historyList);
        return true;
    }
}
