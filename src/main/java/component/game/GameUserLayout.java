/*
 * Displays one top-user row in a game ranking. init inflates the user list item and caches its
 * views, and setGameUser fills in a medal icon and number for the rank, a square user photo, the
 * nickname, and the score and total score through format strings. A null user returns early and
 * leaves the views unchanged.
 */
package component.game;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrovan.android.dokidoki2.kr.R;

import data.game.GameTopUser;

import util.ImageHelper;

public class GameUserLayout extends LinearLayout {

    private Context mContext;

    private ImageView rankImageView;
    private TextView rankTextView;
    private ImageView userImageView;
    private TextView nickNameTextView;
    private TextView scoreTextView;
    private TextView totalScoreTextView;

    public GameUserLayout(Context context) {
        this(context, null);
    }

    public GameUserLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GameUserLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.game_user_list_item, this, true);

        mContext = context;

        rankImageView = findViewById(R.id.imageview_rank);
        rankTextView = findViewById(R.id.textview_rank);
        userImageView = findViewById(R.id.imageview_user);
        nickNameTextView = findViewById(R.id.textview_nickname);
        scoreTextView = findViewById(R.id.textview_score);
        totalScoreTextView = findViewById(R.id.textview_total_score);
    }

    public void setGameUser(GameTopUser gameUser) {
        if (gameUser == null) {
            return;
        }
        // Only ranking 1 gets the gold medal; every other value, including 0, gets silver.
        int ranking = gameUser.getRanking();
        if (ranking == 1) {
            rankImageView.setImageResource(R.drawable.ic_gold_medal);
        } else {
            rankImageView.setImageResource(R.drawable.ic_silver_medal);
        }
        // The int is converted to a String here so that setText does not treat it as a resource
        // id.
        rankTextView.setText(ranking + "");

        ImageHelper.getInstance().setSquareImage(gameUser.getUserId(), gameUser.getPhotoUrl(), userImageView, ImageHelper.IMAGE_TYPE.BASIC);
        nickNameTextView.setText(gameUser.getNickName());
        // mContext, stored in init, supplies the format strings, so init must have run before this
        // call; every constructor guarantees that.
        scoreTextView.setText(String.format(mContext.getString(R.string.score_format), gameUser.getScore()));
        totalScoreTextView.setText(String.format(mContext.getString(R.string.total_score_format), gameUser.getTotalScore()));
    }
}
