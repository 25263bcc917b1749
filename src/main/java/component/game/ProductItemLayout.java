/*
 * Displays a single game product, showing its ranking through a format string, a circular product
 * image, its title and its description. GameProductListLayout creates one of these per product and
 * calls setProduct, which returns early on null.
 */
package component.game;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrovan.android.dokidoki2.kr.R;

import data.game.GameProduct;

import util.ImageHelper;

public class ProductItemLayout extends LinearLayout {

    private Context mContext;

    private TextView rankTextView;
    private ImageView productImageView;
    private TextView titleTextView;
    private TextView descriptionTextView;

    public ProductItemLayout(Context context) {
        this(context, null);
    }

    public ProductItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProductItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);

    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.game_product_item, this, true);

        mContext = context;

        rankTextView = findViewById(R.id.textview_rank);
        productImageView = findViewById(R.id.imageview_product);
        titleTextView = findViewById(R.id.textview_title);
        descriptionTextView = findViewById(R.id.textview_discription);
    }

    public void setProduct(GameProduct gameProduct) {
        if (gameProduct == null) {
            return;
        }
        // The ranking number is passed through the rank_format string resource rather than being
        // shown as bare digits.
        rankTextView.setText(String.format(mContext.getString(R.string.rank_format), gameProduct.getRanking()));
        // An empty or null image URL skips loading, so the image view keeps its layout default.
        if (!TextUtils.isEmpty(gameProduct.getImageUrl())) {
            ImageHelper.getInstance().setCircleImage(gameProduct.getImageUrl(), productImageView);
        }
        titleTextView.setText(gameProduct.getTitle());
        descriptionTextView.setText(gameProduct.getDescription());
    }
}
