/*
 * Describes one purchasable product: ID, name, price, base and bonus heart counts, and a display
 * type. The nested ITEM_TYPE enum pairs each type with a string resource for its title and
 * converts a type name into an enum value, falling back to NORMAL.
 */
package data;

import com.belrovan.android.dokidoki2.kr.R;

public class Product {
    protected String id;
    protected String name;
    protected int price;
    private int bonusHeart;
    private int baseHeart;
    /**
     * Defaults to NORMAL, so a product whose type is never set still has a title resource.
     */
    private ITEM_TYPE productType = ITEM_TYPE.NORMAL;
    public ITEM_TYPE getProductType() {
        return productType;
    }

    public void setProductType(ITEM_TYPE productType) {
        this.productType = productType;
    }

    public int getBonusHeart() {
        return bonusHeart;
    }

    public void setBonusHeart(int bonusHeart) {
        this.bonusHeart = bonusHeart;
    }

    public int getBaseHeart() {
        return baseHeart;
    }

    public void setBaseHeart(int baseHeart) {
        this.baseHeart = baseHeart;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }
    public enum ITEM_TYPE {
        NORMAL(R.string.product_type_normal),BEST(R.string.product_type_best),SUBSTANCE(R.string.product_type_substance),SPEACIAL(R.string.product_type_speacial);

        int titleResID;
        ITEM_TYPE(int titleResID) {
            this.titleResID = titleResID;
        }

        public int getTitleResId() {
            return titleResID;
        }

        /**
         * Upper-cases the name before calling valueOf, so "best" yields BEST. A null name, or one
         * such as "vip" that matches no constant, throws inside the try, and the method returns
         * NORMAL.
         */
        public static ITEM_TYPE getType(String typeName){
            ITEM_TYPE type = ITEM_TYPE.NORMAL;
            try{
                type = ITEM_TYPE.valueOf(typeName.toUpperCase());
            }catch(Exception e){
            }
            return type;
        }
    }

}
