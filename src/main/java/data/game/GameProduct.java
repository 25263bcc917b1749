/*
 * Holds one prize of a ranking game from product_list, filled by the static getGameProduct factory
 * from a JSON object and read back through the getters.
 */
package data.game;

import org.json.JSONObject;

/**
 * 랭킹 게임 상품 (product_list)
 */
public class GameProduct {
    /**
     * Only a bare new GameProduct() reports rank 0. getGameProduct either overwrites it or throws
     * first.
     */
    private int rank = 0;
    private String title;
    private String description;
    private String imageUrl;

    public int getRanking() {
        return rank;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Same keys as GameResult's rank and product fields; all required.
     */
    public static GameProduct getGameProduct(JSONObject jsonObject) throws Exception {
        GameProduct product = new GameProduct();
        product.rank = jsonObject.getInt("rank");
        product.title = jsonObject.getString("title");
        product.description = jsonObject.getString("description");
        product.imageUrl = jsonObject.getString("image_url");
        return product;
    }
}
