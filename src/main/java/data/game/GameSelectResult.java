/*
 * Parses the outcome of a selection in a game: a pass flag plus the two users' scores, taken from
 * a nested score_list object and kept as strings.
 */
package data.game;

import org.json.JSONObject;

/**
 * 게임 선택 결과
 */
public class GameSelectResult {
    private static final String SUCCESS = "pass";
    private boolean isSuccess = false;

    private String user1Score;
    private String user2Score;

    public boolean isSuccess() {
        return isSuccess;
    }

    public String getUser1Score() {
        return user1Score;
    }

    public String getUser2Score() {
        return user2Score;
    }

    public static GameSelectResult getGameSelectResult(JSONObject jsonObject) throws Exception {
        GameSelectResult gameSelectResult = new GameSelectResult();

        // Exact, case-sensitive match against "pass"; any other value, such as "PASS", gives
        // false.
        gameSelectResult.isSuccess = jsonObject.getString("game_result").equals(SUCCESS);

        JSONObject jScoreObject = jsonObject.getJSONObject("score_list");
        gameSelectResult.user1Score = jScoreObject.getString("user1_score");
        gameSelectResult.user2Score = jScoreObject.getString("user2_score");

        return gameSelectResult;
    }
}
