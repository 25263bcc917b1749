/*
 * Holds one game's index, whether a heart was given, and the GameItem pairings to show.
 * getGameList reads game_idx and give_heart with mandatory getters, then hands each game_list
 * element to GameItem.getGameItem. An item that throws is printed and skipped, so the list may be
 * shorter than the array but keeps the server's order.
 */
package data.game;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 게임 목록
 */
public class GameList {
    private String gameIndex;
    private boolean heartGiven = false;
    private ArrayList<GameItem> gameItemList = new ArrayList<>();

    public String getGameIndex() {
        return gameIndex;
    }

    public boolean isHeartGiven() {
        return heartGiven;
    }

    public ArrayList<GameItem> getGameItemList() {
        return gameItemList;
    }

    public static GameList getGameList(JSONObject jsonObject) throws Exception {
        GameList gameList = new GameList();

        gameList.gameIndex = jsonObject.getString("game_idx");
        gameList.heartGiven = jsonObject.getBoolean("give_heart");

        JSONArray jGameItemList = jsonObject.getJSONArray("game_list");

        if (jGameItemList != null && jGameItemList.length() > 0) {
            for (int i = 0; i < jGameItemList.length(); i++) {
                JSONObject object = jGameItemList.getJSONObject(i);

                if (object == null)
                    continue;

                try {
                    gameList.gameItemList.add(GameItem.getGameItem(object));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return gameList;
    }
}
