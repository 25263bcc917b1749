/*
 * Holds the current player's standing in a ranked game along with result, top-user and product
 * lists, all filled by the static getGameInfo from one server JSON object. Scalar fields are read
 * first with mandatory getters, then three arrays are turned into GameResult, GameTopUser and
 * GameProduct items in that order. GAME_STATUS maps the status text to an enum, falling back to
 * FINISH, and getCurrentRankText turns the stored score and rank into display text.
 */
package data.game;

import android.content.Context;

import com.belrovan.android.dokidoki2.kr.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 게임 정보
 */
public class GameInfo {
    private String nickName = "";
    private String thumbUrl = "";

    private int myTicketCount = 0;
    private int myScore = 0;
    private int myRank = 0;
    private int maxScore = 0;

    /**
     * FINISH until getGameInfo replaces it; GAME_STATUS.getType also yields FINISH for text it
     * cannot match.
     */
    private GAME_STATUS status = GAME_STATUS.FINISH;

    private String gameTitle;

    private ArrayList<GameResult> gameResultList = new ArrayList<>();
    private ArrayList<GameTopUser> topUserList = new ArrayList<>();
    private ArrayList<GameProduct> productList = new ArrayList<>();

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    /**
     * Ranks below 100 put both score and rank into game_current_text; from 100 up the rank is
     * dropped and game_current_text_2 gets only the score. E.g. score 12 with rank 5 fills the
     * first string with 12 and 5, while rank 150 gives the second string with 12. A rank left at 0
     * also takes the first branch.
     */
    public String getCurrentRankText(Context context) {
        if (myRank < 100)
            return String.format(context.getString(R.string.game_current_text), myScore, myRank);
        else
            return String.format(context.getString(R.string.game_current_text_2), myScore);
    }

    public int getMyTicketCount() {
        return myTicketCount;
    }

    public int getMyScore() {
        return myScore;
    }

    public int getMyTopScore() {
        return maxScore;
    }

    public String getGameTitle() {
        return gameTitle;
    }

    public GAME_STATUS getGameStatus() {
        return status;
    }

    public ArrayList<GameResult> getGameResultList() {
        return gameResultList;
    }

    public ArrayList<GameTopUser> getTopUserList() {
        return topUserList;
    }

    public ArrayList<GameProduct> getGameProductList() {
        return productList;
    }

    public static GameInfo getGameInfo(JSONObject jsonObject) throws Exception {
        GameInfo gameInfo = new GameInfo();

        gameInfo.nickName = jsonObject.getString("my_name");
        gameInfo.thumbUrl = jsonObject.getString("my_thumb");

        gameInfo.myTicketCount = jsonObject.getInt("my_ticket");
        gameInfo.myScore = jsonObject.getInt("my_score");
        gameInfo.myRank = jsonObject.getInt("my_rank");
        gameInfo.maxScore = jsonObject.getInt("my_best_score");

        gameInfo.gameTitle = jsonObject.getString("game_title");
        gameInfo.status = GAME_STATUS.getType(jsonObject.getString("status"));

        // result_list is optional: the outer catch swallows a missing array, leaving the list
        // empty, and a failure partway keeps the results already added.
        try {
            JSONArray jGameResultList = jsonObject.getJSONArray("result_list");

            if (jGameResultList != null && jGameResultList.length() > 0) {
                for (int i = 0; i < jGameResultList.length(); i++) {
                    JSONObject object = jGameResultList.getJSONObject(i);

                    if (object == null)
                        continue;

                    try {
                        gameInfo.gameResultList.add(GameResult.getGameResult(object));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
        }

        // Unlike result_list, top_list and product_list are required, so a missing array throws
        // out of getGameInfo; single entries that fail to parse are printed and skipped.
        JSONArray jTopUserList = jsonObject.getJSONArray("top_list");

        if (jTopUserList != null && jTopUserList.length() > 0) {
            for (int i = 0; i < jTopUserList.length(); i++) {
                JSONObject object = jTopUserList.getJSONObject(i);

                if (object == null)
                    continue;

                try {
                    gameInfo.topUserList.add(GameTopUser.getGameTopUser(object));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        JSONArray jGameProductList = jsonObject.getJSONArray("product_list");

        if (jGameProductList != null && jGameProductList.length() > 0) {
            for (int i = 0; i < jGameProductList.length(); i++) {
                JSONObject object = jGameProductList.getJSONObject(i);

                if (object == null)
                    continue;

                try {
                    gameInfo.productList.add(GameProduct.getGameProduct(object));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return gameInfo;
    }

    public enum GAME_STATUS {
        PLAY,
        LOTTERY,
        FINISH;

        /**
         * Upper-cases the code before valueOf, so "play" gives PLAY; unknown text, and a null code
         * whose toUpperCase throws, are caught and return FINISH.
         */
        public static GAME_STATUS getType(String code) {
            GAME_STATUS type = FINISH;

            try {
                type = valueOf(code.toUpperCase());
            } catch (Exception e) {
            }

            return type;
        }
    }
}
