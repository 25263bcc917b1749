/*
 * Lays out game products as a vertical stack of horizontal rows, with ONE_LINE_ITEM_COUNT
 * ProductItemLayout views in each row. Only the first VISIBLE_LINE_COUNT rows start out visible,
 * and showMoreProduct later reveals every child. Horizontal spacer views separate items within a
 * row, and a vertical spacer follows each row. New rows are appended to the existing children, and
 * nothing is cleared first.
 */
package component.game;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.belrovan.android.dokidoki2.kr.R;

import data.game.GameProduct;

import java.util.ArrayList;

public class GameProductListLayout extends LinearLayout {

    public static final int ONE_LINE_ITEM_COUNT = 3;
    public static final int VISIBLE_LINE_COUNT = 2;

    public GameProductListLayout(Context context) {
        this(context, null);
    }

    public GameProductListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GameProductListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public void setProductItemList(Context context, ArrayList<GameProduct> gameProductItemList) {
        // A null or empty list returns without adding anything, so the children already present
        // stay as they are.
        if (gameProductItemList == null || gameProductItemList.size() <= 0) {
            return;
        }

        LinearLayout newLayout = null;
        int listLength = gameProductItemList.size();
        int lineCount = 0;

        for (int i = 0; i < listLength; i++) {
            if (newLayout == null) {
                newLayout = getNewLayout(context);
            }

            GameProduct gameProduct = gameProductItemList.get(i);
            ProductItemLayout productItemLayout = new ProductItemLayout(context);
            productItemLayout.setProduct(gameProduct);
            newLayout.addView(productItemLayout);

            // A row closes on the last item or after every third item. With 7 items, i=2 closes
            // row 1, i=5 closes row 2, and i=6 closes row 3, which holds a single product.
            if (i == listLength - 1 || ((i != 0) && (i + 1) % ONE_LINE_ITEM_COUNT == 0)) {
                lineCount++;
                // Rows after the second are added as GONE; with 7 items, row 3 stays hidden until
                // showMoreProduct is called.
                if (lineCount <= VISIBLE_LINE_COUNT) {
                    newLayout.setVisibility(VISIBLE);
                } else {
                    newLayout.setVisibility(GONE);
                }
                addView(newLayout);
                // A vertical spacer is added after every row, including the last row and any
                // hidden rows.
                addView(getLayoutGabView(context));
                newLayout = null;
            } else {
                // A horizontal spacer is added only between items in the same row, never after the
                // item that closes a row.
                newLayout.addView(gabItemView(context));
            }
        }
    }

    private LinearLayout getNewLayout(Context context) {
        LinearLayout newLayout = new LinearLayout(context);
        newLayout.setOrientation(LinearLayout.HORIZONTAL);
        newLayout.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return newLayout;
    }

    private View gabItemView(Context context) {
        View view = new View(context);
        int width = context.getResources().getDimensionPixelSize(R.dimen.x30);
        view.setLayoutParams(new LayoutParams(width, 1));
        return view;
    }

    private View getLayoutGabView(Context context) {
        View view = new View(context);
        int height = context.getResources().getDimensionPixelSize(R.dimen.x30);
        view.setLayoutParams(new LayoutParams(1, height));
        return view;
    }

    /**
     * This makes all children visible, rows and spacers alike, with no per-row count.
     */
    public void showMoreProduct() {
        for (int i = 0, length = getChildCount(); i < length; i++) {
            View view = getChildAt(i);
            view.setVisibility(VISIBLE);
        }
    }
}
