/*
 * Builds a game title plus its list of ranked results from a server JSON object. getGameHistory
 * reads game_title and result_list and hands each array element to GameResult.getGameResult. A
 * missing key throws out of the method, while an element that fails to parse is printed and left
 * out, so the list holds only the results that parsed, in array order.
 */
package data.game;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 이전 게임 결과
 */
public class GameHistory {
    private String gameTitle;
    private ArrayList<GameResult> gameResultList = new ArrayList<>();

    public String getGameTitle() {
        return gameTitle;
    }

    public ArrayList<GameResult> getGameResultList() {
        return gameResultList;
    }

    public static GameHistory getGameHistory(JSONObject jsonObject) throws Exception {
        GameHistory gameHistory = new GameHistory();

        gameHistory.gameTitle = jsonObject.getString("game_title");

        JSONArray jResultList = jsonObject.getJSONArray("result_list");

        if (jResultList != null && jResultList.length() > 0) {
            for (int i = 0; i < jResultList.length(); i++) {
                JSONObject object = jResultList.getJSONObject(i);

                if (object == null)
                    continue;

                try {
                    gameHistory.gameResultList.add(GameResult.getGameResult(object));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return gameHistory;
    }
}
