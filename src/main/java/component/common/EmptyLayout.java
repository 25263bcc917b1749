/*
 * Placeholder view for empty screens, made of a logo, an empty message, a recommendation message
 * and a button. Each constructor inflates the layout and caches the child views; the constructors
 * that receive XML attributes then copy the three texts and the logo from them, with a default
 * logo when none is given. Public setters let code change the texts and the button's click handler
 * afterwards.
 */
package component.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrovan.android.dokidoki2.kr.R;

public class EmptyLayout extends FrameLayout {

    /**
     * Saved in initView so the attribute readers can resolve styled attributes after inflation.
     */
    Context context;
    ImageView iv_logo;
    TextView tv_empty_message;
    TextView tv_recommend_message;
    Button btn_recommend;

    public EmptyLayout(@NonNull Context context) {
        // No attributes here, so the texts and logo stay as the inflated layout defines them.
        super(context);
        initView(context);
    }

    public EmptyLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // initView must run first, since getAttrs uses the saved context and writes into the views
        // it looks up.
        initView(context);
        getAttrs(attrs);
    }

    public EmptyLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        getAttrs(attrs, defStyleAttr);
    }

    private void getAttrs(AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EmptyLayout);
        setTypeArray(typedArray);
    }

    private void getAttrs(AttributeSet attrs, int defStyle) {
        // defStyle supplies default attribute values; a defStyleRes of 0 means there is no
        // fallback style resource.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EmptyLayout, defStyle, 0);
        setTypeArray(typedArray);
    }

    private void setTypeArray(TypedArray typedArray) {
        String emptyMessage = typedArray.getString(R.styleable.EmptyLayout_emptyMessage);
        String recommendMessage = typedArray.getString(R.styleable.EmptyLayout_emptyRecommendMessage);
        String recommendButtonText = typedArray.getString(R.styleable.EmptyLayout_emptyButtonText);
        // Falls back to the default card image when emptyLogo is absent; a missing string
        // attribute comes back null, and setText with null shows empty text.
        int logo = typedArray.getResourceId(R.styleable.EmptyLayout_emptyLogo, R.drawable.img_default_card_rounge);
        // All values are already read into locals, so the array can be recycled before the views
        // are updated; it must not be touched after this.
        typedArray.recycle();
        tv_empty_message.setText(emptyMessage);
        tv_recommend_message.setText(recommendMessage);
        btn_recommend.setText(recommendButtonText);
        iv_logo.setImageResource(logo);
    }

    private void initView(Context context) {
        this.context = context;
        // Attaches the layout directly to this FrameLayout, so the lookups below find its
        // children.
        inflate(context, R.layout.layout_empty, this);
        iv_logo = (ImageView) findViewById(R.id.iv_logo);
        tv_empty_message = (TextView) findViewById(R.id.tv_empty_message);
        tv_recommend_message = (TextView) findViewById(R.id.tv_recommend_message);
        btn_recommend = (Button) findViewById(R.id.btn_recommend);
    }

    public void setEmptyMessage(String emptyMessage) {
        // The null check only matters if the layout lacks this id, because every constructor runs
        // initView first.
        if (tv_empty_message != null) {
            tv_empty_message.setText(emptyMessage);
        }
    }

    public void setRecommendMessage(String recommendMessage) {
        if (tv_recommend_message != null) {
            tv_recommend_message.setText(recommendMessage);
        }
    }

    public void setRecommendButtonText(String recommendButtonText) {
        if (btn_recommend != null) {
            btn_recommend.setText(recommendButtonText);
        }
    }

    /**
     * Passing null removes any existing handler from the button.
     */
    public void setRecommendButtonClickListener(View.OnClickListener clickListener) {
        if (btn_recommend == null) {
            return;
        }
        btn_recommend.setOnClickListener(clickListener);
    }

}
