/*
 * Holds one top-ranked user of a game, parsed by getGameTopUser from a JSON object with the same
 * uid, rank, successive, total_successive, photo_url and nickname keys that GameResult reads,
 * minus the product fields. Every key is mandatory, so an absent one throws and GameInfo skips
 * that user.
 */
package data.game;

import org.json.JSONObject;

/**
 * 랭킹 게임 탑 승자
 */
public class GameTopUser {
    private String userId = "";
    private int rank = 0;
    private int score = 0;
    private int totalScore = 0;

    private String nickName = "";
    private String photoUrl = "";

    /**
     * Named getRanking rather than getRank, unlike GameResult; it returns the parsed rank.
     */
    public int getRanking() {
        return rank;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public int getScore() {
        return score;
    }

    public String getNickName() {
        return nickName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public static GameTopUser getGameTopUser(JSONObject jsonObject) throws Exception {
        GameTopUser gameTopUser = new GameTopUser();

        gameTopUser.userId = jsonObject.getString("uid");
        gameTopUser.rank = jsonObject.getInt("rank");
        gameTopUser.score = jsonObject.getInt("successive");
        gameTopUser.totalScore = jsonObject.getInt("total_successive");

        gameTopUser.photoUrl = jsonObject.getString("photo_url");
        gameTopUser.nickName = jsonObject.getString("nickname");

        return gameTopUser;
    }
}
