/*
 * Holds one ranked entry of a game result: the user, their rank and scores, and the product tied
 * to that entry. getGameResult builds it from a JSON object using mandatory getters only, so any
 * absent key throws and the whole entry is lost; the callers in GameHistory and GameInfo catch
 * that and skip the entry.
 */
package data.game;

import org.json.JSONObject;

/**
 * 랭킹 게임 유저 랭킹
 */
public class GameResult {
    /**
     * These defaults hold only until getGameResult overwrites them. setUserId can still replace the
     * id afterwards.
     */
    private String userId = "";
    private int rank = 0;
    private int score = 0;
    private int totalScore = 0;

    private String nickName = "";
    private String userPhotoUrl = "";

    /**
     * These three have no default and stay null on an instance not built by getGameResult.
     */
    private String productTitle;
    private String productDescription;
    private String productImageUrl;

    public int getRank() {
        return rank;
    }

    public int getScore() {
        return score;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public String getNickName() {
        return nickName;
    }

    public String getUserPhotoUrl() {
        return userPhotoUrl;
    }

    public String getProductTitle() {
        return productTitle;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public String getProductImageUrl() {
        return productImageUrl;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public static GameResult getGameResult(JSONObject jsonObject) throws Exception {
        GameResult gameResult = new GameResult();

        gameResult.userId = jsonObject.getString("uid");

        gameResult.rank = jsonObject.getInt("rank");
        // score comes from successive and totalScore from total_successive; GameTopUser reads the
        // same two keys into fields of the same names.
        gameResult.score = jsonObject.getInt("successive");
        gameResult.totalScore = jsonObject.getInt("total_successive");

        gameResult.userPhotoUrl = jsonObject.getString("photo_url");
        gameResult.nickName = jsonObject.getString("nickname");

        gameResult.productTitle = jsonObject.getString("title");
        gameResult.productDescription = jsonObject.getString("description");
        gameResult.productImageUrl = jsonObject.getString("image_url");

        return gameResult;
    }
}
