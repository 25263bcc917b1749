/*
 * Displays one game result row. init inflates the result layout and caches its views, and
 * setGameResult then fills them from a GameResult. The fields it fills are the medal icon and
 * number for the rank, a square user photo, the nickname, the score and total score formatted
 * through string resources, a circular product image, and a line joining the product title and
 * description. A null result leaves the row as it was.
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

import component.common.CircleImageView;

import data.game.GameResult;

import util.ImageHelper;

public class GameResultItemLayout extends LinearLayout {

    /**
     * The context is kept so that setGameResult can load the score format strings.
     */
    private Context mContext;

    private ImageView rankImageView;
    private TextView rankTextView;
    private ImageView userImageView;
    private TextView nickNameTextView;
    private TextView scoreTextView;
    private TextView totalScoreTextView;
    private CircleImageView productImageView;
    private TextView productTitleTextView;

    public GameResultItemLayout(Context context) {
        this(context, null);
    }

    public GameResultItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * This constructor calls init directly instead of delegating, so each constructor path
     * inflates the layout exactly once.
     */
    public GameResultItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);

    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.game_result_list_item, this, true);

        mContext = context;

        rankImageView = findViewById(R.id.imageview_rank);
        rankTextView = findViewById(R.id.textview_rank);
        userImageView = findViewById(R.id.imageview_user);
        nickNameTextView = findViewById(R.id.textview_nickname);
        scoreTextView = findViewById(R.id.textview_score);
        totalScoreTextView = findViewById(R.id.textview_total_score);
        productImageView = findViewById(R.id.imageview_product);
        productTitleTextView = findViewById(R.id.textview_title);
    }

    public void setGameResult(GameResult gameResult) {
        if (gameResult == null) {
            return;
        }

        int ranking = gameResult.getRank();
        // Only rank 1 gets the gold medal. Any other value, including 0 or a negative number, gets
        // silver.
        if (ranking == 1) {
            rankImageView.setImageResource(R.drawable.ic_gold_medal);
        } else {
            rankImageView.setImageResource(R.drawable.ic_silver_medal);
        }
        // Adding "" turns the int into a String; setText(int) would otherwise treat the number as
        // a string resource id.
        rankTextView.setText(ranking + "");

        ImageHelper.getInstance().setSquareImage(gameResult.getUserId(), gameResult.getUserPhotoUrl(), userImageView, ImageHelper.IMAGE_TYPE.BASIC);
        nickNameTextView.setText(gameResult.getNickName());
        scoreTextView.setText(String.format(mContext.getString(R.string.score_format), gameResult.getScore()));
        totalScoreTextView.setText(String.format(mContext.getString(R.string.total_score_format), gameResult.getTotalScore()));
        // The product image is loaded only when its URL is non-empty; otherwise the image view
        // keeps whatever it showed before.
        if (!TextUtils.isEmpty(gameResult.getProductImageUrl())) {
            ImageHelper.getInstance().setCircleImage(gameResult.getProductImageUrl(), productImageView);
        }
        // The text is shown as "title - description", for example "Cup - Blue".
        productTitleTextView.setText(gameResult.getProductTitle() + " - " + gameResult.getProductDescription());
    }
}
