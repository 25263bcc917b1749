package data;

import java.text.DecimalFormat;

/**
 * 정기 구독 상품: a Product (id = product_id, name, price) with a period and a bought flag.
 */
public class SubscriptionItem extends Product {
    private int period;
    private boolean isAlreadyBuy;

    public String getPriceWithComma() {
        return new DecimalFormat("###,###,###,###").format(price);
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public boolean isAlreadyBuy() {
        return isAlreadyBuy;
    }

    public void setIsAlreadyBuy(boolean isAlreadyBuy) {
        this.isAlreadyBuy = isAlreadyBuy;
    }
}
